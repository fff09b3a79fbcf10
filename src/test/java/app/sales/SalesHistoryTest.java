/*
 * Runs the sales history and sale detail screens under Robolectric against a BackendServer started
 * for each test. A member is signed in by saving a session with a token the server issued. The
 * seeded member has two sales, and one test user has none. Each test turns the main looper until
 * the view it needs changes, then forces a full layout so every list row exists before its texts
 * are read. setUp and tearDown reset the static singletons so tests share no state.
 */
package app.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtevia.design.widget.alert.AlertView;
import com.obtevia.loyalty2.browser.BrowserActivity;
import com.obtevia.loyalty2.sales.presentation.activity.SalesHistoryActivity;
import com.obtevia.loyalty2.sales.presentation.activity.SalesHistoryDetailActivity;
import com.talvaren.R;

import api.SalesApi;
import app.component.RemoteConfig;
import app.loyalty.Grouping;
import app.session.EventBus;
import member.CollectionUtils;
import app.session.LoginSuccessEvent;
import backend.BackendServer;
import loyalty.ApiClient;
import reactive.Subscriber;
import app.disposable.Disposable;
import sales.model.SalesFilter;
import sales.model.SalesInvoice;
import sales.model.SalesType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * Purchase history and one sale's detail against the backend stand-in: the seeded member has two
 * sales (KLCC, newest, then Petaling Jaya), ben@example.com has none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SalesHistoryTest {

    /**
     * Username of the seeded member with two sales.
     */
    static final String MEMBER = "60123456789";

    BackendServer server;
    Application context;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, stopped in tearDown. Its base URL reaches ApiClient
        // through the system property, which is set before the client is initialised.
        server = BackendServer.start(0);
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.baseUrl());
        context = RuntimeEnvironment.getApplication();
        ApiClient.init(ApiClient.newHttpClient(context));
        // Cleared so that sales state from an earlier test does not carry over.
        SalesViewModel.instance = null;
        EventBus.instance = new EventBus(context);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
        SalesViewModel.instance = null;
        // Undoes the month grouping that one test sets.
        RemoteConfig.defaults = Collections.emptyMap();
        // The app state this test set up is let go, so the next test class starts the app afresh.
        EventBus.instance = null;
        CollectionUtils.authRepository = null;
    }

    void signIn(String username) {
        // The token comes from the server, so requests made with it are authorised. Signing in
        // again after expireTokens yields a fresh token, and the retry test relies on that.
        String token = server.issueToken(username);
        EventBus.getInstance().saveSession(new LoginSuccessEvent(username, username, "XILNEX", token, true, null, null));
    }

    /** Runs the main looper until the condition holds; the loads run on a background thread. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds of real time at most. The condition is checked after each idle, so callbacks
        // posted from the background thread have run, and the 20 ms sleep gives that thread time
        // to finish.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** The texts of the visible TextViews under the view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    static void collect(View view, List<String> out) {
        // A hidden or gone view is skipped together with all its children, so only what the user
        // can see is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Button extends TextView, so button labels are left out here on purpose. The order is
        // depth-first, with each parent before its children.
        if (view instanceof TextView && !(view instanceof Button)) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // A fixed width of 1080 pixels and up to 20000 pixels of height give the list room to lay
        // out every row. That way getChildAt and texts see all rows, not only the ones a small
        // screen would show.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        // Runs the callbacks the layout posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T> T await(result.Result<T> source) {
        // The value is read right after subscribe, so the source must deliver during subscribe. An
        // error is stored in place of a value, and if nothing is delivered the result is null.
        Object[] box = new Object[1];
        source.subscribe(new Subscriber<T>() {
            @Override public void onSubscribe(Disposable d) { }
            @Override public void onNext(T value) { box[0] = value; }
            @Override public void onError(Throwable e) { box[0] = e; }
        });
        @SuppressWarnings("unchecked") T value = (T) box[0];
        return value;
    }

    SalesHistoryActivity openHistory(Intent intent) throws InterruptedException {
        // setup takes the activity through create, start and resume.
        SalesHistoryActivity activity = Robolectric.buildActivity(SalesHistoryActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.vRecyclerView);
        AlertView alert = activity.findViewById(R.id.vAlertView);
        // Done when the list shows at least one row, or when the alert shows, which the empty
        // state uses.
        await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() > 0
                || alert.getVisibility() == View.VISIBLE);
        layout(activity);
        return activity;
    }

    static void online(Activity activity) {
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        // Gives the active network the internet capability, which the row click in the first test
        // needs before it opens a sale.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    SalesHistoryDetailActivity openDetail(Intent intent) {
        // Unlike openHistory, this does not wait; each test waits for the view it needs.
        return Robolectric.buildActivity(SalesHistoryDetailActivity.class, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void memberSeesBothSalesAndTheDetailOfOne() throws Exception {
        signIn(MEMBER);
        SalesHistoryActivity history = openHistory(new Intent(context, SalesHistoryActivity.class));

        RecyclerView list = history.findViewById(R.id.vRecyclerView);
        // One adapter item per sale.
        assertEquals(2, list.getAdapter().getItemCount());
        List<String> shown = texts(list);
        int klcc = shown.indexOf("Talvaren KLCC");
        int pj = shown.indexOf("Talvaren Petaling Jaya");
        // The newer sale comes first: both outlets must be found, and the KLCC text must come
        // before the Petaling Jaya text.
        assertTrue(shown.toString(), klcc >= 0 && pj > klcc);

        // The first row opens its sale, when the device is online.
        online(history);
        // Row 0 is the newer sale, so its card opens sale 70001.
        View card = list.getChildAt(0).findViewById(R.id.loyalty_message_card);
        card.performClick();
        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals(SalesHistoryDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("70001", next.getStringExtra("EXTRA_SALES_ID"));

        // The started intent is replayed into a real detail activity to check what that activity
        // shows.
        SalesHistoryDetailActivity detail = openDetail(next);
        View content = detail.findViewById(R.id.vTransactionDetailTableContentContainer);
        await(() -> content.getVisibility() == View.VISIBLE);
        layout(detail);

        // Fetches the same sale straight from the API with the session token, so the total and the
        // product count come from the server instead of being written into the test.
        SalesInvoice invoice = await(ApiClient.getInstance().getRetrofit().create(SalesApi.class)
                .getSalesDetail(EventBus.getInstance().session.getToken(), "70001"));
        assertEquals("Talvaren KLCC", text(detail, R.id.vTransactionDetailTableOutletName));
        assertEquals("KLCC-000123", text(detail, R.id.vTransactionDetailTableOrderNumber));
        // The total is shown with the currency code and two decimals in English format, so 25.5
        // becomes MYR 25.50.
        assertEquals(String.format(Locale.ENGLISH, "MYR %.2f", invoice.getGrandTotal()),
                text(detail, R.id.vTransactionDetailTableGrandTotal));
        List<String> rows = texts(detail.findViewById(R.id.vTransactionDetailTableRecyclerView));
        assertTrue(rows.toString(), rows.contains("Chicken Rice Bowl"));
        // Each product row adds four visible texts, so three products give twelve.
        assertEquals(invoice.getProductList().size() * 4, rows.size());
    }

    @Test
    public void groupedByMonthTheSalesStandUnderTheirMonthsNewestFirst() throws Exception {
        // Switches the grouping through the config defaults; tearDown resets them.
        RemoteConfig.defaults = Collections.singletonMap(":loyalty:sales:history-grouping", Grouping.BY_MONTH);
        signIn(MEMBER);
        SalesHistoryActivity history = openHistory(new Intent(context, SalesHistoryActivity.class));

        RecyclerView list = history.findViewById(R.id.vRecyclerView);
        // When grouped, the adapter holds one section per month, two here.
        assertEquals(2, list.getAdapter().getItemCount());
        List<String> sections = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View section = list.getChildAt(i);
            List<String> shown = texts(section);
            // Each section is reduced to its date header followed by the short names of the
            // outlets found in it.
            sections.add(((TextView) section.findViewById(R.id.vDateHeader)).getText()
                    + (shown.contains("Talvaren KLCC") ? " KLCC" : "") + (shown.contains("Talvaren Petaling Jaya") ? " PJ" : ""));
        }
        // The newer month comes first, and each month holds only its own sale.
        assertEquals(Arrays.asList("May, 2024 KLCC", "April, 2024 PJ"), sections);
    }

    @Test
    public void memberWithNoSalesSeesTheEmptyState() throws Exception {
        signIn("ben@example.com");
        SalesHistoryActivity history = openHistory(new Intent(context, SalesHistoryActivity.class));

        AlertView alert = history.findViewById(R.id.vAlertView);
        assertEquals(View.VISIBLE, alert.getVisibility());
        assertEquals(context.getString(R.string.loyalty_sales_salesHistoryFragment_emptyPurchaseHistoryMessage),
                alert.messageView.getText().toString());
        // The list is gone, rather than shown empty.
        assertEquals(View.GONE, history.findViewById(R.id.vRecyclerView).getVisibility());
    }

    @Test
    public void theSalesTypeFilterKeepsOnlyMatchingSales() throws Exception {
        signIn(MEMBER);
        Intent intent = new Intent(context, SalesHistoryActivity.class);
        // The filter passed in the intent keeps only takeaway sales. Of the member's two sales,
        // only the Petaling Jaya one is takeaway.
        intent.putExtra("__slc", new SalesFilter(new ArrayList<>(Arrays.asList(SalesType.TAKEAWAY))));
        SalesHistoryActivity history = openHistory(intent);

        RecyclerView list = history.findViewById(R.id.vRecyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("Talvaren Petaling Jaya") && !shown.contains("Talvaren KLCC"));
    }

    @Test
    public void aDetailLoadErrorShowsRetryAndRetryLoadsIt() throws Exception {
        signIn(MEMBER);
        // Expiring the member's tokens before the detail opens makes its first load fail.
        server.expireTokens(MEMBER);
        Intent intent = new Intent(context, SalesHistoryDetailActivity.class).putExtra("EXTRA_SALES_ID", "70002");
        SalesHistoryDetailActivity detail = openDetail(intent);

        AlertView alert = detail.findViewById(R.id.vTransactionDetailTableAlertView);
        View content = detail.findViewById(R.id.vTransactionDetailTableContentContainer);
        await(() -> alert.getVisibility() == View.VISIBLE);
        // On error the content stays hidden, and the alert offers a retry action.
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(View.VISIBLE, alert.firstAction.getVisibility());
        assertEquals(context.getString(R.string.loyalty_sales_salesHistoryFragment_retry), alert.firstAction.getText().toString());

        // Signed in again, retry loads the sale.
        signIn(MEMBER);
        alert.firstAction.performClick();
        await(() -> content.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, alert.getVisibility());
        // The order number shows that sale 70002 is the one that loaded.
        assertEquals("PJ-000456", text(detail, R.id.vTransactionDetailTableOrderNumber));
    }

    @Test
    public void theEReceiptOpensInTheBrowserWithTheAppIdAndTokenHeaders() throws Exception {
        signIn(MEMBER);
        SalesHistoryDetailActivity detail = openDetail(
                new Intent(context, SalesHistoryDetailActivity.class).putExtra("EXTRA_SALES_ID", "70001"));
        Button eReceipt = detail.findViewById(R.id.vTransactionDetailTableEReceiptButton);
        // Waits for the button, which shows once the sale has loaded.
        await(() -> eReceipt.getVisibility() == View.VISIBLE);

        eReceipt.performClick();
        Intent browser = shadowOf(detail).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        // The receipt address ends with the sale's order number.
        assertEquals("https://receipts.talvaren.example/KLCC-000123", browser.getStringExtra(BrowserActivity.EXTRA_URL));
        @SuppressWarnings("unchecked")
        HashMap<String, String> headers = (HashMap<String, String>) browser.getSerializableExtra(BrowserActivity.EXTRA_HEADERS);
        assertNotNull(headers);
        // The app id header is only checked for presence, while the token must equal the current
        // session's token.
        assertNotNull(headers.get("appid"));
        assertEquals(EventBus.getInstance().session.getToken(), headers.get("token"));
    }
}
