/*
 * Implements the Room database for the chat tables: it builds the open helper whose delegate
 * creates, drops and validates the chat_info and chat_message schema, hands out one lazily created
 * DAO of each kind, and empties both tables on request. RoomOpenHelper calls the delegate hooks
 * below while the file is created, migrated and opened, and the schema SQL, the validation
 * TableInfo and the identity hash must all describe the same layout. The DAOs take this database
 * as their handle, and the invalidation tracker built here watches the same two tables.
 */
package cn.weldalor.im.database;

import androidx.annotation.NonNull;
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

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database with two tables, chat_info and chat_message, at schema version 1; the identity
 * hash written at creation must match the one passed to RoomOpenHelper, or opening fails.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class IMDataBase_Impl extends IMDataBase {
  // Cached DAO; volatile so that a thread taking the unlocked fast path in chatInfoDataDao sees a
  // fully built instance once another thread has published it.
  private volatile ChatInfoDataDao _chatInfoDataDao;

  // Cached and published the same way by chatMessageDataDao.
  private volatile ChatMessageDataDao _chatMessageDataDao;

  @Override
  public ChatInfoDataDao chatInfoDataDao() {
    // Double-checked locking: the first read skips the lock once the DAO exists, and the second
    // check under the lock stops two racing callers from building two instances, so every caller
    // gets the same one.
    if (_chatInfoDataDao != null) {
      return _chatInfoDataDao;
    } else {
      synchronized(this) {
        if (_chatInfoDataDao == null) {
          _chatInfoDataDao = new ChatInfoDataDao_Impl(this);
        }
        return _chatInfoDataDao;
      }
    }
  }

  @Override
  public ChatMessageDataDao chatMessageDataDao() {
    if (_chatMessageDataDao != null) {
      return _chatMessageDataDao;
    } else {
      synchronized(this) {
        if (_chatMessageDataDao == null) {
          _chatMessageDataDao = new ChatMessageDataDao_Impl(this);
        }
        return _chatMessageDataDao;
      }
    }
  }

  // Builds the platform open helper from the configuration's factory, with a RoomOpenHelper
  // callback that owns table creation, the migration hooks and the schema check; the second hash
  // passed with the delegate is the legacy hash that RoomOpenHelper also compares.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The Delegate version 1 is the schema version; no migrations are returned from k, so opening
    // an older file depends on the configuration's fallback behaviour.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // This SQL must agree column for column with what onValidateSchema expects: _id is the
        // sole primary key and every column is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_info` (`_id` INTEGER NOT NULL, `range_time` INTEGER NOT NULL, `data` TEXT NOT NULL, PRIMARY KEY(`_id`))");
        // group is quoted with backticks because it is an SQL keyword; unquoted, the statement
        // would not parse.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_message` (`_id` INTEGER NOT NULL, `sid` INTEGER NOT NULL, `cid` INTEGER NOT NULL, `time` INTEGER NOT NULL, `data` TEXT NOT NULL, `group` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        // Index names and column order must equal the TableInfo.Index entries in onValidateSchema,
        // since a different name or column order fails validation.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `idx_sid` ON `chat_message` (`sid`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `idx_cid_time` ON `chat_message` (`cid`, `time`)");
        // room_master_table holds a single row with id 42; INSERT OR REPLACE overwrites that row
        // rather than adding a second one if creation runs again.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f9ae2ab098310409028926c628389e42')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped; registered callbacks are then told that a
        // destructive migration happened.
        _db.execSQL("DROP TABLE IF EXISTS `chat_info`");
        _db.execSQL("DROP TABLE IF EXISTS `chat_message`");
        // The null check skips notification when no callback list has been set; onCreate and
        // onOpen use the same guard.
        if (IMDataBase_Impl.this.mCallbacks != null) {
          int _size = IMDataBase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            IMDataBase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (IMDataBase_Impl.this.mCallbacks != null) {
          int _size = IMDataBase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            IMDataBase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and the invalidation tracker initialised before the callbacks run, so a
        // callback that works through this database finds it ready.
        IMDataBase_Impl.this.mDatabase = _db;
        IMDataBase_Impl.this.internalInitInvalidationTracker(_db);
        if (IMDataBase_Impl.this.mCallbacks != null) {
          int _size = IMDataBase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            IMDataBase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Drops any FTS content sync triggers remaining after a migration; the tracker built for
        // this schema lists no FTS shadow tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column gives name, type affinity, not-null flag, primary-key position (1 for _id, 0
        // for the others) and no default; the expected table is compared as a whole with what
        // TableInfo.read finds in the live file.
        final HashMap<String, TableInfo.Column> _columnsChatInfo = new HashMap<String, TableInfo.Column>(3);
        _columnsChatInfo.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatInfo.put("range_time", new TableInfo.Column("range_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatInfo.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatInfo = new TableInfo("chat_info", _columnsChatInfo, _foreignKeysChatInfo, _indicesChatInfo);
        final TableInfo _existingChatInfo = TableInfo.read(_db, "chat_info");
        // The first mismatching table returns a failed result whose message shows both expected
        // and found, so chat_message is not checked after a chat_info mismatch.
        if (! _infoChatInfo.equals(_existingChatInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "chat_info(cn.weldalor.im.database.ChatInfoData).\n"
                  + " Expected:\n" + _infoChatInfo + "\n"
                  + " Found:\n" + _existingChatInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsChatMessage = new HashMap<String, TableInfo.Column>(6);
        _columnsChatMessage.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("sid", new TableInfo.Column("sid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("cid", new TableInfo.Column("cid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("group", new TableInfo.Column("group", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatMessage = new HashSet<TableInfo.ForeignKey>(0);
        // Both indices are non-unique with ascending columns, and idx_cid_time lists cid before
        // time, matching the CREATE INDEX statements.
        final HashSet<TableInfo.Index> _indicesChatMessage = new HashSet<TableInfo.Index>(2);
        _indicesChatMessage.add(new TableInfo.Index("idx_sid", false, Arrays.asList("sid"), Arrays.asList("ASC")));
        _indicesChatMessage.add(new TableInfo.Index("idx_cid_time", false, Arrays.asList("cid", "time"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoChatMessage = new TableInfo("chat_message", _columnsChatMessage, _foreignKeysChatMessage, _indicesChatMessage);
        final TableInfo _existingChatMessage = TableInfo.read(_db, "chat_message");
        if (! _infoChatMessage.equals(_existingChatMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "chat_message(cn.weldalor.im.database.ChatMessageData).\n"
                  + " Expected:\n" + _infoChatMessage + "\n"
                  + " Found:\n" + _existingChatMessage);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f9ae2ab098310409028926c628389e42", "8bf42ff84dc64b924ba4cace5298d59d");
    // The SQLite helper takes the Room configuration's name, so a null name gives an in-memory
    // database, and its callback is the RoomOpenHelper above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the configuration allows main-thread queries, since the
    // deletes, checkpoint and VACUUM below block on disk.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or, on failure,
      // neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `chat_info`");
      _db.execSQL("DELETE FROM `chat_message`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even when a delete throws, and then rolls back because
      // setTransactionSuccessful was not reached.
      super.endTransaction();
      // A full WAL checkpoint moves the deletes into the main file before VACUUM reclaims the
      // freed pages; the cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so it is skipped while a caller still holds an
      // outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No FTS shadow tables or views are mapped; only chat_info and chat_message are observed, so
    // invalidation is reported for writes to those two tables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "chat_info","chat_message");
  }

  @Override
  public List<Migration> getAutoMigrations(
   @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec>  autoMigrationSpecs) {
    // No auto-migrations are declared, which is why no spec classes are required either.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs(
  ) {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _result = new HashMap<Class<?>, List<Class<?>>>();
    // Each DAO is mapped to the converter classes its implementation reports, for Room to check
    // against the converters in the configuration.
    _result.put(ChatInfoDataDao.class, ChatInfoDataDao_Impl.getRequiredConverters());
    _result.put(ChatMessageDataDao.class, ChatMessageDataDao_Impl.getRequiredConverters());
    return _result;
  }
}
