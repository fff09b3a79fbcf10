/*
 * Implements the abstract notification database on Room's runtime, with one table,
 * notification_message, at schema version 1. Room calls createOpenHelper with a configuration, and
 * the delegate built there creates the tables on first use, checks the on-disk table against the
 * expected column layout and, on open, stores the database handle before starting invalidation
 * tracking. The identity hash written to room_master_table is the same string handed to the
 * helper, which lets Room detect a schema that does not match this code. The DAO is created
 * lazily, once per database instance, and clearAllTables empties the table inside a transaction
 * before checkpointing and vacuuming.
 */
package com.talvaren.notification.db;

import android.content.Context;

import app.notifications.NotificationDaoImpl;
import app.notifications.NotificationDao;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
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

public final class NotificationDatabase_Impl extends NotificationDatabase {
   /**
    * Stays null until the first getNotificationDao call; volatile so that an instance published
    * under the lock is seen by threads taking the unlocked fast path.
    */
   public volatile NotificationDaoImpl notificationDaoImpl;

   @Override
   public final InvalidationTracker createInvalidationTracker() {
      // No shadow tables and no views, so notification_message is the only table whose writes
      // notify observers.
      HashMap shadowTablesMap = new HashMap(0);
      HashMap viewTables = new HashMap(0);
      return new InvalidationTracker(this, shadowTablesMap, viewTables, "notification_message");
   }

   @Override
   public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
      // The delegate argument 1 is the schema version that Room compares with the stored version
      // to decide whether migrations must run.
      RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
         @Override
         public final void createAllTables(SupportSQLiteDatabase db) {
            FrameworkSQLiteDatabase database = (FrameworkSQLiteDatabase) db;
            // Only notification_id and notification_isRead are NOT NULL; title, body, image URL
            // and timestamp may be null, and ids are assigned by AUTOINCREMENT.
            database.execSQL("CREATE TABLE IF NOT EXISTS `notification_message` (`notification_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `notification_title` TEXT, `notification_body` TEXT, `notification_image_url` TEXT, `notification_timestamp` INTEGER, `notification_isRead` INTEGER NOT NULL)");
            database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // Row 42 holds the identity hash; INSERT OR REPLACE keeps exactly one such row even
            // when this runs again.
            database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6e06b61d1a0fab044bfb0e9c643dd096')");
         }

         @Override
         public final void dropAllTables(SupportSQLiteDatabase db) {
            ((FrameworkSQLiteDatabase) db).execSQL("DROP TABLE IF EXISTS `notification_message`");
            // Dropping covers only notification_message; room_master_table is left in place.
            if (NotificationDatabase_Impl.this.mCallbacks != null) {
               int count = NotificationDatabase_Impl.this.mCallbacks.size();

               // Registered callbacks have no work here; each entry is only checked for null.
               for(int i = 0; i < count; ++i) {
                  ((RoomDatabase.Callback)NotificationDatabase_Impl.this.mCallbacks.get(i)).getClass();
               }
            }

         }

         @Override
         public final void onCreate(SupportSQLiteDatabase db) {
            if (NotificationDatabase_Impl.this.mCallbacks != null) {
               int count = NotificationDatabase_Impl.this.mCallbacks.size();

               // Registered callbacks have no work here; each entry is only checked for null.
               for(int i = 0; i < count; ++i) {
                  ((RoomDatabase.Callback)NotificationDatabase_Impl.this.mCallbacks.get(i)).getClass();
               }
            }

         }

         @Override
         public final void onOpen(SupportSQLiteDatabase db) {
            // The handle must be stored before internalInitInvalidationTracker runs, because
            // tracking is set up on this same database.
            NotificationDatabase_Impl.this.mDatabase = db;
            NotificationDatabase_Impl.this.internalInitInvalidationTracker(db);
            if (NotificationDatabase_Impl.this.mCallbacks != null) {
               int count = NotificationDatabase_Impl.this.mCallbacks.size();

               // Registered callbacks have no work here; each entry is only checked for null.
               for(int i = 0; i < count; ++i) {
                  ((RoomDatabase.Callback)NotificationDatabase_Impl.this.mCallbacks.get(i)).getClass();
               }
            }

         }

         // No work is needed after a migration.
         @Override
         public final void onPostMigrate(SupportSQLiteDatabase db) {
         }

