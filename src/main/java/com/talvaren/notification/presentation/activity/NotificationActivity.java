package com.talvaren.notification.presentation.activity;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.disposables.Disposables;
import hooks.RxErrors;
import reactive.BufferedStream;
import reactive.Scheduler;
import rx.Completable;
import rxcompletable.ObserverWrapper;
import scheduler.android.AndroidSchedulers;

import adapters.NotificationAdapter;


import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import callbacks.SwipeCallback;


import com.talvaren.R;
import com.talvaren.notification.db.NotificationDatabase;
import com.obtevia.design.widget.alert.AlertView;

import app.disposable.Disposable;

import g.p_2;


import k1.Room;

import calls.FlowableCreate;
import calls.FlowableObserveOn;
import calls.FlowableSubscribeOn;
import calls.RequestMax;

import n3.j_2;

import o0.GestureDetectorCompat;


import presenters.DeleteAllObserver;
import presenters.NotificationPresenter;
import presenters.OnErrorConsumer;
import presenters.OnNextConsumer;

import qe.LambdaSubscriber;

import records.TimedRecord;

import t3.f_2;


import schedulers.Schedulers;

import views.NotificationView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

public class NotificationActivity extends AppCompatActivity implements NotificationView {
   public ImageView deleteAllButton;
   public AlertView alertView;
   public CoordinatorLayout coordinatorLayout;
   public ContentLoadingProgressBar loadingBar;
   public LinearLayout loaderContainer;
   public ArrayList<TimedRecord> notifications = new ArrayList();
   public NotificationAdapter adapter;
   public RecyclerView recyclerView;
   public NotificationPresenter presenter;
   public MaterialAlertDialogBuilder dialogBuilder;
   public Calendar calendar = Calendar.getInstance();

   /**
    * Hides the list and the delete button and shows the alert in their place; a throwable with no
    * message shows a null message.
    */
   public final void showError(Throwable error) {
      this.recyclerView.setVisibility(8);
      this.deleteAllButton.setVisibility(8);
      this.loaderContainer.setVisibility(0);
      this.alertView.setVisibility(0);
      this.alertView.showMessage(error.getMessage());
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_notification);
      this.coordinatorLayout = (CoordinatorLayout)this.findViewById(R.id.vNotificationCoordinatorLayout);
      this.recyclerView = (RecyclerView)this.findViewById(R.id.vNotificationRecyclerView);
      Toolbar toolbar = (Toolbar)this.findViewById(R.id.vNotificationToolbar);
      this.deleteAllButton = (ImageView)this.findViewById(R.id.vNotificationDeleteAll);
      this.alertView = (AlertView)this.findViewById(R.id.vNotificationAlertView);
      this.loadingBar = (ContentLoadingProgressBar)this.findViewById(R.id.vNotificationLoading);
      this.loaderContainer = (LinearLayout)this.findViewById(R.id.vLoaderContainer);
      this.dialogBuilder = new MaterialAlertDialogBuilder(this);
      if(this.getSupportActionBar() != null) {
         this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
         this.getSupportActionBar().o();
      }

      // A new Room instance is built on each creation; every copy opens the same "NotificationDB"
      // file.
      NotificationDatabase database = (NotificationDatabase)Room.databaseBuilder(this.getApplicationContext(), NotificationDatabase.class, "NotificationDB").build();
      p_2 provider = new p_2(database, 7);
      this.presenter = new NotificationPresenter(provider, this);
      // The screen starts in the loading state until the first emission or an error arrives.
      this.recyclerView.setVisibility(8);
      this.deleteAllButton.setVisibility(8);
      this.loaderContainer.setVisibility(0);
      this.loadingBar.setVisibility(0);
      this.alertView.setVisibility(8);

