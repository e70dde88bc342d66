/*
 * Keeps one open SQLite database for the current user, named db_ plus the user id (user 1001 opens
 * db_1001), and builds its chat, chat-info and note-draft tables. getDatabase is the only way to
 * get it: it reuses the cached helper while the id is unchanged, and otherwise closes it and opens
 * the other user's file.
 */
package cn.weldalor.im.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obvalia.utils.LogEx;

public class DBHelper extends SQLiteOpenHelper {
    private long uid;
    private static DBHelper instance;

    private SQLiteDatabase database;

    public static SQLiteDatabase getDatabase(Context context, long uid) {
        synchronized (DBHelper.class) {
            // One helper per user: switching users closes the previous database.
            if (instance != null && instance.uid != uid) {
                instance.close();
                instance = null;
            }

            if (instance == null) {
                // The application context is kept so that the static helper does not hold on to a
                // shorter-lived context; the given context is used only when that is null.
                Context appCtx = context.getApplicationContext();
                instance = new DBHelper(appCtx != null ? appCtx : context, uid);
            }

            return instance.database;
        }
    }

    private DBHelper(Context context, long uid) {
        super(context, "db_" + uid, null, 4);
        LogEx.info("uid: " + uid);
        this.uid = uid;
        // Opening in the constructor means table creation or upgrade happens here, still inside
        // getDatabase's lock.
        database = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        TableChatMessage.createTables(db, "single_chat_msg");
        TableChatMessage.createTables(db, "group_chat_msg");
        TableChatInfo.createTable(db);
        TableNoteDraft.createTable(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Downgrade and upgrade rerun the create statements, whose if-not-exists clauses leave
        // existing tables as they are and add only the missing ones.
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
