package app.notifications;

import k1.l_2;
import k1.z_2;

import o1.e_2;

import records.TimedRecord;

public final class NotificationDeleteAdapter
    extends l_2<TimedRecord> {

  public NotificationDeleteAdapter(z_2 database) {
    super(database);
  }

  @Override
  public String c() {
    // Only the id decides which row goes; the other fields of the entity are ignored.
    return "DELETE FROM `notification_message` WHERE `notification_id` = ?";
  }

  @Override
  public void e(e_2 statement, TimedRecord entity) {
    // As in the insert, the entity's timestamp field supplies the id value.
    statement.N(1, entity.timestamp);
  }
}
