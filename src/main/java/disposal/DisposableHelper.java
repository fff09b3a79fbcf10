package disposal;

import app.disposable.Disposable;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Operations on a field holding a Disposable; DISPOSED marks a field that was disposed, after
 * which any new value is disposed at once.
 */
public final class DisposableHelper {
    /**
     * A shared marker compared by identity; its own dispose does nothing, so disposing it again is
     * harmless.
     */
    public static final Disposable DISPOSED = new Disposable() {
        @Override
        public void dispose() {
        }
    };

    private DisposableHelper() {
    }

    public static boolean isDisposed(Disposable d) {
        return d == DISPOSED;
    }

    /**
     * Puts next in the field without disposing the old value; false when the field was disposed.
     */
    public static boolean replace(AtomicReference<Disposable> field, Disposable next) {
        // Retries until the compare-and-set wins, so a concurrent dispose is never overwritten.
        for (;;) {
            Disposable current = field.get();
            if (current == DISPOSED) {
                if (next != null) {
                    // A value arriving after disposal is disposed here instead of being kept.
                    next.dispose();
                }
                return false;
            }
            if (field.compareAndSet(current, next)) {
                return true;
            }
        }
    }

    /**
     * Sets the field once; false (and next disposed) when it was already set or disposed.
     */
    public static boolean setOnce(AtomicReference<Disposable> field, Disposable next) {
        // A null next throws here when the field already holds a value.
        if (!field.compareAndSet(null, next)) {
            next.dispose();
            return false;
        }
        return true;
    }

    public static boolean dispose(AtomicReference<Disposable> field) {
        if (field == null) {
            return false;
        }
        Disposable current = field.get();
        if (current != DISPOSED) {
            // getAndSet lets only one caller see the old value, so it is disposed exactly once.
            current = field.getAndSet(DISPOSED);
            if (current != DISPOSED) {
                if (current != null) {
                    current.dispose();
                }
                return true;
            }
        }
        return false;
    }
}
