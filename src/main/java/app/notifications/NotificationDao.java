/*
 * Defines notification storage: a stream of all stored records, a single-row insert that yields a
 * row id, a single-row delete, and clearing every row.
 */
package app.notifications;

import reactive.BufferedStream;
import result.Result;
import rx.Completable;


import java.util.List;

import records.TimedRecord;

public interface NotificationDao {

    BufferedStream<List<TimedRecord>> getAllNotifications();

    Result<Long> insert(TimedRecord timedRecord);

    Completable clearAll();

    Completable delete(TimedRecord timedRecord);
}
