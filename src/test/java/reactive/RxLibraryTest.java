/*
 * Tests the reactive library's single, completable and scheduler pieces under Robolectric, so the
 * Android main looper can be idled by hand. Work is started on the IO or computation scheduler,
 * and results are delivered to the main looper. Recorder captures each value or error together
 * with the thread it arrived on. The tests that cross threads poll or sleep, then idle the main
 * looper before asserting, because deliveries only run when the looper is idled. The global error
 * hook is reset after each test.
 */
package reactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.disposables.Disposables;
import hooks.RxErrors;
import operators.Empty;
import result.Result;
import rx.Completable;
import rxcompletable.ObservableOnError;
import rxobservers.DisposableSingleObserver;
import rxsingle.SingleErrorFallback;
import rxsingle.SingleMap;
import scheduler.android.AndroidSchedulers;
import schedulers.Schedulers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RxLibraryTest {

    @After
    public void clearHook() {
        // Tests run in one JVM, so a handler set by one test would otherwise keep collecting
        // errors in later tests.
        RxErrors.errorHandler = null;
    }

    /** Records what reaches it and on which thread. */
    static final class Recorder<T> extends DisposableSingleObserver<T> {
        /**
         * Values and throwables share one list, so a test can check both the order and the count
         * of everything delivered.
         */
        final List<Object> events = new ArrayList<>();
        volatile Thread thread;

        @Override
        public void onNext(T value) {
            thread = Thread.currentThread();
            events.add(value);
        }

        @Override
        public void onError(Throwable e) {
            thread = Thread.currentThread();
            events.add(e);
        }
    }

    /**
     * Polls for up to 300 rounds of a 10 ms sleep, about 3 s, idling the main looper in each round
     * so that posted deliveries run. It returns silently on timeout, and the assertions that
     * follow report the failure.
     */
    private static void idleMainUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void mappedSingleWorksOnIoAndDeliversOnTheMainLooper() throws InterruptedException {
        AtomicReference<Thread> workThread = new AtomicReference<>();
        Recorder<String> recorder = new Recorder<>();
        // The callable yields 20 and the mapper turns it into "points " + (20 + 1), which is why
        // the expected event is "points 21".
        new SingleMap<Integer, String>(Result.fromCallable(() -> {
            workThread.set(Thread.currentThread());
            return 20;
        }), value -> Result.just("points " + (value + 1)))
                .subscribeOn(Schedulers.IO)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(recorder);
        idleMainUntil(() -> !recorder.events.isEmpty());
        assertEquals(List.of("points 21"), recorder.events);
        assertSame(Looper.getMainLooper().getThread(), recorder.thread);
        // The callable ran off the main looper thread, which shows that subscribeOn moved the work
        // there.
        assertTrue(workThread.get() != Looper.getMainLooper().getThread());
    }

    @Test
    public void errorsReachTheFallbackAndThenOnError() {
        IllegalStateException offline = new IllegalStateException("offline");
        Recorder<String> recovered = new Recorder<>();
        new SingleErrorFallback<String>(Result.error(offline), e -> Result.just("cached")).subscribe(recovered);
        assertEquals(List.of("cached"), recovered.events);

        Recorder<String> failed = new Recorder<>();
        // The fallback returns an error here, so the observer gets the fallback's RuntimeException
        // rather than the original error, with the original error kept as its cause.
        new SingleErrorFallback<String>(Result.error(offline), e -> Result.error(new RuntimeException("mapped", e)))
                .subscribe(failed);
        assertEquals(1, failed.events.size());
        assertSame(offline, ((Throwable) failed.events.get(0)).getCause());

        // The Completable twin: a 500 on logout is mapped to completion.
        AtomicInteger completed = new AtomicInteger();
        // The error is mapped to Empty.INSTANCE, which the test expects to end as exactly one
        // onComplete.
        new ObservableOnError(Completable.error(offline), e -> Empty.INSTANCE).subscribe(new CompletableObserver() {
            @Override
            public void onComplete() {
                completed.incrementAndGet();
            }

            @Override
            public void onSubscribe(app.disposable.Disposable d) {
            }

            @Override
            public void onError(Throwable e) {
            }
        });
        assertEquals(1, completed.get());
    }

    @Test
    public void disposingTheCompositeStopsDelivery() throws InterruptedException {
        Disposables bag = new Disposables();
        Recorder<String> recorder = new Recorder<>();
        CountDownLatch running = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // The two latches fix the order of events: disposal happens while the callable is blocked
        // on IO, and the value is only returned afterwards.
        Result.fromCallable(() -> {
            running.countDown();
            release.await(5, TimeUnit.SECONDS);
            return "late";
        }).subscribeOn(Schedulers.IO).observeOn(AndroidSchedulers.mainThread()).subscribe(recorder);
        bag.add(recorder);
        // Disposing before the callable has started would test something else, so the test waits
        // until the work is known to be running.
        assertTrue(running.await(5, TimeUnit.SECONDS));
        bag.dispose();
        release.countDown();
        // Gives the released callable time to finish and post its value; idling then runs anything
        // that was posted.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recorder.events.isEmpty());
        assertTrue(recorder.isDisposed());
    }

    @Test
    public void periodicTaskRepeatsUntilDisposed() throws InterruptedException {
        AtomicInteger runs = new AtomicInteger();
        CountDownLatch three = new CountDownLatch(3);
        // The task starts at once and repeats every 20 ms, and the latch opens after three runs.
        app.disposable.Disposable task = Schedulers.COMPUTATION.schedulePeriodicallyDirect(() -> {
            runs.incrementAndGet();
            three.countDown();
        }, 0L, 20L, TimeUnit.MILLISECONDS);
        assertTrue(three.await(5, TimeUnit.SECONDS));
        task.dispose();
        // Waits 50 ms so that a run already in progress can finish before the count is
        // snapshotted. The next 150 ms, about seven periods, must then add no runs.
        Thread.sleep(50);
        int afterDispose = runs.get();
        Thread.sleep(150);
        assertEquals(afterDispose, runs.get());
    }

    @Test
    public void undeliverableErrorsGoToThePluginHook() {
        List<Throwable> hooked = new ArrayList<>();
        RxErrors.errorHandler = hooked::add;
        IllegalStateException failure = new IllegalStateException("boom");
        // An error arriving after the observer has been failed by its own subscribe hook has nowhere
        // to go but the hook.
        Recorder<String> recorder = new Recorder<>();
        // The source signals onSubscribe and then onError. The doOnSubscribe hook throws first, so
        // the recorder receives the IllegalArgumentException, and the later onError(failure) has
        // no observer left and goes to RxErrors.errorHandler.
        new Result<String>() {
            @Override
            public void subscribeActual(Subscriber<? super String> observer) {
                observer.onSubscribe(disposal.EmptyDisposable.INSTANCE);
                observer.onError(failure);
            }
        }.doOnSubscribe(d -> {
            throw new IllegalArgumentException("hook failed");
        }).subscribe(recorder);
        assertEquals(1, recorder.events.size());
        assertTrue(recorder.events.get(0) instanceof IllegalArgumentException);
        assertEquals(List.of(failure), hooked);
    }
}
