/*
 * Implements MessageDao on a Room database by running raw SQL against the message table and
 * mapping each cursor row to a MessageEntity. Each read method acquires a pooled RoomSQLiteQuery
 * and binds its arguments up front. It then wraps the query-and-map work in a Callable that Result
 * or Maybe invokes later, and releases the query only when that callable is finalized. Each write
 * method wraps its work in a Callable for Completable and runs it inside a transaction, using one
 * of the two shared statements built in the constructor.
 */
package app.message.repository;

import reactive.Maybe;
import result.Result;
import rx.Completable;


import android.database.Cursor;

import converters.DateConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class MessageDaoImpl implements MessageDao {
  /**
   * The database that every query, transaction and adapter in this class runs against.
   */
  public final RoomDatabase __db;

  /**
   * Built once and shared by every insertAll call; its pooled statement has to be released after
   * each use.
   */
  public final MessageInsertAdapter __insertAdapterOfMessageEntity;

  public final MessageDeleteAdapter __deleteAdapter;

  /**
   * Both adapters are built on the same database that is passed in, so their statements run on the
   * connection whose transactions insertAll and deleteAll open.
   */
  public MessageDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfMessageEntity = new MessageInsertAdapter(__db);
    this.__deleteAdapter = new MessageDeleteAdapter(__db);
  }

  @Override
  public Result<List<MessageEntity>> observeAll() {
    // Returns only rows whose gis column equals 1; the query takes no arguments, hence the
    // argument count of 0 on acquire.
    final String _sql = "SELECT * FROM message WHERE gis = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Callable<List<MessageEntity>> _callable = new Callable<List<MessageEntity>>() {
      @Override
      public List<MessageEntity> call() throws Exception {
        // The query runs only when the callable is invoked, not when observeAll is called, so each
        // invocation sees the table as it is at that moment.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name once per query instead of being assumed from
          // table order; a missing column throws before any row is read.
          final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "_mid");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfTt = CursorUtil.getColumnIndexOrThrow(_cursor, "tt");
          final int _cursorIndexOfCt = CursorUtil.getColumnIndexOrThrow(_cursor, "ct");
          final int _cursorIndexOfMt = CursorUtil.getColumnIndexOrThrow(_cursor, "mt");
          final int _cursorIndexOfMul = CursorUtil.getColumnIndexOrThrow(_cursor, "mul");
          final int _cursorIndexOfSul = CursorUtil.getColumnIndexOrThrow(_cursor, "sul");
          final int _cursorIndexOfGid = CursorUtil.getColumnIndexOrThrow(_cursor, "gid");
          final int _cursorIndexOfGis = CursorUtil.getColumnIndexOrThrow(_cursor, "gis");
          final int _cursorIndexOfCo = CursorUtil.getColumnIndexOrThrow(_cursor, "co");
          final int _cursorIndexOfSrc = CursorUtil.getColumnIndexOrThrow(_cursor, "src");
          final int _cursorIndexOfSrcn = CursorUtil.getColumnIndexOrThrow(_cursor, "srcn");
          final int _cursorIndexOfSrcul = CursorUtil.getColumnIndexOrThrow(_cursor, "srcul");
          final int _cursorIndexOfActde = CursorUtil.getColumnIndexOrThrow(_cursor, "actde");
          // The cursor's row count presizes the list; with no matching rows the loop is skipped
          // and an empty list is returned.
          final List<MessageEntity> _result = new ArrayList<MessageEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MessageEntity _item;
            final String _tmpMid;
            // Text columns map SQL NULL to a Java null instead of calling getString on it.
            if (_cursor.isNull(_cursorIndexOfMid)) {
              _tmpMid = null;
            } else {
              _tmpMid = _cursor.getString(_cursorIndexOfMid);
            }
            final long _tmpUid;
            // uid, gid and gis are read with getLong and no null check, unlike the text columns.
            _tmpUid = _cursor.getLong(_cursorIndexOfUid);
            final String _tmpTt;
            if (_cursor.isNull(_cursorIndexOfTt)) {
              _tmpTt = null;
            } else {
              _tmpTt = _cursor.getString(_cursorIndexOfTt);
            }
            final String _tmpCt;
            if (_cursor.isNull(_cursorIndexOfCt)) {
              _tmpCt = null;
            } else {
              _tmpCt = _cursor.getString(_cursorIndexOfCt);
            }
            final String _tmpMt;
            if (_cursor.isNull(_cursorIndexOfMt)) {
              _tmpMt = null;
            } else {
              _tmpMt = _cursor.getString(_cursorIndexOfMt);
            }
            final String _tmpMul;
            if (_cursor.isNull(_cursorIndexOfMul)) {
              _tmpMul = null;
            } else {
              _tmpMul = _cursor.getString(_cursorIndexOfMul);
            }
            final String _tmpSul;
            if (_cursor.isNull(_cursorIndexOfSul)) {
              _tmpSul = null;
            } else {
              _tmpSul = _cursor.getString(_cursorIndexOfSul);
            }
            final long _tmpGid;
            _tmpGid = _cursor.getLong(_cursorIndexOfGid);
            final long _tmpGis;
            _tmpGis = _cursor.getLong(_cursorIndexOfGis);
            final Date _tmpCo;
            // co is read as a nullable Long holding the millisecond value that the insert adapter
            // stored from Date.getTime, and DateConverter.toDate turns that value back into a
            // Date.
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCo)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCo);
            }
            _tmpCo = DateConverter.toDate(_tmp);
            final String _tmpSrc;
            if (_cursor.isNull(_cursorIndexOfSrc)) {
              _tmpSrc = null;
            } else {
              _tmpSrc = _cursor.getString(_cursorIndexOfSrc);
            }
            final String _tmpSrcn;
            if (_cursor.isNull(_cursorIndexOfSrcn)) {
              _tmpSrcn = null;
            } else {
              _tmpSrcn = _cursor.getString(_cursorIndexOfSrcn);
            }
            final String _tmpSrcul;
            if (_cursor.isNull(_cursorIndexOfSrcul)) {
              _tmpSrcul = null;
            } else {
              _tmpSrcul = _cursor.getString(_cursorIndexOfSrcul);
            }
            final String _tmpActde;
            if (_cursor.isNull(_cursorIndexOfActde)) {
              _tmpActde = null;
            } else {
              _tmpActde = _cursor.getString(_cursorIndexOfActde);
            }
            // Values are passed in the same column order that the insert statement writes them,
            // from _mid through actde.
            _item = new MessageEntity(_tmpMid,_tmpUid,_tmpTt,_tmpCt,_tmpMt,_tmpMul,_tmpSul,_tmpGid,_tmpGis,_tmpCo,_tmpSrc,_tmpSrcn,_tmpSrcul,_tmpActde);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a column lookup or a conversion throws.
          _cursor.close();
        }
      }

      // Hands the pooled query back once the callable is collected.
      @Override
      public final void finalize() {
        _statement.release();
      }
    };
    // Result receives the callable without running it, and the pooled statement stays tied to the
    // callable until it is finalized.
    return Result.fromCallable(_callable);
  }

  @Override
  public Maybe<MessageEntity> findByGroup(final long gid, final long gis) {
    // Matches on both gid and gis; LIMIT 1 keeps at most one row even if several rows match.
    final String _sql = "SELECT * FROM message WHERE gid=?  AND gis=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // Arguments are bound here, once, so every later invocation of the callable reuses the same
    // two values; for example, findByGroup(5, 1) binds 5 to the first placeholder and 1 to the
    // second.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, gid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, gis);
    return Maybe.fromCallable(new Callable<MessageEntity>() {
      @Override
      public MessageEntity call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "_mid");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfTt = CursorUtil.getColumnIndexOrThrow(_cursor, "tt");
          final int _cursorIndexOfCt = CursorUtil.getColumnIndexOrThrow(_cursor, "ct");
          final int _cursorIndexOfMt = CursorUtil.getColumnIndexOrThrow(_cursor, "mt");
          final int _cursorIndexOfMul = CursorUtil.getColumnIndexOrThrow(_cursor, "mul");
          final int _cursorIndexOfSul = CursorUtil.getColumnIndexOrThrow(_cursor, "sul");
          final int _cursorIndexOfGid = CursorUtil.getColumnIndexOrThrow(_cursor, "gid");
          final int _cursorIndexOfGis = CursorUtil.getColumnIndexOrThrow(_cursor, "gis");
          final int _cursorIndexOfCo = CursorUtil.getColumnIndexOrThrow(_cursor, "co");
          final int _cursorIndexOfSrc = CursorUtil.getColumnIndexOrThrow(_cursor, "src");
          final int _cursorIndexOfSrcn = CursorUtil.getColumnIndexOrThrow(_cursor, "srcn");
          final int _cursorIndexOfSrcul = CursorUtil.getColumnIndexOrThrow(_cursor, "srcul");
          final int _cursorIndexOfActde = CursorUtil.getColumnIndexOrThrow(_cursor, "actde");
          final MessageEntity _result;
          // moveToFirst is false on an empty result, which leads to the null result below instead
          // of an entity.
          if(_cursor.moveToFirst()) {
            final String _tmpMid;
            if (_cursor.isNull(_cursorIndexOfMid)) {
              _tmpMid = null;
            } else {
              _tmpMid = _cursor.getString(_cursorIndexOfMid);
            }
            final long _tmpUid;
            _tmpUid = _cursor.getLong(_cursorIndexOfUid);
            final String _tmpTt;
            if (_cursor.isNull(_cursorIndexOfTt)) {
              _tmpTt = null;
            } else {
              _tmpTt = _cursor.getString(_cursorIndexOfTt);
            }
            final String _tmpCt;
            if (_cursor.isNull(_cursorIndexOfCt)) {
              _tmpCt = null;
            } else {
              _tmpCt = _cursor.getString(_cursorIndexOfCt);
            }
            final String _tmpMt;
            if (_cursor.isNull(_cursorIndexOfMt)) {
              _tmpMt = null;
            } else {
              _tmpMt = _cursor.getString(_cursorIndexOfMt);
            }
            final String _tmpMul;
            if (_cursor.isNull(_cursorIndexOfMul)) {
              _tmpMul = null;
            } else {
              _tmpMul = _cursor.getString(_cursorIndexOfMul);
            }
            final String _tmpSul;
            if (_cursor.isNull(_cursorIndexOfSul)) {
              _tmpSul = null;
            } else {
              _tmpSul = _cursor.getString(_cursorIndexOfSul);
            }
            final long _tmpGid;
            _tmpGid = _cursor.getLong(_cursorIndexOfGid);
            final long _tmpGis;
            _tmpGis = _cursor.getLong(_cursorIndexOfGis);
            final Date _tmpCo;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCo)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCo);
            }
            _tmpCo = DateConverter.toDate(_tmp);
            final String _tmpSrc;
            if (_cursor.isNull(_cursorIndexOfSrc)) {
              _tmpSrc = null;
            } else {
              _tmpSrc = _cursor.getString(_cursorIndexOfSrc);
            }
            final String _tmpSrcn;
            if (_cursor.isNull(_cursorIndexOfSrcn)) {
              _tmpSrcn = null;
            } else {
              _tmpSrcn = _cursor.getString(_cursorIndexOfSrcn);
            }
            final String _tmpSrcul;
            if (_cursor.isNull(_cursorIndexOfSrcul)) {
              _tmpSrcul = null;
            } else {
              _tmpSrcul = _cursor.getString(_cursorIndexOfSrcul);
            }
            final String _tmpActde;
            if (_cursor.isNull(_cursorIndexOfActde)) {
              _tmpActde = null;
            } else {
              _tmpActde = _cursor.getString(_cursorIndexOfActde);
            }
            _result = new MessageEntity(_tmpMid,_tmpUid,_tmpTt,_tmpCt,_tmpMt,_tmpMul,_tmpSul,_tmpGid,_tmpGis,_tmpCo,_tmpSrc,_tmpSrcn,_tmpSrcul,_tmpActde);
          } else {
            // A missing row yields null, and how that null is surfaced is left to Maybe.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is released only at finalization because every invocation of this callable
      // runs the same bound query.
      @Override
      public final void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Maybe<MessageEntity> findById(final String mid) {
    // There is no LIMIT here, but only the first row of the result is ever read into an entity.
    final String _sql = "SELECT * FROM message WHERE _mid=? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds SQL NULL; because _mid = NULL is never true in SQL, that lookup matches no
    // row and yields null.
    if (mid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mid);
    }
    return Maybe.fromCallable(new Callable<MessageEntity>() {
      @Override
      public MessageEntity call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "_mid");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfTt = CursorUtil.getColumnIndexOrThrow(_cursor, "tt");
          final int _cursorIndexOfCt = CursorUtil.getColumnIndexOrThrow(_cursor, "ct");
          final int _cursorIndexOfMt = CursorUtil.getColumnIndexOrThrow(_cursor, "mt");
          final int _cursorIndexOfMul = CursorUtil.getColumnIndexOrThrow(_cursor, "mul");
          final int _cursorIndexOfSul = CursorUtil.getColumnIndexOrThrow(_cursor, "sul");
          final int _cursorIndexOfGid = CursorUtil.getColumnIndexOrThrow(_cursor, "gid");
          final int _cursorIndexOfGis = CursorUtil.getColumnIndexOrThrow(_cursor, "gis");
          final int _cursorIndexOfCo = CursorUtil.getColumnIndexOrThrow(_cursor, "co");
          final int _cursorIndexOfSrc = CursorUtil.getColumnIndexOrThrow(_cursor, "src");
          final int _cursorIndexOfSrcn = CursorUtil.getColumnIndexOrThrow(_cursor, "srcn");
          final int _cursorIndexOfSrcul = CursorUtil.getColumnIndexOrThrow(_cursor, "srcul");
          final int _cursorIndexOfActde = CursorUtil.getColumnIndexOrThrow(_cursor, "actde");
          final MessageEntity _result;
          // Only the first matching row is mapped, and any further rows are ignored.
          if(_cursor.moveToFirst()) {
            final String _tmpMid;
            if (_cursor.isNull(_cursorIndexOfMid)) {
              _tmpMid = null;
            } else {
              _tmpMid = _cursor.getString(_cursorIndexOfMid);
            }
            final long _tmpUid;
            _tmpUid = _cursor.getLong(_cursorIndexOfUid);
            final String _tmpTt;
            if (_cursor.isNull(_cursorIndexOfTt)) {
              _tmpTt = null;
            } else {
              _tmpTt = _cursor.getString(_cursorIndexOfTt);
            }
            final String _tmpCt;
            if (_cursor.isNull(_cursorIndexOfCt)) {
              _tmpCt = null;
            } else {
              _tmpCt = _cursor.getString(_cursorIndexOfCt);
            }
            final String _tmpMt;
            if (_cursor.isNull(_cursorIndexOfMt)) {
              _tmpMt = null;
            } else {
              _tmpMt = _cursor.getString(_cursorIndexOfMt);
            }
            final String _tmpMul;
            if (_cursor.isNull(_cursorIndexOfMul)) {
              _tmpMul = null;
            } else {
              _tmpMul = _cursor.getString(_cursorIndexOfMul);
            }
            final String _tmpSul;
            if (_cursor.isNull(_cursorIndexOfSul)) {
              _tmpSul = null;
            } else {
              _tmpSul = _cursor.getString(_cursorIndexOfSul);
            }
            final long _tmpGid;
            _tmpGid = _cursor.getLong(_cursorIndexOfGid);
            final long _tmpGis;
            _tmpGis = _cursor.getLong(_cursorIndexOfGis);
            final Date _tmpCo;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfCo)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfCo);
            }
            _tmpCo = DateConverter.toDate(_tmp);
            final String _tmpSrc;
            if (_cursor.isNull(_cursorIndexOfSrc)) {
              _tmpSrc = null;
            } else {
              _tmpSrc = _cursor.getString(_cursorIndexOfSrc);
            }
            final String _tmpSrcn;
            if (_cursor.isNull(_cursorIndexOfSrcn)) {
              _tmpSrcn = null;
            } else {
              _tmpSrcn = _cursor.getString(_cursorIndexOfSrcn);
            }
            final String _tmpSrcul;
            if (_cursor.isNull(_cursorIndexOfSrcul)) {
              _tmpSrcul = null;
            } else {
              _tmpSrcul = _cursor.getString(_cursorIndexOfSrcul);
            }
            final String _tmpActde;
            if (_cursor.isNull(_cursorIndexOfActde)) {
              _tmpActde = null;
            } else {
              _tmpActde = _cursor.getString(_cursorIndexOfActde);
            }
            _result = new MessageEntity(_tmpMid,_tmpUid,_tmpTt,_tmpCt,_tmpMt,_tmpMul,_tmpSul,_tmpGid,_tmpGis,_tmpCo,_tmpSrc,_tmpSrcn,_tmpSrcul,_tmpActde);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Keeps the bound id statement alive for as long as the callable can still be invoked.
      @Override
      public final void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Completable insertAll(final List<MessageEntity> members) {
    // The insert runs only when Completable invokes the callable; members is captured and iterated
    // at that point, so a null list throws NullPointerException then.
    return Completable.fromCallable(new Callable<Object>() {
      @Override
      public Object call() throws Exception {
        // All rows go into one transaction, so the batch is written all together or not at all.
        __db.beginTransaction();
        try {
          final MessageInsertAdapter _adapter = __insertAdapterOfMessageEntity;
          // The adapter's pooled statement is acquired once for the whole batch and released in
          // the inner finally, even if an insert throws.
          final SupportSQLiteStatement _stmt = _adapter.acquire();
          try {
            // Binds and inserts each row with the same pooled statement.
            for (Object _item : members) {
              _adapter.bind(_stmt, _item);
              // Under INSERT OR ABORT a constraint violation throws here, which skips
              // setTransactionSuccessful so that endTransaction rolls back the rows already
              // inserted in this batch.
              _stmt.executeInsert();
            }
          } finally {
            _adapter.release(_stmt);
          }
          // Reached only when every row has been inserted; an empty list commits an empty
          // transaction.
          __db.setTransactionSuccessful();
          return null;
        } finally {
          // Ends the transaction in every case, committing it only if it was marked successful
          // above.
          __db.endTransaction();

        }
      }
    });
  }

  @Override
  public Completable deleteAll() {
    return Completable.fromCallable(new Callable<Object>() {
      @Override
      public Object call() throws Exception {
        // The delete statement is acquired before the transaction starts and released after it
        // ends, inside finally, so it is returned even if the delete throws.
        final SupportSQLiteStatement _stmt = __deleteAdapter.acquire();
        __db.beginTransaction();
        try {
          // Removes every row of the message table; the count of affected rows is discarded.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __deleteAdapter.release(_stmt);
        }
      }
    });
  }
}
