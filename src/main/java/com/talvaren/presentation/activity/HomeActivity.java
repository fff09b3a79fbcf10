/*
 * Drives the main screen: a toolbar that shows the signed-in member's profile or a sign-in prompt,
 * a bottom navigation bar over a single body container, and a bottom-sheet order menu. onCreate
 * wires the views and presenters, loads the profile and registers sessionListener on the EventBus.
 * It may also ask for the notification permission, and it finally acts on any deep link from the
 * launch intent. onStart2, onError2 and onEvent switch the profile area between its loading, retry
 * and name states. Session changes call refreshHome, and updateToolbarForTab sets the toolbar
 * layout from both the session and the selected tab; onDestroy unregisters the listener and
 * disposes the presenters.
 */
package com.talvaren.presentation.activity;

import androidx.core.content.ContextCompat;
import app.component.RemoteConfig;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.disposables.Disposables;
import app.rx.util.ExceptionHelper;
import reactive.Scheduler;
import result.Result;
import rxsingle.SingleDoOnSubscribe;
import rxsingle.SingleErrorFallback;
import rxsingle.SingleMap;
import rxsingle.SingleObserveOn;
import scheduler.android.AndroidSchedulers;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.talvaren.R;
import com.talvaren.notification.presentation.activity.NotificationActivity;
import com.obtevia.loyalty2.message.presentation.activity.NewsContentActivity;

import loyalty.reward.Reward;
import app.events.ResultCallback;
import app.validation.NotificationConfig;
import permission.PermissionRationaleListener;
import app.screens.HomeFragment;
import app.screens.DealsFragment;
import app.screens.MoreFragment;
import app.screens.RewardsGridFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import hooks.RxErrors;
import app.auth.mapping.ErrorResultMapper;

import mappers.ResponseMapper;



import member.OrderType;
import member.AuthRepository;
import member.CollectionUtils;
import member.UserAccount;

import presenters.HistoryPresenter;

import app.presenter.PasswordResetPresenter;
import app.presenter.OrderSessionObserver;
import app.presenter.ShowDialogConsumer;
import app.presenter.ActivityPresenter;

import news.NewsItem;
import news.NewsSourceRef;
import news.NewsFeedType;
import news.NewsRepositoryProvider;

import callbacks2.EventListener;
import callbacks2.HomeView;
import listeners.ViewListener;

import app.deeplink.DeepLink;
import app.session.CacheListener;
import app.session.EventBus;

import app.auth.mapping.AccountApi;

import account.TokenScope;

import schedulers.Schedulers;

import app.auth.listener.AuthStateListener;

import base.BaseActivity;

import navigation.Navigator;
import navigation.BottomNavListener;
import navigation.OrderPickupListener;
import navigation.GrabFoodListener;
import navigation.FoodPandaListener;
import navigation.ShopeeFoodListener;


import androidx.activity.result.contract.ActivityResultContracts;

import support.PermissionResultCallback;


public class HomeActivity extends BaseActivity implements ResultCallback, EventListener, AuthStateListener, ViewListener, HomeView {
    public Toolbar toolbar;
    public BottomNavigationView bottomNav;
    public LinearLayout loggedInContainer;
    public ContentLoadingProgressBar progressBar;
    public TextView nameText, retryText, editProfileText, notLoggedInText;
    public ImageView logoView;
    /**
     * Used by loadUserProfile to request the profile with the session token.
     */
    public PasswordResetPresenter homePresenter;
    /**
     * Created only on a fresh start, so it stays null after recreation; later uses check for null.
     */
    public HistoryPresenter loader;
    /**
     * Supplies the disposables and the account API that openLiveOrder uses to fetch a session key.
     */
    public ActivityPresenter rewardsPresenter;
    /**
     * Bottom-anchored order menu built in onCreate; each of its four entries gets a listener
     * holding this activity.
     */
    public Dialog menuDialog;
    public Navigator navigator;
    public ProgressDialog profileProgressDialog, sessionProgressDialog;

    public static final int DEFAULT_TAB = 0;

    /**
     * The tab fragments are created once per activity instance; refreshHome calls
     * homeFragment.refresh only while that fragment is attached.
     */
    public final HomeFragment homeFragment = new HomeFragment();
    public final RewardsGridFragment sessionHolder = new RewardsGridFragment();
    public final DealsFragment tabState = new DealsFragment();
    public final MoreFragment menuState = new MoreFragment();

