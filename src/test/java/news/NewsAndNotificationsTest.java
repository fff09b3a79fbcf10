/*
 * Runs the news screens and the push-notification inbox under Robolectric against a backend server
 * started for each test. setUp points ApiClient at that server and empties two static caches, the
 * news repository cache and the message room cache, and tearDown empties them again so neither
 * carries over to another test. The app's work runs on background threads, so tests poll with
 * await, which idles the main looper between checks until a condition holds or ten seconds pass.
 * Push tests call the messaging service's onMessageReceived directly. They then check the posted
 * notifications through the shadow NotificationManager and the stored rows through a separately
 * built NotificationDatabase.
 */
package news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import com.google.firebase.messaging.RemoteMessage;
import com.obtevia.design.widget.alert.AlertView;
import com.obtevia.loyalty2.message.presentation.activity.NewsContentActivity;
import com.talvaren.R;
import com.talvaren.notification.db.NotificationDatabase;
import com.talvaren.notification.presentation.activity.NotificationActivity;
import com.talvaren.notification.service.MyFirebaseMessagingService;
import com.talvaren.presentation.activity.SplashActivity;

import app.context.AppContextHolder;
import app.functional.Consumer;
import app.message.repository.MessageRoomCache;
import app.news.NewsListFragment;
import app.news.NewsPopupDialogFragment;
import navigation.Navigator;
import presenters.HistoryPresenter;
import backend.BackendServer;
import calls.RequestMax;
import loyalty.ApiClient;
import records.TimedRecord;
import streams.LambdaSubscriber;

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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * News feeds and detail against the backend stand-in (primary feed: "New menu is here" and
 * "Double points weekend"), and push messages reaching the notification inbox.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewsAndNotificationsTest {

    BackendServer server;
    Application context;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.baseUrl());
        context = RuntimeEnvironment.getApplication();
        ApiClient.init(ApiClient.newHttpClient(context));
        // The test application is put in this static holder so app code that reads it gets a
        // usable context.
        AppContextHolder.appContext = context;
        // Clearing the repository cache means the first feed open in each test goes to the server
        // rather than reusing a repository from an earlier test.
        NewsRepositoryProvider.repositoryCache.clear();
        MessageRoomCache.rooms.clear();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
        NewsRepositoryProvider.repositoryCache.clear();
        MessageRoomCache.rooms.clear();
    }

    /** Runs the main looper until the condition holds; the work runs on background threads. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is ten seconds. The looper is idled before each check so that results
        // posted to the main thread by background work are applied before the condition is read.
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

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are left out, so only labels and text fields are collected. Hidden views and all
        // their children are skipped by the early return above, and empty texts are added as empty
        // strings.
        if (view instanceof TextView && !(view instanceof Button)) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static void layout(View root) {
        // Measuring and laying out at a fixed 1080 by 1920 makes the RecyclerView create and bind
        // row views; texts() can only see items that have views.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The primary feed as home shows it, in a NewsListFragment; returns its list once loaded. */
    RecyclerView openPrimaryFeed() throws InterruptedException {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme must be set before setup, because the AppCompat activity and its views inflate
        // against it.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity host = controller.setup().get();
        NewsListFragment fragment = new NewsListFragment();
        Bundle args = new Bundle();
        args.putParcelable("__nlc", new NewsListConfig(NewsListConfig.Orientation.HORIZONTAL, NewsFeedType.PRIMARY_SOURCE,
                NewsListConfig.LayoutMode.LIST, -1, -1, true, true));
        fragment.setArguments(args);
        // commitNow runs the transaction at once, so the fragment's view exists for the
        // findViewById on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.vNewsListView);
        // The layout comes only after the adapter holds items; laying out earlier would bind no
        // rows.
        await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() > 0);
        layout(host.getWindow().getDecorView());
        return list;
    }

    String fetch(String path) throws Exception {
        // A plain OkHttpClient is used, not the app's client. It only serves to change the
        // server's last request line.
        try (okhttp3.Response response = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + path).build()).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void primaryFeedShowsItsItemsAndASecondOpenIsServedFromRoom() throws Exception {
        RecyclerView list = openPrimaryFeed();
        assertEquals(2, list.getAdapter().getItemCount());
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("Double points weekend") && shown.contains("New menu is here"));
        assertEquals("GET /api/publicMessages/primary", server.lastRequestLine());

        // Another request moves the server's last request line; opening the feed again within the
        // cache threshold must not make a new one.
        fetch("publicMessages/simplified/m4");
        String lastRequest = server.lastRequestLine();
        RecyclerView again = openPrimaryFeed();
        assertEquals(2, again.getAdapter().getItemCount());
        assertTrue(texts(again).contains("New menu is here"));
        assertEquals(lastRequest, server.lastRequestLine());
    }

    @Test
    public void aCacheOlderThanTheThresholdIsFetchedAgain() throws Exception {
        openPrimaryFeed();
        // This is the repository the first open used, fetched through the provider's cache rather
        // than newly built.
        NewsRepositoryImpl repository = (NewsRepositoryImpl) NewsRepositoryProvider.getRepository(NewsFeedType.PRIMARY_SOURCE, null);
        fetch("publicMessages/simplified/m4");
        // lastFetchTime is moved back by the threshold plus 1000 ms. With a threshold of T, the
        // cache then looks T + 1000 ms old, which is past the threshold, so the next open must
        // fetch again.
        repository.lastFetchTime = System.currentTimeMillis() - repository.cacheThresholdMs - 1000L;
        RecyclerView list = openPrimaryFeed();
        assertEquals(2, list.getAdapter().getItemCount());
        // The last request line is back on the primary feed endpoint, even though the fetch above
        // had moved it, which shows the second open made a new request.
        assertEquals("GET /api/publicMessages/primary", server.lastRequestLine());
    }

    @Test
    public void homeShowsThePopupFeedInAPopupDialog() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity home = controller.setup().get();
        // What HomeActivity does on a fresh start.
        new HistoryPresenter(new Navigator(home), NewsRepositoryProvider.getRepository(NewsFeedType.POPUP_SOURCE, null)).loadHistory();
        // The loader shows the popup only after the popup feed arrives, so the test waits until a
        // fragment exists under the popup tag.
        await(() -> home.getSupportFragmentManager().findFragmentByTag(Navigator.POPUP_TAG) != null);
        NewsPopupDialogFragment popup = (NewsPopupDialogFragment) home.getSupportFragmentManager().findFragmentByTag(Navigator.POPUP_TAG);
        assertEquals("GET /api/publicMessages/popup", server.lastRequestLine());
        assertEquals(1, popup.pagerAdapter.getItemCount());
        assertEquals("Double points weekend", popup.pagerAdapter.items.get(0).title);
        assertTrue(popup.getDialog().isShowing());
        // The close button dismisses the dialog. Once the looper is idled, the fragment is no
        // longer registered under the tag.
        popup.getView().findViewById(R.id.vClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag(Navigator.POPUP_TAG));
    }

    @Test
    public void theDetailOfANewsLinkShowsTheItemsTitle() throws Exception {
        // What HomeActivity starts for a news?id=m1 deep link.
        Intent intent = new Intent(context, NewsContentActivity.class);
        // The activity reads the message id and the source reference from these two extras.
        intent.putExtra("msgId", "m1");
        intent.putExtra("nwsCntCig", new NewsSourceRef(NewsFeedType.PRIMARY_SOURCE, null, -1, -1.0F));
        NewsContentActivity activity = Robolectric.buildActivity(NewsContentActivity.class, intent).setup().get();
        View content = activity.findViewById(R.id.vMessageContentContainer);
        AlertView alert = activity.findViewById(R.id.vAlertView);
        // The test waits for either the content or the alert, so a failure shows up as the
        // assertions below rather than as a timeout.
        await(() -> content.getVisibility() == View.VISIBLE || alert.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals("New menu is here", ((TextView) activity.findViewById(R.id.vMessageTitle)).getText().toString());
        assertEquals("Try our new rice bowls at every outlet.",
                ((TextView) activity.findViewById(R.id.vMessageContentDescription)).getText().toString().trim());
    }

    @Test
    public void anUnknownNewsIdShowsTheServersError() throws Exception {
        Intent intent = new Intent(context, NewsContentActivity.class);
        intent.putExtra("msgId", "nope");
        intent.putExtra("nwsCntCig", new NewsSourceRef(NewsFeedType.PRIMARY_SOURCE, null, -1, -1.0F));
        NewsContentActivity activity = Robolectric.buildActivity(NewsContentActivity.class, intent).setup().get();
        AlertView alert = activity.findViewById(R.id.vAlertView);
        await(() -> alert.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.vMessageContentContainer).getVisibility());
        // On an unknown id the content container stays hidden and the alert shows the server's
        // error text.
        assertEquals("There is no message nope.", alert.messageView.getText().toString());
    }

    MyFirebaseMessagingService service() {
        // create runs only the service's onCreate; the tests then call onMessageReceived on it
        // themselves.
        return Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    static Bundle data(String title, String body, String imageUrl, String deeplink) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "123456");
        bundle.putString("title", title);
        bundle.putString("body", body);
        bundle.putString("imageUrl", imageUrl);
        // A null deeplink leaves the key absent, which is not the same as storing a null value
        // under it.
        if (deeplink != null) {
            bundle.putString("deeplink", deeplink);
        }
        return bundle;
    }

    @Test
    public void aPushIsStoredAndListedInTheInboxAndSwipingDeletesIt() throws Exception {
        NotificationActivity empty = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // With an empty database, the inbox shows its empty view and message and hides the list.
        await(() -> empty.emptyView.getVisibility() == View.VISIBLE && empty.messageView.getVisibility() == View.VISIBLE);
        assertEquals("You have no notifications.", empty.messageView.messageView.getText().toString());
        assertEquals(View.GONE, empty.listView.getVisibility());

        service().onMessageReceived(new RemoteMessage(data("Weekend deal", "Double points all weekend", "", "talvaren://news?id=m2")));
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("talvaren://news?id=m2", posted.get(0).extras.getString("deeplink"));
        assertEquals("123", posted.get(0).getChannelId());
        // A tap opens the deeplink, which the splash screen takes.
        Intent tapped = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(Uri.parse("talvaren://news?id=m2"), tapped.getData());
        // Resolving the saved intent through the package manager checks that the manifest sends
        // this URI to SplashActivity.
        assertEquals(SplashActivity.class.getName(),
                context.getPackageManager().resolveActivity(tapped, 0).activityInfo.name);
        // The service stores the push asynchronously, so the test waits for the row before opening
        // a fresh inbox.
        await(() -> storedNotifications().size() == 1);

        // The service and the inbox each build their own database, so the inbox lists the push when
        // it is opened (menu mNotification on home).
        NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        await(() -> inbox.notifications.size() == 1 && inbox.listView.getVisibility() == View.VISIBLE);
        // Layout is needed so the list has row views to read texts from and a view holder at
        // position 0.
        layout(inbox.getWindow().getDecorView());
        List<String> shown = texts(inbox.listView);
        assertTrue(shown.toString(), shown.contains("Weekend deal") && shown.contains("Double points all weekend"));

        // ItemTouchHelper hands a row swiped to the left to its callback's onSwiped.
        RecyclerView.ViewHolder row = inbox.listView.findViewHolderForAdapterPosition(0);
        assertNotNull(row);
        // onSwiped is called directly instead of simulating a touch gesture.
        swipeCallback(inbox.listView).onSwiped(row, ItemTouchHelper.LEFT);
        // The delete goes through the inbox's own database, whose change makes the list load again.
        await(() -> inbox.notifications.isEmpty() && inbox.messageView.getVisibility() == View.VISIBLE);
        assertEquals("You have no notifications.", inbox.messageView.messageView.getText().toString());
        assertTrue(storedNotifications().isEmpty());
    }

    @Test
    public void deleteAllClearsTheInbox() throws Exception {
        MyFirebaseMessagingService service = service();
        service.onMessageReceived(new RemoteMessage(data("One", "First", "", null)));
        // Two receive times, so that "newest first" has one answer.
        Thread.sleep(5);
        service.onMessageReceived(new RemoteMessage(data("Two", "Second", "", null)));
        await(() -> storedNotifications().size() == 2);

        NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        await(() -> inbox.notifications.size() == 2);
        // Newest first.
        assertEquals("Two", inbox.notifications.get(0).primaryText);
        // The list-actions view opens a confirmation dialog. The delete happens only when its
        // positive button is clicked.
        inbox.listActionsView.performClick();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> inbox.notifications.isEmpty() && inbox.messageView.getVisibility() == View.VISIBLE);
        assertTrue(storedNotifications().isEmpty());
    }

    @Test
    public void aMessageWithOnlyANotificationBlockIsStoredWithItsLinkAsTheImageUrl() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("from", "123456");
        bundle.putString("gcm.n.title", "Outlet opening");
        bundle.putString("gcm.n.body", "Penang opens next month");
        // Keys with the gcm.n prefix form the message's notification block, with no data payload;
        // the service takes title, body and link from there.
        bundle.putString("gcm.n.link", "https://talvaren.example/news/m4");
        service().onMessageReceived(new RemoteMessage(bundle));

        await(() -> storedNotifications().size() == 1);
        TimedRecord record = storedNotifications().get(0);
        assertEquals("Outlet opening", record.primaryText);
        assertEquals("Penang opens next month", record.secondaryText);
        // The link from the notification block is stored in the record's tertiary text field.
        assertEquals("https://talvaren.example/news/m4", record.tertiaryText);
        assertNotEquals(0L, record.timestamp);
        // No deeplink extra on a notification-only message.
        Notification posted = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertNull(posted.extras.getString("deeplink"));
    }

    /** The rows of NotificationDB, read once through the app's DAO stream. */
    List<TimedRecord> storedNotifications() {
        // A separate Room instance is built on the same database file name, so the rows written by
        // the service's own instance can be read here.
        NotificationDatabase database = Room.databaseBuilder(context, NotificationDatabase.class, "NotificationDB").build();
        AtomicReference<List<TimedRecord>> rows = new AtomicReference<>();
        LambdaSubscriber<List<TimedRecord>> subscriber = new LambdaSubscriber<>(
                new Consumer<List<TimedRecord>>() {
                    // compareAndSet keeps only the first list the stream emits and ignores later
                    // emissions.
                    @Override public void accept(List<TimedRecord> value) { rows.compareAndSet(null, value); }
                },
                new Consumer<Throwable>() {
                    // A stream error fails the test straight away instead of leaving the poll
                    // below to time out.
                    @Override public void accept(Throwable e) { throw new AssertionError(e); }
                },
                RequestMax.INSTANCE);
        database.getNotificationDao().getAllNotifications().subscribe(subscriber);
        long end = System.currentTimeMillis() + 10000;
        // The loop polls for up to ten seconds without idling the looper. If no list arrives in
        // that time, the assertion below fails.
        while (rows.get() == null && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The subscription is disposed and the database closed, so no query outlives this read and
        // no database handle stays open.
        subscriber.dispose();
        database.close();
        assertNotNull("no rows read", rows.get());
        return rows.get();
    }

    static ItemTouchHelper.Callback swipeCallback(RecyclerView list) throws Exception {
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            // ItemTouchHelper attaches itself to the list as an item decoration, so scanning the
            // decorations finds it. Its callback is then read through reflection from the
            // mCallback field, because this package cannot reach that field directly.
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                return (ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i));
            }
        }
        throw new AssertionError("no ItemTouchHelper on the list");
    }
}
