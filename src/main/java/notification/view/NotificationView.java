package notification.view;

/**
 * The notification inbox as NotificationPresenter holds it; its consumers cast it to
 * NotificationActivity.
 */
public interface NotificationView {
}
