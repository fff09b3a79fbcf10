package membership;

import app.disposable.Disposable;

import contract.ResultView;
import app.functional.Consumer;
import topup.MembershipResultView;

/**
 * Runs on subscription and switches the membership screen to its content state.
 */
public final class ContentReadyConsumer implements Consumer<Disposable> {

    public final MembershipPresenter presenter;

    public ContentReadyConsumer(MembershipPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Disposable disposable) {
        ResultView view = presenter.resultView;
        // A null view means the presenter was disposed, so there is nothing to update.
        if (view != null) {
            ((MembershipResultView) view).showContent();
        }
    }
}
