/*
 * Screen that lists stored notifications and lets the user delete one by swiping it left, or
 * delete all of them after a confirmation dialog. onCreate binds the views, builds the Room
 * database and a presenter around it, and shows the loading state. It then subscribes to the DAO's
 * notification stream, with reads on the IO scheduler and delivery on the main thread. The
 * notifications list is shared by the adapter and the swipe handler: a swipe removes the row from
 * the list and adapter before the database delete starts. The load subscriber and every delete
 * observer are added to the presenter's disposables, and onDestroy disposes the presenter only
 * when it implements Disposable.
 */
package com.talvaren.notification.presentation.activity;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.disposables.Disposables;
import errors.FatalErrors;
import hooks.RxErrors;
import reactive.BufferedStream;
import reactive.Scheduler;
import rx.Completable;
import rxcompletable.ObserverWrapper;
import scheduler.android.AndroidSchedulers;

import notifications.NotificationAdapter;


import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.room.Room;


import com.talvaren.R;
import com.talvaren.notification.db.NotificationDatabase;
import com.obtevia.design.widget.alert.AlertView;

import app.disposable.Disposable;

import calls.FlowableCreate;
import calls.FlowableObserveOn;
import calls.FlowableSubscribeOn;
import calls.RequestMax;

import notification.presenter.DeleteAllObserver;
import notification.presenter.DeleteSelectedObserver;
import notification.presenter.NotificationPresenter;
import notification.presenter.NotificationsErrorConsumer;
import notification.presenter.NotificationsLoadedConsumer;
import notification.view.NotificationView;

import provider.MembershipCollectionProvider;

import records.TimedRecord;

import schedulers.Schedulers;

import streams.LambdaSubscriber;

import ui.swipe.SwipeDeleteDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

public class NotificationActivity extends AppCompatActivity implements NotificationView {
   public ImageView listActionsView;
   public AlertView messageView;
   public CoordinatorLayout rootView;
   public ContentLoadingProgressBar loadingView;
   public LinearLayout emptyView;
   /**
    * Backs the adapter row for row; the swipe handler removes items by adapter position, so the
    * list order must match the displayed order.
    */
   public ArrayList<TimedRecord> notifications = new ArrayList();
   public NotificationAdapter adapter;
   public RecyclerView listView;
   public NotificationPresenter presenter;
   public MaterialAlertDialogBuilder dialogBuilder;
   /**
    * Handed to the adapter when it is built in onCreate.
    */
   public Calendar calendar = Calendar.getInstance();

   /**
    * Switches to the error state: 8 is View.GONE and 0 is View.VISIBLE, so the list and the
    * delete-all icon are hidden and the empty container shows the error message.
    */
   public final void showError(Throwable error) {
      this.listView.setVisibility(8);
      this.listActionsView.setVisibility(8);
      this.emptyView.setVisibility(0);
      this.messageView.setVisibility(0);
      this.messageView.showMessage(error.getMessage());
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_notification);
      this.rootView = (CoordinatorLayout)this.findViewById(R.id.vNotificationCoordinatorLayout);
      this.listView = (RecyclerView)this.findViewById(R.id.vNotificationRecyclerView);
      Toolbar toolbar = (Toolbar)this.findViewById(R.id.vNotificationToolbar);
      this.listActionsView = (ImageView)this.findViewById(R.id.vNotificationDeleteAll);
      this.messageView = (AlertView)this.findViewById(R.id.vNotificationAlertView);
      this.loadingView = (ContentLoadingProgressBar)this.findViewById(R.id.vNotificationLoading);
      this.emptyView = (LinearLayout)this.findViewById(R.id.vLoaderContainer);
      this.dialogBuilder = new MaterialAlertDialogBuilder(this);
      // The up button is enabled only when the activity has a support action bar; otherwise
      // getSupportActionBar returns null and this step is skipped.
      if(this.getSupportActionBar() != null) {
         this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
         this.getSupportActionBar().setDisplayShowHomeEnabled(true);
      }

