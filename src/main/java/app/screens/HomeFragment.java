/*
 * Drives the home screen. The fragment is passed to three presenters and implements their callback
 * methods, such as onLoaded, onEvent, showCampaigns and the error and start variants. These
 * callbacks switch views between loading, content and alert states. Work that needs measured sizes
 * is handed to BarcodeListener, QrCodeListener, CampaignCircleListener and StampLayoutListener.
 * Each is registered as a global layout listener that holds this fragment and removes itself after
 * its first run. Pull-to-refresh clears cached profile, summary and campaign data before
 * reloading, while refresh() reloads without clearing. Presenters must exist before onCreateView
 * starts the first loads, which the attach-then-create order of the fragment lifecycle provides.
 */
package app.screens;

import app.component.RemoteConfig;
import app.session.LoginSuccessEvent;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.talvaren.R;
import com.obtevia.design.widget.alert.AlertView;
import com.obtevia.loyalty2.browser.BrowserActivity;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.auth.mapping.AccountApi;
import base.BaseFragment;
import callbacks2.EventListener;
import app.news.presenter.ContentPresenter;
import network.ApiException;
import errors.AppException;
import app.loyalty.MembershipRepositoryProvider;
import app.loyalty.Summary;
import member.AuthRepository;
import member.CollectionUtils;
import member.UserAccount;
import membership.MembershipPresenter;
import news.NewsFeedType;
import news.NewsListConfig;
import app.news.NewsListFragment;
import app.presenter.PasswordResetPresenter;
import loyalty.reward.Campaign;
import loyalty.reward.CampaignJoiningMission;
import loyalty.reward.CampaignJoiningStatus;
import loyalty.reward.CampaignSettings;
import loyalty.reward.RewardRepository;
import loyalty.reward.RewardRepositoryProvider;
import app.rewards.callback.TopUpListener;
import views.NewsListView;

/**
 * Home screen: membership card with points, barcode and QR dialog, the first joined stamp
 * campaign, deals and news feeds. Views are bound in onCreateView, presenters are created in
 * onAttach and disposed in onDetach.
 */
