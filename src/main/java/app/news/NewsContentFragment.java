/*
 * Shows one news item in a fragment. onCreate reads the arguments and builds a SalesPresenter over
 * a repository chosen by feed type and image url. onViewCreated then binds the views and calls
 * loadMessage. loadMessage fetches either a single item by message id or one page of a group on
 * the IO scheduler, and results come back on the main thread. showNews, showError and
 * showUnavailable switch the screen among content, alert and loading bar. onCreate must run before
 * onViewCreated, because loadMessage reads presenter and the argument fields.
 */
package app.news;

import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.component.RemoteConfig;

import app.disposables.Disposables;
import app.rx.empty.RxPlugins;
import app.rx.util.ExceptionHelper;
import operators.ObserveOnMaybe;
import operators.PeekSource;
import reactive.Maybe;
import reactive.ObservableSource;
import reactive.Scheduler;
import result.Result;
import rxsingle.SingleDoOnSubscribe;
import rxsingle.SingleObserveOn;
import scheduler.android.AndroidSchedulers;


import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import com.talvaren.R;
import com.obtevia.design.widget.alert.AlertView;
import com.obtevia.loyalty2.widget.AspectRatioImageView;

import androidx.browser.customtabs.CustomTabsIntent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.HashMap;
import java.util.Objects;

import errors.FatalErrors;
import util.DateFormatter;
import news.view.NewsContentView;
import presenters.RefreshConsumer;
import presenters.ReloadConsumer;
import presenters.ResultObserver;
import presenters.SalesObserver;
import presenters.SalesPresenter;
import news.NewsFeedType;
import news.NewsItem;
import news.NewsRepositoryProvider;
import news.NewsSourceRef;
import schedulers.Schedulers;

public class NewsContentFragment extends Fragment implements NewsContentView {

    /**
     * Assigned zero in the static initializer below and read by the retry action in showError.
     */
    public static final int defaultPage;

    public ContentLoadingProgressBar loadingBar;

    public ScrollView contentScroll;

    public AspectRatioImageView thumbnailView;

    public TextView titleView;

    public TextView overlineView;

    public TextView descriptionView;

    public TextView sourceNavigateView;

    public AlertView alertView;

    public SalesPresenter presenter;

    /**
     * Parcelable read from the arguments. Its source picks the repository, its image url becomes
     * the news tag, and its position and scale size the thumbnail in showNews.
     */
    public NewsSourceRef contentConfig;

    /**
     * Set by showNews and read by the link click handler, so a click before any item is shown does
     * nothing.
     */
    public NewsItem news;

    /**
     * When non-null, loadMessage fetches this single item and ignores the group id and page.
     */
    public String messageId;

    /**
     * Minus one means "not supplied"; loadMessage only uses the group path when the group message
     * id is above zero and the page is zero or above.
     */
    public long groupMessageId = -1L, contentPage = -1L;

    static {
        defaultPage = 0;
    }

