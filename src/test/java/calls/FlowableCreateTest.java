/*
 * Checks a FlowableCreate with the LATEST strategy by hand. The source keeps its emitter and
 * registers a disposable, and the subscriber keeps its subscription. The test then interleaves
 * requests and pushes to see what reaches onNext.
 */
package calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.disposable.Disposable;
import reactive.BackpressureStrategy;
import reactive.LegacySubscriber;
import streams.StreamEmitter;
import streams.StreamOnSubscribe;
import streams.StreamSubscription;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The created stream behind the notification inbox: values pushed before they are requested
 * collapse to the latest, and cancelling releases the source's resource.
 */
public class FlowableCreateTest {

    @Test
    public void latestKeepsOnlyTheNewestUnrequestedValueAndCancelReleasesTheResource() {
        final AtomicReference<StreamEmitter<Integer>> emitter = new AtomicReference<>();
        final AtomicBoolean released = new AtomicBoolean();
        FlowableCreate<Integer> stream = new FlowableCreate<>(new StreamOnSubscribe<Integer>() {
            @Override
            public void subscribe(StreamEmitter<Integer> e) {
                // Set on the emitter so that cancelling the subscription disposes it, which the
                // released flag records.
                e.setDisposable(new Disposable() {
                    @Override
                    public void dispose() {
                        released.set(true);
                    }
                });
                emitter.set(e);
            }
        }, BackpressureStrategy.LATEST);

        final List<Integer> received = new ArrayList<>();
        final AtomicReference<StreamSubscription> subscription = new AtomicReference<>();
        stream.subscribe(new LegacySubscriber<Integer>() {
            @Override public void onSubscribe(StreamSubscription s) { subscription.set(s); }
            @Override public void onNext(Integer value) { received.add(value); }
            @Override public void onError(Throwable e) { throw new AssertionError(e); }
            @Override public void onComplete() { }
        });

        // With one value requested, 1 is delivered at once. 2 then waits as the latest value until
        // 3 replaces it.
        subscription.get().request(1);
        emitter.get().onNext(1);
        emitter.get().onNext(2);
        emitter.get().onNext(3);
        assertEquals(Arrays.asList(1), received);
        subscription.get().request(1);
        // The second request delivers the kept 3; 2 was never delivered.
        assertEquals(Arrays.asList(1, 3), received);

        subscription.get().cancel();
        // Cancel marks the emitter as cancelled and disposes the registered resource.
        assertTrue(emitter.get().isCancelled());
        assertTrue(released.get());
        // A push after cancel is dropped, so the list stays 1, 3.
        emitter.get().onNext(4);
        assertEquals(Arrays.asList(1, 3), received);
    }
}
