/*
 * Completion observer for deleting every notification. On success it empties the activity's list,
 * refreshes the adapter and shows a short Snackbar. On error it shows a generic AppException. Both
 * paths act only while the presenter still has a view, which it loses on dispose.
 */
package notification.presenter;

import errors.AppException;

import rxobservers.DisposableCompletableObserver;

import com.google.android.material.snackbar.Snackbar;
import com.talvaren.R;
import com.talvaren.notification.presentation.activity.NotificationActivity;

import notification.view.NotificationView;

public final class DeleteAllObserver extends DisposableCompletableObserver {
  public final NotificationPresenter presenter;

  public DeleteAllObserver(NotificationPresenter presenter) {
    this.presenter = presenter;
  }

  @Override public void onComplete() {
    NotificationView view = presenter.view;
    if (null != view) {
      // The view must be a NotificationActivity, or this cast throws ClassCastException.
      NotificationActivity activity = (NotificationActivity) view;
      // The backing list is cleared before notifyDataSetChanged, so the adapter redraws an empty
      // list.
      activity.notifications.clear();
      activity.adapter.notifyDataSetChanged();
      Snackbar.make(activity.rootView,
          activity.getString(R.string.notification_deleteAllNotification_successMessage), Snackbar.LENGTH_SHORT).show();
    }
  }

  @Override public void onError(Throwable throwable) {
    NotificationView view = presenter.view;
    if (null != view) {
      ((NotificationActivity) view).showError(new AppException());
    }
  }
}
