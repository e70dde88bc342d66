/*
 * Implements ChatMessageDataDao with Room for the chat_message table, where each row stores an _id
 * message key, sid, cid, time, a nullable data string and a group value. The constructor prepares
 * one insert adapter, one update adapter and five reusable delete statements, matching on _id,
 * cid, sid, sid plus cid, and time. Insert, update and every delete run in their own transaction.
 * The count and query methods bind arguments into a pooled RoomSQLiteQuery, read the cursor, and
 * close the cursor and release the query in finally. Every method asserts it is not in a
 * suspending transaction before it executes.
 */
package cn.weldalor.im.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ChatMessageDataDao_Impl implements ChatMessageDataDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter insertAdapter;

  private final EntityDeletionOrUpdateAdapter updateAdapter;

  private final SharedSQLiteStatement deleteByIdStatement;

  private final SharedSQLiteStatement deleteByCidStatement;

  private final SharedSQLiteStatement deleteBySidStatement;

  private final SharedSQLiteStatement deleteBySidAndCidStatement;

  private final SharedSQLiteStatement deleteBeforeTimeStatement;

  public ChatMessageDataDao_Impl(RoomDatabase database) {
    this.database = database;
    // INSERT OR REPLACE makes a row with a conflicting unique value, such as an existing _id, be
    // overwritten rather than rejected.
    this.insertAdapter = new EntityInsertionAdapter<ChatMessageData>(database) {
      @Override
      public String createQuery() {
        // `group` is quoted with backticks because GROUP is an SQL keyword; the read queries quote
        // it the same way.
        return "INSERT OR REPLACE INTO `chat_message` (`_id`,`sid`,`cid`,`time`,`data`,`group`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatMessageData entity) {
        // Bind positions 1 to 6 must match the column list in createQuery exactly: _id, sid, cid,
        // time, data, group.
        stmt.bindLong(1, entity.getMessageKey());
        stmt.bindLong(2, entity.getServerMessageId());
        stmt.bindLong(3, entity.getChatId());
        stmt.bindLong(4, entity.getCreateTime());
        // A null message body is stored as SQL NULL, and every read path maps it back to null.
        if (entity.getMessageData() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, entity.getMessageData());
        }
        stmt.bindLong(6, entity.getIsGroupMessage());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<ChatMessageData>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `chat_message` SET `_id` = ?,`sid` = ?,`cid` = ?,`time` = ?,`data` = ?,`group` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatMessageData entity) {
        stmt.bindLong(1, entity.getMessageKey());
        stmt.bindLong(2, entity.getServerMessageId());
        stmt.bindLong(3, entity.getChatId());
        stmt.bindLong(4, entity.getCreateTime());
        if (entity.getMessageData() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, entity.getMessageData());
        }
        stmt.bindLong(6, entity.getIsGroupMessage());
        // Position 7 is the WHERE _id, so the message key picks the row to rewrite.
        stmt.bindLong(7, entity.getMessageKey());
      }
    };
    this.deleteByIdStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM chat_message WHERE _id=?";
        return _query;
      }
    };
    this.deleteByCidStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM chat_message WHERE cid=?";
        return _query;
      }
    };
    this.deleteBySidStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM chat_message WHERE sid=?";
        return _query;
      }
    };
    this.deleteBySidAndCidStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM chat_message WHERE sid=? AND cid=?";
        return _query;
      }
    };
    this.deleteBeforeTimeStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // The comparison is inclusive; with time 100, rows at 99 and 100 are deleted and a row at
        // 101 is kept.
        final String _query = "DELETE FROM chat_message WHERE time<=?";
        return _query;
      }
    };
  }

  public static List getRequiredConverters() {
    return Collections.EMPTY_LIST;
  }

  @Override
  public void insert(ChatMessageData message) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertAdapter.insert(message);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void update(ChatMessageData message) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      updateAdapter.handle(message);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * count(*) without GROUP BY always yields exactly one row, so an absent key returns 0 from the
   * query itself; the moveToFirst fallback also gives 0.
   */
  @Override
  public int countByMessageKey(final long messageKey) {
    final String _sql = "SELECT count(*) FROM chat_message WHERE _id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, messageKey);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _result;
      // Column 0 is the single count(*) value.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      }
      else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByMessageKey(long messageKey) {
    database.assertNotSuspendingTransaction();
    // The shared statement is acquired and bound before the transaction and released in finally,
    // so the next caller can reuse it even after a failure.
    final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
    _stmt.bindLong(1, messageKey);
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteByIdStatement.release(_stmt);
    }
  }

  /**
   * Counts across all chats and both group values, because only sid is filtered; the result can
   * exceed 1 when the same sid is stored more than once.
   */
  @Override
  public int countByServerMessageId(final long serverMessageId) {
    final String _sql = "SELECT count(*) FROM chat_message WHERE sid=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, serverMessageId);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      }
      else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Removes every message of the chat, whatever its group value.
   */
  @Override
  public void deleteByChatId(long chatId) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteByCidStatement.acquire();
    _stmt.bindLong(1, chatId);
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteByCidStatement.release(_stmt);
    }
  }

  @Override
  public void deleteBeforeTime(long time) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteBeforeTimeStatement.acquire();
    _stmt.bindLong(1, time);
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteBeforeTimeStatement.release(_stmt);
    }
  }

  /**
   * Both values must match, so a row with the same sid in a different chat survives; bind order 1
   * = sid, 2 = cid follows the WHERE clause.
   */
  @Override
  public void deleteByServerMessageIdAndChatId(long serverMessageId, long chatId) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteBySidAndCidStatement.acquire();
    _stmt.bindLong(1, serverMessageId);
    _stmt.bindLong(2, chatId);
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteBySidAndCidStatement.release(_stmt);
    }
  }

  /**
   * Returns up to count rows of one chat and group value, newest time first; for example, count 2
   * over times 10, 30 and 20 yields 30 and then 20.
   */
  @Override
  public List queryMessages(final int group, final long chatId, int count) {
    final String _sql = "SELECT * FROM chat_message WHERE `group`=? AND cid=? ORDER BY time DESC limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, group);
    _argIndex = 2;
    _statement.bindLong(_argIndex, chatId);
    _argIndex = 3;
    // A count of 0 returns an empty list, while a negative LIMIT means no upper bound in SQLite.
    _statement.bindLong(_argIndex, count);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Indexes are resolved by column name once, so the loop does not depend on the SELECT *
      // column order; a missing column throws.
      final int _cursorIndexOfMessageKey = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfServerMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "sid");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfMessageData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfIsGroupMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "group");
      // No matches give an empty list, never null.
      final List _result = new ArrayList(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatMessageData _item;
        final long _tmpMessageKey;
        _tmpMessageKey = _cursor.getLong(_cursorIndexOfMessageKey);
        final long _tmpServerMessageId;
        _tmpServerMessageId = _cursor.getLong(_cursorIndexOfServerMessageId);
        final long _tmpChatId;
        _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final String _tmpMessageData;
        if (_cursor.isNull(_cursorIndexOfMessageData)) {
          _tmpMessageData = null;
        } else {
          _tmpMessageData = _cursor.getString(_cursorIndexOfMessageData);
        }
        final int _tmpIsGroupMessage;
        // group is read back as an int, the same value the insert bound as a long.
        _tmpIsGroupMessage = _cursor.getInt(_cursorIndexOfIsGroupMessage);
        _item = new ChatMessageData(_tmpMessageKey,_tmpServerMessageId,_tmpChatId,_tmpCreateTime,_tmpMessageData,_tmpIsGroupMessage);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * LIMIT 1 means the list holds zero or one message even when several rows share the sid.
   */
  @Override
  public List queryByServerMessageId(final int group, final long chatId, final long serverMessageId) {
    final String _sql = "SELECT * FROM chat_message WHERE `group`=? AND cid=? AND sid=? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, group);
    _argIndex = 2;
    _statement.bindLong(_argIndex, chatId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, serverMessageId);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfMessageKey = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfServerMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "sid");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfMessageData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfIsGroupMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "group");
      final List _result = new ArrayList(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatMessageData _item;
        final long _tmpMessageKey;
        _tmpMessageKey = _cursor.getLong(_cursorIndexOfMessageKey);
        final long _tmpServerMessageId;
        _tmpServerMessageId = _cursor.getLong(_cursorIndexOfServerMessageId);
        final long _tmpChatId;
        _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final String _tmpMessageData;
        if (_cursor.isNull(_cursorIndexOfMessageData)) {
          _tmpMessageData = null;
        } else {
          _tmpMessageData = _cursor.getString(_cursorIndexOfMessageData);
        }
        final int _tmpIsGroupMessage;
        _tmpIsGroupMessage = _cursor.getInt(_cursorIndexOfIsGroupMessage);
        _item = new ChatMessageData(_tmpMessageKey,_tmpServerMessageId,_tmpChatId,_tmpCreateTime,_tmpMessageData,_tmpIsGroupMessage);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Pages backwards in time: rows at or before time, newest first, up to count. For example, with
   * times 10, 20, 30 and 40, time 30 and count 2, the result is 30 and then 20; the row at exactly
   * time is included.
   */
  @Override
  public List queryGroupMessages(final int group, final long chatId, long time, int count) {
    final String _sql = "SELECT * FROM chat_message WHERE `group`=? AND cid=? AND time<=? ORDER BY time DESC limit ?";
    // Four argument slots match the four placeholders, bound in order as group, cid, time and
    // limit.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, group);
    _argIndex = 2;
    _statement.bindLong(_argIndex, chatId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, time);
    _argIndex = 4;
    _statement.bindLong(_argIndex, count);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfMessageKey = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfServerMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "sid");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfMessageData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfIsGroupMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "group");
      // An empty page returns an empty list, which is also what callers see past the oldest
      // message.
      final List _result = new ArrayList(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatMessageData _item;
        final long _tmpMessageKey;
        _tmpMessageKey = _cursor.getLong(_cursorIndexOfMessageKey);
        final long _tmpServerMessageId;
        _tmpServerMessageId = _cursor.getLong(_cursorIndexOfServerMessageId);
        final long _tmpChatId;
        _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final String _tmpMessageData;
        if (_cursor.isNull(_cursorIndexOfMessageData)) {
          _tmpMessageData = null;
        } else {
          _tmpMessageData = _cursor.getString(_cursorIndexOfMessageData);
        }
        final int _tmpIsGroupMessage;
        _tmpIsGroupMessage = _cursor.getInt(_cursorIndexOfIsGroupMessage);
        _item = new ChatMessageData(_tmpMessageKey,_tmpServerMessageId,_tmpChatId,_tmpCreateTime,_tmpMessageData,_tmpIsGroupMessage);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to the pool, and this runs on both the
      // normal and the exception path.
      _cursor.close();
      _statement.release();
    }
  }
}
