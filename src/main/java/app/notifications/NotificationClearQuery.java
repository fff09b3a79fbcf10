/*
 * Supplies Room with a reusable prepared statement that deletes every notification_message row in
 * one execution.
 */
package app.notifications;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class NotificationClearQuery extends SharedSQLiteStatement {

    public NotificationClearQuery(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM notification_message";
    }
}
