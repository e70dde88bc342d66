package cn.weldalor.im.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.Locale;

public class TableNoteDraft {
    public static void createTable(SQLiteDatabase sqLiteDatabase) {
        // photos is the only NOT NULL column besides the key; c_time and u_time are integer
        // columns.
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

        // Index on u_time, presumably for ordering drafts by update time; creating it again is
        // harmless.
        String script2 = String.format(Locale.US,
                "create index if not exists %s on %s(%s);",
                "idx_note_draft_u_time",
                "note_draft",
                "u_time");
        sqLiteDatabase.execSQL(script2);
    }
}
