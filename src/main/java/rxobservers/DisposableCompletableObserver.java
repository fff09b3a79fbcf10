/*
 * Base class for CompletableObservers that callers can dispose. The upstream reference keeps the
 * Disposable set through setOnce, and dispose and isDisposed act on it. Subclasses supply
 * onComplete and onError.
 */
package rxobservers;

import app.disposable.Disposable;
import disposal.DisposableHelper;
import reactive.CompletableObserver;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A CompletableObserver that can be disposed from outside.
 */
public abstract class DisposableCompletableObserver implements CompletableObserver, Disposable {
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
        DisposableHelper.dispose(upstream);
    }
}
