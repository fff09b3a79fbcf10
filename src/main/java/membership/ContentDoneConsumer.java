package membership;

import app.disposable.Disposable;

import contract.ResultView;
import app.functional.Consumer;
import topup.MembershipResultView;

/**
 * Subscription callback that shows content on the membership screen if it is still attached.
 */
public final class ContentDoneConsumer implements Consumer<Disposable> {

    public final MembershipPresenter presenter;

    public ContentDoneConsumer(MembershipPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Disposable disposable) {
        ResultView view = presenter.resultView;
        // resultView is null after dispose, so late callbacks are ignored.
        if (view != null) {
            ((MembershipResultView) view).showContent();
        }
    }
}
