/*
 * Builds message tables by name (DBHelper makes one for single and one for group chats) and reads
 * them one page at a time, newest first. Each table keys rows by _id, indexes sid alone and cid
 * with time, and stores the message as JSON text. queryPage walks one chat backwards through the
 * cid-time index: time 0 starts at the newest message, and a later page can start from an earlier
 * result's lastTime.
 */
package cn.weldalor.im.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvalia.account.AccountImpl;
import com.obvalia.utils.LogEx;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TableChatMessage {
    /**
     * One message row: its _id and its data parsed as JSON.
     */
    public static class Entry {
        public long id;
        public JSONObject data;
    }

    /**
     * Page result; the static package-private setters let queryPage fill it, while code outside
     * the package can only read it through the getters.
     */
    public static class QueryResult {
        public QueryResult(boolean hasMore) {
            this.hasMore = hasMore;
        }

        static boolean hasMore(QueryResult result) {
            return result.hasMore;
        }

        static void setHasMore(QueryResult result, boolean hasMore) {
            result.hasMore = hasMore;
        }

        static void setLastTime(QueryResult result, long lastTime) {
            result.lastTime = lastTime;
        }

        static void setList(QueryResult result, ArrayList<Entry> list) {
            result.list = list;
        }

        private ArrayList<Entry> list;
        private boolean hasMore;
        private long lastTime;

        public ArrayList<Entry> getList() {
            return list;
        }

        public boolean isHasMore() {
            return hasMore;
        }

        public long getLastTime() {
            return lastTime;
        }
    }

    /**
     * The table name is concatenated into the SQL, so it must be a plain identifier; index names
     * derive from it, e.g. single_chat_msg gets idx_single_chat_msg_sid and
     * idx_single_chat_msg_cid_time.
     */
    public static void createTables(SQLiteDatabase sqLiteDatabase, String tableName) {
        String scriptTable =
                "create table if not exists "
                        + tableName
                        + "("
                        + "_id"
                        + " integer primary key, "
                        + "sid"
                        + " integer, "
                        + "cid"
                        + " integer, "
                        + "time"
                        + " integer, "
                        + "data"
                        + " text not null);";
        sqLiteDatabase.execSQL(scriptTable);

        String sidIndexName = "idx_" + tableName + "_sid";
        String scriptSidIndex =
                "create index if not exists "
                        + sidIndexName
                        + " on "
                        + tableName
                        + "("
                        + "sid"
                        + ");";
        sqLiteDatabase.execSQL(scriptSidIndex);

        String cidTimeIndexName = "idx_" + tableName + "_cid_time";
        String scriptCidTimeIndex =
                "create index if not exists "
                        + cidTimeIndexName
                        + " on "
                        + tableName
                        + "("
                        + "cid"
                        + ", "
                        + "time"
                        + ");";
        sqLiteDatabase.execSQL(scriptCidTimeIndex);
    }

    public static QueryResult queryPage(
            Context context, String tableName, long cid, long time, int count) {
        long uid = AccountImpl.getImpl().getAccountIdNumber();
        SQLiteDatabase database = DBHelper.getDatabase(context, uid);
        QueryResult result = new QueryResult(false);
        ArrayList<Entry> list = new ArrayList<>();

        // One extra row is fetched to tell whether another page exists.
        Cursor cursor;
        // Time 0 reads from the newest message; any other time keeps rows at or before it, so a
        // message with exactly that time is included.
        if (time == 0) {
            cursor =
                    database.query(
                            tableName,
                            new String[] {
                                "_id",
                                "data",
                                "time"
                            },
                            "cid" + "=?",
                            new String[] {Long.toString(cid)},
                            null,
                            null,
                            "time" + " desc",
                            "" + (count + 1));
        } else {
            cursor =
                    database.query(
                            tableName,
                            new String[] {
                                "_id",
                                "data",
                                "time"
                            },
                            "cid" + "=? and " + "time" + "<=?",
                            new String[] {Long.toString(cid), Long.toString(time)},
                            null,
                            null,
                            "time" + " desc",
                            "" + (count + 1));
        }

        // With an empty cursor, lastTime stays 0 and the list stays empty.
        int index = 0;
        boolean lastRowAdded = false;
        LogEx.info("queryPageByChatIdOrderByTimeDesc count = " + cursor.getCount());
        // Example: count 20 with 21 rows returned sets hasMore; 20 or fewer rows mean this is the
        // last page.
        if (cursor.getCount() > count) {
            QueryResult.setHasMore(result, true);
        } else {
            QueryResult.setHasMore(result, false);
        }

        while (cursor.moveToNext()) {
            // lastTime is the time of the final cursor row, which is the extra row when hasMore is
            // set, so a later query with time at or before lastTime starts at that row; it is read
            // before parsing, so a row with bad JSON still sets it.
            if (index == (cursor.getCount() - 1)) {
                long lastTime =
                        cursor.getLong(cursor.getColumnIndexOrThrow("time"));
                QueryResult.setLastTime(result, lastTime);
            }
            // index counts every row read, skipped ones included, so after this increment it is
            // the row's 1-based position.
            index++;
            Entry entry = new Entry();
            entry.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            String data = cursor.getString(cursor.getColumnIndexOrThrow("data"));
            try {
                entry.data = new JSONObject(data);
            } catch (JSONException e) {
                LogEx.error("invalid data, id: " + entry.id);
                // A row whose data is not JSON is logged and skipped; if it is the final row,
                // lastRowAdded stays false.
                continue;
            }
            list.add(entry);
            // True only when the final cursor row was parsed and added.
            lastRowAdded = index == cursor.getCount();
        }
        cursor.close();

        // Removes the extra row, but only if it was added; if a row was skipped, the page has
        // fewer than count entries.
        if (QueryResult.hasMore(result) && lastRowAdded && !list.isEmpty()) {
            list.remove(list.size() - 1);
        }
        QueryResult.setList(result, list);
        return result;
    }
}