      // Load the stored notifications in the background and deliver them on the main thread.
      NotificationPresenter loadPresenter = this.presenter;
      Disposables disposables = loadPresenter.disposables;
      BufferedStream notificationsSource = ((NotificationDatabase)loadPresenter.provider.m).getNotificationDao().getAllNotifications();
      Scheduler subscribeScheduler = Schedulers.IO;
      Objects.requireNonNull(notificationsSource);
      Objects.requireNonNull(subscribeScheduler, "scheduler is null");
      // Requests are moved to the subscribe scheduler only for sources other than FlowableCreate.
      boolean requestOn = !(notificationsSource instanceof FlowableCreate);
      // The query runs on Schedulers.IO, keeping database reads off the main thread.
      FlowableSubscribeOn subscribedOn = new FlowableSubscribeOn<>(notificationsSource, subscribeScheduler, requestOn);
      Scheduler mainThread = AndroidSchedulers.mainThread();
      int bufferSize = BufferedStream.BUFFER_SIZE;
      f_2.e(bufferSize, "bufferSize");
      // Results move to the main thread in batches of up to BufferedStream.BUFFER_SIZE items, so views
      // are touched only there.
      BufferedStream observedOn = new FlowableObserveOn<>(subscribedOn, mainThread, bufferSize);
      OnNextConsumer onNext = new OnNextConsumer(loadPresenter);
      OnErrorConsumer onError = new OnErrorConsumer(loadPresenter);
      RequestMax requestMax = RequestMax.INSTANCE;
      Objects.requireNonNull(requestMax, "onSubscribe is null");
      // RequestMax asks for an unbounded number of items, so every re-emission of the table
      // reaches onNext.
      LambdaSubscriber subscriber = new LambdaSubscriber<>(onNext, onError, requestMax);
      observedOn.subscribe(subscriber);
      // Tracking the subscriber in the presenter's disposables lets it be cancelled together with
      // the presenter.
      disposables.add(subscriber);

      // The adapter shares the `notifications` list, so the list must be changed in place for the
      // view to stay in sync.
      this.adapter = new NotificationAdapter(this.notifications, this.calendar);
      this.getApplicationContext();
      LinearLayoutManager layoutManager = new LinearLayoutManager(1);
      this.recyclerView.setLayoutManager(layoutManager);
      this.recyclerView.setItemAnimator(new DefaultItemAnimator());
      this.recyclerView.setAdapter(this.adapter);
      SwipeCallback swipeCallback = new SwipeCallback(this) {
      };

