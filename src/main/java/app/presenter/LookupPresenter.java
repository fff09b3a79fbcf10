package app.presenter;

import java.util.Objects;

import app.disposable.Disposable;
import callbacks2.LoadCallback;
import member.AuthRepository;
import member.LoginRequest;
import member.Outcome;
import member.Repository;

/**
 * Looks up an account and reports the outcome to the view.
 */
public final class LookupPresenter implements Disposable {
    public final Repository repository;
    public final ce.b_2 disposables = new ce.b_2();
    public LoadCallback view;

    public LookupPresenter(final Repository repository, final LoadCallback view) {
        this.repository = repository;
        this.view = view;
    }

    @Override
    public void dispose() {
        disposables
                .dispose();
        view = null;
    }

    /**
     * Runs the lookup on a background scheduler and delivers loading, outcome and error to the
     * view on the main thread.
     */
    public void loadSession(final LoginRequest request) {
        ae.t_2 single = ((AuthRepository) repository).lookupAccount(request).h(ve.a_2.c);
        ee.b_2<ce.c_2> onSubscribe = new ee.b_2<ce.c_2>() {
            @Override
            public void accept(final ce.c_2 disposable) {
                // No null check on view here; the caller must not dispose before the subscription
                // starts.
                view.showLoading();
            }

        };
        ae.o_2 mainScheduler = be.a_2.a();
        te.c_2<Outcome> observer = new te.c_2<Outcome>() {
            @Override
            public void c(final Outcome result) {
                view.showOutcome(result.message, result.success);
            }

            @Override
            public void onError(final Throwable e) {
                view.showError(e);
            }

        };
        // Subscribes with the subscription hook, delivering results on the main scheduler
        Objects.requireNonNull(observer, "observer is null");
        // Null pointer failures pass through unchanged; any other failure during subscription is
        // reported and rethrown as a NullPointerException with the cause attached.
        try {
            ne.j_2.a_2 observeOnObserver = new ne.j_2.a_2<>(observer, mainScheduler);
            Objects.requireNonNull(observeOnObserver, "observer is null");
            try {
                single.a(new ne.d_2.a_2<>(observeOnObserver, onSubscribe));
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
                n3.j_2.t(e);
                NullPointerException failure = new NullPointerException("subscribeActual failed");
                failure.initCause(e);
                throw failure;
            }
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            throw android.support.v4.media.a_2.a(e, "subscribeActual failed", e);
        }
        // Registered after subscribing so dispose can cancel the request.
        disposables.a(observer);
    }

}
