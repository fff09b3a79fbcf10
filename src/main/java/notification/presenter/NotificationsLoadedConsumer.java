/*
 * Receives loaded notifications and switches the activity between list and empty states.
 */
package notification.presenter;

import android.view.View;

import com.talvaren.R;
import com.talvaren.notification.presentation.activity.NotificationActivity;

import java.util.List;

import app.functional.Consumer;
import notification.view.NotificationView;

public final class NotificationsLoadedConsumer implements Consumer {
  public final NotificationPresenter presenter;

  public NotificationsLoadedConsumer(NotificationPresenter presenter) {
    this.presenter = presenter;
  }

  @Override public void accept(Object object) {
    // The argument must be a non-null List, or the cast or isEmpty call throws.
    List notifications = (List) object;
    NotificationView view = presenter.view;
    if (null != view) {
      NotificationActivity activity = (NotificationActivity) view;
      // The loading view is hidden in both branches, before the list is checked for items.
      activity.loadingView.setVisibility(View.GONE);
      // With 3 items, the list and its actions show and the backing list is replaced by those 3.
      // With 0, the list and actions hide and the empty message shows.
      if (!notifications.isEmpty()) {
        activity.emptyView.setVisibility(View.GONE);
        activity.messageView.setVisibility(View.GONE);
        activity.listView.setVisibility(View.VISIBLE);
        activity.listActionsView.setVisibility(View.VISIBLE);
        // Clearing before addAll replaces the old contents, so repeated loads never duplicate
        // entries.
        activity.notifications.clear();
        activity.notifications.addAll(notifications);
        activity.adapter.notifyDataSetChanged();
      } else {
        activity.listView.setVisibility(View.GONE);
        activity.listActionsView.setVisibility(View.GONE);
        activity.emptyView.setVisibility(View.VISIBLE);
        activity.messageView.setVisibility(View.VISIBLE);
        // The empty branch leaves activity.notifications as it was and only hides the list view.
        activity.messageView.showMessage(activity.getString(R.string.notification_emptyMessage));
      }
    }
  }
}
