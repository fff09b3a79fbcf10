package rxobservers;

import app.disposable.Disposable;
import disposal.DisposableHelper;
import reactive.Subscriber;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A Subscriber for one value that can be disposed from outside; subclasses get the value in
 * onNext.
 */
public abstract class DisposableSingleObserver<T> implements Subscriber<T>, Disposable {
    /**
     * Holds the upstream's Disposable; setOnce keeps only the first one given.
     */
    public final AtomicReference<Disposable> upstream = new AtomicReference<>();

    @Override
    public final void onSubscribe(Disposable d) {
        DisposableHelper.setOnce(upstream, d);
    }

    public final boolean isDisposed() {
        return DisposableHelper.isDisposed(upstream.get());
    }

    @Override
    public final void dispose() {
        // Disposes whatever Disposable is held, and isDisposed() reports it.
        DisposableHelper.dispose(upstream);
    }
}
