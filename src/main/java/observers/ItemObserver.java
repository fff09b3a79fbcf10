package observers;

import app.disposable.Disposable;
import disposal.DisposableHelper;
import reactive.Observer;

import java.util.concurrent.atomic.AtomicReference;

/**
 * An Observer of a Maybe that can be disposed from outside: onNext for the value, onComplete when
 * there is none.
 */
public abstract class ItemObserver<T> implements Observer<T>, Disposable {
    public final AtomicReference<Disposable> upstream = new AtomicReference<>();

    @Override
    public final void onSubscribe(Disposable d) {
        // Only the first upstream is kept, so dispose reaches the subscription in force.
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
