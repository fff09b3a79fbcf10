/*
 * Binds a notification record onto an insert that fills all six notification_message columns,
 * which the DAO's insert runs inside a transaction.
 */
package app.notifications;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import records.TimedRecord;

public final class NotificationInsertAdapter
  extends EntityInsertionAdapter<TimedRecord> {
  public NotificationInsertAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    // nullif(?, 0) turns a bound id of 0 into NULL, so a record whose timestamp is 0 is written
    // with no explicit id. OR ABORT makes a conflicting row fail the statement.
    return "INSERT OR ABORT INTO `notification_message` (`notification_id`,`notification_title`,`notification_body`,`notification_image_url`,`notification_timestamp`,`notification_isRead`) VALUES (nullif(?, 0),?,?,?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement statement, TimedRecord entity) {
    final Long _tmp;

    // The record's timestamp field fills notification_id: a value of 42 binds 42, and 0 becomes
    // NULL through nullif.
    statement.bindLong(1, entity.timestamp);

    if (entity.primaryText == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, entity.primaryText);
    }
    if (entity.secondaryText == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, entity.secondaryText);
    }
    if (entity.tertiaryText == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, entity.tertiaryText);
    }
    // The Calendar is stored as epoch milliseconds, or as NULL when the record has none.
    _tmp = entity.calendar == null ? null : entity.calendar.getTime().getTime();
    if (_tmp == null) {
      statement.bindNull(5);
    } else {
      statement.bindLong(5, _tmp);
    }
    final int _tmp2;
    // The boolean is stored as 1 or 0, which the read path turns back into a boolean by testing
    // for nonzero.
    _tmp2 = entity.flagged ? 1 : 0;
    statement.bindLong(6, _tmp2);
  }
}
