package navigation;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import app.news.NewsPopupDialogFragment;
import com.obtevia.loyalty2.message.presentation.activity.NewsContentActivity;
import news.NewsFeedType;
import news.NewsItem;
import news.NewsSourceRef;
import news.view.NewsListView;

/**
 * The popup news on home: shows the popup feed in a NewsPopupDialogFragment over the activity,
 * and opens the detail of the item the presenter hands back after a click.
 */
public final class Navigator implements NewsListView {
    public static final String POPUP_TAG = "popupNews";

    public final FragmentActivity activity;

    public Navigator(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * The popup feed shows nothing while it loads.
     */
    @Override
    public void showLoading() {
    }

    /**
     * An empty feed shows nothing; so does a list arriving after the activity saved its state.
     */
    @Override
    public void showNews(List<NewsItem> news) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // The isStateSaved check matters because show commits a fragment transaction, which throws
        // IllegalStateException once the state is saved.
        if (news.isEmpty() || fragmentManager.isStateSaved()) {
            return;
        }
        NewsPopupDialogFragment dialog = new NewsPopupDialogFragment();
        // Items are set before show, so the dialog's pager has them from the start.
        dialog.pagerAdapter.items = news;
        dialog.show(fragmentManager, POPUP_TAG);
    }

    /**
     * A failed popup load is not shown; home works without it.
     */
    @Override
    public void showError(Throwable e) {
    }

    @Override
    public void onItemClicked(NewsItem item) {
        // Opened as from the popup source; the other three arguments are fixed at null, -1 and
        // -1.0F.
        NewsSourceRef source = new NewsSourceRef(NewsFeedType.POPUP_SOURCE, null, -1, -1.0F);
        activity.startActivity(NewsContentActivity.newContentIntent(activity, item.likeCount, item.commentCount, source));
    }
}
