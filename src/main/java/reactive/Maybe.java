/*
 * Abstract single-value source: subclasses implement subscribeActual, and the final subscribe
 * checks the observer and routes failures. fromCallable, subscribeOn and observeOn each return a
 * wrapper subclass built around a callable or around this instance. error returns an inline
 * subclass that fails every subscriber.
 */
package reactive;

import disposal.EmptyDisposable;

import java.util.Objects;
import java.util.concurrent.Callable;

import operators.CallableMaybe;
import operators.ObserveOnMaybe;
import operators.SubscribeOnMaybe;


public abstract class Maybe<T> implements ObservableSource<T> {
    public abstract void subscribeActual(Observer<? super T> observer);

    public static <T> Maybe<T> fromCallable(Callable<? extends T> callable) {
        // Each subscription to the returned Maybe goes through CallableMaybe with this callable;
        // this method does not call it.
        return new CallableMaybe<>(callable);
    }

    public static <T> Maybe<T> error(final Throwable error) {
        Objects.requireNonNull(error, "error is null");
        return new Maybe<T>() {
            @Override
            public void subscribeActual(Observer<? super T> observer) {
                // Each subscriber gets EmptyDisposable.INSTANCE first, then the same stored error,
                // with no value before it.
                observer.onSubscribe(EmptyDisposable.INSTANCE);
                observer.onError(error);
            }
        };
    }

    public final Maybe<T> subscribeOn(Scheduler scheduler) {
        return  new SubscribeOnMaybe<>(this, scheduler);
    }

    public final Maybe<T> observeOn(Scheduler scheduler) {
        Objects.requireNonNull(scheduler, "scheduler is null");
        return new ObserveOnMaybe<>(this, scheduler);
    }

    @Override
    public final void subscribe(Observer<? super T> observer) {
        Objects.requireNonNull(observer, "observer is null");
        try {
            subscribeActual(observer);
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            // Any other throwable is passed to ExceptionHelper.wrap with a message, and the returned value is
            // thrown.
            throw app.rx.util.ExceptionHelper.wrap(e, "subscribeActual failed", e);
        }
    }


}
