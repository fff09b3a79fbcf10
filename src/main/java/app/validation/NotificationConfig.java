/*
 * Reads the interval in days for the notification-permission dialog from remote config once, at
 * class load, with a default of 7.
 */
package app.validation;

import app.component.RemoteConfig;


public final class NotificationConfig {
    public static final int POST_NOTIFICATION_INTERVAL_DAYS = RemoteConfig.getConfigOrDefault(":loyalty:common:postNotificationPermissionRequestDialog-intervalDays", Integer.valueOf(7)).intValue();
}
