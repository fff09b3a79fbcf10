package disposal;

import app.disposable.Disposable;

/**
 * The disposable that holds nothing; a refused schedule returns this one instance.
 */
public enum EmptyDisposable implements Disposable {
    INSTANCE;

    @Override
    public void dispose() {
    }

    /**
     * Reports disposed, so callers treat the refused work as already cancelled.
     */
    public boolean isDisposed() {
        return true;
    }
}
