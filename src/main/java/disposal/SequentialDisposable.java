package disposal;

import app.disposable.Disposable;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds one disposable at a time; replacing it does not dispose the old one, disposing this
 * disposes the current one and every later one.
 */
public final class SequentialDisposable extends AtomicReference<Disposable> implements Disposable {

    public SequentialDisposable() {
    }

    public SequentialDisposable(Disposable initial) {
        // lazySet is enough here, as the object is not yet shared with another thread.
        lazySet(initial);
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    public boolean isDisposed() {
        // True only once dispose has put the DISPOSED marker in.
        return DisposableHelper.isDisposed(get());
    }
}
