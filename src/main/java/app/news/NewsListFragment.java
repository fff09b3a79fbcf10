/*
 * Shows the news items of one feed as a list or grid. onCreate requires a NewsListConfig parcel
 * under "__nlc" and builds a HistoryPresenter over the matching repository. onViewCreated binds
 * the views, picks the layout manager, wires the adapter callbacks and asks the presenter to load.
 * showLoading, showError and showNews switch among the progress bar, alert and recycler view.
 * onItemClicked dispatches a clicked event and opens the content screen for the item.
 */
package app.news;

import androidx.fragment.app.Fragment;
import app.component.RemoteConfig;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaren.R;
import com.obtevia.design.widget.alert.AlertView;
import com.obtevia.loyalty2.message.presentation.activity.NewsContentActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import presenters.HistoryPresenter;

import app.auth.listener.AuthResultListener;
import app.auth.listener.ViewAllClickCallback;
import app.news.view.NewsAdapter;
import news.view.NewsListView;
import news.NewsItem;
import news.NewsListConfig;
import news.NewsRepositoryProvider;
import news.NewsSourceRef;

public class NewsListFragment extends Fragment implements NewsListView {

    public ProgressBar loadingBar;

    public AlertView alertView;

    public RecyclerView recyclerView;

    public NewsAdapter adapter;

    public HistoryPresenter presenter;

    /**
     * Set in onCreate and read in onViewCreated, so onCreate must run first; a missing parcel
     * throws there instead.
     */
    public NewsListConfig listConfig;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.loyalty_message_fragment_news, container, false);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        loadingBar = view.findViewById(R.id.vLoadingIcon);
        alertView = view.findViewById(R.id.vAlertView);
        recyclerView = view.findViewById(R.id.vNewsListView);
        // A fixed size lets RecyclerView skip relayout of itself when the adapter changes; with
        // nested scrolling off, an enclosing scroll container handles scrolling.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        final LinearLayoutManager layoutManager;
        // Grid mode uses 2 columns, or 3 when the isTablet resource is true; list mode takes its
        // orientation from the config.
        if (listConfig.layoutMode.equals(NewsListConfig.LayoutMode.GRID)) {
            final Context context = requireContext();
            int spanCount = 2;
            if (getResources().getBoolean(R.bool.isTablet)) {
                spanCount = 3;
            }
            // GridLayoutManager extends LinearLayoutManager, so both branches fit the same
            // variable.
            layoutManager = new GridLayoutManager(context, spanCount);

        } else {
            // Any orientation other than VERTICAL gives a horizontal list.
            layoutManager = new LinearLayoutManager(requireContext(), (listConfig.orientation == NewsListConfig.Orientation.VERTICAL)
                ? RecyclerView.VERTICAL
                : RecyclerView.HORIZONTAL, false);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter = new NewsAdapter(listConfig));
        adapter.itemClickListener = new AuthResultListener() {
            @Override
            public final void handleAuthResult(final NewsItem targetItem) {
                // Items without a permalink load details through the presenter; items with one are
                // left to the host app's optional navigation.
                if (targetItem.permalink == null || targetItem.permalink.isEmpty()) {
                    presenter.loadSales(targetItem.id);
                } else {
                    RemoteConfig.navigator.onOptionalNavigation();
                }
            }
        };
        // With showTitle set, a view-all callback is attached whose body is empty.
        if (listConfig.showTitle) {
            adapter.viewAllClickListener = new ViewAllClickCallback() {
                @Override
                public final void handleAuthResult() {
                }
            };
        }
        // Loading starts only after the adapter is set, so results always have an adapter to fill.
        presenter.loadHistory();
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args == null) {
            throw new IllegalArgumentException("News Fragment should be instantiated with few required arguments");
        }
        listConfig = args.getParcelable("__nlc");
        if (listConfig == null) {
            throw new IllegalArgumentException("News Fragment should be instantiated with valid messageListingConfiguration");
        }
        // The image url is passed as null when the config has no image; the presenter receives
        // this fragment as its view.
        presenter = new HistoryPresenter(this, NewsRepositoryProvider.getRepository(listConfig.feedType, listConfig.image == null ? null : listConfig.image.url));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        presenter.dispose();
    }

    @Override
    public final void showLoading() {
        // INVISIBLE keeps the list's layout space while loading, unlike GONE.
        recyclerView.setVisibility(View.INVISIBLE);
        alertView.hide();
        loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void showError(final Throwable e) {
        recyclerView.setVisibility(View.INVISIBLE);
        loadingBar.setVisibility(View.GONE);
        alertView.showWithAction(e.getMessage(), getString(R.string.general_retry), new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                presenter.loadHistory();
            }
        });
    }

    @Override
    public final void showNews(final List<NewsItem> messages) {
        loadingBar.setVisibility(View.GONE);
        // An empty result shows the empty-news message and returns early. The adapter's old items
        // stay unchanged, and the recycler keeps whatever visibility it had.
        if (messages.size() == 0) {
            alertView.showMessage(getString(R.string.loyalty_message_newsListing_emptyNews));
            return;
        }
        alertView.hide();
        final NewsAdapter adapter = this.adapter;
        Objects.requireNonNull(adapter);
        // The list is assigned by reference and the whole adapter is refreshed.
        adapter.items = messages;
        adapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onItemClicked(final NewsItem targetItem) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("loyalty:message:messageAttribute:newsMessage", targetItem);
        params.put("loyalty:message:messageAttribute:newsTag", listConfig.image == null ? null : listConfig.image.url);
        params.put("loyalty:message:messageAttribute:newsTagDisplayName", listConfig.image == null ? null : listConfig.image.altText);
        RemoteConfig.dispatchEvent("loyalty:message:newsListing:listItem-clicked", params);
        // Carries feed type, image, span count and aspect ratio to the content screen, where they
        // choose the repository and thumbnail sizing.
        final NewsSourceRef newsSourceRef = new NewsSourceRef(listConfig.feedType,
                                                              listConfig.image,
                                                              listConfig.spanCount,
                                                              listConfig.aspectRatio);
        // The item's group id and its sequence in the group (comment count) pick the content page.
        startActivity(NewsContentActivity.newContentIntent(requireContext(), targetItem.likeCount, targetItem.commentCount, newsSourceRef));
    }
}
