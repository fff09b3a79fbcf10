package app.notifications;

import executors.ExecutorScheduler;
import operators.CallableMaybe;
import reactive.BufferedStream;
import reactive.Scheduler;
import result.Result;
import rx.Completable;
import schedulers.Schedulers;


import android.database.Cursor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import k1.b0_2;
import k1.c0;
import k1.d0_2;
import k1.f0_2;
import k1.z_2;

import calls.c_2;
import calls.k_2;
import calls.l_2;

import ne.g_2;


import t3.f_2;

import records.TimedRecord;

@SuppressWarnings("unchecked")
public final class NotificationDaoImpl implements NotificationDao {
  public final z_2 __db;

  public final NotificationInsertAdapter __insertionAdapterOfTimedRecord;

  public final NotificationDeleteAdapter __deletionAdapterOfTimedRecord;

  public final NotificationClearQuery __preparedStmtOfClearAll;

  public NotificationDaoImpl(final z_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfTimedRecord = new NotificationInsertAdapter(__db);
    this.__deletionAdapterOfTimedRecord = new NotificationDeleteAdapter(__db);
    // The flag is created and then dropped, so nothing reads it.
    new AtomicBoolean(false);
    this.__preparedStmtOfClearAll = new NotificationClearQuery(__db);
  }

  @Override
  public Result<Long> insert(final TimedRecord timedRecord) {
    // Nothing touches the database until the returned value is subscribed to, and each
    // subscription runs the insert again.
    final Callable<Long> callable = new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.c();
        try {
          final o1.e_2 _stmt = __insertionAdapterOfTimedRecord.a();
          final long _result;
          try {
            // The adapter binds the fields before execution; the statement is handed back in
            // finally even when binding or execution throws.
            __insertionAdapterOfTimedRecord.e(_stmt, timedRecord);
            // The result is the new row id; because the insert aborts on conflict, a duplicate id
            // throws here instead of returning.
            _result = _stmt.a0();
          } finally {
            __insertionAdapterOfTimedRecord.d(_stmt);
          }
          // This marks the transaction successful; if it is skipped because something threw
          // earlier, the end call in finally rolls the work back.
          __db.o();
          return _result;
        } finally {
          __db.k();
        }
      }
    };
    return new g_2(callable);
  }

  @Override
  public Completable delete(final TimedRecord timedRecord) {
    // Deletes the row whose id matches the bound value; when no row matches, it completes without
    // error.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.c();
        try {
          final o1.e_2 _stmt = __deletionAdapterOfTimedRecord.a();
          try {
            __deletionAdapterOfTimedRecord.e(_stmt, timedRecord);
            _stmt.s();
          } finally {
            __deletionAdapterOfTimedRecord.d(_stmt);
          }
          __db.o();
          return null;
        } finally {
          __db.k();
        }
      }
    });
  }

  @Override
  public Completable clearAll() {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The prepared statement is taken before the transaction opens and handed back after it
        // ends, both in finally, so it is released even when the delete throws.
        final o1.e_2 _stmt = __preparedStmtOfClearAll.a();
        __db.c();
        try {
          _stmt.s();
          __db.o();
          return null;
        } finally {
          __db.k();
          __preparedStmtOfClearAll.d(_stmt);
        }
      }
    });
  }

  @Override
  public BufferedStream<List<TimedRecord>> getAllNotifications() {
    // Newest first: rows are sorted by timestamp descending, so a later time comes before an
    // earlier one.
    final String _sql = "SELECT * FROM notification_message ORDER BY notification_timestamp DESC";
    final b0_2 _statement = b0_2.i(_sql, 0);
    final String[] _tableNames = new String[] {"notification_message"};
    final Callable<List<TimedRecord>> _callable = new Callable<List<TimedRecord>>() {
      @Override
      public List<TimedRecord> call() throws Exception {
        final Cursor _cursor = __db.n(_statement);
        try {
          // Columns are looked up by name instead of position, so a reordering of table columns
          // does not shift the fields.
          final int _cursorIndexOfId = m1.b_2.a(_cursor, "notification_id");
          final int _cursorIndexOfTitle = m1.b_2.a(_cursor, "notification_title");
          final int _cursorIndexOfMessage = m1.b_2.a(_cursor, "notification_body");
          final int _cursorIndexOfImageUrl = m1.b_2.a(_cursor, "notification_image_url");
          final int _cursorIndexOfDate = m1.b_2.a(_cursor, "notification_timestamp");
          final int _cursorIndexOfRead = m1.b_2.a(_cursor, "notification_isRead");
          // The list is presized to the row count; an empty table gives an empty list, never null.
          final List<TimedRecord> _result = new ArrayList<TimedRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TimedRecord _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTitle;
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
            _tmpCalendar = Calendar.getInstance();
            // A null timestamp column gives a null Long here, and unboxing it throws, so every
            // stored row needs a timestamp.
            _tmpCalendar.setTimeInMillis(_timestamp);
            _item = new TimedRecord(_tmpId,_tmpTitle,_tmpMessage,_tmpImageUrl,_tmpCalendar);
            final boolean _tmpRead;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfRead);
            // The read flag is stored as an integer, and any value other than 0 counts as read.
            _tmpRead = _tmp != 0;
            _item.flagged = _tmpRead;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // The query statement is released only when this callable is garbage-collected.
        _statement.G();
      }
    };
    // Builds the stream over the table, scheduled on the database's executor,
    // and maps every emission to a run of the query above.
    final Object _nothing = f0_2.a;
    final Executor _executor = __db.b;
    final Scheduler _defaultScheduler = Schedulers.IO;
    final ExecutorScheduler _scheduler = new ExecutorScheduler(_executor);
    final CallableMaybe _maybe = new CallableMaybe<>(_callable);
    // The source watches the notification_message table, so every change to it emits again and the
    // whole query runs once more.
    final c0 _onSubscribe = new c0(_tableNames, __db);
    // With LATEST, a burst of table changes that arrive faster than they are handled collapses to
    // the most recent one, so no backlog of stale reruns builds up.
    final ae.a_2 _mode = ae.a_2.LATEST;
    final int _defaultBufferSize = BufferedStream.BUFFER_SIZE;
    Objects.requireNonNull(_mode, "mode is null");
    final ke.b_2 _created = new ke.b_2<>(_onSubscribe, _mode);
    final k_2 _subscribed = new k_2<>(_created, _scheduler, false);
    final l_2 _unsubscribed = new l_2<>(_subscribed, _scheduler);
    final int _bufferSize = BufferedStream.BUFFER_SIZE;
    f_2.e(_bufferSize, "bufferSize");
    final ke.f_2 _observed = new ke.f_2<>(_unsubscribed, _scheduler, _bufferSize);
    final d0_2 _mapper = new d0_2(_maybe);
    // Each emission is mapped to a fresh run of the query with no cap on concurrency.
    f_2.e(Integer.MAX_VALUE, "maxConcurrency");
    return new c_2<>(_observed, _mapper);
  }
}
