/*
 * Creates the chat_info table and reads or deletes its rows in the current account's database;
 * each row holds one chat's JSON and a range_time used to order chats newest first.
 */
package cn.weldalor.im.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.weldalor.im.chat.ChatInfo;

import com.obvalia.account.AccountImpl;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TableChatInfo {
    /**
     * _id is an integer primary key, so it aliases the rowid; range_time may be null, only data is
     * NOT NULL.
     */
    static void createTable(SQLiteDatabase sqLiteDatabase) {
        String script = String.format(
                Locale.US,
                "create table if not exists %s(%s integer primary key, %s integer, %s text not null);",
                "chat_info",
                "_id",
                "range_time",
                "data");
        sqLiteDatabase.execSQL(script);
    }

    /**
     * Returns up to count chats with the largest range_time first, so count 20 asks SQLite for
     * LIMIT 20; rows whose data is not valid JSON are logged and left out, so the list can be
     * shorter than count.
     */
    public static ArrayList<ChatInfo> queryRecent(Context context, int count) {
        long uid = AccountImpl.getImpl().getAccountIdNumber();
        SQLiteDatabase database = DBHelper.getDatabase(context, uid);
        ArrayList<ChatInfo> list = new ArrayList<>();
        // An empty limit means no limit.
        String sLimit = null;
        if (count > 0) {
            sLimit = "" + count;
        } else {
            sLimit = "";
        }
        Cursor cursor =
                database.query(
                        "chat_info",
                        new String[] {"data"},
                        null,
                        null,
                        null,
                        null,
                        "range_time" + " desc",
                        sLimit);
        while (cursor.moveToNext()) {
            try {
                String data = cursor.getString(cursor.getColumnIndexOrThrow("data"));
                list.add(ChatInfo.fromJson(new JSONObject(data)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return list;
    }

    public static void deleteChatInfo(Context context, long cid) {
        long uid = AccountImpl.getImpl().getAccountIdNumber();
        SQLiteDatabase database = DBHelper.getDatabase(context, uid);
        // Removes the row whose _id equals cid; an unknown id deletes nothing.
        database.delete(
                "chat_info", "_id" + "=?", new String[] {Long.toString(cid)});
    }
}
