package app.notifications;

import k1.l_2;
import k1.z_2;

import o1.e_2;

import records.TimedRecord;

/**
 * Binding order must match the column list in the SQL: id, title, body, image url, timestamp, read
 * flag.
 */
public final class NotificationInsertAdapter
  extends l_2<TimedRecord> {
  public NotificationInsertAdapter(z_2 database) {
    super(database);
  }

  @Override
  public String c() {
    // With nullif, an id of 0 becomes NULL, which lets SQLite pick a new id; any other value is
    // inserted as it stands and aborts if it clashes.
    return "INSERT OR ABORT INTO `notification_message` (`notification_id`,`notification_title`,`notification_body`,`notification_image_url`,`notification_timestamp`,`notification_isRead`) VALUES (nullif(?, 0),?,?,?,?,?)";
  }

  @Override
  public void e(e_2 statement, TimedRecord entity) {
    final Long _tmp;

    // The entity's timestamp field is what fills the id column.
    statement.N(1, entity.timestamp);

    if (entity.primaryText == null) {
      statement.x(2);
    } else {
      statement.o(2, entity.primaryText);
    }
    if (entity.secondaryText == null) {
      statement.x(3);
    } else {
      statement.o(3, entity.secondaryText);
    }
    if (entity.tertiaryText == null) {
      statement.x(4);
    } else {
      statement.o(4, entity.tertiaryText);
    }
    // The calendar is stored as epoch milliseconds, or as NULL when there is no calendar.
    _tmp = entity.calendar == null ? null : entity.calendar.getTime().getTime();
    if (_tmp == null) {
      statement.x(5);
    } else {
      statement.N(5, _tmp);
    }
    final int _tmp2;
    _tmp2 = entity.flagged ? 1 : 0;
    statement.N(6, _tmp2);
  }
}
