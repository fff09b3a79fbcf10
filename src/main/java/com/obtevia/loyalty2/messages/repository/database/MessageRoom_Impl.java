/*
 * Implements the message database. createOpenHelper wraps a RoomOpenHelper delegate in a
 * FrameworkSQLiteOpenHelper. At schema version 3 that delegate creates or drops the `message`
 * table, records the identity hash, stores the opened database and starts invalidation tracking,
 * and checks the live table against the expected columns. The invalidation tracker watches only
 * `message`. clearAllTables deletes every row, then checkpoints and vacuums. messageDao creates
 * one MessageDaoImpl on first use and returns it after that.
 */
package com.obtevia.loyalty2.messages.repository.database;

import android.content.Context;

import app.message.repository.MessageDao;
import app.message.repository.MessageDaoImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper;

/**
 * Schema for the single table `message`; the identity hash written at create time must match the
 * one given to RoomOpenHelper for the open check.
 */
public final class MessageRoom_Impl extends MessageRoom {
  /**
   * volatile lets a thread reading without the lock see a DAO that another thread stored inside
   * the lock.
   */
  public volatile MessageDaoImpl messageDao;

  @Override
  public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 3 is the schema version handed to the delegate. The first hash string passed with it is the
    // one createAllTables writes into room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public final void createAllTables(SupportSQLiteDatabase _db) {
        // The cast relies on the helper built at the end of this method being a
        // FrameworkSQLiteOpenHelper, which supplies framework database objects.
        FrameworkSQLiteDatabase _frameworkDb = (FrameworkSQLiteDatabase) _db;
        // _mid is the primary key. _mid, uid, gid, gis and src are NOT NULL, and the other nine
        // columns are nullable; the validation below expects exactly this layout.
        _frameworkDb.execSQL("CREATE TABLE IF NOT EXISTS `message` (`_mid` TEXT NOT NULL, `uid` INTEGER NOT NULL, `tt` TEXT, `ct` TEXT, `mt` TEXT, `mul` TEXT, `sul` TEXT, `gid` INTEGER NOT NULL, `gis` INTEGER NOT NULL, `co` INTEGER, `src` TEXT NOT NULL, `srcn` TEXT, `srcul` TEXT, `actde` TEXT, PRIMARY KEY(`_mid`))");
        _frameworkDb.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row per id, so running this again overwrites the stored
        // hash instead of adding a row.
        _frameworkDb.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd1b5ccc92ed2d8bee5bbb6e441cca7f2')");
      }

      @Override
      public final void dropAllTables(SupportSQLiteDatabase _db) {
        ((FrameworkSQLiteDatabase) _db).execSQL("DROP TABLE IF EXISTS `message`");
        // Each registered callback is only checked for null here; no callback method is called.
        List<? extends RoomDatabase.Callback> _callbacks = MessageRoom_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            Objects.requireNonNull(MessageRoom_Impl.this.mCallbacks.get(_i));
          }
        }
      }

      @Override
      public final void onCreate(SupportSQLiteDatabase _db) {
        List<? extends RoomDatabase.Callback> _callbacks = MessageRoom_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            Objects.requireNonNull(MessageRoom_Impl.this.mCallbacks.get(_i));
          }
        }
      }

      @Override
      public final void onOpen(SupportSQLiteDatabase _db) {
        // The database must be stored before the invalidation tracker is initialised on it;
        // callbacks are checked after both steps.
        MessageRoom_Impl.this.mDatabase = _db;
        MessageRoom_Impl.this.internalInitInvalidationTracker(_db);
        List<? extends RoomDatabase.Callback> _callbacks = MessageRoom_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            Objects.requireNonNull(MessageRoom_Impl.this.mCallbacks.get(_i));
          }
        }
      }

      @Override
      public final void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public final void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before validation; FTS sync triggers are dropped from the open database.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Sized for the 14 columns of the table.
        final HashMap<String, TableInfo.Column> _columnsMessage = new HashMap<String, TableInfo.Column>(14);
        // In each Column, the boolean is NOT NULL and the next number is the primary-key position:
        // 1 for _mid and 0 for every other column.
        _columnsMessage.put("_mid", new TableInfo.Column("_mid", "TEXT", true, 1, null, 1));
        _columnsMessage.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0, null, 1));
        _columnsMessage.put("tt", new TableInfo.Column("tt", "TEXT", false, 0, null, 1));
        _columnsMessage.put("ct", new TableInfo.Column("ct", "TEXT", false, 0, null, 1));
        _columnsMessage.put("mt", new TableInfo.Column("mt", "TEXT", false, 0, null, 1));
        _columnsMessage.put("mul", new TableInfo.Column("mul", "TEXT", false, 0, null, 1));
        _columnsMessage.put("sul", new TableInfo.Column("sul", "TEXT", false, 0, null, 1));
        _columnsMessage.put("gid", new TableInfo.Column("gid", "INTEGER", true, 0, null, 1));
        _columnsMessage.put("gis", new TableInfo.Column("gis", "INTEGER", true, 0, null, 1));
        _columnsMessage.put("co", new TableInfo.Column("co", "INTEGER", false, 0, null, 1));
        _columnsMessage.put("src", new TableInfo.Column("src", "TEXT", true, 0, null, 1));
        _columnsMessage.put("srcn", new TableInfo.Column("srcn", "TEXT", false, 0, null, 1));
        _columnsMessage.put("srcul", new TableInfo.Column("srcul", "TEXT", false, 0, null, 1));
        _columnsMessage.put("actde", new TableInfo.Column("actde", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessage = new HashSet<TableInfo.Index>(0);
        // The expected table has no foreign keys and no indices, so any extra index on the live
        // table fails validation.
        final TableInfo _infoMessage = new TableInfo("message", _columnsMessage, _foreignKeysMessage, _indicesMessage);

        // TableInfo.read describes the table as it actually exists in the opened file.
        final TableInfo _existingMessage = TableInfo.read(_db, "message");
        // On a mismatch, the failed result carries both descriptions, so the message shows the
        // expected layout beside the found one.
        if (! _infoMessage.equals(_existingMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "message(com.obtevia.loyalty2.messages.repository.database.MessagePo).\n"
                  + " Expected:\n" + _infoMessage + "\n"
                  + " Found:\n" + _existingMessage);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "d1b5ccc92ed2d8bee5bbb6e441cca7f2", "447f93257ff20cabfbe9f6ec42d56320");
    final Context _context = configuration.context;
    final String _name = configuration.name;
    // A null context throws before any helper is built. A null name is passed through and opens an
    // in-memory database.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    return new FrameworkSQLiteOpenHelper(_context, _name, _openCallback, false, false);
  }

  @Override
  public final InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables and no views, so only changes to `message` notify observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "message");
  }

  @Override
  public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // MessageDao is listed with an empty list, meaning it needs no type converters.
    _typeConvertersMap.put(MessageDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public final List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migrations are supplied, so any version change depends on migrations configured
    // elsewhere or on the builder's fallback.
    return Arrays.asList(new Migration[0]);
  }

  @Override
  public final void clearAllTables() {
    // Throws when called on the main thread unless the database was configured to allow that.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in Room's transaction, so it is committed only if setTransactionSuccessful
      // is reached before endTransaction.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `message`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs after the transaction ends. Its cursor is closed at once because only
      // the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when a caller's outer
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public final MessageDao messageDao() {
    // The lock-free read serves every call after the first. The second null check inside the lock
    // stops two threads from each creating a DAO.
    if (messageDao != null) {
      return messageDao;
    } else {
      synchronized(this) {
        if(messageDao == null) {
          messageDao = new MessageDaoImpl(this);
        }
        return messageDao;
      }
    }
  }
}