         @Override
         public final void onPreMigrate(SupportSQLiteDatabase db) {
            // Drops the FTS sync triggers Room maintains so that they cannot interfere with
            // migration statements.
            DBUtil.dropFtsSyncTriggers(db);
         }

         @Override
         public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
            // Column arguments are name, type, notNull, primary key position, default value and
            // created-from; notification_id has primary key position 1 and every other column has
            // 0.
            HashMap columns = new HashMap(6);
            columns.put("notification_id", new TableInfo.Column("notification_id", "INTEGER", true, 1, (String)null, 1));
            columns.put("notification_title", new TableInfo.Column("notification_title", "TEXT", false, 0, (String)null, 1));
            columns.put("notification_body", new TableInfo.Column("notification_body", "TEXT", false, 0, (String)null, 1));
            columns.put("notification_image_url", new TableInfo.Column("notification_image_url", "TEXT", false, 0, (String)null, 1));
            columns.put("notification_timestamp", new TableInfo.Column("notification_timestamp", "INTEGER", false, 0, (String)null, 1));
            columns.put("notification_isRead", new TableInfo.Column("notification_isRead", "INTEGER", true, 0, (String)null, 1));
            // The expected table has no foreign keys and no indices, so the on-disk table must
            // match on both as well as on columns.
            TableInfo expected = new TableInfo("notification_message", columns, new HashSet(0), new HashSet(0));
            TableInfo found = TableInfo.read(db, "notification_message");
            // On mismatch the result carries both table descriptions and is reported as a failure
            // when the database opens; on match the message is null.
            return !expected.equals(found) ? new RoomOpenHelper.ValidationResult(false, "notification_message(com.talvaren.notification.db.entity.NotificationMessage).\n Expected:\n" + expected + "\n Found:\n" + found) : new RoomOpenHelper.ValidationResult(true, (String)null);
         }
      }, "6e06b61d1a0fab044bfb0e9c643dd096", "5e8664a297016cc338c58e06a8bdfce5");
      Context context = configuration.context;
      String name = configuration.name;
      // A null context throws before any helper is built, so the configuration must always carry
      // one.
      if(context != null) {
         return new FrameworkSQLiteOpenHelper(context, name, openHelper, false, false);
      } else {
         throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
      }
   }

   @Override
   public final void clearAllTables() {
      // Rejects calls made on the main thread, because the delete, checkpoint and VACUUM below are
      // blocking.
      super.assertNotMainThread();
      // The writable database is fetched before the transaction begins, so the finally block can
      // still use it for cleanup.
      final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
      try {
         super.beginTransaction();
         db.execSQL("DELETE FROM `notification_message`");
         super.setTransactionSuccessful();
      } finally {
         // Ending the transaction in finally closes it even when the DELETE throws; if
         // setTransactionSuccessful was not reached, the delete rolls back.
         super.endTransaction();
         // A FULL checkpoint copies write-ahead log pages into the main file, and the cursor is
         // closed at once because no rows are read.
         db.query("PRAGMA wal_checkpoint(FULL)").close();
         // SQLite refuses VACUUM inside a transaction, so it runs only when no outer transaction
         // is still open.
         if (!db.inTransaction()) {
            db.execSQL("VACUUM");
         }
      }
   }

   @Override
   public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
      // The DAO needs no type converters, so its entry maps to an empty list.
      HashMap typeConverters = new HashMap();
      typeConverters.put(NotificationDao.class, Collections.emptyList());
      return typeConverters;
   }

   @Override
   public final NotificationDao getNotificationDao() {
      // Double-checked locking: the fast path reads the volatile field without a lock, and the
      // check inside synchronized ensures two racing callers still create only one
      // NotificationDaoImpl.
      if(this.notificationDaoImpl != null) {
         return this.notificationDaoImpl;
      } else {
         synchronized(this) {
            if(this.notificationDaoImpl == null) {
               this.notificationDaoImpl = new NotificationDaoImpl(this);
            }

            return this.notificationDaoImpl;
         }
      }
   }

   // No automatic migrations.
   @Override
   public final List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
      return Arrays.asList(new Migration[0]);
   }

   @Override
   public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
      // No auto-migration spec classes are needed.
      return new HashSet<>();
   }
}
