/*
 * Implements ChatInfoDataDao with Room for the chat_info table, whose rows hold an _id taken from
 * the chat id, a range_time value and a nullable data string. The constructor compiles the SQL
 * adapters once. insertChatInfoData and deleteChatInfoData each run inside their own write
 * transaction. queryWithLimit reads rows newest range_time first and rebuilds each one as a
 * ChatInfoData. Every method asserts it is not inside a suspending transaction before it touches
 * the database.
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

public final class ChatInfoDataDao_Impl implements ChatInfoDataDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter insertAdapter;

  private final EntityDeletionOrUpdateAdapter updateAdapter;

  private final SharedSQLiteStatement deleteStatement;

  public ChatInfoDataDao_Impl(RoomDatabase database) {
    this.database = database;
    // INSERT OR REPLACE means a row that conflicts on a unique constraint, such as an existing
    // _id, is replaced rather than making the insert fail.
    this.insertAdapter = new EntityInsertionAdapter<ChatInfoData>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `chat_info` (`_id`,`range_time`,`data`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatInfoData entity) {
        // Placeholders are 1-based and must follow the column order in createQuery: _id,
        // range_time, then data.
        stmt.bindLong(1, entity.getChatId());
        stmt.bindLong(2, entity.getUpdateTime());
        // A null data value is stored as SQL NULL, and queryWithLimit turns it back into null.
        if (entity.getDataValue() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.getDataValue());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<ChatInfoData>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `chat_info` SET `_id` = ?,`range_time` = ?,`data` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatInfoData entity) {
        stmt.bindLong(1, entity.getChatId());
        stmt.bindLong(2, entity.getUpdateTime());
        if (entity.getDataValue() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.getDataValue());
        }
        // The fourth placeholder feeds the WHERE clause, so the row rewritten is the one whose _id
        // equals the entity's chat id.
        stmt.bindLong(4, entity.getChatId());
      }
    };
    // SharedSQLiteStatement compiles the delete once and hands it out through acquire and release,
    // so each caller must release it when done.
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM chat_info WHERE _id=?";
        return _query;
      }
    };
  }

  public static List getRequiredConverters() {
    return Collections.EMPTY_LIST;
  }

  @Override
  public void insertChatInfoData(ChatInfoData data) {
    // The insert gets its own transaction: setTransactionSuccessful marks it for commit, and an
    // exception skips that call so endTransaction rolls it back.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertAdapter.insert(data);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteChatInfoData(long chatId) {
    database.assertNotSuspendingTransaction();
    // The statement is bound before the transaction opens and released in finally after it ends,
    // so a failed delete still hands it back for reuse.
    final SupportSQLiteStatement _stmt = deleteStatement.acquire();
    _stmt.bindLong(1, chatId);
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteStatement.release(_stmt);
    }
  }

  @Override
  public List queryWithLimit(int limit) {
    // Rows come back by descending range_time, capped at limit; for example, limit 2 over times 5,
    // 9 and 7 yields the rows at 9 and then 7.
    final String _sql = "SELECT * FROM chat_info order by range_time desc limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column indexes are looked up by name once so the loop can read each row by position; a
      // missing column throws.
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "range_time");
      final int _cursorIndexOfDataValue = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      // The list is sized to the row count, so no matches yield an empty list, never null.
      final List _result = new ArrayList(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChatInfoData _item;
        final long _tmpChatId;
        _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        final String _tmpDataValue;
        if (_cursor.isNull(_cursorIndexOfDataValue)) {
          _tmpDataValue = null;
        } else {
          _tmpDataValue = _cursor.getString(_cursorIndexOfDataValue);
        }
        _item = new ChatInfoData(_tmpChatId,_tmpUpdateTime,_tmpDataValue);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, and both happen even if reading
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