      // A new database object is built on every onCreate under the file name "NotificationDB";
      // Room opens the file lazily, on the first query.
      NotificationDatabase database = (NotificationDatabase)Room.databaseBuilder(this.getApplicationContext(), NotificationDatabase.class, "NotificationDB").build();
      MembershipCollectionProvider provider = new MembershipCollectionProvider(database, 7);
      // The presenter receives both the data provider and this activity as its view.
      this.presenter = new NotificationPresenter(provider, this);
      // Starting state: only the empty container with the loading indicator is visible, and the
      // list and delete-all icon stay hidden until results arrive.
      this.listView.setVisibility(8);
      this.listActionsView.setVisibility(8);
      this.emptyView.setVisibility(0);
      this.loadingView.setVisibility(0);
      this.messageView.setVisibility(8);

      // Load the stored notifications in the background and deliver them on the main thread.
      NotificationPresenter loadPresenter = this.presenter;
      Disposables disposables = loadPresenter.disposables;
      // The presenter's useCase.value is cast to the database type, and the DAO stream of all
      // notifications comes from it.
      BufferedStream notificationsSource = ((NotificationDatabase)loadPresenter.useCase.value).getNotificationDao().getAllNotifications();
      Scheduler subscribeScheduler = Schedulers.IO;
      Objects.requireNonNull(notificationsSource);
      Objects.requireNonNull(subscribeScheduler, "scheduler is null");
      // requestOn is false only when the source is a FlowableCreate; FlowableSubscribeOn receives
      // this flag along with the scheduler.
      boolean requestOn = !(notificationsSource instanceof FlowableCreate);
      // The query runs on Schedulers.IO, keeping database reads off the main thread.
      FlowableSubscribeOn subscribedOn = new FlowableSubscribeOn<>(notificationsSource, subscribeScheduler, requestOn);
      Scheduler mainThread = AndroidSchedulers.mainThread();
      int bufferSize = BufferedStream.BUFFER_SIZE;
      // Rejects a buffer size that is not positive before the observe-on stage is built.
      BufferedStream.verifyPositive(bufferSize, "bufferSize");
      // Results move to the main thread in batches of up to BufferedStream.BUFFER_SIZE items, so views
      // are touched only there.
      BufferedStream observedOn = new FlowableObserveOn<>(subscribedOn, mainThread, bufferSize);
      NotificationsLoadedConsumer onNext = new NotificationsLoadedConsumer(loadPresenter);
      NotificationsErrorConsumer onError = new NotificationsErrorConsumer(loadPresenter);
      RequestMax requestMax = RequestMax.INSTANCE;
      Objects.requireNonNull(requestMax, "onSubscribe is null");
      // RequestMax is the subscription handler, so the subscriber requests without limit; loaded
      // lists go to the presenter's loaded consumer and failures to its error consumer.
      LambdaSubscriber subscriber = new LambdaSubscriber<>(onNext, onError, requestMax);
      observedOn.subscribe(subscriber);
      // The subscriber joins the presenter's disposables only after subscribe returns, alongside
      // the delete observers added later.
      disposables.add(subscriber);

      // The adapter receives the same list the swipe handler mutates, so removals there change
      // what the adapter shows.
      this.adapter = new NotificationAdapter(this.notifications, this.calendar);
      // Vertical layout with reverseLayout false, so the first list item sits at the top.
      LinearLayoutManager layoutManager = new LinearLayoutManager(this.getApplicationContext(), LinearLayoutManager.VERTICAL, false);
      this.listView.setLayoutManager(layoutManager);
      this.listView.setItemAnimator(new DefaultItemAnimator());
      this.listView.setAdapter(this.adapter);
      // A row swiped to the left is taken out of the list and deleted from the database.
      SwipeDeleteDecoration swipeCallback = new SwipeDeleteDecoration(this) {
         @Override
         public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Drag flags are 0 and the only swipe direction is LEFT, so rows cannot be dragged and
            // can be swiped only to the left.
            return makeMovementFlags(0, ItemTouchHelper.LEFT);
         }

