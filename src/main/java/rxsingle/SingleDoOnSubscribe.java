/*
 * Wraps a single-value source so a consumer is called with the upstream's Disposable before the
 * downstream receives it. subscribeActual wraps each downstream in a DoOnSubscribeObserver whose
 * done flag is its only state. Values and errors pass straight through unless the consumer has
 * failed.
 */
package rxsingle;

import app.disposable.Disposable;
import app.functional.Consumer;
import disposal.EmptyDisposable;
import errors.FatalErrors;
import hooks.RxErrors;
import reactive.Subscriber;
import reactive.SubscriberSource;
import result.Result;

import java.util.Objects;

/**
 * Calls the consumer with the upstream's Disposable before the downstream sees it.
 */
public final class SingleDoOnSubscribe<T> extends Result<T> {
    public final SubscriberSource<T> source;
    public final Consumer<? super Disposable> onSubscribe;

    public SingleDoOnSubscribe(SubscriberSource<T> source, Consumer<? super Disposable> onSubscribe) {
        this.source = Objects.requireNonNull(source, "source is null");
        this.onSubscribe = Objects.requireNonNull(onSubscribe, "onSubscribe is null");
    }

    @Override
    public void subscribeActual(Subscriber<? super T> observer) {
        source.subscribe(new DoOnSubscribeObserver<>(observer, onSubscribe));
    }

    /**
     * A failing consumer disposes the upstream and ends the downstream with that error; later
     * events from the upstream are then dropped.
     */
    public static final class DoOnSubscribeObserver<T> implements Subscriber<T> {
        public final Subscriber<? super T> downstream;
        public final Consumer<? super Disposable> onSubscribe;
        /**
         * True once the consumer has thrown and the downstream has been given that error.
         */
        public boolean done;

        public DoOnSubscribeObserver(Subscriber<? super T> downstream, Consumer<? super Disposable> onSubscribe) {
            this.downstream = downstream;
            this.onSubscribe = onSubscribe;
        }

        @Override
        public void onSubscribe(Disposable d) {
            try {
                onSubscribe.accept(d);
            } catch (Throwable e) {
                FatalErrors.throwIfFatal(e);
                // Set before disposing and signalling, so anything the upstream sends afterwards
                // is dropped instead of reaching a downstream that has already ended.
                done = true;
                d.dispose();
                // The downstream gets onSubscribe with EmptyDisposable before onError, keeping the
                // order onSubscribe then terminal event.
                downstream.onSubscribe(EmptyDisposable.INSTANCE);
                downstream.onError(e);
                return;
            }
            downstream.onSubscribe(d);
        }

        @Override
        public void onNext(T value) {
            if (!done) {
                downstream.onNext(value);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (done) {
                // The downstream has already had its one error, so a second one goes to RxErrors.
                RxErrors.onError(e);
                return;
            }
            downstream.onError(e);
        }
    }
}
