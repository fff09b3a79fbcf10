package app.notifications;

import k1.h0_2;
import k1.z_2;

/**
 * Removes every notification row in one unconditional delete.
 */
public final class NotificationClearQuery extends h0_2 {

    public NotificationClearQuery(z_2 database) {
        super(database);
    }

    @Override
    public String c() {
        return "DELETE FROM notification_message";
    }
}
