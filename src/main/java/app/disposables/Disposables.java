package app.disposables;

import app.disposable.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of disposables disposed together; anything added after dispose() is disposed at once.
 */
public final class Disposables implements Disposable {
    private final List<Disposable> members = new ArrayList<>();
    private volatile boolean disposed;

    public boolean add(Disposable d) {
        synchronized (this) {
            if (!disposed) {
                members.add(d);
                return true;
            }
        }
        d.dispose();
        return false;
    }

    /** Takes a member out of the group without disposing it. */
    public void delete(Disposable d) {
        synchronized (this) {
            members.remove(d);
        }
    }

    @Override
    public void dispose() {
        List<Disposable> toDispose;
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            toDispose = new ArrayList<>(members);
            members.clear();
        }
        for (Disposable d : toDispose) {
            d.dispose();
        }
    }

    public boolean isDisposed() {
        return disposed;
    }
}
