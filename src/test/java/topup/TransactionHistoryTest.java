/*
 * Opens the card transaction history activity and its detail activity under Robolectric against an
 * in-memory backend server. Remote config defaults turn on grouping by date and access to
 * transaction details before the session is saved. Each test checks the request the server last
 * received, then walks the view tree to collect the visible, non-empty texts in order, and asserts
 * on them. A tap on a row yields an intent, which is used to build the detail activity so its
 * shown fields can be checked. The tall screen qualifier gives the list room to lay out every row.
 */
package topup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.component.RemoteConfig;
import app.loyalty.Grouping;
import app.loyalty.MembershipRepositoryProvider;
import app.session.EventBus;
import member.CollectionUtils;
import app.session.LoginSuccessEvent;
import backend.BackendServer;
import loyalty.ApiClient;

import com.obtevia.loyalty2.membership.presentation.activity.CardTransactionDetailActivity;
import com.obtevia.loyalty2.membership.presentation.activity.CardTransactionHistoryActivity;
import com.talvaren.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The card transaction history and its detail screen, started with their extras, against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "h1600dp")
public class TransactionHistoryTest {

    static final String MEMBER = "60123456789";
    static final String CARD = "8800000000001001";

    BackendServer server;
    Context context;

    @Before
    public void signIn() throws Exception {
        server = BackendServer.start(0);
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.baseUrl());
        context = RuntimeEnvironment.getApplication();
        ApiClient.init(ApiClient.newHttpClient(context));
        RemoteConfig.context = context;
        Map<String, Object> config = new HashMap<>();
        // With grouping by date, each date header sits directly above its rows in the collected
        // text.
        config.put(":loyalty:membership:cardTransactionHistory-grouping", Grouping.BY_DATE);
        // Without this flag a row might not open its detail screen, and the click test depends on
        // it.
        config.put(":loyalty:membership:cardTransactionHistory-accessHistoryDetail", true);
        RemoteConfig.defaults = config;
        EventBus.instance = new EventBus(context);
        EventBus.getInstance().saveSession(new LoginSuccessEvent(MEMBER, "1001", "xilnex", server.issueToken(MEMBER), true, new Date(), null));
        // Drops a repository that may still be bound to an earlier test's server.
        MembershipRepositoryProvider.instance = null;
    }

    @After
    public void stop() {
        server.stop();
        // The app state this test set up is let go, so the next test class starts the app afresh.
        EventBus.instance = null;
        CollectionUtils.authRepository = null;
        RemoteConfig.context = null;
    }

    @Test
    public void cardHistoryListsTheTransactionsUnderTheirDatesAndOpensOne() throws Exception {
        Intent intent = new Intent(context, CardTransactionHistoryActivity.class)
                .putExtra("ARG_MEMBERSHIP_CARD_NUMBER", CARD);
        CardTransactionHistoryActivity activity = Robolectric.buildActivity(CardTransactionHistoryActivity.class, intent).setup().get();
        // Reuses the top-up test's settle loop to let the load finish and reach the main looper.
        TopUpCreditTest.settle();

        // The card number from the extra appears in the requested path.
        assertEquals("GET /api/MemberCards/" + CARD + "/Transactions", server.lastRequestLine());
        RecyclerView list = activity.findViewById(R.id.vTransactionHistoryRecyclerView);
        assertEquals(View.VISIBLE, list.getVisibility());
        List<String> texts = new ArrayList<>();
        collect(list, texts);
        // Each seeded transaction is on its own day: the header, then its row.
        assertTrue(texts.toString(), texts.containsAll(List.of("2024-05-02", "2024-04-21", "2024-04-10")));
        int header = texts.indexOf("2024-04-21");
        // These offsets count visible, non-empty TextViews after the header in traversal order, so
        // adding or hiding a text in the row layout shifts them.
        assertEquals("Credit", texts.get(header + 2));
        assertEquals("- MYR 36.9", texts.get(header + 4));

        // The row under 2024-05-02 opens its transaction.
        View row = null;
        // Finds the section whose date header matches and takes the first row of its inner list.
        // If no section matches, row stays null and the click below fails the test.
        for (int i = 0; i < list.getChildCount(); i++) {
            View section = list.getChildAt(i);
            if ("2024-05-02".contentEquals(((TextView) section.findViewById(R.id.vDateSection)).getText())) {
                row = ((RecyclerView) section.findViewById(R.id.vTransactionHistoryList)).getChildAt(0);
            }
        }
        row.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals(CardTransactionDetailActivity.class.getName(), detail.getComponent().getClassName());

        // Building the detail activity from the captured intent checks that the row's extras carry
        // the transaction through.
        CardTransactionDetailActivity detailActivity = Robolectric.buildActivity(CardTransactionDetailActivity.class, detail).setup().get();
        assertEquals("T1001", ((TextView) detailActivity.findViewById(R.id.vTransactionNumber)).getText().toString());
        assertEquals(CARD, ((TextView) detailActivity.findViewById(R.id.vMemberShipCardNumber)).getText().toString());
        assertEquals("POINT", ((TextView) detailActivity.findViewById(R.id.vTransactionStatus)).getText().toString());
    }

    @Test
    public void accountHistoryWithoutACardAndExpiringCredits() throws Exception {
        // Copies the defaults from signIn, so grouping and detail access stay on while expiring
        // credits are switched on as well.
        Map<String, Object> config = new HashMap<>(RemoteConfig.defaults);
        config.put(":loyalty:membership:cardTransactionHistory-expiringCredits-visibility", true);
        RemoteConfig.defaults = config;
        // An intent with no card extra gives the account-wide history, which the test expects to
        // list the same three dates.
        CardTransactionHistoryActivity activity = Robolectric.buildActivity(CardTransactionHistoryActivity.class,
                new Intent(context, CardTransactionHistoryActivity.class)).setup().get();
        TopUpCreditTest.settle();

        List<String> texts = new ArrayList<>();
        collect(activity.findViewById(R.id.vTransactionHistoryRecyclerView), texts);
        assertTrue(texts.toString(), texts.containsAll(List.of("2024-05-02", "2024-04-21", "2024-04-10")));
        TextView expiry = activity.findViewById(R.id.vCreditExpiry);
        assertEquals(View.VISIBLE, expiry.getVisibility());
        assertEquals("20.00 credits expire on 2030-03-01", expiry.getText().toString());
    }

    static void collect(View view, List<String> out) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Texts are collected in pre-order, each parent before its children, which gives the order
        // the index offsets rely on.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
