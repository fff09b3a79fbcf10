/*
 * Completion observer for deleting the selected notifications. On success it only shows a short
 * Snackbar and leaves the list and adapter untouched. On error it shows a generic AppException.
 * Both paths run only while the presenter's view is non-null.
 */
package notification.presenter;

import errors.AppException;

import rxobservers.DisposableCompletableObserver;

import com.google.android.material.snackbar.Snackbar;
import com.talvaren.R;
import com.talvaren.notification.presentation.activity.NotificationActivity;

import notification.view.NotificationView;

public final class DeleteSelectedObserver extends DisposableCompletableObserver {
  public final NotificationPresenter presenter;

  public DeleteSelectedObserver(NotificationPresenter presenter) {
    this.presenter = presenter;
  }

  @Override public void onComplete() {
    NotificationView view = presenter.view;
    if (null != view) {
      // The view must be a NotificationActivity, or this cast throws ClassCastException.
      NotificationActivity activity = (NotificationActivity) view;
      Snackbar.make(activity.rootView,
          activity.getString(R.string.notification_deleteSelectedNotification_successMessage), Snackbar.LENGTH_SHORT).show();
    }
  }

  @Override public void onError(Throwable throwable) {
    NotificationView view = presenter.view;
    if (null != view) {
      ((NotificationActivity) view).showError(new AppException());
    }
  }
}
