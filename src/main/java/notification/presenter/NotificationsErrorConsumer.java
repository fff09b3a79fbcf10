/*
 * Error consumer for loading notifications, showing a fresh AppException only while the presenter
 * still has a view.
 */
package notification.presenter;

import errors.AppException;

import com.talvaren.notification.presentation.activity.NotificationActivity;

import app.functional.Consumer;
import notification.view.NotificationView;

public final class NotificationsErrorConsumer implements Consumer {
  public final NotificationPresenter presenter;

  public NotificationsErrorConsumer(NotificationPresenter presenter) {
    this.presenter = presenter;
  }

  /**
   * The argument is ignored; the view must be a NotificationActivity, or the cast throws.
   */
  @Override public void accept(Object throwable) {
    NotificationView view = presenter.view;
    if (null != view) {
      ((NotificationActivity) view).showError(new AppException());
    }
  }
}