      // Attach the swipe handler to the notification list.
      ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);
      RecyclerView targetView = this.recyclerView;
      RecyclerView attachedView = itemTouchHelper.mRecyclerView;
      // Attaching is skipped when the helper is already on this view; otherwise any previous view
      // is detached first.
      if(attachedView != targetView) {
         if(attachedView != null) {
            attachedView.removeItemDecoration(itemTouchHelper);
            RecyclerView previousView = itemTouchHelper.mRecyclerView;
            RecyclerView.OnItemTouchListener touchListener = itemTouchHelper.mOnItemTouchListener;
            previousView.mOnItemTouchListeners.remove(touchListener);
            if(previousView.mInterceptingOnItemTouchListener == touchListener) {
               previousView.mInterceptingOnItemTouchListener = null;
            }

            ArrayList attachListeners = itemTouchHelper.mRecyclerView.mOnChildAttachStateListeners;
            if(attachListeners != null) {
               attachListeners.remove(itemTouchHelper);
            }

            // Pending recover animations are cancelled and their holders handed back to the
            // callback before the list is cleared.
            for(int i = itemTouchHelper.mRecoverAnimations.size() - 1; i >= 0; --i) {
               ItemTouchHelper.RecoverAnimation recoverAnimation = (ItemTouchHelper.RecoverAnimation)itemTouchHelper.mRecoverAnimations.get(0);
               recoverAnimation.mValueAnimator.cancel();
               itemTouchHelper.mCallback.a(recoverAnimation.mViewHolder);
            }

            itemTouchHelper.mRecoverAnimations.clear();
            itemTouchHelper.mOverdrawChild = null;
            itemTouchHelper.mOverdrawChildPosition = -1;
            VelocityTracker velocityTracker = itemTouchHelper.mVelocityTracker;
            if(velocityTracker != null) {
               velocityTracker.recycle();
               itemTouchHelper.mVelocityTracker = null;
            }

            ItemTouchHelper.ItemTouchHelperGestureListener gestureListener = itemTouchHelper.mItemTouchHelperGestureListener;
            if(gestureListener != null) {
               gestureListener.mShouldReactToLongPress = false;
               itemTouchHelper.mItemTouchHelperGestureListener = null;
            }

            if(itemTouchHelper.mGestureDetector != null) {
               itemTouchHelper.mGestureDetector = null;
            }
         }

         itemTouchHelper.mRecyclerView = targetView;
         if(targetView != null) {
            Resources resources = targetView.getResources();
            // Swipe velocity limits and touch slop are read from the new view's resources and
            // context, so they follow its density.
            itemTouchHelper.mSwipeEscapeVelocity = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_velocity);
            itemTouchHelper.mMaxSwipeVelocity = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_max_velocity);
            itemTouchHelper.mSlop = ViewConfiguration.get(itemTouchHelper.mRecyclerView.getContext()).getScaledTouchSlop();
            itemTouchHelper.mRecyclerView.addItemDecoration(itemTouchHelper);
            RecyclerView helperView = itemTouchHelper.mRecyclerView;
            RecyclerView.OnItemTouchListener touchListener = itemTouchHelper.mOnItemTouchListener;
            helperView.mOnItemTouchListeners.add(touchListener);
            helperView = itemTouchHelper.mRecyclerView;
            if(helperView.mOnChildAttachStateListeners == null) {
               helperView.mOnChildAttachStateListeners = new ArrayList();
            }

            helperView.mOnChildAttachStateListeners.add(itemTouchHelper);
            itemTouchHelper.mItemTouchHelperGestureListener = itemTouchHelper.new ItemTouchHelperGestureListener();
            Context context = itemTouchHelper.mRecyclerView.getContext();
            ItemTouchHelper.ItemTouchHelperGestureListener gestureListener = itemTouchHelper.mItemTouchHelperGestureListener;
            // The gesture detector is created last because it needs the listener set up just
            // above.
            itemTouchHelper.mGestureDetector = new GestureDetectorCompat(context, gestureListener);
         }
      }

      this.deleteAllButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View clickedView) {
            // The confirmation text is set on each click because the same builder is reused for
            // every dialog.
            NotificationActivity.this.dialogBuilder.setMessage(NotificationActivity.this.getString(R.string.notification_deleteAllNotification_confirmation));
            NotificationActivity.this.dialogBuilder.i(NotificationActivity.this.getString(R.string.general_deleteAll), new DialogInterface.OnClickListener() {
               @Override
               public final void onClick(DialogInterface dialog, int which) {
                  NotificationPresenter deletePresenter = NotificationActivity.this.presenter;
                  Disposables disposables = deletePresenter.disposables;
                  // The delete runs on Schedulers.IO; its completion is observed on the main
                  // thread.
                  Completable clearAll = ((NotificationDatabase)deletePresenter.provider.m).getNotificationDao().clearAll().subscribeOn(Schedulers.IO);
                  Scheduler mainThread = AndroidSchedulers.mainThread();
                  DeleteAllObserver observer = new DeleteAllObserver(deletePresenter);
                  Objects.requireNonNull(observer, "observer is null");

                  try {
                     clearAll.subscribe(new ObserverWrapper(observer, mainThread));
                  } catch (NullPointerException e) {
                     throw e;
                  } catch (Throwable e) {
                     j_2.t(e);
                     RxErrors.onError(e);
                     NullPointerException wrapped = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
                     wrapped.initCause(e);
                     throw wrapped;
                  }

                  // The observer is added only after subscribe succeeds, so a throwing subscribe
                  // leaves nothing in the disposables.
                  disposables.add(observer);
               }
            });
            NotificationActivity.this.dialogBuilder.g(NotificationActivity.this.getString(R.string.general_cancel), new DialogInterface.OnClickListener() {
               @Override
               public final void onClick(DialogInterface dialog, int which) {
               }
            });
            // This flag is set just before the dialog is shown.
            NotificationActivity.this.dialogBuilder.setCancelable(true);
            NotificationActivity.this.dialogBuilder.show();
         }
      });
   }

   @Override
   public final void onDestroy() {
      super.onDestroy();
      // Dispose is called only when the presenter implements Disposable; otherwise its
      // subscriptions are left running.
      if(this.presenter instanceof Disposable) {
         this.presenter.dispose();
      }

   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      // Only this item id goes back; every other item is passed on to the default handling.
      if(item.getItemId() == 16908332) {
         this.onBackPressed();
         return true;
      } else {
         return super.onOptionsItemSelected(item);
      }
   }
}
