/*
 * Implements the notification store over a Room database. Every write runs in its own transaction,
 * and the read is exposed as a stream that reruns its query. Insert, delete and clearAll wrap
 * their work in callables, so the database is touched only when the returned Result or Completable
 * runs them. Each write borrows a prepared statement from its adapter or shared query, binds the
 * values, executes, and releases the statement in a finally block. getAllNotifications builds a
 * flowable chain driven by an InvalidationSource over the notification_message table and maps each
 * emission to a fresh run of the select.
 */
package app.notifications;

import executors.ExecutorScheduler;
import operators.CallableMaybe;
import reactive.BackpressureStrategy;
import reactive.BufferedStream;
import reactive.Scheduler;
import result.Result;
import rx.Completable;
import schedulers.Schedulers;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.functional.Function;


import android.database.Cursor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import calls.FlowableCreate;
import calls.FlowableFlatMapMaybe;
import calls.FlowableObserveOn;
import calls.FlowableSubscribeOn;
import calls.FlowableUnsubscribeOn;

import records.TimedRecord;

@SuppressWarnings("unchecked")
public final class NotificationDaoImpl implements NotificationDao {
  public final RoomDatabase __db;

  public final NotificationInsertAdapter __insertionAdapterOfTimedRecord;

  public final NotificationDeleteAdapter __deletionAdapterOfTimedRecord;

  public final NotificationClearQuery __preparedStmtOfClearAll;