    /**
     * Builds the argument bundle read back in onCreate; the keys must match exactly or the fragment
     * falls back to the unavailable state or throws.
     */
    public static Bundle createArgs(final String messageId, final long groupMessageId,
                                    final long page, final NewsSourceRef contentConfiguration) {
        final Bundle args = new Bundle();
        args.putString("ARGS_MESSAGE_ID", messageId);
        args.putLong("ARGS_GROUP_MESSAGE_ID", groupMessageId);
        args.putLong("ARGS_CONTENT_PAGE", page);
        args.putParcelable("ARGS_NEWS_CONTENT_CONFIG", contentConfiguration);
        return args;
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.loyalty_message_fragment_news_content, container, false);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        // All views are bound before loadMessage runs at the end, since it can call
        // showUnavailable at once and that touches the loading bar, scroll view and alert.
        alertView = view.findViewById(R.id.vAlertView);
        loadingBar = view.findViewById(R.id.vLoadingIcon);
        contentScroll = view.findViewById(R.id.vMessageContentContainer);
        thumbnailView = view.findViewById(R.id.vMessageContentThumbnail);
        titleView = view.findViewById(R.id.vMessageTitle);
        overlineView = view.findViewById(R.id.vMessageOverline);
        descriptionView = view.findViewById(R.id.vMessageContentDescription);
        sourceNavigateView = view.findViewById(R.id.vMessageSourceNavigate);
        sourceNavigateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                // The field is read at click time, so the link always belongs to the latest item
                // passed to showNews.
                final NewsItem news = NewsContentFragment.this.news;
                if (news != null
                    && news.link != null
                    && !news.link.trim().isEmpty()) {
                    // Opens the link in a Custom Tab.
                    final FragmentActivity context = NewsContentFragment.this.requireActivity();
                    // Surrounding whitespace is trimmed before parsing, matching the emptiness
                    // check above.
                    new CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse(NewsContentFragment.this.news.link.trim()));
                }
            }
        });
        // Loading starts each time a view is created, so a recreated view fetches the item again.
        loadMessage();
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, contentConfig stays null and the check below throws.
        final Bundle args = getArguments();
        if (args != null) {
            this.messageId = args.getString("ARGS_MESSAGE_ID");
            // The -1 defaults match the field initializers, so absent keys keep the group path in
            // loadMessage switched off.
            this.groupMessageId = args.getLong("ARGS_GROUP_MESSAGE_ID", -1L);
            this.contentPage = args.getLong("ARGS_CONTENT_PAGE", -1L);
            this.contentConfig = args.getParcelable("ARGS_NEWS_CONTENT_CONFIG");
        }
        if (this.contentConfig == null) {
            throw new IllegalArgumentException("News Content Fragment should be instantiated with messageContentConfiguration");
        }
        final NewsFeedType feedType = this.contentConfig.source;
        if (feedType == null) {
            throw new IllegalArgumentException("News Content Fragment should be instantiated with news type");
        }
        // The image url is passed as null when the config has no image; the presenter receives
        // this fragment as its view.
        this.presenter = new SalesPresenter(this, NewsRepositoryProvider.getRepository(feedType, this.contentConfig.image == null ? null : this.contentConfig.image.url));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // presenter was created in onCreate, so it is non-null here.
        presenter.dispose();
    }

    /**
     * Renders an item. It stores the item for the link click and dispatches a screen-viewed event
     * with the item and tag. Each section is then shown only when its data is non-blank, and
     * hidden otherwise.
     */
    public final void showNews(final NewsItem messageDetails) {
        this.news = messageDetails;
        final HashMap<String, Object> params = new HashMap<>();
        params.put("loyalty:message:messageAttribute:newsMessage", messageDetails);
        params.put("loyalty:message:messageAttribute:newsTag", contentConfig.image == null ? null : contentConfig.image.url);
        RemoteConfig.dispatchEvent("loyalty:message:newsDetail:screen-viewed", params);
        hideLoading();
        alertView.hide();
        contentScroll.setVisibility(View.VISIBLE);
        final int position = contentConfig.position;
        // The aspect ratio is enabled only for position 0 or 1 with a positive scale. For example,
        // position 1 with scale 1.5 sets dominant measurement 1 and ratio 1.5 and clears margins,
        // while position 2 or scale 0 falls back to FIT_XY stretching.
        if ((position == 0 || position == 1) && (contentConfig.scale > 0.0F)) {
            thumbnailView.setDominantMeasurement(position);
            thumbnailView.setAspectRatio(contentConfig.scale);
            final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) thumbnailView.getLayoutParams();
            marginLayoutParams.setMargins(0, 0, 0, 0);
            thumbnailView.setLayoutParams(marginLayoutParams);
            thumbnailView.setAspectRatioEnabled(true);
        } else {
            thumbnailView.setAspectRatioEnabled(false);
            thumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        // With a blank url, the remotely configured default drawable is shown if there is one;
        // otherwise the thumbnail is cleared and hidden.
        if (messageDetails.url == null || messageDetails.url.trim().isEmpty()) {
            final Drawable defaultThumbnail = RemoteConfig.getConfigOrDefault(":loyalty:message:newsThumbnailDefault-drawable", null);
            if (defaultThumbnail != null) {
                thumbnailView.setImageDrawable(defaultThumbnail);
            } else {
                thumbnailView.setImageBitmap(null);
                thumbnailView.setVisibility(View.GONE);
            }
        } else {
            // Glide loads the trimmed url into the view with the remote placeholder, which may be
            // null. The view is made visible explicitly because the no-url branch hides it.
            final RequestBuilder<Drawable> request = Glide.with(requireActivity()).load(messageDetails.url.trim());
            final Drawable placeholder = RemoteConfig.getConfigOrDefault(":loyalty:message:newsThumbnailPlaceholder-drawable", null);
            request.placeholder(placeholder).into(thumbnailView);
            thumbnailView.setVisibility(View.VISIBLE);
        }

        // A blank title hides the view; a non-blank one is shown untrimmed.
        if (messageDetails.title == null || messageDetails.title.trim().isEmpty()) {
            titleView.setText(null);
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(messageDetails.title);
            titleView.setVisibility(View.VISIBLE);
        }

        if (messageDetails.publishedDate == null) {
            overlineView.setText(null);
            overlineView.setVisibility(View.GONE);
        } else {
            overlineView.setText(messageDetails.publishedDate == null ? "" : DateFormatter.format(messageDetails.publishedDate));
        }

        // Newlines become <br/> tags and the text is wrapped in a justified paragraph before
        // parsing with flags 0 (legacy mode). For example, "a\nb" becomes a<br/>b inside the p
        // element.
        final Spanned description = (messageDetails.description == null || messageDetails.description.trim().isEmpty())
            ? null
            : HtmlCompat.fromHtml("<p style= \"text-align: justify;\">" + messageDetails.description.replace("\n", "<br/>") + "</p>", 0);
        if (description == null) {
            descriptionView.setText(null);
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setText(description);
            descriptionView.setVisibility(View.VISIBLE);
        }

        if (messageDetails.link == null || messageDetails.link.trim().isEmpty()) {
            sourceNavigateView.setText(null);
            sourceNavigateView.setVisibility(View.GONE);
        } else {
            // The hint resource is formatted with the item's externalId and then parsed as HTML,
            // so the string may carry markup.
            sourceNavigateView.setText(Html.fromHtml(getString(R.string.loyalty_message_sourceNavigateHint, messageDetails.externalId)));
            sourceNavigateView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the error message with a retry action that reruns loadMessage with the same stored
     * arguments.
     */
    public final void showError(final Throwable e) {
        hideLoading();
        hideContent();
        alertView.showWithAction(e.getMessage(), getString(R.string.general_retry), new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                final int page = NewsContentFragment.defaultPage;
                loadMessage();
            }
        });
    }

    /**
     * Terminal message with no retry action, for items that cannot be loaded from the supplied
     * arguments.
     */
    public final void showUnavailable() {
        hideLoading();
        hideContent();
        alertView.showMessage(getString(R.string.loyalty_message_contentUnavailableError));
    }

    public final void hideContent() {
        contentScroll.setVisibility(View.GONE);
    }

    public final void hideLoading() {
        // ContentLoadingProgressBar may keep the bar shown briefly so it meets its minimum display
        // time.
        loadingBar.hide();
    }

    /**
     * Picks the fetch path. A message id wins; otherwise a positive group id with a page of zero
     * or more fetches that page; anything else shows the unavailable message. For example, id
     * null, group 42 and page 0 call getNewsRange(42, 0), while page -1 ends at showUnavailable.
     */
    public final void loadMessage() {
        final String messageId = this.messageId;
        if (messageId != null) {
            final SalesPresenter presenter = this.presenter;
            final Disposables disposables = presenter.disposables;
            // subscribeOn(io) -> doOnSubscribe -> observeOn(main thread) -> subscribe, written out
            final Result single = presenter.repository.getNewsItem(messageId).subscribeOn(Schedulers.IO);
            final RefreshConsumer subscribeConsumer = new RefreshConsumer(presenter);
            final Scheduler mainThread = AndroidSchedulers.mainThread();
            final ResultObserver observer = new ResultObserver(presenter);
            // Null observers fail fast here, before any subscription is made.
            Objects.requireNonNull(observer, "observer is null");
            try {
                final SingleObserveOn.ObserveOnObserver observeOnObserver =
                    new SingleObserveOn.ObserveOnObserver<>(observer, mainThread);
                Objects.requireNonNull(observeOnObserver, "observer is null");
                try {
                    // The Result is subscribed through doOnSubscribe and then observeOn, so the
                    // consumer runs on subscription and results reach the view on the main thread.
                    single.subscribe(new SingleDoOnSubscribe.DoOnSubscribeObserver<>(observeOnObserver, subscribeConsumer));
                } catch (NullPointerException e) {
                    throw e;
                } catch (Throwable e) {
                    // Fatal errors are rethrown by throwIfFatal; any other throwable is reported
                    // as a NullPointerException whose cause is the original failure.
                    FatalErrors.throwIfFatal(e);
                    final Throwable npe = new NullPointerException("subscribeActual failed");
                    npe.initCause(e);
                    throw npe;
                }
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
                // Any other throwable from building the chain goes to ExceptionHelper.wrap, and
                // the result is thrown.
                throw ExceptionHelper.wrap(e, "subscribeActual failed", e);
            }
            // The observer is added to the presenter's disposables, so dispose in onDestroy cancels it.
            disposables.add(observer);
            // Returning here keeps the group path from also running when a message id exists.
            return;
        }
        final long groupMessageId = this.groupMessageId;
        if (groupMessageId > 0L) {
            final long contentPage = this.contentPage;
            if (contentPage >= 0L) {
                final SalesPresenter presenter = this.presenter;
                if (groupMessageId > 0L && contentPage >= 0L) {
                    final Disposables disposables = presenter.disposables;
                    // subscribeOn(io) -> doOnSubscribe -> observeOn(main thread) -> subscribe, written out
                    final Maybe maybe = presenter.repository.getNewsRange(groupMessageId, contentPage).subscribeOn(Schedulers.IO);
                    final ReloadConsumer subscribeConsumer = new ReloadConsumer(presenter);
                    // PeekSource wraps the Maybe with the ReloadConsumer and an empty action,
                    // taking the doOnSubscribe place in the written-out chain.
                    final ObservableSource source = new PeekSource<>(maybe, subscribeConsumer, RxPlugins.EMPTY_ACTION);
                    final Scheduler mainThread = AndroidSchedulers.mainThread();
                    final SalesObserver observer = new SalesObserver(presenter);
                    Objects.requireNonNull(observer, "observer is null");
                    try {
                        // ObserveOnMaybe wraps the SalesObserver so its callbacks run on the main
                        // thread.
                        source.subscribe(new ObserveOnMaybe.ObserveOnObserver<>(observer, mainThread));
                    } catch (NullPointerException e) {
                        throw e;
                    } catch (Throwable e) {
                        throw ExceptionHelper.wrap(e, "subscribeActual failed", e);
                    }
                    // Added to the presenter's disposables, like the single-item observer above.
                    disposables.add(observer);
                } else {
                    final NewsContentView view = presenter.view;
                    if (view != null) {
                        ((NewsContentFragment) view).showUnavailable();
                    }
                }
                return;
            }
        }
        // Reached with no message id and either a group id of zero or less or a negative page.
        showUnavailable();
    }
}