         @Override
         public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Returning false refuses every move, so rows are never reordered.
            return false;
         }

         @Override
         public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // The position is read before removal, and the same index is used for both the list
            // and notifyItemRemoved, keeping the adapter and list in step.
            int position = viewHolder.getAdapterPosition();
            TimedRecord record = NotificationActivity.this.notifications.remove(position);
            NotificationActivity.this.adapter.notifyItemRemoved(position);
            NotificationPresenter deletePresenter = NotificationActivity.this.presenter;
            // The delete runs on Schedulers.IO; its completion is observed on the main thread.
            Completable delete = ((NotificationDatabase)deletePresenter.useCase.value).getNotificationDao().delete(record).subscribeOn(Schedulers.IO);
            DeleteSelectedObserver observer = new DeleteSelectedObserver(deletePresenter);
            delete.subscribe(new ObserverWrapper(observer, AndroidSchedulers.mainThread()));
            // The observer is registered in the presenter's disposables after subscribing, as with
            // the load subscriber.
            deletePresenter.disposables.add(observer);
         }
      };

      // Attach the swipe handler to the notification list.
      ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);
      itemTouchHelper.attachToRecyclerView(this.listView);

      this.listActionsView.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View clickedView) {
            // The one builder field is reused on each click, so the message and both buttons are
            // set again before every show.
            NotificationActivity.this.dialogBuilder.setMessage(NotificationActivity.this.getString(R.string.notification_deleteAllNotification_confirmation));
            NotificationActivity.this.dialogBuilder.setPositiveButton(NotificationActivity.this.getString(R.string.general_deleteAll), new DialogInterface.OnClickListener() {
               @Override
               public final void onClick(DialogInterface dialog, int which) {
                  NotificationPresenter deletePresenter = NotificationActivity.this.presenter;
                  Disposables disposables = deletePresenter.disposables;
                  // The delete runs on Schedulers.IO; its completion is observed on the main
                  // thread.
                  Completable clearAll = ((NotificationDatabase)deletePresenter.useCase.value).getNotificationDao().clearAll().subscribeOn(Schedulers.IO);
                  Scheduler mainThread = AndroidSchedulers.mainThread();
                  DeleteAllObserver observer = new DeleteAllObserver(deletePresenter);
                  // A null observer fails here, before anything is subscribed.
                  Objects.requireNonNull(observer, "observer is null");

                  try {
                     clearAll.subscribe(new ObserverWrapper(observer, mainThread));
                  } catch (NullPointerException e) {
                     throw e;
                  } catch (Throwable e) {
                     // Any other throwable goes to FatalErrors.throwIfFatal and RxErrors.onError,
                     // and is then thrown as the cause of a NullPointerException, so only that
                     // unchecked type leaves the click handler.
                     FatalErrors.throwIfFatal(e);
                     RxErrors.onError(e);
                     NullPointerException wrapped = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
                     wrapped.initCause(e);
                     throw wrapped;
                  }

                  // Reached only when subscribe did not throw, so a failed subscription is never
                  // added to the disposables.
                  disposables.add(observer);
               }
            });
            // The cancel button does no work of its own; pressing it only closes the dialog.
            NotificationActivity.this.dialogBuilder.setNegativeButton(NotificationActivity.this.getString(R.string.general_cancel), new DialogInterface.OnClickListener() {
               @Override
               public final void onClick(DialogInterface dialog, int which) {
               }
            });
            // Cancelable, so the dialog can also be closed with back or by tapping outside it, and
            // nothing is deleted.
            NotificationActivity.this.dialogBuilder.setCancelable(true);
            NotificationActivity.this.dialogBuilder.show();
         }
      });
   }

   @Override
   public final void onDestroy() {
      super.onDestroy();
      // dispose is called only when the presenter implements Disposable; otherwise nothing is
      // disposed here.
      if(this.presenter instanceof Disposable) {
         this.presenter.dispose();
      }

   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      // 16908332 is the value of android.R.id.home, the toolbar's up button, which is handled as a
      // back press.
      if(item.getItemId() == 16908332) {
         this.onBackPressed();
         return true;
      } else {
         return super.onOptionsItemSelected(item);
      }
   }
}
