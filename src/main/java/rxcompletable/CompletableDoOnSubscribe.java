/*
 * Wraps a Completable source so a consumer sees the upstream's Disposable and a finish action runs
 * after the downstream's terminal event. Each subscription gets one anonymous observer whose done
 * flag is its only state. The flag is set only when the consumer throws. Once it is set, a later
 * completion is ignored and a later error goes to RxErrors. Finish runs only after an event that
 * actually reached the downstream.
 */
package rxcompletable;

import app.disposable.Disposable;
import app.functional.Action;
import app.functional.Consumer;
import disposal.EmptyDisposable;
import errors.FatalErrors;
import hooks.RxErrors;
import reactive.CompletableObserver;
import reactive.Observable;
import rx.Completable;

import java.util.Objects;

/**
 * Calls the consumer with the upstream's Disposable before the downstream sees it, and runs the
 * finish action after the upstream completes or fails.
 */
public final class CompletableDoOnSubscribe extends Completable {
    public final Observable source;
    public final Consumer<? super Disposable> onSubscribe;
    public final Action onFinish;

    public CompletableDoOnSubscribe(Observable source, Consumer<? super Disposable> onSubscribe, Action onFinish) {
        this.source = Objects.requireNonNull(source, "source is null");
        this.onSubscribe = Objects.requireNonNull(onSubscribe, "onSubscribe is null");
        this.onFinish = Objects.requireNonNull(onFinish, "onFinish is null");
    }

    @Override
    public void subscribeActual(final CompletableObserver observer) {
        source.subscribe(new CompletableObserver() {
            boolean done;

            @Override
            public void onSubscribe(Disposable d) {
                try {
                    onSubscribe.accept(d);
                } catch (Throwable e) {
                    FatalErrors.throwIfFatal(e);
                    // Set before disposing and signalling, so any upstream event arriving
                    // afterwards is dropped instead of giving the downstream a second terminal
                    // event.
                    done = true;
                    d.dispose();
                    // The downstream still gets onSubscribe before its onError, with
                    // EmptyDisposable because d is already disposed.
                    observer.onSubscribe(EmptyDisposable.INSTANCE);
                    observer.onError(e);
                    return;
                }
                observer.onSubscribe(d);
            }

            @Override
            public void onComplete() {
                if (done) {
                    return;
                }
                observer.onComplete();
                // onFinish runs after the downstream call returns; for example, if the upstream
                // fails with e, the order is downstream.onError(e), then onFinish.run().
                finish();
            }

            @Override
            public void onError(Throwable e) {
                if (done) {
                    RxErrors.onError(e);
                    return;
                }
                observer.onError(e);
                finish();
            }

            // An exception from onFinish goes to RxErrors, not to the downstream, because the
            // downstream has already received its terminal event.
            void finish() {
                try {
                    onFinish.run();
                } catch (Throwable e) {
                    FatalErrors.throwIfFatal(e);
                    RxErrors.onError(e);
                }
            }
        });
    }
}
