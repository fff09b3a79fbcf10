/*
 * Turns each incoming push message into a system notification and also stores it as a timed record
 * in the local notification database. onCreate must run first: it registers the notification
 * channel that showNotification posts to, and it creates the disposables container and the
 * repository that holds the Room database. onMessageReceived reads the title, body, image URL and
 * optional deep link from the data payload. When the data map is empty it reads them from the
 * notification payload instead, then passes them to showNotification. The database insert runs on
 * a background scheduler, and a NotificationObserver kept in disposables receives its result on
 * the main thread; onDestroy disposes that container.
 */
package com.talvaren.notification.service;

import androidx.core.app.NotificationManagerCompat;

import app.disposables.Disposables;
import app.rx.util.ExceptionHelper;
import reactive.Scheduler;
import result.Result;
import rxsingle.SingleObserveOn;
import scheduler.android.AndroidSchedulers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.room.Room;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.talvaren.R;
import com.talvaren.notification.db.NotificationDatabase;

import java.util.Calendar;
import java.util.Objects;

import provider.MembershipCollectionProvider;





import schedulers.Schedulers;

import records.TimedRecord;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Created in onCreate; it collects the observer of each insert so onDestroy can dispose them
     * all together.
     */
    public Disposables disposables;
    public MembershipCollectionProvider repository;

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        // A non-empty data map wins even when a notification payload is also present; the data
        // keys read are title, body, imageUrl and deeplink.
        if (!remoteMessage.getData().isEmpty()) {
            // A missing title, body or imageUrl key becomes an empty string, so neither the
            // builder nor the record gets null text. A missing deeplink stays null, and
            // showNotification then attaches no tap action.
            String title = remoteMessage.getData().getOrDefault("title", null) != null ?
                           remoteMessage.getData().getOrDefault("title", null) : "";
            String body = remoteMessage.getData().getOrDefault("body", null) != null ?
                          remoteMessage.getData().getOrDefault("body", null) : "";
            String imageUrl = remoteMessage.getData().getOrDefault("imageUrl", null) != null ?
                              remoteMessage.getData().getOrDefault("imageUrl", null): "";
            String deeplinkUri = remoteMessage.getData().getOrDefault("deeplink", null);
            showNotification(title, body, imageUrl, deeplinkUri);
        } else {
            // Only reached when the data map is empty. The notification payload's link, if any, is
            // stored as the image URL, and no deep link is passed.
            String title = remoteMessage.getNotification().getTitle() != null ? remoteMessage.getNotification().getTitle() : "";
            String body = remoteMessage.getNotification().getBody() != null ? remoteMessage.getNotification().getBody() : "";
            Uri link = remoteMessage.getNotification().getLink() != null ? remoteMessage.getNotification().getLink() : null;
            String imageUrl = (link != null) ? link.toString() : "";

            showNotification(title, body, imageUrl, null);
        }
    }

    /**
     * Posts the notification, then saves the same title, body and image URL in the database; the
     * image URL is only stored and is not shown on the notification. The builder uses channel id
     * "123", which has to match the channel created in onCreate.
     */
    public final void showNotification(String title, String body, String imageUrl, String deeplinkUri) {
        // priority 1 = high
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, "123")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(body)
                .setPriority(1);

        // A null or empty deep link leaves the notification with no content intent and no extras.
        if ((deeplinkUri != null) && (!deeplinkUri.isEmpty())) {
            Bundle extras = new Bundle();
            extras.putString("deeplink", deeplinkUri);
            notification = notification.setExtras(extras);
            // Tapping fires an ACTION_VIEW intent for the deep-link URI, and auto-cancel removes
            // the notification once it is tapped; the same URI is also kept in the notification
            // extras under "deeplink".
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deeplinkUri));
            // FLAG_IMMUTABLE is needed because recent Android versions require a PendingIntent to
            // declare its mutability. FLAG_UPDATE_CURRENT refreshes the extras when a matching
            // PendingIntent with request code 0 already exists.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notification = notification.setContentIntent(pendingIntent).setAutoCancel(true);
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // Using the current time as the notification id gives each message its own notification
        // instead of replacing the previous one; the int cast keeps only the low 32 bits of the
        // millisecond count.
        int currentTimestamp = (int) Calendar.getInstance().getTimeInMillis();
        notificationManager.notify(currentTimestamp, notification.build());

        TimedRecord record = new TimedRecord(0L, title, body, imageUrl, Calendar.getInstance());
        // The insert runs on the background scheduler; repository.value holds the
        // NotificationDatabase built in onCreate.
        Result insertion = ((NotificationDatabase) repository.value).getNotificationDao().insert(record)
                .subscribeOn(Schedulers.IO);
        Scheduler mainScheduler = AndroidSchedulers.mainThread();
        NotificationObserver observer = new NotificationObserver();
        Objects.requireNonNull(observer, "observer is null");
        // results are delivered on the main thread
        try {
            // A NullPointerException thrown while subscribing is rethrown as it is; any other
            // throwable is wrapped by ExceptionHelper.wrap and thrown.
            insertion.subscribe(new SingleObserveOn.ObserveOnObserver<>(observer, mainScheduler));
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            throw ExceptionHelper.wrap(e, "subscribeActual failed", e);
        }
        // Added after subscribing, so the dispose call in onDestroy also reaches an insert that is
        // still running.
        disposables.add(observer);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Notification channels exist only from API 26; below that, NotificationCompat ignores the
        // channel id given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("123", "Notification", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("Announcement and updates");
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);
        }

        disposables = new Disposables();
        NotificationDatabase database = Room.databaseBuilder(this, NotificationDatabase.class, "NotificationDB").build();
        repository = new MembershipCollectionProvider(database, 7);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Disposes every observer added in showNotification, so insert results arriving after the
        // service is destroyed are not delivered.
        disposables.dispose();
    }
}