  /**
   * The adapters and the clear statement are built once against the same database, so every call
   * reuses them rather than preparing SQL anew.
   */
  public NotificationDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTimedRecord = new NotificationInsertAdapter(__db);
    this.__deletionAdapterOfTimedRecord = new NotificationDeleteAdapter(__db);
    new AtomicBoolean(false);
    this.__preparedStmtOfClearAll = new NotificationClearQuery(__db);
  }

  @Override
  public Result<Long> insert(final TimedRecord timedRecord) {
    // The work is deferred into a callable handed to Result.fromCallable; the row id from
    // executeInsert becomes the result value.
    final Callable<Long> callable = new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final SupportSQLiteStatement _stmt = __insertionAdapterOfTimedRecord.acquire();
          final long _result;
          try {
            __insertionAdapterOfTimedRecord.bind(_stmt, timedRecord);
            // With INSERT OR ABORT, a clashing notification_id throws here, which skips
            // setTransactionSuccessful so that endTransaction rolls the insert back.
            _result = _stmt.executeInsert();
          } finally {
            // Releasing in finally returns the shared statement even when binding or executing
            // throws.
            __insertionAdapterOfTimedRecord.release(_stmt);
          }
          // Only this mark makes endTransaction commit; any exception thrown earlier leaves it
          // unset and the work is rolled back.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    };
    return Result.fromCallable(callable);
  }

  @Override
  public Completable delete(final TimedRecord timedRecord) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          final SupportSQLiteStatement _stmt = __deletionAdapterOfTimedRecord.acquire();
          try {
            __deletionAdapterOfTimedRecord.bind(_stmt, timedRecord);
            // This removes rows whose notification_id equals the bound value. The affected-row
            // count is ignored, so deleting a record that has no stored row still completes
            // normally.
            _stmt.executeUpdateDelete();
          } finally {
            __deletionAdapterOfTimedRecord.release(_stmt);
          }
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable clearAll() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Here the statement is acquired before the transaction begins and released after it ends,
        // both inside the finally, so it goes back to reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearAll.release(_stmt);
        }
      }
    });
  }

  @Override
  public BufferedStream<List<TimedRecord>> getAllNotifications() {
    // Rows come back newest first, ordered by the stored epoch-millisecond timestamp.
    final String _sql = "SELECT * FROM notification_message ORDER BY notification_timestamp DESC";
    // A query with zero bind arguments, taken from Room's pool and kept for every rerun of the
    // stream.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table named here is what the InvalidationSource below is built over.
    final String[] _tableNames = new String[] {"notification_message"};
    final Callable<List<TimedRecord>> _callable = new Callable<List<TimedRecord>>() {
      @Override
      public List<TimedRecord> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column indexes are looked up by name once per run, before iterating, and a missing
          // column throws instead of returning -1.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_title");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_body");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_image_url");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_timestamp");
          final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_isRead");
          // The list is presized to the cursor's row count, so an empty table yields an empty
          // list, not null.
          final List<TimedRecord> _result = new ArrayList<TimedRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TimedRecord _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTitle;
            // Each text column maps SQL NULL to a null String instead of reading it as text.
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            final Long _tmpDate;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmpDate = null;
            } else {
              _tmpDate = _cursor.getLong(_cursorIndexOfDate);
            }
            final Calendar _tmpCalendar;
            final Long _timestamp = _tmpDate;
            // Each row gets a new Calendar set from the stored epoch milliseconds. A stored value
            // of 86400000, for example, gives one day after the epoch in the default time zone.
            _tmpCalendar = Calendar.getInstance();
            _tmpCalendar.setTimeInMillis(_timestamp);
            _item = new TimedRecord(_tmpId,_tmpTitle,_tmpMessage,_tmpImageUrl,_tmpCalendar);
            final boolean _tmpRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfRead);
            // The flag is stored as an integer, so any nonzero value reads as true: 1 gives true
            // and 0 gives false.
            _tmpRead = _tmp != 0;
            // The flag is not a constructor argument, so it is set on the record after
            // construction.
            _item.flagged = _tmpRead;
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup or a read throws partway
          // through.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    };
    // Builds the stream over the table, scheduled on the database's executor,
    // and maps every emission to a run of the query above.
    final Object _nothing = InvalidationSource.NOTHING;
    final Executor _executor = __db.getQueryExecutor();
    final Scheduler _defaultScheduler = Schedulers.IO;
    // The database's query executor is wrapped as a scheduler and shared by the subscribe,
    // unsubscribe and observe steps below.
    final ExecutorScheduler _scheduler = new ExecutorScheduler(_executor);
    final CallableMaybe<List<TimedRecord>> _maybe = new CallableMaybe<>(_callable);
    // The source that drives the stream is built from the table names and the database. Its
    // emissions only trigger queries, and their values are never read.
    final InvalidationSource _onSubscribe = new InvalidationSource(_tableNames, __db);
    final BackpressureStrategy _mode = BackpressureStrategy.LATEST;
    final int _defaultBufferSize = BufferedStream.BUFFER_SIZE;
    Objects.requireNonNull(_mode, "mode is null");
    final FlowableCreate<Object> _created = new FlowableCreate<>(_onSubscribe, _mode);
    // Subscription and teardown of the source both happen on the database executor, not on the
    // caller's thread.
    final FlowableSubscribeOn<Object> _subscribed = new FlowableSubscribeOn<>(_created, _scheduler, false);
    final FlowableUnsubscribeOn<Object> _unsubscribed = new FlowableUnsubscribeOn<>(_subscribed, _scheduler);
    final int _bufferSize = BufferedStream.BUFFER_SIZE;
    // The buffer size is checked to be positive before it sizes the observe-on stage.
    BufferedStream.verifyPositive(_bufferSize, "bufferSize");
    final FlowableObserveOn<Object> _observed = new FlowableObserveOn<>(_unsubscribed, _scheduler, _bufferSize);
    // The mapper ignores the emitted value and returns the same CallableMaybe each time, so every
    // emission reruns the select and emits a fresh list.
    final Function<Object, CallableMaybe<List<TimedRecord>>> _mapper = _value -> _maybe;
    BufferedStream.verifyPositive(Integer.MAX_VALUE, "maxConcurrency");
    return new FlowableFlatMapMaybe<>(_observed, _mapper);
  }
}