    /**
     * Signing in or out anywhere refreshes the toolbar, the current tab and the home tab.
     */
    public final CacheListener sessionListener = new CacheListener() {
        @Override
        public void onSessionChanged() {
            // EventBus is reached through a shared instance, so a callback can still arrive while
            // this activity is being destroyed; the check keeps it from touching dead views.
            if (!isDestroyed()) {
                refreshHome();
            }
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        // The deep link is read only on a fresh start when the intent carries extras and is handled
        // at the end of onCreate, after the views and bottom nav exist.
        DeepLink deepLinkObject = null;
        if (savedInstanceState == null && getIntent().getExtras() != null) {
            deepLinkObject = getIntent().getParcelableExtra("EXTRAS_DEEPLINK_DETAILS");
        }

        // Both presenters get this activity as their view. homePresenter has to exist before the
        // loadUserProfile call further down, or no profile request is sent.
        homePresenter = new PasswordResetPresenter(CollectionUtils.getAuthRepository(), this);
        rewardsPresenter = new ActivityPresenter(CollectionUtils.getAuthRepository(), this);

        bottomNav = findViewById(R.id.vHomeBottomNavBar);
        notLoggedInText = findViewById(R.id.vHomeToolbarNotLoggedInText);
        loggedInContainer = findViewById(R.id.vHomeToolbarLoggedInContainer);
        nameText = findViewById(R.id.vHomeToolbarName);
        toolbar = findViewById(R.id.vHomeToolbar);
        retryText = findViewById(R.id.vHomeToolbarRetry);
        progressBar = findViewById(R.id.vHomeProgressBarProfile);
        editProfileText = findViewById(R.id.vToolbarEditProfile);
        logoView = findViewById(R.id.vHomeToolbarLogo);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }

        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed in, the tap opens the profile editor only while the name container is
                // visible, so tabs that show a title ignore it; request 10001 reloads the profile
                // on RESULT_OK. Signed out, the tap opens the sign-in flow.
                if (getSession() != null) {
                    if (loggedInContainer.getVisibility() == View.VISIBLE) {
                        startActivityForResult(new Intent(HomeActivity.this,
                                EditProfileActivity.class), 10001);
                    }
                } else {
                    RemoteConfig.navigator.openAuthGateway(HomeActivity.this);
                }
            }
        });

        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUserProfile();
            }
        });

        // Neither progress dialog is cancelable, so back presses and outside taps do not close
        // them.
        profileProgressDialog = new ProgressDialog(this);
        profileProgressDialog.setCancelable(false);
        profileProgressDialog.setMessage(getString(R.string.home_profile_loadingMessage));

        sessionProgressDialog = new ProgressDialog(this);
        sessionProgressDialog.setCancelable(false);
        sessionProgressDialog.setMessage(getString(R.string.home_sessionKey_loadingMessage));

        if (savedInstanceState == null) {
            // The navigator and HistoryPresenter are made only on a fresh start, and the
            // popup-source history load runs once; after recreation loader stays null, so
            // onDestroy and onAuthStateChanged skip it.
            navigator = new Navigator(this);
            loader = new HistoryPresenter(navigator,
                    NewsRepositoryProvider.getRepository(NewsFeedType.POPUP_SOURCE, null));
            loader.loadHistory();
        }

        loadUserProfile();
        // The listener has to be removed in onDestroy because the bus outlives this activity.
        EventBus.getInstance().addListener(sessionListener);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Runs on every create, including recreation, and puts this instance's homeFragment into
        // body_container.
        transaction.replace(R.id.body_container, homeFragment, null);
        transaction.commit();

        // The home tab is selected before the item listener is attached, so this first selection
        // does not go through BottomNavListener, and the toolbar is set directly on the next line.
        bottomNav.setSelectedItemId(R.id.mNavHome);
        updateToolbarForTab(R.id.mNavHome);

        bottomNav.setOnItemSelectedListener(new BottomNavListener(this));

        menuDialog = new Dialog(this);

        menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        menuDialog.setContentView(R.layout.bottomsheets_menu);
        // Full width, content height and a transparent window background let the sheet layout draw
        // its own shape; the window uses the menu animation and is pinned to the bottom.
        menuDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        menuDialog.getWindow().getAttributes().windowAnimations = R.style.Talvaren_Home_MenuBottomSheets_Animation;
        menuDialog.getWindow().setGravity(Gravity.BOTTOM);

        menuDialog.findViewById(R.id.vOrderPickup).setOnClickListener(new OrderPickupListener(this));
        menuDialog.findViewById(R.id.vGrabFood).setOnClickListener(new GrabFoodListener(this));
        menuDialog.findViewById(R.id.vFoodPanda).setOnClickListener(new FoodPandaListener(this));
        menuDialog.findViewById(R.id.vShopeeFood).setOnClickListener(new ShopeeFoodListener(this));

        ActivityResultContracts.RequestPermission permissionRequest = new ActivityResultContracts.RequestPermission();
        PermissionResultCallback permissionCallback = PermissionResultCallback.INSTANCE;
        // registerForActivityResult has to be called before the activity is started, so the
        // launcher is created here in onCreate even when it is never launched.
        ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(permissionRequest, permissionCallback);

        // Ask for the notification permission again only after the configured number of days
        if (Build.VERSION.SDK_INT >= 33
                && ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") == -1) {
            // POST_NOTIFICATIONS is a runtime permission only from API 33, and -1 is
            // PackageManager.PERMISSION_DENIED. The stored time defaults to 0 when it was never
            // saved, which yields a very large day count and so asks on the first run.
            long now = new Date().getTime();
            long lastAsked = new Date(getSharedPreferences("com.obtevia.loyalty2.common.permission", 0)
                    .getLong("s.k.n.p.t", 0L)).getTime();
            // TimeUnit.convert truncates, so a request made 36 hours ago counts as 1 day. A
            // negative count, from a stored time later than now, also allows asking.
            long daysSinceAsked = TimeUnit.DAYS.convert(now - lastAsked, TimeUnit.MILLISECONDS);
            if (daysSinceAsked < 0L || daysSinceAsked >= NotificationConfig.POST_NOTIFICATION_INTERVAL_DAYS) {
                // When the system advises a rationale, the time is stored and an explanatory
                // dialog is shown. Its positive button hands off to PermissionRationaleListener,
                // and its negative button only closes it.
                if (shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")) {
                    SharedPreferences.Editor editor = getSharedPreferences("com.obtevia.loyalty2.common.permission", 0)
                            .edit();
                    editor.putLong("s.k.n.p.t", Calendar.getInstance().getTimeInMillis());
                    editor.apply();
                    MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this);
                    dialogBuilder.setTitle(getString(R.string.postNotification_permissionRequestDialog_title));
                    dialogBuilder.setMessage(getString(R.string.postNotification_permissionRequestDialog_message));
                    dialogBuilder.setPositiveButton(getString(R.string.postNotification_permissionRequestDialog_positiveButton),
                            new PermissionRationaleListener(this));
                    dialogBuilder.setNegativeButton(getString(R.string.postNotification_permissionRequestDialog_negativeButton),
                            null);
                    dialogBuilder.show();
                } else {
                    // Direct system request; this branch stores no time, so the same check runs
                    // again on the next create.
                    permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
                }
            }
        }

        // Handled last because the bottom nav listener is attached by now, so tab changes made
        // here go through BottomNavListener just as a user tap would.
        if (deepLinkObject != null) {
            DeepLink.Destination destination = deepLinkObject.destination;
            HashMap<String, String> params = deepLinkObject.parameters;

            switch (destination) {
                // A rewards link without parameters opens the reward tab; with parameters it does
                // nothing.
                case REWARDS:
                    if (params == null) {
                        bottomNav.setSelectedItemId(R.id.mNavReward);
                    }
                    break;

                // Without parameters, the deals tab opens. With a non-empty id, the catalogue
                // screen opens under request 10002, and its RESULT_OK switches to the reward tab;
                // parameters without an id do nothing.
                case REWARDS_CATALOGUES:
                    if (params == null) {
                        bottomNav.setSelectedItemId(R.id.mNavDeals);
                        break;
                    }

                    String ctgId = params.get("id");

                    if ((ctgId != null) && (!ctgId.isEmpty())) {
                        Intent intent = new Intent(this, MbRewardCatalogueContentV2Activity.class);
                        intent.putExtra("__ctg_id", ctgId);
                        startActivityForResult(intent, 10002);
                    }

                    break;

                // A news link needs a non-empty id; it opens the news content screen with a
                // primary-source reference.
                case NEWS:
                    if (params == null) {
                        break;
                    }

                    String msgId = params.get("id");

                    if ((msgId != null) && (!msgId.isEmpty())) {
                        NewsSourceRef cig = new NewsSourceRef(NewsFeedType.PRIMARY_SOURCE, null, -1, -1.0F);
                        Intent intent = new Intent(this, NewsContentActivity.class);
                        intent.putExtra("msgId", msgId);
                        intent.putExtra("nwsCntCig", cig);
                        startActivity(intent);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 10001 comes from the toolbar's profile editor, and 10002 comes from the catalogue
        // screen, opened by a deep link or by onResult; other codes and non-OK results are
        // ignored.
        if (requestCode == 10001) {
            if (resultCode == RESULT_OK) {
                loadUserProfile();
            }
        } else if (requestCode == 10002) {
            if (resultCode == RESULT_OK) {
                bottomNav.setSelectedItemId(R.id.mNavReward);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removes the listener directly from the bus's listener collection, balancing the
        // addListener call in onCreate.
        EventBus.getInstance().listeners.remove(sessionListener);

        // The null checks cover loader, which is absent after recreation.
        if (loader != null) {
            loader.dispose();
        }

        if (homePresenter != null) {
            homePresenter.dispose();
        }

        if (rewardsPresenter != null) {
            rewardsPresenter.dispose();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.mNotification) {
            startActivity(new Intent(this, NotificationActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Loading state: only the progress bar is visible in the profile area.
     */
    @Override
    public final void onStart2() {
        nameText.setVisibility(View.GONE);
        editProfileText.setVisibility(View.GONE);
        retryText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Failure state: the retry text replaces the spinner, and tapping it calls loadUserProfile.
     */
    @Override
    public final void onError2(Throwable e) {
        nameText.setVisibility(View.GONE);
        editProfileText.setVisibility(View.GONE);
        retryText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Success state: the profile's userId field is what appears as the name.
     */
    @Override
    public final void onEvent(UserAccount.UserProfile user) {
        nameText.setVisibility(View.VISIBLE);
        editProfileText.setVisibility(View.VISIBLE);
        nameText.setText(user.userId);
        progressBar.setVisibility(View.GONE);
        retryText.setVisibility(View.GONE);
    }

    /**
     * Clears the title and keeps the logo visible. With a session it shows the profile container;
     * without one it shows the sign-in prompt and resets the name and the spinner.
     */
    public final void updateToolbarLoggedOut() {
        toolbar.setTitle("");

        if (getSession() != null) {
            loggedInContainer.setVisibility(View.VISIBLE);
            notLoggedInText.setVisibility(View.GONE);
            logoView.setVisibility(View.VISIBLE);
        } else {
            logoView.setVisibility(View.VISIBLE);
            loggedInContainer.setVisibility(View.GONE);
            notLoggedInText.setVisibility(View.VISIBLE);
            nameText.setText("");
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * With a session, the profile container and the prompt are hidden, and the logo goes INVISIBLE
     * so it keeps its space while the title shows. Without one, the sign-in layout is shown and
     * the title is left as it was.
     */
    public final void setToolbarTitle(String title) {
        if (getSession() != null) {
            loggedInContainer.setVisibility(View.GONE);
            notLoggedInText.setVisibility(View.GONE);
            logoView.setVisibility(View.INVISIBLE);
            toolbar.setTitle(title);
        } else {
            logoView.setVisibility(View.VISIBLE);
            loggedInContainer.setVisibility(View.GONE);
            notLoggedInText.setVisibility(View.VISIBLE);
            nameText.setText("");
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the order site address and adds the session key as skey only when the key is
     * non-empty; a null or empty key gives the address without one. The browser extra is set to
     * false before the navigator opens the page.
     */
    public final void openOrderWebsite(String sessionKey) {
        String orderWebsiteUrl;

        if (TextUtils.isEmpty(sessionKey)) {
            orderWebsiteUrl = "https://order.storefront.example/#/5013/?source=partnerloyalty&redirectUrl=about:blank";
        } else {
            orderWebsiteUrl = "https://order.storefront.example/#/5013/?source=partnerloyalty&skey=" + sessionKey + "&redirectUrl=about:blank";
        }

        Bundle extras = new Bundle();
        extras.putBoolean(".browser.eab", false);

        RemoteConfig.navigator.openBrowser(this, orderWebsiteUrl, extras);
    }

    /**
     * Signed out, this opens the order site without a key. Signed in with rewardsPresenter
     * present, it requests a session key for a TokenScope named by OrderType.LIVEORDER with value
     * 90, and OrderSessionObserver handles the result. Signed in without the presenter, nothing
     * happens.
     */
    public static void openLiveOrder(HomeActivity context) {
        if (!context.isLoggedIn()) {
            context.openOrderWebsite(null);
        } else if (context.rewardsPresenter != null) {
            String scopeName = OrderType.LIVEORDER.getDisplayName();

            ActivityPresenter presenter = context.rewardsPresenter;
            String token = context.getSession().getToken();
            Disposables disposables = presenter.disposables;
            AccountApi accountApi = presenter.repository.api;
            Objects.requireNonNull(accountApi);
            TokenScope scope = new TokenScope(scopeName, 90);
            Result request = accountApi.service.getSessionKey(token, scope);
            ResponseMapper mapper = new ResponseMapper();
            Objects.requireNonNull(request);
            // The response is mapped by ResponseMapper, errors go to ErrorResultMapper for a
            // fallback result, and the request runs on the IO scheduler.
            SingleMap mapped = new SingleMap<>(request, mapper);
            ErrorResultMapper adapter = new ErrorResultMapper();
            Result stream = new SingleErrorFallback<>(mapped, adapter).subscribeOn(Schedulers.IO);
            // ShowDialogConsumer runs when the subscription starts, before any result; the
            // observer receives the outcome on the main thread.
            ShowDialogConsumer onSubscribe = new ShowDialogConsumer(presenter);
            Scheduler mainScheduler = AndroidSchedulers.mainThread();
            OrderSessionObserver observer = new OrderSessionObserver(presenter);
            Objects.requireNonNull(observer, "observer is null");
            try {
                SingleObserveOn.ObserveOnObserver scheduledObserver =
                        new SingleObserveOn.ObserveOnObserver<>(observer, mainScheduler);
                Objects.requireNonNull(scheduledObserver, "observer is null");
                try {
                    // Any non-null-pointer failure is reported to RxErrors and rethrown as a
                    // NullPointerException with the original cause; the outer catch passes it
                    // through unchanged.
                    stream.subscribe(new SingleDoOnSubscribe.DoOnSubscribeObserver<>(scheduledObserver, onSubscribe));
                } catch (NullPointerException e1) {
                    throw e1;
                } catch (Throwable e1) {
                    RxErrors.onError(e1);
                    NullPointerException e2 = new NullPointerException("subscribeActual failed");
                    e2.initCause(e1);
                    throw e2;
                }
            } catch (NullPointerException e1) {
                throw e1;
            } catch (Throwable e1) {
                // Any other throwable from setting up the wrapper observers is wrapped by
                // ExceptionHelper.wrap.
                throw ExceptionHelper.wrap(e1, "subscribeActual failed", e1);
            }
            // Added after subscribing, into the presenter's disposables container rather than the
            // activity's.
            disposables.add(observer);
        }
    }

    /**
     * Signed out always gives the logged-out layout. Signed in, the deals and reward tabs show a
     * title, and every other tab shows the profile container.
     */
    public final void updateToolbarForTab(int selectedTabId) {
        if (getSession() == null) {
            updateToolbarLoggedOut();
        } else {
            if (selectedTabId == R.id.mNavDeals) {
                setToolbarTitle(getString(R.string.home_toolbar_deals));
            } else if (selectedTabId == R.id.mNavReward) {
                setToolbarTitle(getString(R.string.home_toolbar_myReward));
            } else {
                updateToolbarLoggedOut();
            }
        }
    }

    /**
     * Reloads the profile and refreshes homeFragment if it is attached. It then either sends a
     * signed-out user back to the home tab through the nav listener or reapplies the toolbar for
     * the current tab.
     */
    @Override
    public final void refreshHome() {
        loadUserProfile();
        if (homeFragment.isAdded()) {
            homeFragment.refresh();
        }

        if (getSession() == null) {
            bottomNav.setSelectedItemId(R.id.mNavHome);
        } else {
            updateToolbarForTab(bottomNav.getSelectedItemId());
        }
    }

    /**
     * Sends the profile request with the session token only when signed in and the presenter
     * exists; otherwise the toolbar stays as it is.
     */
    public final void loadUserProfile() {
        if (getSession() != null && homePresenter != null) {
            homePresenter.sendReset(getSession().getToken());
        }
    }

    /**
     * Opens the catalogue screen for the chosen reward under request 10002, the same code the
     * catalogue deep link uses.
     */
    @Override
    public final void onResult(Reward reward) {
        Intent intent = new Intent(this, MbRewardCatalogueContentV2Activity.class);
        intent.putExtra("__ctg", reward);
        startActivityForResult(intent, 10002);
    }

    /**
     * Passes the item's id to loader.loadSales; this is skipped when loader is null, which is the
     * case after recreation.
     */
    @Override
    public final void onAuthStateChanged(NewsItem model) {
        if (loader != null) {
            loader.loadSales(model.id);
        }
    }
}
