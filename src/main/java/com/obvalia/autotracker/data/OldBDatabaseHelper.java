/*
 * Reads every row of the "events" table, ordered by created_at, into a JSON array of objects that
 * each hold the created_at and data strings. The helper opens at schema version 4, and its create
 * and upgrade hooks do nothing. queryEvents closes the whole helper in its finally block, so each
 * call opens the database afresh.
 */
package com.obvalia.autotracker.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obvalia.autotracker.SALog;

import org.json.JSONArray;
import org.json.JSONObject;

public class OldBDatabaseHelper extends SQLiteOpenHelper {
    JSONArray queryEvents() {
        JSONArray jsonArray = new JSONArray();

        Cursor cursor = null;
        try {
            SQLiteDatabase database = getReadableDatabase();
            // Column values are read with getString, so both fields come out as strings whatever
            // their stored type.
            cursor = database.rawQuery(String.format("SELECT * FROM %s ORDER BY %s", "events", "created_at"), null);

            while (cursor.moveToNext()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("created_at", cursor.getString(cursor.getColumnIndex("created_at")));
                jsonObject.put("data", cursor.getString(cursor.getColumnIndex("data")));
                jsonArray.put(jsonObject);
            }
        } catch (Exception e) {
            // Any failure is only logged, and the rows gathered up to that point are still
            // returned.
            SALog.i(e);
        } finally {
            close();
            if (cursor != null) {
                cursor.close();
            }
        }
        return jsonArray;
    }
    OldBDatabaseHelper(Context context, String databaseName) {
        // Because onCreate is empty, a new database file gets no table, so the query throws and an
        // empty array comes back.
        super(context, databaseName, null, 4);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
