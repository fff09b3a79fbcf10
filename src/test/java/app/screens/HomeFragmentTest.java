/*
 * Checks the home tab under Robolectric against a local BackendServer that is started before each
 * test and stopped after it. start points ApiClient at the server, clears the session and empties
 * the app-wide repositories and caches, so each test begins signed out with nothing cached.
 * restartWithMember edits the signed-in member's seed record and restarts the server on it. A test
 * then calls signIn and showHome, in that order. settle idles the main looper and sleeps in rounds
 * until the screen reaches the state being tested. decode reads the drawn barcodes back with ZXing
 * and compares the result with the card number.
 */
package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.auth.mapping.AccountApi;
import app.component.RemoteConfig;
import app.context.AppContextHolder;
import app.loyalty.MembershipRepositoryProvider;
import app.message.repository.MessageRoomCache;
import app.news.NewsListFragment;
import app.news.view.NewsAdapter;
import app.session.EventBus;
import app.session.LoginSuccessEvent;
import backend.BackendServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.obtevia.loyalty2.message.presentation.activity.NewsContentActivity;
import com.talvaren.R;
import loyalty.ApiClient;
import loyalty.reward.Campaign;
import loyalty.reward.CampaignJoiningMission;
import loyalty.reward.CampaignJoiningStatus;
import loyalty.reward.RewardRepositoryProvider;
import member.CollectionUtils;
import news.NewsRepositoryProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Date;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The home tab against the backend stand-in: membership card and points, the barcode dialog, the
 * stamp ring and the card's error states.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeFragmentTest {

    /**
     * The username signIn uses by default and the one restartWithMember matches in the seed.
     */
    static final String MEMBER = "60123456789";
    /**
     * The card number the seed gives this member; it should appear as text and in both decoded
     * barcodes.
     */
    static final String CARD_NUMBER = "8800000000001001";

    BackendServer server;
    HomeFragment home;

    @Before
    public void startBackend() throws Exception {
        start(BackendServer.start(0));
    }

    /**
     * Also called by restartWithMember, so a restart clears the session again; signIn must
     * therefore come after any restart.
     */
    void start(BackendServer backend) {
        server = backend;
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        ApiClient.init(ApiClient.newHttpClient(app));
        AppContextHolder.appContext = app;
        EventBus.instance = new EventBus(app);
        // The session is cleared so each test starts signed out until it calls signIn.
        EventBus.getInstance().clearSession();
        // The repositories are app-wide singletons built on the Retrofit of their time: start each
        // test on this test's server with empty caches.
        MembershipRepositoryProvider.instance = null;
        RewardRepositoryProvider.instance = null;
        CollectionUtils.authRepository = null;
        AccountApi.cachedProfile = null;
        NewsRepositoryProvider.repositoryCache.clear();
        MessageRoomCache.rooms.clear();
    }

    @After
    public void stopBackend() {
        // Stopping the server releases it before the next test starts its own.
        server.stop();
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
        // The app state this test set up is let go, so the next test class starts the app afresh.
        EventBus.instance = null;
        CollectionUtils.authRepository = null;
    }

    /** Restarts the stand-in on the default seed with the signed-in member's record changed. */
    void restartWithMember(Consumer<JsonObject> change) throws Exception {
        // Every member whose username equals MEMBER is changed; records without a username are
        // skipped. The edited seed goes to a temporary file, and start runs again against the
        // server started from it.
        JsonObject seed = JsonParser.parseString(Files.readString(BackendServer.defaultSeed())).getAsJsonObject();
        for (JsonElement member : seed.getAsJsonArray("members")) {
            JsonObject account = member.getAsJsonObject();
            if (account.has("username") && MEMBER.equals(account.get("username").getAsString())) {
                change.accept(account);
            }
        }
        Path file = Files.createTempFile("seed", ".json");
        Files.writeString(file, seed.toString());
        server.stop();
        start(BackendServer.start(0, file));
    }

    void signIn(String username) {
        // The token must come from the current server, so after a restart or expireTokens a new
        // signIn is needed for requests to succeed again.
        String token = server.issueToken(username);
        EventBus.getInstance().saveSession(new LoginSuccessEvent(username, "1", "XILNEX", token, true,
                new Date(), new Date(System.currentTimeMillis() + 3_600_000L)));
    }

    void showHome() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup, so the activity is created with the AppTheme attributes
        // the home views use.
        controller.get().setTheme(R.style.AppTheme);
        controller.setup();
        home = new HomeFragment();
        // commitNow attaches the fragment synchronously, so its views exist as soon as showHome
        // returns.
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, home).commitNow();
    }

    /** Runs the main looper (and its layout passes) until the condition holds, for up to 10 s. */
    static void settle(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds, each advancing the looper 20 ms and sleeping 30 ms of real time for loopback
        // responses to arrive.
        settle(condition, 200);
    }

    /** Lets any call in flight come back (a loopback answer takes a few milliseconds). */
    static void settle() throws InterruptedException {
        // The condition is never true, so all 30 rounds run, about 0.9 s of sleep.
        settle(() -> false, 30);
    }

    static void settle(BooleanSupplier condition, int rounds) throws InterruptedException {
        // The condition is checked before each round; if it already holds, no round runs.
        for (int i = 0; i < rounds && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(30);
        }
        // This final idle always runs and a timeout raises nothing, so the callers' assertions are
        // what fail when the state never comes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static String text(View view) {
        return ((android.widget.TextView) view).getText().toString();
    }

    static Result decode(ImageView view) throws Exception {
        // Assumes the view holds a BitmapDrawable; any other drawable fails this cast.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        // TRY_HARDER makes ZXing search the image more thoroughly; an image with no readable code
        // fails with an exception.
        return new MultiFormatReader().decode(image, Map.of(DecodeHintType.TRY_HARDER, Boolean.TRUE));
    }

    void openBarcodeDialog() throws InterruptedException {
        // The dialog's QR and Code 128 images are drawn separately, so the wait ends only when
        // both are present.
        home.scanButton.performClick();
        settle(() -> home.qrCodeView.getDrawable() != null && home.barcode128View.getDrawable() != null);
    }

    @Test
    public void signedInHomeShowsTheCardNumberAndPointsOfThatAccount() throws Exception {
        signIn(MEMBER);
        showHome();
        settle(() -> home.cardContentContainer.getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, home.loadingIndicator.getVisibility());
        // 1200 is the seeded balance, shown as a whole number.
        assertEquals("1200", text(home.membershipPointView));
        assertEquals("1200 points expire on", text(home.expiryPointView));

        openBarcodeDialog();
        // The card number view is read after the dialog has opened, since that is where it is
        // checked.
        assertEquals(CARD_NUMBER, text(home.cardNumberView));
    }

    @Test
    public void theBarcodeDialogsCodesDecodeBackToTheCardNumber() throws Exception {
        signIn(MEMBER);
        showHome();
        settle(() -> home.cardContentContainer.getVisibility() == View.VISIBLE);

        openBarcodeDialog();

        Result barcode = decode(home.barcode128View);
        assertEquals(BarcodeFormat.CODE_128, barcode.getBarcodeFormat());
        assertEquals(CARD_NUMBER, barcode.getText());
        Result qr = decode(home.qrCodeView);
        assertEquals(BarcodeFormat.QR_CODE, qr.getBarcodeFormat());
        assertEquals(CARD_NUMBER, qr.getText());
        // The barcode alert stays hidden when both codes were drawn without error.
        assertEquals(View.GONE, home.barcodeAlertView.getVisibility());
    }

    @Test
    public void theStampRingFillsAsManyStampsAsTheJoinedCampaignCounts() throws Exception {
        // The member has joined the "Stamp Card" campaign (10 stamps) and collected 7.
        restartWithMember(account -> account.getAsJsonObject("campaigns")
                .add("102", JsonParser.parseString("{\"status\": \"Processing\", \"progress\": {\"2\": 7}}")));
        signIn(MEMBER);
        showHome();
        // More than two children means stamp views have been added to the ring's own views.
        settle(() -> home.circleConstraintLayout.getChildCount() > 2);

        assertEquals(View.VISIBLE, home.campaignContentContainer.getVisibility());
        assertEquals("Stamp Card", text(home.campaignTitleView));
        assertEquals("Collect 10 stamps", text(home.campaignRulesTitleView));
        int filled = 0;
        int empty = 0;
        for (int i = 0; i < home.circleConstraintLayout.getChildCount(); i++) {
            View child = home.circleConstraintLayout.getChildAt(i);
            // Only ImageViews without an id are counted, which leaves out the layout's own id'd
            // views; 7 enabled and 3 disabled make the 10 stamps.
            if (child instanceof ImageView && child.getId() == View.NO_ID) {
                int drawable = shadowOf(((ImageView) child).getDrawable()).getCreatedFromResId();
                if (drawable == R.drawable.ic_stamp_enabled) filled++;
                if (drawable == R.drawable.ic_stamp_disabled) empty++;
            }
        }
        assertEquals(7, filled);
        assertEquals(3, empty);
        // 7 to 9 stamps uncover the third reward.
        assertEquals(0f, home.rewardOverlayFirst3.getAlpha(), 0f);
        assertEquals(0.7f, home.rewardOverlayFirst4.getAlpha(), 0f);
    }

    @Test
    public void aCachedCampaignListGrowsOldEvenWhenAnotherFilterIsFetchedSinceThen() throws Exception {
        Map<String, Object> previous = RemoteConfig.defaults;
        // A 1000 ms cache threshold lets a cached list go stale within the test; the old defaults
        // are restored in finally.
        RemoteConfig.defaults = Map.of(":loyalty:reward:campaignCache-threshold", 1000L);
        try {
            signIn(MEMBER);
            showHome();
            settle(() -> home.campaignContentContainer.getVisibility() == View.VISIBLE);
            // 1100 ms is past the 1000 ms threshold, so the processing list cached at start-up is
            // now stale.
            Thread.sleep(1100);
            // The expired stamp campaigns are fetched now, when the processing list is past 1 s.
            home.campaignPresenter.loadFilteredNews(EventBus.getInstance().session.getToken(), CampaignJoiningMission.JOINED,
                    Campaign.CampaignType.STAMPS, CampaignJoiningStatus.EXPIRED);
            // Showing the expired campaign's title proves the fetch for the other filter has
            // completed.
            settle(() -> text(home.campaignTitleView).equals("Durian Season"));
            // From here the server refuses the member's token, so any request that reaches it
            // fails.
            server.expireTokens(MEMBER);
            // The stale processing list has to be fetched again; the refused request is what
            // brings up the campaign alert.
            home.loadCampaigns();
            settle(() -> home.campaignAlertView.getVisibility() == View.VISIBLE);

            // The old list is asked for again, and the refused request shows the sign-in action.
            assertEquals(View.VISIBLE, home.campaignAlertView.getVisibility());
        } finally {
            RemoteConfig.defaults = previous;
        }
    }

    @Test
    public void tappingANewsItemOpensTheNextPageOfItsGroup() throws Exception {
        showHome();
        // The news list is a child fragment of home, placed in R.id.vNewsFrame.
        NewsListFragment news = (NewsListFragment) home.getChildFragmentManager().findFragmentById(R.id.vNewsFrame);
        settle(() -> news.adapter != null && news.adapter.getItemCount() > 0 && news.recyclerView.getChildCount() > 0);
        // "Double points weekend" (group 2, page 1) has no action link, so a tap asks for page 2.
        for (int i = 0; i < news.recyclerView.getChildCount(); i++) {
            NewsAdapter.NewsViewHolder row = (NewsAdapter.NewsViewHolder) news.recyclerView.getChildViewHolder(news.recyclerView.getChildAt(i));
            // Every bound row with this title is clicked; the loop does not stop at the first
            // match.
            if (row.news != null && "Double points weekend".equals(row.news.title)) row.messageContainer.performClick();
        }
        // peek leaves the intent in place, so getNextStartedActivity below can still take it.
        settle(() -> shadowOf(home.requireActivity()).peekNextStartedActivity() != null);
        Intent started = shadowOf(home.requireActivity()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(NewsContentActivity.class.getName(), started.getComponent().getClassName());

        // The activity is built from the recorded intent, carrying the page that the tap asked
        // for.
        NewsContentActivity page = Robolectric.buildActivity(NewsContentActivity.class, started).setup().get();
        View content = page.findViewById(R.id.vMessageContentContainer);
        settle(() -> content.getVisibility() == View.VISIBLE);
        assertEquals("How double points work", text(page.findViewById(R.id.vMessageTitle)));
    }

    @Test
    public void aCardLoadErrorShowsTheRetryStateAndRetryLoadsTheCard() throws Exception {
        signIn(MEMBER);
        // The token is expired before home is shown, so the very first card load fails.
        server.expireTokens(MEMBER);
        showHome();
        settle(() -> home.cardAlertView.getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, home.cardContainer.getVisibility());
        assertEquals(View.VISIBLE, home.cardAlertView.firstAction.getVisibility());
        assertEquals("Retry", home.cardAlertView.firstAction.getText().toString());

        // A new token is issued before Retry, so the retried load succeeds.
        signIn(MEMBER);
        home.cardAlertView.firstAction.performClick();
        settle(() -> home.cardContentContainer.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, home.cardContainer.getVisibility());
        assertEquals("1200", text(home.membershipPointView));
    }

    @Test
    public void anAccountWithoutCardsIsToldItHasNoMembershipCard() throws Exception {
        // An empty cards array leaves the member with no membership card.
        restartWithMember(account -> account.add("cards", new JsonArray()));

        signIn(MEMBER);
        showHome();
        settle(() -> home.cardAlertView.getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, home.cardContainer.getVisibility());
        // Only the start is compared, since the message goes on after this sentence.
        assertTrue(text(home.cardAlertView.messageView).startsWith("You don't have any membership card."));
    }

    @Test
    public void signedOutTheCardCampaignAndDealsStayHiddenAndPullToRefreshIsOff() throws Exception {
        showHome();
        // No condition to wait for while signed out, so settle just runs its fixed rounds.
        settle();

        assertEquals(View.GONE, home.cardContainer.getVisibility());
        assertEquals(View.GONE, home.campaignContainer.getVisibility());
        assertEquals(View.GONE, home.dealsFrame.getVisibility());
        assertEquals(View.GONE, home.dealsTitleView.getVisibility());
        // Pull-to-refresh is switched off for a signed-out user.
        assertFalse(home.swipeRefreshLayout.isEnabled());
    }

    @Test
    public void aReloadUsesTheCachedCardWhilePullToRefreshFetchesItAgain() throws Exception {
        signIn(MEMBER);
        showHome();
        settle(() -> home.cardContentContainer.getVisibility() == View.VISIBLE);
        assertEquals("1200", text(home.membershipPointView));

        // From here on the server refuses the token, so only a call that reaches it fails.
        server.expireTokens(MEMBER);
        // This reload serves the cached card, so the refused token goes unnoticed and the card
        // stays visible.
        home.reloadMembershipCard();
        settle();
        assertEquals(View.VISIBLE, home.cardContentContainer.getVisibility());
        assertEquals(View.GONE, home.cardAlertView.getVisibility());

        // The listener is read from the private mListener field of SwipeRefreshLayout, so
        // onRefresh can be called directly without a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) listener.get(home.swipeRefreshLayout);
        assertNotNull(refresh);
        refresh.onRefresh();
        // The refresh fetches again, the server refuses it, and the card alert replaces the card.
        settle(() -> home.cardAlertView.getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, home.cardContainer.getVisibility());
    }
}
