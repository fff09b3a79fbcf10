/*
 * Forwards onNext, onError and onComplete of a TimerStream unchanged. Only onSubscribe adds a
 * step, running the consumer on the upstream's Disposable first.
 */
package streams;

import app.disposable.Disposable;
import app.functional.Consumer;
import reactive.SafeObserver;
import reactive.TimerStream;

import java.util.Objects;

/**
 * Calls the consumer with the upstream's Disposable before the downstream sees it.
 */
public final class SubscribeHookStream<T> extends TimerStream<T> {
    public final TimerStream<T> source;
    public final Consumer<? super Disposable> onSubscribe;

    public SubscribeHookStream(TimerStream<T> source, Consumer<? super Disposable> onSubscribe) {
        this.source = Objects.requireNonNull(source, "source is null");
        this.onSubscribe = Objects.requireNonNull(onSubscribe, "onSubscribe is null");
    }

    @Override
    public void subscribeActual(final SafeObserver<? super T> observer) {
        source.subscribe(new SafeObserver<T>() {
            @Override
            public void onSubscribe(Disposable d) {
                // No try surrounds the consumer: if it throws, the exception leaves onSubscribe
                // toward the source, and the downstream never receives onSubscribe.
                onSubscribe.accept(d);
                observer.onSubscribe(d);
            }

            @Override
            public void onNext(T value) {
                observer.onNext(value);
            }

            @Override
            public void onError(Throwable e) {
                observer.onError(e);
            }

            @Override
            public void onComplete() {
                observer.onComplete();
            }
        });
    }
}
