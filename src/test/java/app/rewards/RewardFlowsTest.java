/*
 * Drives the reward screens under Robolectric against a local BackendServer that is started anew
 * before each test and stopped after it. signIn points ApiClient at the server and saves a session
 * for MEMBER carrying a token the server issued. stop lets the app-wide state go again. Loads
 * finish off the main thread, so waitFor keeps idling the main looper until the screen shows what
 * a test expects. host attaches a fragment to a bare activity, and nextAlert waits for a newer
 * AlertDialog. Several tests also check the server's own state, such as the member's points, after
 * acting through the UI.
 */
package app.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.obtevia.loyalty2.rewards.presentation.activity.RewardContentV2Activity;
import com.talvaren.R;
import com.talvaren.presentation.activity.MbRewardCatalogueContentV2Activity;
import com.talvaren.presentation.activity.MbRewardContentV2Activity;
import com.talvaren.presentation.activity.RewardsHistoryActivity;

import app.component.RemoteConfig;
import app.lifecycle.LifecycleListener;
import app.rewards.catalogue.ActiveCampaignFragment;
import app.rewards.catalogue.CampaignFragment;
import app.rewards.catalogue.RewardCatalogueListingFragment;
import app.screens.CatalogueFragment;
import app.screens.DealsFragment;
import app.screens.RewardStatusFragment;
import app.screens.RewardsGridFragment;
import app.session.EventBus;
import member.CollectionUtils;
import app.session.LoginSuccessEvent;
import backend.BackendServer;
import loyalty.ApiClient;
import loyalty.LoyaltyErrorParser;
import loyalty.reward.Campaign;
import loyalty.reward.CampaignFilter;
import loyalty.reward.CampaignJoiningMission;
import loyalty.reward.CampaignJoiningStatus;
import loyalty.reward.CampaignSettings;
import loyalty.reward.CardStyle;
import loyalty.reward.Reward;
import loyalty.reward.Reward2;
import loyalty.reward.RewardRepositoryProvider;
import loyalty.reward.ui.CatalogueAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Deals, catalogue redeem, My Rewards, reward detail and rewards history against the backend
 * stand-in, signed in as the seeded member (1200 points, one active and one redeemed reward).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RewardFlowsTest {
    /**
     * Every session in these tests is for this username, and the server keeps its points and
     * rewards under it.
     */
    static final String MEMBER = "60123456789";

    BackendServer server;

    @Before
    public void signIn() throws IOException {
        signIn(BackendServer.start(0));
    }

    /**
     * A test that restarts the server on another seed calls this again, because the new server has
     * its own URL and issues its own tokens.
     */
    void signIn(BackendServer backend) {
        server = backend;
        // The base URL property is set before ApiClient.init, so every request made after this
        // goes to this server.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.baseUrl());
        ApiClient.init(ApiClient.newHttpClient(RuntimeEnvironment.getApplication()));
        // A new EventBus is created first, so the session below is saved on the bus the screens
        // will use.
        EventBus.instance = new EventBus(RuntimeEnvironment.getApplication());
        // The token comes from server.issueToken, so the server accepts the requests this session
        // makes.
        EventBus.instance.saveSession(new LoginSuccessEvent(MEMBER, "1001", "XILNEX", server.issueToken(MEMBER), true, new Date(), null));
        // Clearing the provider makes the next screen build a new reward repository instead of
        // reusing one made for an earlier test's server.
        RewardRepositoryProvider.instance = null;
    }

    @After
    public void stop() {
        // Stopping the server frees it before the next test starts its own.
        server.stop();
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
        // The app state this test set up is let go, so the next test class starts the app afresh.
        EventBus.instance = null;
        CollectionUtils.authRepository = null;
    }

    /** Runs the main looper until the condition holds; the loads run on a background scheduler. */
    static void waitFor(BooleanSupplier condition) {
        // The deadline is 10 s of wall time; the condition is checked after each idle pass, so a
        // condition that already holds returns after a single pass.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                // The 10 ms pause gives background loads time to post their results before the
                // next idle pass.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt during the pause fails the test instead of being ignored.
                throw new AssertionError(e);
            }
        }
    }

    static <T extends Fragment> T host(T fragment) {
        // setup takes the activity through its start-up, and commitNow adds the fragment
        // synchronously, so its views exist by the time host returns.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    static String text(Activity activity, int id) {
        // Trimmed, so the comparisons ignore surrounding whitespace in the bound text.
        return ((TextView) activity.findViewById(id)).getText().toString().trim();
    }

    static String message(Dialog dialog) {
        // The message is read from the dialog's standard android.R.id.message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static AlertDialog nextAlert(Dialog after) {
        // Passing null accepts the first AlertDialog shown. Any other value waits until a
        // different dialog has become the latest one and that dialog is an AlertDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != after && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Returns the first reward whose description matches, or null, so a missing reward fails at
     * the caller's assertNotNull.
     */
    static Reward2 withDescription(List<Reward2> rewards, String description) {
        for (Reward2 reward : rewards) {
            if (description.equals(reward.description)) return reward;
        }
        return null;
    }

    @Test
    public void redeemWithEnoughPointsDebitsThemAndTheRewardIsInMyRewards() {
        // The deep-link path: the catalogue comes by id and is fetched.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MbRewardCatalogueContentV2Activity.class).putExtra("__ctg_id", "501");
        // Only the id is passed in the extra, so the title appears only after the fetch completes.
        Activity activity = Robolectric.buildActivity(MbRewardCatalogueContentV2Activity.class, intent).setup().get();
        waitFor(() -> text(activity, R.id.vCatalogueTitle).equals("Free Iced Latte"));
        assertEquals("One per visit. Not valid with other offers.", text(activity, R.id.vCatalogueTerms));

        activity.findViewById(R.id.vCatalogueRedemption).performClick();
        // The click shows the confirmation at once, so the latest dialog right after it is the
        // confirm dialog.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog success = nextAlert(confirm);
        // Checked on the server, not the screen: the seeded 1200 points less this reward's cost
        // leave 900.
        assertEquals(900.0, server.points(MEMBER), 0.0);

        // Closing the fragment's dialog hands over to the branded one, whose button returns OK.
        success.dismiss();
        AlertDialog branded = nextAlert(success);
        branded.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the finish and the result posted by the button take effect before they are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // Hosted in a new activity, so My Rewards loads from the server rather than from the
        // finished screen.
        RewardsGridFragment myRewards = host(new RewardsGridFragment());
        // The two seeded rewards plus the one just redeemed make 3 rows.
        waitFor(() -> myRewards.adapter.getItemCount() == 3);
        Reward2 redeemed = withDescription((List<Reward2>) myRewards.adapter.rewards, "Free Iced Latte");
        assertNotNull(redeemed);
        assertEquals(Reward2.RewardStatus.ACTIVE, redeemed.status);
    }

    @Test
    public void redeemWithTooFewPointsShowsTheServerMessageAndKeepsThePoints() {
        // Set on the server before the screen opens, so the redeem request is checked against 100
        // points.
        server.setPoints(MEMBER, 100);
        // The home path: the listing hands over the catalogue itself.
        Reward catalogue = new Reward(502, "RM10 Off Any Meal", "RM10 off a meal of RM30 or more.", "Minimum spend RM30.", null, null, null, null, 800);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MbRewardCatalogueContentV2Activity.class).putExtra("__ctg", catalogue);
        Activity activity = Robolectric.buildActivity(MbRewardCatalogueContentV2Activity.class, intent).setup().get();
        waitFor(() -> text(activity, R.id.vCatalogueTitle).equals("RM10 Off Any Meal"));

        activity.findViewById(R.id.vCatalogueRedemption).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog failure = nextAlert(confirm);
        // The refusal text from the server is shown word for word in the failure dialog.
        assertEquals("Not enough points: this reward needs 800 points and you have 100.", message(failure));
        assertEquals(100.0, server.points(MEMBER), 0.0);
        // A result code of 0 is Activity.RESULT_CANCELED, so the screen did not report a redeem.
        assertEquals(0, shadowOf(activity).getResultCode());

        RewardsGridFragment myRewards = host(new RewardsGridFragment());
        // Still only the two seeded rewards; the failed redeem added none.
        waitFor(() -> myRewards.adapter.getItemCount() == 2);
    }

    @Test
    public void rewardsHistoryListsOnlyRedeemedExpiredAndVoidedRewards() {
        RewardsHistoryActivity activity = Robolectric.buildActivity(RewardsHistoryActivity.class).setup().get();
        // The history list is the fragment the activity places in R.id.vFrame.
        RewardStatusFragment history = (RewardStatusFragment) activity.getSupportFragmentManager().findFragmentById(R.id.vFrame);
        // cachedItems holds both seeded rewards, but getItemCount is 1: the listing drops the
        // active reward and keeps only the history statuses.
        waitFor(() -> history.adapter.cachedItems.size() == 2);
        assertEquals(1, history.adapter.getItemCount());
        Reward2 only = (Reward2) history.adapter.rewards.get(0);
        assertEquals("Free breakfast set", only.description);
        assertEquals(Reward2.RewardStatus.REDEEMED, only.status);
    }

    @Test
    public void dealsTabsAreTheStandInsTagsAndEachPageListsItsTagFilteredBySearch() {
        DealsFragment deals = host(new DealsFragment());
        // The three tabs are built from the tags the server returns, so the wait ends only after
        // they have loaded.
        waitFor(() -> deals.tabLayout.getTabCount() == 3);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            TabLayout.Tab tab = deals.tabLayout.getTabAt(i);
            tabs.add(tab.getText().toString());
        }
        assertEquals(List.of("Food & Drinks", "Merchandise", "Partners"), tabs);

        // firstPage is null until the pager has added the "food" page, and that page's catalogues
        // are null until its load completes.
        waitFor(() -> firstPage(deals) != null && firstPage(deals).catalogues != null);
        List<String> names = new ArrayList<>();
        for (Reward reward : firstPage(deals).catalogues) names.add(reward.name);
        assertEquals(List.of("Free Iced Latte", "RM10 Off Any Meal"), names);

        // With submit false the query filters as it is typed; "latte" leaves only the first
        // catalogue, and an empty query brings the full list back.
        deals.searchView.setQuery("latte", false);
        assertEquals(List.of(firstPage(deals).catalogues.get(0)), firstPage(deals).adapter.items);
        deals.searchView.setQuery("", false);
        assertEquals(firstPage(deals).catalogues, firstPage(deals).adapter.items);
    }

    @Test
    public void dealsShowTheErrorDialogWhenTheBackendIsDown() {
        // With the server stopped before the fragment is hosted, its first load fails to connect.
        server.stop();
        host(new DealsFragment());
        // null, because no AlertDialog has been shown yet in this test.
        AlertDialog error = nextAlert(null);
        assertTrue(error.isShowing());
        assertEquals(LoyaltyErrorParser.CONNECTION_ERROR, message(error));
    }

    @Test
    public void tappingARewardInTheActiveListingOpensItsContentScreen() {
        ActiveCampaignFragment listing = host(new ActiveCampaignFragment());
        // The seed gives the member one active reward, so one row is expected.
        waitFor(() -> listing.adapter.getItemCount() == 1);
        // The row is created and bound through the adapter directly, so the click reaches the
        // row's own listener without waiting for a RecyclerView layout.
        RecyclerView.ViewHolder row = listing.adapter.onCreateViewHolder(listing.listView, listing.adapter.getItemViewType(0));
        listing.adapter.onBindViewHolder(row, 0);
        row.itemView.performClick();

        // Robolectric records the started intent without launching it, so the test builds the
        // content screen from that intent itself.
        Intent opened = shadowOf(listing.requireActivity()).getNextStartedActivity();
        assertEquals(RewardContentV2Activity.class.getName(), opened.getComponent().getClassName());
        Activity content = Robolectric.buildActivity(RewardContentV2Activity.class, opened).setup().get();
        // The barcode text appears only after the content screen has loaded the reward.
        waitFor(() -> text(content, R.id.vRewardBarcodeText).equals("WD-3001"));
        assertEquals("WD-3001", text(content, R.id.vRewardBarcodeText));
    }

    static CatalogueFragment firstPage(DealsFragment deals) {
        // Pages are looked up in the activity's fragment manager; null is returned until a page
        // with the "food" option key has been added.
        for (Fragment page : deals.requireActivity().getSupportFragmentManager().getFragments()) {
            if (page instanceof CatalogueFragment && "food".equals(((CatalogueFragment) page).configuration.option.key)) {
                return (CatalogueFragment) page;
            }
        }
        return null;
    }

    @Test
    public void aCampaignRuleOfMoreThanAHundredFillsItsBarToTheCount() throws IOException {
        // The stamp card asks for 200 stamps, and the member has collected 150.
        JsonObject seed = JsonParser.parseString(Files.readString(BackendServer.defaultSeed())).getAsJsonObject();
        // These edits rely on the default seed's order: the second campaign's first tracker and
        // the first member's progress on campaign 102.
        seed.getAsJsonArray("campaigns").get(1).getAsJsonObject().getAsJsonArray("trackers").get(0)
                .getAsJsonObject().addProperty("totalProgress", 200);
        seed.getAsJsonArray("members").get(0).getAsJsonObject().getAsJsonObject("campaigns")
                .getAsJsonObject("102").getAsJsonObject("progress").addProperty("2", 150);
        // The changed seed is written to a temporary file, and a new server is started from it.
        Path file = Files.createTempFile("seed", ".json");
        Files.writeString(file, seed.toString());
        // The old server is stopped first, and signIn then rebuilds the client and session for the
        // new one.
        server.stop();
        signIn(BackendServer.start(0, file));

        Bundle arguments = new Bundle();
        // The listing reads its filter from this argument key; here it asks for joined stamp
        // campaigns still in progress.
        arguments.putParcelable("ARG_CAMPAIGN_LISTING_CONFIGURATION", new CampaignFilter(1f, true, CardStyle.DEFAULT_1,
                CampaignJoiningMission.JOINED, Campaign.CampaignType.STAMPS, CampaignJoiningStatus.PROCESSING));
        CampaignFragment listing = new CampaignFragment();
        listing.setArguments(arguments);
        host(listing);
        // Waits until the first row is laid out and contains the rule's progress bar.
        waitFor(() -> listing.recyclerView.getChildCount() > 0
                && listing.recyclerView.getChildAt(0).findViewById(R.id.vRuleProgress) != null);

        ProgressBar bar = listing.recyclerView.getChildAt(0).findViewById(R.id.vRuleProgress);
        // A bar capped at 100 would fail both checks, since the rule asks for 200 and the member
        // has 150.
        assertEquals(200, bar.getMax());
        assertEquals(150, bar.getProgress());
    }

    @Test
    public void rewardDetailDrawsTheVoucherCodeAsAQrCode() {
        // The reward is built in the test and handed over with the QR format, so no reward fetch
        // decides what is drawn.
        Reward2 reward = new Reward2(3001, "WD-3001", null, "Welcome Drink", null, null, Reward2.RewardStatus.ACTIVE, "Any regular drink.");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MbRewardContentV2Activity.class)
                .putExtra("__rwd", reward).putExtra("__brc_fmt", BarcodeFormat.QR_CODE);
        Activity activity = Robolectric.buildActivity(MbRewardContentV2Activity.class, intent).setup().get();
        waitFor(() -> text(activity, R.id.vRewardBarcodeText).equals("WD-3001"));
        // A non-null drawable shows a code image was drawn; its content is not decoded here.
        assertNotNull(((ImageView) activity.findViewById(R.id.vRewardBarcodeQR)).getDrawable());
        assertEquals("Any regular drink.", text(activity, R.id.vRewardTerms));
    }

    @Test
    public void aListingsViewAllRowReachesItsListener() {
        CampaignSettings settings = new CampaignSettings(CampaignSettings.Orientation.VERTICAL, CampaignSettings.DisplayMode.LIST,
                CampaignSettings.Currency.POINT, null, true, true, 1f);
        // featured is set after construction, before the settings are parcelled into the
        // arguments.
        settings.featured = true;
        Bundle arguments = new Bundle();
        arguments.putParcelable("arlc", settings);
        RewardCatalogueListingFragment listing = new RewardCatalogueListingFragment();
        listing.setArguments(arguments);
        host(listing);
        waitFor(() -> listing.catalogues != null);

        // A one-element array lets the lambda count calls, since a lambda can't assign a local
        // variable.
        int[] events = {0};
        LifecycleListener counter = () -> events[0]++;
        // The counter is registered only around the click and removed in finally, so a failing
        // click doesn't leave it attached for later tests.
        RemoteConfig.eventListeners.add(counter);
        try {
            CatalogueAdapter adapter = listing.adapter;
            // The view-all row is the adapter's last item, after the catalogues.
            int viewAll = adapter.getItemCount() - 1;
            RecyclerView.ViewHolder row = adapter.onCreateViewHolder(listing.catalogueList, adapter.getItemViewType(viewAll));
            adapter.onBindViewHolder(row, viewAll);
            row.itemView.performClick();
        } finally {
            RemoteConfig.eventListeners.remove(counter);
        }
        // Exactly one event means the click reached the listener once.
        assertEquals(1, events[0]);
        // All four catalogues are kept, even though the view-all row takes one more adapter
        // position.
        assertEquals(4, listing.catalogues.size());
    }
}
