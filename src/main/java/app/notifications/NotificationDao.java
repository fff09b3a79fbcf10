package app.notifications;

import ae.b_2;
import ae.e_2;
import ae.p_2;

import java.util.List;

import records.TimedRecord;

/**
 * Reads, inserts and deletes rows of the notification_message table, each as a deferred reactive
 * call.
 */
public interface NotificationDao {

    e_2<List<TimedRecord>> getAllNotifications();

    p_2<Long> insert(TimedRecord timedRecord);

    b_2 clearAll();

    b_2 delete(TimedRecord timedRecord);
}
