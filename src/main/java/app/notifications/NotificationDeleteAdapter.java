/*
 * Deletes one notification_message row by notification_id, taking the id from the record's
 * timestamp field.
 */
package app.notifications;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import records.TimedRecord;

public final class NotificationDeleteAdapter
    extends EntityDeletionOrUpdateAdapter<TimedRecord> {

  public NotificationDeleteAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "DELETE FROM `notification_message` WHERE `notification_id` = ?";
  }

  @Override
  public void bind(SupportSQLiteStatement statement, TimedRecord entity) {
    // The timestamp field is bound as the id, so it must hold the stored notification_id for any
    // row to match.
    statement.bindLong(1, entity.timestamp);
  }
}