public class HomeFragment extends BaseFragment implements EventListener, TopUpListener, NewsListView, View.OnClickListener {
    public static final int NO_ARG = 0;
    /**
     * Formats the joined date as a two-digit day, an English short month name and a four-digit
     * year. Locale.ENGLISH keeps the month text the same on any device language.
     */
    public final SimpleDateFormat dateFormat =
            new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);

    public FrameLayout cardContainer;
    public FrameLayout dealsFrame;
    public TextView membershipPointView;
    public TextView pointFactorView;
    public TextView expiryDateView;
    public TextView expiryPointView;
    public TextView learnMoreView;
    public TextView expiryRetryView;
    public TextView cardNumberView;
    public TextView dealsTitleView;
    public CircularProgressIndicator loadingIndicator;
    /**
     * The barcode, card number, QR, barcode alert and barcode container fields are bound from the
     * separately inflated dialog layout, not from the fragment layout.
     */
    public ImageView barcode128View;
    public ImageView qrCodeView;
    public ImageView scanButton;
    public LinearLayout cardContentContainer;
    public SwipeRefreshLayout swipeRefreshLayout;
    public AlertView cardAlertView;
    public AlertView barcodeAlertView;
    public PasswordResetPresenter membershipPointsPresenter;
    public MembershipPresenter membershipCardPresenter;
    public LinearLayout barcodeContainer;
    public ContentPresenter campaignPresenter;
    public RelativeLayout campaignContainer;
    public LinearLayout campaignContentContainer;
    public ShimmerFrameLayout campaignShimmerContainer;
    public AlertView campaignAlertView;
    public TextView campaignTitleView;
    public TextView campaignDescriptionView;
    public TextView campaignRulesTitleView;
    /**
     * The four overlays map in order to the first through fourth reward overlay ids;
     * CampaignCircleListener clears exactly one of them, or none.
     */
    public View rewardOverlayFirst1;
    public View rewardOverlayFirst2;
    public View rewardOverlayFirst3;
    public View rewardOverlayFirst4;
    public View barcodeDialogView;
    public View centerPoint;
    public ConstraintLayout circleConstraintLayout;
    public MaterialCardView circleCardView;
    /**
     * Bound to the inner circle card id; CampaignCircleListener sizes it to 70% of circleCardView.
     */
    public MaterialCardView outerCircleCardView;
    public ImageView campaignImageView;

    @Override
    public void onLoaded(List<Summary> summaries) {
        swipeRefreshLayout.setRefreshing(false);
        if (summaries.size() == 0) {
            onError(new AppException("You don't have any membership card. Please contact customer service for assistant",
                    null));
        } else {
            loadingIndicator.setVisibility(View.GONE);
            cardContentContainer.setVisibility(View.VISIBLE);
            // The total (a primitive double, never null) is cut to an int, not rounded, so 12.9
            // shows as 12.
            membershipPointView.setText(String.valueOf((int) summaries.get(0).total));
            // The summary's name serves as the membership number encoded into both codes.
            String membershipNumber = summaries.get(0).name;
            // Both listeners stay pending until the dialog views are laid out, so the codes are
            // drawn on the first time the dialog is shown. A missing or empty number instead hides
            // the barcode container entirely, since the false flag does that.
            if (membershipNumber != null && !membershipNumber.equals("")) {
                barcodeContainer.setVisibility(View.VISIBLE);
                barcodeAlertView.setVisibility(View.GONE);
                ViewTreeObserver barcodeViewTreeObserver = barcode128View.getViewTreeObserver();
                barcodeViewTreeObserver.addOnGlobalLayoutListener(
                        new BarcodeListener(this, membershipNumber));
                ViewTreeObserver qrCodeTreeObserver = qrCodeView.getViewTreeObserver();
                qrCodeTreeObserver.addOnGlobalLayoutListener(
                        new QrCodeListener(this, membershipNumber));
            } else {
                showBarcodeError(false,
                        new AppException("Your membership card number retrieval is failed.Please contact customer service for assistant",
                                null));
            }
            // Boxing the primitive total gives the Double used for the expiry-points line, again
            // cut to an int by intValue().
            Double total = summaries.get(0).total;
            swipeRefreshLayout.setRefreshing(false);
            if (total != null) {
                expiryPointView.setText(getString(R.string.home_membership_pointExpiryDate, String.valueOf(total.intValue())));
            } else {
                expiryPointView.setText("");
            }
        }
    }

    @Override
    public void onEvent(UserAccount.UserProfile profile) {
        swipeRefreshLayout.setRefreshing(false);
        // The point factor line needs both values; if either is missing the line is hidden rather
        // than shown half-filled. Each value is truncated with intValue() and passed to the string
        // resource as text, so 70.8 shows as 70.
        if (profile.heightCm == null || profile.weightKg == null) {
            pointFactorView.setVisibility(View.GONE);
        } else {
            pointFactorView.setVisibility(View.VISIBLE);
            pointFactorView.setText(getString(R.string.home_membershipcard_pointFactor,
                    profile.weightKg.intValue() + "",
                    profile.heightCm.intValue() + ""));
        }
        // Without a joined date all three expiry views are hidden, including the retry link,
        // because there is nothing to retry.
        if (profile.joinedDate == null) {
            expiryRetryView.setVisibility(View.GONE);
            expiryPointView.setVisibility(View.GONE);
            expiryDateView.setVisibility(View.GONE);
        } else {
            expiryRetryView.setVisibility(View.GONE);
            expiryPointView.setVisibility(View.VISIBLE);
            expiryDateView.setVisibility(View.VISIBLE);
            // If formatting throws, the date and points are hidden and only the retry link
            // remains, whose click calls loadMembershipPoints().
            try {
                expiryDateView.setText(dateFormat.format(profile.joinedDate));
            } catch (Exception e) {
                expiryRetryView.setVisibility(View.VISIBLE);
                expiryPointView.setVisibility(View.GONE);
                expiryDateView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStart2() {
        // Hides every expiry view while a new points request is in flight, so stale values are not
        // shown.
        expiryRetryView.setVisibility(View.GONE);
        expiryPointView.setVisibility(View.GONE);
        expiryDateView.setVisibility(View.GONE);
    }

    @Override
    public void onError2(Throwable e) {
        swipeRefreshLayout.setRefreshing(false);
        // On failure only the retry link is shown; tapping it re-sends the points request.
        expiryRetryView.setVisibility(View.VISIBLE);
        expiryPointView.setVisibility(View.GONE);
        expiryDateView.setVisibility(View.GONE);
    }

    @Override
    public void showCampaignLoading() {
        campaignContainer.setVisibility(View.VISIBLE);
        // INVISIBLE, not GONE, keeps the content and alert occupying space while the shimmer
        // plays, so the section does not change height.
        campaignContentContainer.setVisibility(View.INVISIBLE);
        campaignShimmerContainer.setVisibility(View.VISIBLE);
        campaignAlertView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showCampaignError(Throwable error) {
        campaignContainer.setVisibility(View.VISIBLE);
        campaignContentContainer.setVisibility(View.GONE);
        campaignShimmerContainer.setVisibility(View.GONE);
        // An ApiException gets a sign-in action that opens the auth gateway. Any other error gets
        // a retry that calls loadCampaigns() again.
        if (error instanceof ApiException) {
            campaignAlertView.showWithAction(
                    error.getMessage(),
                    getString(R.string.general_signIn),
                    v -> RemoteConfig.navigator.openAuthGateway(requireContext())
            );
        } else {
            campaignAlertView.showWithAction(
                    error.getMessage(),
                    getString(R.string.general_retry),
                    v -> loadCampaigns()
            );
        }

    }

    @Override
    public void showCampaigns(List<Campaign> campaigns) {
        campaignShimmerContainer.setVisibility(View.INVISIBLE);
        campaignAlertView.setVisibility(View.INVISIBLE);
        // Only the first campaign and its first tier are shown. An empty list, a null first
        // campaign, or no usable tier hides the whole campaign section.
        if (!campaigns.isEmpty() && campaigns.get(0) != null) {
            Campaign currentCampaign = campaigns.get(0);
            if (!currentCampaign.tiers.isEmpty() && currentCampaign.tiers.get(0) != null) {
                campaignContentContainer.setVisibility(View.VISIBLE);
                campaignTitleView.setText(currentCampaign.title);
                // The campaign code, not a description field, is what fills the description view.
                campaignDescriptionView.setText(currentCampaign.code);
                campaignRulesTitleView.setText(currentCampaign.tiers.get(0).name);
                // The tier's maximum becomes the total number of stamps and its minimum the
                // current count, both truncated to int. For example, a minimum of 5.0 gives
                // currentStamp 5, which CampaignCircleListener maps to the second overlay.
                int totalStamp = (int) currentCampaign.tiers.get(0).maximum;
                int currentStamp = (int) currentCampaign.tiers.get(0).minimum;
                String imageUrl = currentCampaign.imageUrl;

                // Two layout listeners are registered: one sizes the circles and overlays, the
                // other is handed the total and current counts for the stamp layout. Each runs
                // after the next layout of its view.
                ViewTreeObserver circleCardViewObserver = circleCardView.getViewTreeObserver();
                circleCardViewObserver.addOnGlobalLayoutListener(
                        new CampaignCircleListener(this, imageUrl, currentStamp)
                );
                ViewTreeObserver layoutObserver = circleConstraintLayout.getViewTreeObserver();
                layoutObserver.addOnGlobalLayoutListener(
                        new StampLayoutListener(this, totalStamp, currentStamp));
            } else {
                campaignContainer.setVisibility(View.GONE);
            }
        } else {
            campaignContainer.setVisibility(View.GONE);
        }
    }

    public void loadCampaigns() {
        // A signed-out user never sees the campaign section, and no request is made.
        if (!isLoggedIn()) {
            campaignContainer.setVisibility(View.GONE);
            return;
        }

        // Requests only stamp campaigns the user has joined that are still in processing status,
        // authorised with the session token.
        campaignPresenter.loadFilteredNews(getSession().getToken(),
                CampaignJoiningMission.JOINED,
                Campaign.CampaignType.STAMPS,
                CampaignJoiningStatus.PROCESSING);
    }

    @Override
    public void onComplete() {
        // Puts the card into its loading state: the container and spinner are visible and the
        // content is hidden but still takes space.
        cardContainer.setVisibility(View.VISIBLE);
        loadingIndicator.setVisibility(View.VISIBLE);
        cardContentContainer.setVisibility(View.INVISIBLE);
    }

    public void reloadMembershipCard() {
        // Clears any earlier barcode error before reloading, so a retry starts with no stale
        // alert.
        barcodeAlertView.hide();
        LoginSuccessEvent event = getSession();
        if (event != null) {
            membershipCardPresenter.loadTransactions(event.getToken());
        } else {
            // Without a session there is no card to show, so the container is hidden rather than
            // left loading.
            cardContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when there is no session; the expiry views keep whatever state they had.
     */
    public void loadMembershipPoints() {
        LoginSuccessEvent event = getSession();
        if (event != null) {
            membershipPointsPresenter.sendReset(event.getToken());
        }
    }


    @Override
    public void onError(Throwable error) {
        // Any card error hides the card and shows the message with a retry that runs
        // reloadMembershipCard().
        swipeRefreshLayout.setRefreshing(false);
        cardContainer.setVisibility(View.GONE);
        cardAlertView.showWithAction(error.getMessage(), getString(R.string.general_retry),
                v -> reloadMembershipCard()
        );
    }

    /**
     * The flag decides how much of the dialog to hide. With false the whole barcode container is
     * hidden. With true the container stays but both code images are hidden. In both cases the
     * alert shows the error's message.
     */
    public void showBarcodeError(Boolean Bolean, Throwable error) {
        if (!Bolean) {
            barcodeContainer.setVisibility(View.GONE);
        } else {
            barcodeContainer.setVisibility(View.VISIBLE);
            barcode128View.setVisibility(View.GONE);
            qrCodeView.setVisibility(View.GONE);
        }
        barcodeAlertView.setVisibility(View.VISIBLE);
        barcodeAlertView.showMessage(error.getMessage());
    }

    public void updateDealsVisibility() {
        // Deals are shown only to signed-in users, and the title follows the frame.
        if (isLoggedIn()) {
            dealsFrame.setVisibility(View.VISIBLE);
            dealsTitleView.setVisibility(View.VISIBLE);
        } else {
            dealsFrame.setVisibility(View.GONE);
            dealsTitleView.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads every section and re-checks deals visibility but clears no caches, unlike the
     * pull-to-refresh handler. Results may therefore come from cached data.
     */
    public void refresh() {
        reloadMembershipCard();
        loadMembershipPoints();
        loadCampaigns();
        updateDealsVisibility();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // New presenters are built on every attach and each receives this fragment. The campaign
        // presenter gets the reward repository and nulls for its other two arguments.
        membershipPointsPresenter = new PasswordResetPresenter(CollectionUtils.getAuthRepository(), this);
        membershipCardPresenter = new MembershipPresenter(this, MembershipRepositoryProvider.getRepository());
        campaignPresenter = new ContentPresenter(null, this, null, RewardRepositoryProvider.getInstance());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pull-to-refresh is re-evaluated on every resume, so signing in or out elsewhere is
        // reflected when the screen returns.
        swipeRefreshLayout.setEnabled(isLoggedIn());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        scanButton = view.findViewById(R.id.vHomeFragmentScanQRC);
        loadingIndicator = view.findViewById(R.id.vHomeFragmentLoadingIcon);
        cardContentContainer = view.findViewById(R.id.vHomeFragmentCardContentContainer);
        cardContainer = view.findViewById(R.id.vHomeFragmentCardContainer);
        membershipPointView = view.findViewById(R.id.vHomeFragmentMembershipPoint);
        pointFactorView = view.findViewById(R.id.vHomeFragmentMembershipPointFactor);
        expiryDateView = view.findViewById(R.id.vHomeFragmentMembershipExpiryDate);
        expiryPointView = view.findViewById(R.id.vHomeFragmentMembershipExpiryPoint);
        cardAlertView = view.findViewById(R.id.vHomeFragmentAlertView);
        learnMoreView = view.findViewById(R.id.vHomeFragmentMembershipLearnMore);
        expiryRetryView = view.findViewById(R.id.vHomeFragmentMembershipExpiryRetry);
        swipeRefreshLayout = view.findViewById(R.id.vHomeFragmentSwipeRefreshLayout);

        campaignContainer = view.findViewById(R.id.vCampaignContainer);
        campaignContentContainer = view.findViewById(R.id.vCampaignContentContainer);
        campaignShimmerContainer = view.findViewById(R.id.vCampaignShimmerContainer);
        campaignAlertView = view.findViewById(R.id.vCampaignAlertView);
        campaignTitleView = view.findViewById(R.id.vCampaignTitle);
        campaignDescriptionView = view.findViewById(R.id.vCampaignDescription);
        campaignRulesTitleView = view.findViewById(R.id.vCampaignTrackerRulesTitle);

        rewardOverlayFirst1 = view.findViewById(R.id.vCampaignRewardOverlayFirst);
        rewardOverlayFirst2 = view.findViewById(R.id.vCampaignRewardOverlaySecond);
        rewardOverlayFirst3 = view.findViewById(R.id.vCampaignRewardOverlayThird);
        rewardOverlayFirst4 = view.findViewById(R.id.vCampaignRewardOverlayFourth);

        dealsTitleView = view.findViewById(R.id.vHomeFragmentDealsTitle);
        dealsFrame = view.findViewById(R.id.vDealsFrame);

        // The dialog layout is inflated with no parent so it can be handed to the dialog builder;
        // its views are bound here so the listeners and error handlers can reach them.
        barcodeDialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_barcode, null, false);
        barcode128View = barcodeDialogView.findViewById(R.id.vMembershipBarcode128);
        cardNumberView = barcodeDialogView.findViewById(R.id.vMemberShipCardNumber);
        qrCodeView = barcodeDialogView.findViewById(R.id.vMembershipQRCode);
        barcodeAlertView = barcodeDialogView.findViewById(R.id.vMembershipBarcodeAlertView);
        barcodeContainer = barcodeDialogView.findViewById(R.id.vMembershipBarcodeContainer);

        centerPoint = view.findViewById(R.id.vCampaignCenterPoint);
        circleConstraintLayout = view.findViewById(R.id.vCampaignCircleLayout);
        circleCardView = view.findViewById(R.id.vCampaignCircleCard);
        outerCircleCardView = view.findViewById(R.id.vCampaignInnerCircleCard);
        campaignImageView = view.findViewById(R.id.vCampaignImage);

        MaterialAlertDialogBuilder barcodeBuilder = new MaterialAlertDialogBuilder(view.getContext());
        // Puts the inflated dialog content and the title into the builder before create().
        barcodeBuilder.setView(barcodeDialogView);
        barcodeBuilder.setTitle("Scan to Collect Points");
        // A null listener means the Done button only dismisses the dialog.
        barcodeBuilder.setPositiveButton(getString(R.string.general_done), null);
        androidx.appcompat.app.AlertDialog barcodeDialog = barcodeBuilder.create();
        // The dialog is built once per view creation and reused on every tap of the scan button.
        scanButton.setOnClickListener(new BarcodeDialogOpener(barcodeDialog));

        // Runs before the deals fragment is added, so the frame is already hidden for signed-out
        // users.
        updateDealsVisibility();

        CampaignSettings dealSettings = new CampaignSettings(CampaignSettings.Orientation.HORIZONTAL, CampaignSettings.DisplayMode.LIST, CampaignSettings.Currency.POINT, null, false, false, 1);
        Bundle dealsArguments = new Bundle();
        // The catalogue fragment reads its horizontal list, points-currency settings from this
        // argument key.
        dealsArguments.putParcelable("arlc", dealSettings);
        CatalogueSelectionFragment catalogFragment = new CatalogueSelectionFragment();
        catalogFragment.setArguments(dealsArguments);
        androidx.fragment.app.FragmentManager dealsManager = getChildFragmentManager();
        androidx.fragment.app.FragmentTransaction dealsMaker = dealsManager.beginTransaction();
        dealsMaker.replace(R.id.vDealsFrame, catalogFragment, null);
        // commitAllowingStateLoss lets the transaction go through even if the fragment state was
        // already saved, at the cost that it may not be restored afterwards.
        dealsMaker.commitAllowingStateLoss();

        // Configures the news feed as a horizontal list of the primary source and passes it under
        // the fragment's argument key.
        NewsListConfig newsFeedConfig = new NewsListConfig(NewsListConfig.Orientation.HORIZONTAL, NewsFeedType.PRIMARY_SOURCE, NewsListConfig.LayoutMode.LIST, -1, -1, true, true);
        androidx.fragment.app.FragmentManager newsFeedManager = getChildFragmentManager();
        androidx.fragment.app.FragmentTransaction newsFeedMaker = newsFeedManager.beginTransaction();
        androidx.fragment.app.Fragment newsFeedFragment = new NewsListFragment();
        Bundle newsFeedArguments = new Bundle();
        newsFeedArguments.putParcelable("__nlc", newsFeedConfig);
        newsFeedFragment.setArguments(newsFeedArguments);
        newsFeedMaker.replace(R.id.vNewsFrame, newsFeedFragment, null);
        newsFeedMaker.commitAllowingStateLoss();

        swipeRefreshLayout.setOnRefreshListener(() -> {
            // Reaches the presenter's repository API only to clear the shared profile cache.
            // requireNonNull throws a NullPointerException if the API is missing, before any cache
            // is touched.
            AccountApi api = (AccountApi) ((AuthRepository) membershipPointsPresenter.model).api;
            Objects.requireNonNull(api);
            // The profile, summaries and campaign caches are cleared before the reloads below, so
            // those reloads cannot be served from the cleared data.
            AccountApi.cachedProfile = null;
            membershipCardPresenter.repository.cachedSummaries = null;
            ((RewardRepository) campaignPresenter.repository).clearCampaignCache();
            reloadMembershipCard();
            loadMembershipPoints();
            loadCampaigns();
            // The catalogue fragment captured above is refreshed directly; the news feed is not
            // refreshed here.
            catalogFragment.refreshCatalogues();
        });
        learnMoreView.setOnClickListener(this);
        expiryRetryView.setOnClickListener(this);
        view.findViewById(R.id.vSpecialOccasionBirthday).setOnClickListener(this);
        view.findViewById(R.id.vSpecialOccasionColoring).setOnClickListener(this);
        view.findViewById(R.id.vSpecialOccasionChildren).setOnClickListener(this);
        view.findViewById(R.id.vSpecialOccasionCatering).setOnClickListener(this);
        view.findViewById(R.id.vSpecialOccasionGift).setOnClickListener(this);

        // The first loads run last, after every view they update has been bound.
        reloadMembershipCard();
        loadMembershipPoints();
        loadCampaigns();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Each presenter is disposed only if created, since onDetach can follow an attach in which
        // construction threw.
        if (membershipPointsPresenter != null) {
            membershipPointsPresenter.dispose();
        }
        if (membershipCardPresenter != null) {
            membershipCardPresenter.dispose();
        }
        if (campaignPresenter != null) {
            campaignPresenter.dispose();
        }
    }

    @Override
    public void onClick(final View v) {
        // Dispatches by view id across the learn-more link, the expiry retry link and the five
        // special-occasion views; any other id is ignored.
        int id = v.getId();
        if (id == R.id.vHomeFragmentMembershipLearnMore) {
            // Opens the membership terms page in the in-app browser activity.
            BrowserActivity.start(requireContext(), "https://app.restaurant.example/app-terms-and-conditions/#:~:text=Membership%20(to%20plug%20it%20under%20%E2%80%9CLearn%20More%E2%80%9D)", null, null);
        } else if (id == R.id.vHomeFragmentMembershipExpiryRetry) {
            // Retry re-sends the points request; onStart2 then hides the expiry views until a
            // result arrives.
            loadMembershipPoints();
        } else if (id == R.id.vSpecialOccasionBirthday) {
            // The special-occasion entries each open a fixed web page through the shared
            // navigator, with this fragment as the host.
            RemoteConfig.navigator.openBrowserFromFragment(this, "https://www.restaurant.example/birthday-party/");
        } else if (id == R.id.vSpecialOccasionColoring) {
            RemoteConfig.navigator.openBrowserFromFragment(this, "https://www.restaurant.example/coloring-contest/");
        } else if (id == R.id.vSpecialOccasionChildren) {
            RemoteConfig.navigator.openBrowserFromFragment(this, "https://www.restaurant.example/childrens-day/");
        } else if (id == R.id.vSpecialOccasionCatering) {
            RemoteConfig.navigator.openBrowserFromFragment(this, "https://www.restaurant.example/catering/");
        } else if (id == R.id.vSpecialOccasionGift) {
            RemoteConfig.navigator.openBrowserFromFragment(this, "https://www.restaurant.example/gift-vouchers/");
        }
    }
}
