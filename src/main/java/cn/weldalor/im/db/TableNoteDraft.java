/*
 * Creates the note_draft table and reads and writes its rows in the current account's database.
 * Writes pass through values, which turns a draft's fields into ContentValues, and reads pass
 * through readRow, which builds a JSON object from a cursor row in COLUMNS order, marked as a
 * draft.
 */
package cn.weldalor.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvalia.account.AccountImpl;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TableNoteDraft {
    /**
     * photos is the only NOT NULL column besides the key, and values always supplies it, as an
     * empty JSON array when photos is null; the u_time index serves the ordering of queryDrafts.
     */
    public static void createTable(SQLiteDatabase sqLiteDatabase) {
        String script = String.format(Locale.US,
                "create table if not exists %s(%s integer primary key, %s text, %s text, %s integer, %s integer, %s text not null);",
                "note_draft",
                "_id",
                "title",
                "content",
                "c_time",
                "u_time",
                "photos");
        sqLiteDatabase.execSQL(script);

        String script2 = String.format(Locale.US,
                "create index if not exists %s on %s(%s);",
                "idx_note_draft_u_time",
                "note_draft",
                "u_time");
        sqLiteDatabase.execSQL(script2);
    }

    // The draft reads and writes below are in no file; written from their callers (NoteService,
    // UserNoteAdapter, NoteEditActivity) on the table above, in the current account's database.
    // A row reads as a note's JSON (Note.parseFromJson): lid, title, text, ct and ut (in seconds, as
    // stored and as the server sends them; Note's getters give milliseconds), pictures, draft.

    private static SQLiteDatabase database(Context context) {
        // The account is resolved on each call, so after an account change DBHelper closes the
        // previous user's database and opens the new one.
        return DBHelper.getDatabase(context, AccountImpl.getImpl().getAccountIdNumber());
    }

    /**
     * Columns are read by position, so the cursor must be built with COLUMNS; a photos string that
     * is not a JSON array makes this return null instead of a partial row.
     */
    private static JSONObject readRow(Cursor cursor) {
        JSONObject row = new JSONObject();
        try {
            row.put("lid", cursor.getLong(0));
            row.put("title", cursor.getString(1));
            row.put("text", cursor.getString(2));
            row.put("ct", cursor.getLong(3));
            row.put("ut", cursor.getLong(4));
            row.put("pictures", new JSONArray(cursor.getString(5)));
            row.put("draft", true);
        } catch (JSONException e) {
            return null;
        }
        return row;
    }

    private static final String[] COLUMNS = {"_id", "title", "content", "c_time", "u_time", "photos"};

    /**
     * Returns the draft with this id, or null when there is none or its photos cannot be parsed;
     * the finally closes the cursor on both paths.
     */
    public static JSONObject query(Context context, long id) {
        Cursor cursor = database(context).query("note_draft", COLUMNS, "_id = ?",
                new String[] {String.valueOf(id)}, null, null, null);
        try {
            return cursor.moveToFirst() ? readRow(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * All drafts, most recently updated first; unparsable rows are skipped rather than failing the
     * whole list.
     */
    public static JSONArray queryDrafts(Context context) {
        JSONArray drafts = new JSONArray();
        Cursor cursor = database(context).query("note_draft", COLUMNS, null, null, null, null, "u_time desc");
        try {
            while (cursor.moveToNext()) {
                JSONObject row = readRow(cursor);
                if (row != null) {
                    drafts.put(row);
                }
            }
        } finally {
            cursor.close();
        }
        return drafts;
    }

    private static ContentValues values(String title, String content, long cTime, long uTime, JSONArray photos) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("content", content);
        values.put("c_time", cTime);
        values.put("u_time", uTime);
        values.put("photos", (photos == null ? new JSONArray() : photos).toString());
        return values;
    }

    /**
     * Inserts with the caller's id as _id; SQLiteDatabase.insert returns the new row id, or -1
     * when the insert fails, for example when that id already exists.
     */
    public static long insert(Context context, long id, String title, String content, long cTime, long uTime, JSONArray photos) {
        ContentValues values = values(title, content, cTime, uTime, photos);
        values.put("_id", id);
        return database(context).insert("note_draft", null, values);
    }

    /**
     * Overwrites all fields except _id, c_time included, and returns the number of rows changed, 0
     * when no draft has that id.
     */
    public static int update(Context context, long id, String title, String content, long cTime, long uTime, JSONArray photos) {
        return database(context).update("note_draft", values(title, content, cTime, uTime, photos), "_id = ?",
                new String[] {String.valueOf(id)});
    }

    /**
     * Returns the number of rows deleted, which is 1 or 0 since _id is the primary key.
     */
    public static int deleteDraft(Context context, long id) {
        return database(context).delete("note_draft", "_id = ?", new String[] {String.valueOf(id)});
    }
}
