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

import k1.a0;
import k1.i_2;
import k1.q_2;
import k1.z_2;

/**
 * Schema for the single table `message`; the identity hash written at create time must match the
 * one given to a0 for the open check.
 */
public final class MessageRoom_Impl extends MessageRoom {
  /**
   * Volatile so the unlocked read in messageDao() sees a fully built instance.
   */
  public volatile MessageDaoImpl messageDao;

  @Override
  public final o1.b_2 e(i_2 configuration) {
    // The 3 passed here is the schema version this callback describes.
    final a0 _openCallback = new a0(configuration, new a0.a_2(3) {
      @Override
      public final void a(o1.a_2 _db) {
        p1.a_2 _frameworkDb = (p1.a_2) _db;
        _frameworkDb.m("CREATE TABLE IF NOT EXISTS `message` (`_mid` TEXT NOT NULL, `uid` INTEGER NOT NULL, `tt` TEXT, `ct` TEXT, `mt` TEXT, `mul` TEXT, `sul` TEXT, `gid` INTEGER NOT NULL, `gis` INTEGER NOT NULL, `co` INTEGER, `src` TEXT NOT NULL, `srcn` TEXT, `srcul` TEXT, `actde` TEXT, PRIMARY KEY(`_mid`))");
        _frameworkDb.m("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash; changing the CREATE statement without changing this hash
        // leads to mismatches on open.
        _frameworkDb.m("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd1b5ccc92ed2d8bee5bbb6e441cca7f2')");
      }

      @Override
      public final void b(o1.a_2 _db) {
        ((p1.a_2) _db).m("DROP TABLE IF EXISTS `message`");
        List<z_2.b_2> _callbacks = MessageRoom_Impl.this.g;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            Objects.requireNonNull(MessageRoom_Impl.this.g.get(_i));
          }
        }
      }

      @Override
      public final void c() {
        List<z_2.b_2> _callbacks = MessageRoom_Impl.this.g;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            Objects.requireNonNull(MessageRoom_Impl.this.g.get(_i));
          }
        }
      }

      @Override
      public final void d(o1.a_2 _db) {
        MessageRoom_Impl.this.a = _db;
        MessageRoom_Impl.this.l(_db);
        List<z_2.b_2> _callbacks = MessageRoom_Impl.this.g;
        if (_callbacks != null) {
          for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
            Objects.requireNonNull(MessageRoom_Impl.this.g.get(_i));
          }
        }
      }

      @Override
      public final void e() {
      }

      @Override
      public final void f(o1.a_2 _db) {
        // Runs before validation; m1.c_2.a takes the open database.
        m1.c_2.a(_db);
      }

      @Override
      public final a0.b_2 g(o1.a_2 _db) {
        // The expected columns must agree with the CREATE TABLE above: name, type, NOT NULL, and a
        // primary-key position of 1 only for `_mid`.
        final HashMap<String, m1.d_2.a_2> _columnsMessage = new HashMap<String, m1.d_2.a_2>(14);
        _columnsMessage.put("_mid", new m1.d_2.a_2("_mid", "TEXT", true, 1, null, 1));
        _columnsMessage.put("uid", new m1.d_2.a_2("uid", "INTEGER", true, 0, null, 1));
        _columnsMessage.put("tt", new m1.d_2.a_2("tt", "TEXT", false, 0, null, 1));
        _columnsMessage.put("ct", new m1.d_2.a_2("ct", "TEXT", false, 0, null, 1));
        _columnsMessage.put("mt", new m1.d_2.a_2("mt", "TEXT", false, 0, null, 1));
        _columnsMessage.put("mul", new m1.d_2.a_2("mul", "TEXT", false, 0, null, 1));
        _columnsMessage.put("sul", new m1.d_2.a_2("sul", "TEXT", false, 0, null, 1));
        _columnsMessage.put("gid", new m1.d_2.a_2("gid", "INTEGER", true, 0, null, 1));
        _columnsMessage.put("gis", new m1.d_2.a_2("gis", "INTEGER", true, 0, null, 1));
        _columnsMessage.put("co", new m1.d_2.a_2("co", "INTEGER", false, 0, null, 1));
        _columnsMessage.put("src", new m1.d_2.a_2("src", "TEXT", true, 0, null, 1));
        _columnsMessage.put("srcn", new m1.d_2.a_2("srcn", "TEXT", false, 0, null, 1));
        _columnsMessage.put("srcul", new m1.d_2.a_2("srcul", "TEXT", false, 0, null, 1));
        _columnsMessage.put("actde", new m1.d_2.a_2("actde", "TEXT", false, 0, null, 1));
        final HashSet<m1.d_2.b_2> _foreignKeysMessage = new HashSet<m1.d_2.b_2>(0);
        final HashSet<m1.d_2.d_3> _indicesMessage = new HashSet<m1.d_2.d_3>(0);
        final m1.d_2 _infoMessage = new m1.d_2("message", _columnsMessage, _foreignKeysMessage, _indicesMessage);

        final m1.d_2 _existingMessage = m1.d_2.a(_db, "message");
        // Any difference between the expected and the found table, a column or nullability for
        // example, makes the open fail with both descriptions.
        if (! _infoMessage.equals(_existingMessage)) {
          return new a0.b_2(false, "message(com.obtevia.loyalty2.messages.repository.database.MessagePo).\n"
                  + " Expected:\n" + _infoMessage + "\n"
                  + " Found:\n" + _existingMessage);
        }
        return new a0.b_2(true, null);
      }
    }, "d1b5ccc92ed2d8bee5bbb6e441cca7f2", "447f93257ff20cabfbe9f6ec42d56320");
    final Context _context = configuration.b;
    final String _name = configuration.c;
    // An empty name is allowed through; only a null context is rejected.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    return new p1.b_2(_context, _name, _openCallback, false);
  }

  @Override
  public final q_2 d() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only `message` is tracked, with no shadow tables and no views.
    return new q_2(this, _shadowTablesMap, _viewTables, "message");
  }

  @Override
  public final Map<Class<?>, List<Class<?>>> h() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(MessageDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public final Set<Class<? extends l1.a_2>> g() {
    final HashSet<Class<? extends l1.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends l1.a_2>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public final List f() {
    // No hand-written migrations are registered.
    return Arrays.asList(new l1.b_2[0]);
  }

  @Override
  public final MessageDao messageDao() {
    // Double-checked lazy creation: the unlocked fast path, then a second check under the lock, so
    // only one MessageDaoImpl is built.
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
