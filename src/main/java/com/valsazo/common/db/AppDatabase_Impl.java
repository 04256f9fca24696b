/*
 * Room's implementation of AppDatabase builds the SQLite open helper, creates, drops and validates
 * four tables, tracks them for change notifications, wipes them on request, and hands out one
 * lazily built DAO per type. When the file is opened, RoomOpenHelper calls createAllTables for a
 * new database and checks the existing schema against the expected column, key and index layout.
 * onOpen then stores the database and starts the invalidation tracker. Each DAO accessor builds
 * its implementation around this instance on first request and returns the same object afterwards.
 */
package com.valsazo.common.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.valsazo.common.db.dao.AppKeyDao;
import com.valsazo.common.db.dao.AppKeyDao_Impl;
import com.valsazo.common.db.dao.EmUserDao;
import com.valsazo.common.db.dao.EmUserDao_Impl;
import com.valsazo.common.db.dao.InviteMessageDao;
import com.valsazo.common.db.dao.InviteMessageDao_Impl;
import com.valsazo.common.db.dao.MsgTypeManageDao;
import com.valsazo.common.db.dao.MsgTypeManageDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Cached DAO instances stay null until first requested; volatile ensures that a thread reading a
   * non-null value outside the lock sees a fully built object.
   */
  private volatile EmUserDao _emUserDao;

  private volatile InviteMessageDao _inviteMessageDao;

  private volatile MsgTypeManageDao _msgTypeManageDao;

  private volatile AppKeyDao _appKeyDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 13 is compared with the file's stored version to choose between creating,
    // migrating or keeping the database. The two strings passed after this delegate are the
    // identity hash and a legacy hash, which RoomOpenHelper checks against the file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(13) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs when the file is new, and again after a destructive migration has dropped the
        // tables; IF NOT EXISTS avoids errors for tables that are already present.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `em_users` (`username` TEXT NOT NULL, `nickname` TEXT, `initialLetter` TEXT, `avatar` TEXT, `contact` INTEGER NOT NULL, PRIMARY KEY(`username`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_em_users_username` ON `em_users` (`username`)");
        // The key is `time`, not `id`: two invitations with the same time value share one row,
        // while id is only a NOT NULL column with no uniqueness.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `em_invite_message` (`id` INTEGER NOT NULL, `from` TEXT, `time` INTEGER NOT NULL, `reason` TEXT, `type` TEXT, `status` TEXT, `groupId` TEXT, `groupName` TEXT, `groupInviter` TEXT, `isUnread` INTEGER NOT NULL, PRIMARY KEY(`time`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `em_msg_type` (`id` INTEGER NOT NULL, `type` TEXT, `extField` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_em_msg_type_type` ON `em_msg_type` (`type`)");
        // timestamp is REAL, so it is stored and read as a floating-point number; appKey alone
        // identifies a row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_key` (`appKey` TEXT NOT NULL, `timestamp` REAL NOT NULL, PRIMARY KEY(`appKey`))");
        // room_master_table, with fixed id 42, stores the identity hash; on later opens Room
        // compares it with the expected hash and refuses a file whose hash differs.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '060f3b180a9ff86b992d555d2cf3c26d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used for destructive migration: drops every entity table, then lets each registered
        // callback react to the loss of data.
        _db.execSQL("DROP TABLE IF EXISTS `em_users`");
        _db.execSQL("DROP TABLE IF EXISTS `em_invite_message`");
        _db.execSQL("DROP TABLE IF EXISTS `em_msg_type`");
        _db.execSQL("DROP TABLE IF EXISTS `app_key`");
        // mCallbacks is null when no callback was added through the builder, and the loop is then
        // skipped; the same check guards onCreate and onOpen.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs after the tables exist in a new file, so registered callbacks can insert starting
        // data.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before the invalidation tracker is initialised on this database,
        // so that callbacks running afterwards see a fully ready instance.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops any FTS sync triggers before a migration runs, so that migration statements
        // operate on plain tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected shape of each table and compares it with what TableInfo.read finds
        // in the file. The first table that differs ends the check with a failure naming the
        // entity class and both shapes, and later tables are not checked. In each Column, the
        // boolean marks NOT NULL and the next number is the position in the primary key, where 0
        // means not part of it; username is 1, the only key column.
        final HashMap<String, TableInfo.Column> _columnsEmUsers = new HashMap<String, TableInfo.Column>(5);
        _columnsEmUsers.put("username", new TableInfo.Column("username", "TEXT", true, 1, null, 1));
        _columnsEmUsers.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0, null, 1));
        _columnsEmUsers.put("initialLetter", new TableInfo.Column("initialLetter", "TEXT", false, 0, null, 1));
        _columnsEmUsers.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, 1));
        _columnsEmUsers.put("contact", new TableInfo.Column("contact", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEmUsers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEmUsers = new HashSet<TableInfo.Index>(1);
        // The index must match the one made in createAllTables, name and uniqueness included, or
        // validation fails.
        _indicesEmUsers.add(new TableInfo.Index("index_em_users_username", true, Arrays.asList("username")));
        final TableInfo _infoEmUsers = new TableInfo("em_users", _columnsEmUsers, _foreignKeysEmUsers, _indicesEmUsers);
        final TableInfo _existingEmUsers = TableInfo.read(_db, "em_users");
        if (! _infoEmUsers.equals(_existingEmUsers)) {
          return new RoomOpenHelper.ValidationResult(false, "em_users(com.valsazo.common.db.entity.EmUserEntity).\n"
                  + " Expected:\n" + _infoEmUsers + "\n"
                  + " Found:\n" + _existingEmUsers);
        }
        final HashMap<String, TableInfo.Column> _columnsEmInviteMessage = new HashMap<String, TableInfo.Column>(10);
        _columnsEmInviteMessage.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, 1));
        _columnsEmInviteMessage.put("from", new TableInfo.Column("from", "TEXT", false, 0, null, 1));
        // time carries primary-key position 1, matching PRIMARY KEY(`time`) above; id has 0 even
        // though it is NOT NULL.
        _columnsEmInviteMessage.put("time", new TableInfo.Column("time", "INTEGER", true, 1, null, 1));
        _columnsEmInviteMessage.put("reason", new TableInfo.Column("reason", "TEXT", false, 0, null, 1));
        _columnsEmInviteMessage.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsEmInviteMessage.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, 1));
        _columnsEmInviteMessage.put("groupId", new TableInfo.Column("groupId", "TEXT", false, 0, null, 1));
        _columnsEmInviteMessage.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
        _columnsEmInviteMessage.put("groupInviter", new TableInfo.Column("groupInviter", "TEXT", false, 0, null, 1));
        _columnsEmInviteMessage.put("isUnread", new TableInfo.Column("isUnread", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEmInviteMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEmInviteMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEmInviteMessage = new TableInfo("em_invite_message", _columnsEmInviteMessage, _foreignKeysEmInviteMessage, _indicesEmInviteMessage);
        final TableInfo _existingEmInviteMessage = TableInfo.read(_db, "em_invite_message");
        if (! _infoEmInviteMessage.equals(_existingEmInviteMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "em_invite_message(com.valsazo.common.db.entity.InviteMessage).\n"
                  + " Expected:\n" + _infoEmInviteMessage + "\n"
                  + " Found:\n" + _existingEmInviteMessage);
        }
        final HashMap<String, TableInfo.Column> _columnsEmMsgType = new HashMap<String, TableInfo.Column>(3);
        _columnsEmMsgType.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsEmMsgType.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsEmMsgType.put("extField", new TableInfo.Column("extField", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEmMsgType = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEmMsgType = new HashSet<TableInfo.Index>(1);
        _indicesEmMsgType.add(new TableInfo.Index("index_em_msg_type_type", true, Arrays.asList("type")));
        final TableInfo _infoEmMsgType = new TableInfo("em_msg_type", _columnsEmMsgType, _foreignKeysEmMsgType, _indicesEmMsgType);
        final TableInfo _existingEmMsgType = TableInfo.read(_db, "em_msg_type");
        if (! _infoEmMsgType.equals(_existingEmMsgType)) {
          return new RoomOpenHelper.ValidationResult(false, "em_msg_type(com.valsazo.common.db.entity.MsgTypeManageEntity).\n"
                  + " Expected:\n" + _infoEmMsgType + "\n"
                  + " Found:\n" + _existingEmMsgType);
        }
        final HashMap<String, TableInfo.Column> _columnsAppKey = new HashMap<String, TableInfo.Column>(2);
        _columnsAppKey.put("appKey", new TableInfo.Column("appKey", "TEXT", true, 1, null, 1));
        _columnsAppKey.put("timestamp", new TableInfo.Column("timestamp", "REAL", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppKey = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppKey = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppKey = new TableInfo("app_key", _columnsAppKey, _foreignKeysAppKey, _indicesAppKey);
        final TableInfo _existingAppKey = TableInfo.read(_db, "app_key");
        if (! _infoAppKey.equals(_existingAppKey)) {
          return new RoomOpenHelper.ValidationResult(false, "app_key(com.valsazo.common.db.entity.AppKeyEntity).\n"
                  + " Expected:\n" + _infoAppKey + "\n"
                  + " Found:\n" + _existingAppKey);
        }
        // Reached only when all four tables matched their expected shapes.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "060f3b180a9ff86b992d555d2cf3c26d", "5cf7e5028dedf2e559894afbb2aaf125");
    // The file name comes from the builder configuration; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory chosen in the builder creates the helper; opening it later drives the callback
    // defined above.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views, so both maps are empty; only the four listed tables
    // are watched, and writes to them notify observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "em_users","em_invite_message","em_msg_type","app_key");
  }

  @Override
  public void clearAllTables() {
    // Deleting rows and running VACUUM block the thread, so this throws on the main thread unless
    // the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes run in one transaction: if any of them throws, setTransactionSuccessful
      // is skipped and endTransaction rolls every delete back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `em_users`");
      _db.execSQL("DELETE FROM `em_invite_message`");
      _db.execSQL("DELETE FROM `em_msg_type`");
      _db.execSQL("DELETE FROM `app_key`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so the transaction is always closed, even when a delete
      // fails.
      super.endTransaction();
      // A full WAL checkpoint moves logged changes into the main file before VACUUM compacts it;
      // the cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when a caller's outer
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public EmUserDao userDao() {
    // Double-checked locking: the unlocked read serves the common case, and the second null check
    // under the lock keeps two threads that both saw null from building two instances. The three
    // accessors below repeat this pattern, each guarding its own field with this object's lock.
    if (_emUserDao != null) {
      return _emUserDao;
    } else {
      synchronized(this) {
        if(_emUserDao == null) {
          _emUserDao = new EmUserDao_Impl(this);
        }
        return _emUserDao;
      }
    }
  }

  @Override
  public InviteMessageDao inviteMessageDao() {
    if (_inviteMessageDao != null) {
      return _inviteMessageDao;
    } else {
      synchronized(this) {
        if(_inviteMessageDao == null) {
          _inviteMessageDao = new InviteMessageDao_Impl(this);
        }
        return _inviteMessageDao;
      }
    }
  }

  @Override
  public MsgTypeManageDao msgTypeManageDao() {
    if (_msgTypeManageDao != null) {
      return _msgTypeManageDao;
    } else {
      synchronized(this) {
        if(_msgTypeManageDao == null) {
          _msgTypeManageDao = new MsgTypeManageDao_Impl(this);
        }
        return _msgTypeManageDao;
      }
    }
  }

  @Override
  public AppKeyDao appKeyDao() {
    if (_appKeyDao != null) {
      return _appKeyDao;
    } else {
      synchronized(this) {
        if(_appKeyDao == null) {
          _appKeyDao = new AppKeyDao_Impl(this);
        }
        return _appKeyDao;
      }
    }
  }
}
