/*
 * Keeps a paged list whose pages come from JSON POST requests. refresh or queryMore sets the mode
 * and calls doQuery, which builds a body with an offset and starts a PostTask tracked by
 * mQueryTask. At most one task is tracked at a time. The task's callback parses the response into
 * mItems, records the next offset and the more flag, then notifies list-update and query-finish
 * listeners. Subclasses supply the URL, engine, header fields, item parsing, duplicate check and
 * error handling, and clear resets all paging state.
 */
package com.obvalia.network.data.list;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.tasks.PostTask;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class XCQueryList<T> extends BaseList<T> implements IQueryList {

    /**
     * Holds the loaded items in response order. A refresh replaces them, and a queryMore appends
     * to them.
     */
    protected final ArrayList<T> mItems = new ArrayList<>();

    private final HashSet<OnQueryFinishListener> mOnQueryFinishListeners = new HashSet<>();
    private final HashSet<OnClearListener> mOnClearListeners = new HashSet<>();

    protected HttpTask mQueryTask;
    /**
     * This is the offset returned by the last successful response, and queryMore sends it back to
     * fetch the next page.
     */
    protected long mRespOffset;
    private boolean mRespHasMore;

    /**
     * Tells whether the query being built or running loads the next page (true) or refreshes from
     * offset zero (false).
     */
    private boolean mIsQueryMore;
    // Set when a query finishes, before its handlers run, so a query they start does not change
    // what notifyQueryFinish reports. Subclasses that finish a query themselves set it too.
    protected boolean mFinishingIsQueryMore;

    protected boolean isQueryMore() {
        return mIsQueryMore;
    }

    public void queryMore() {
        // A running refresh is kept, since it takes priority, and a running queryMore is left
        // alone, so repeated calls never stack requests.
        if (mQueryTask == null) {
            mIsQueryMore = true;
            doQuery();
        }
    }

    public boolean hasMore() {
        return mRespHasMore;
    }

    /**
     * A running queryMore is cancelled so the refresh can start. A running refresh is left alone,
     * and no second request is made.
     */
    public void refresh() {
        if (mQueryTask != null) {
            if (mIsQueryMore) {
                cancelQuery();
            }
        }
        if (mQueryTask == null) {
            mIsQueryMore = false;
            doQuery();
        }
    }

    public void cancelQuery() {
        if (mQueryTask != null) {
            mQueryTask.cancel();
            mQueryTask = null;
        }
    }

    protected void parseNotItemEntityBeforeItems(JSONObject ent){

    }

    /**
     * Extensions are parsed before items. A refresh clears mItems only here, on success, so a
     * failed refresh keeps the old items visible.
     */
    protected void handleQuerySuccResult(JSONObject respData) {
        if (respData.has(EXT)) {
            parseExtension(respData.optJSONObject(EXT));
        }

        if (!mIsQueryMore) {
            mItems.clear();
        }

        JSONObject respEntity;
        if (respData.has(ENT)) {
            respEntity = respData.optJSONObject(ENT);
            //在解析列表型数据时，允许对数据其他字段进行解析操作
            parseNotItemEntityBeforeItems(respEntity);
        } else {
            respEntity = respData;
            //在解析列表型数据时，允许对数据其他字段进行解析操作
            parseNotItemEntityBeforeItems(respEntity);
        }

        mRespOffset = respEntity.optLong(OFFSET);
        // "more" is accepted as the number 1 or as a boolean. For example, {"more":true} gives
        // optInt 0, then optBoolean true, so hasMore becomes true.
        int more = respEntity.optInt(MORE);
        if (more != 1) {
            more = respEntity.optBoolean(MORE) ? 1 : 0;
        }
        mRespHasMore = more == 1;

        JSONArray array;
        // Items are read from "items" or, when that key is absent, from "list". Entries that are
        // not objects, parse to null, or duplicate an existing item are skipped.
        if (respEntity.has(ITEMS)) {
            array = respEntity.optJSONArray(ITEMS);
        } else {
            array = respEntity.optJSONArray("list");
        }
        if (array != null) {
            for (int i = 0; i < array.length(); ++i) {
                JSONObject respItemData = array.optJSONObject(i);
                if (respItemData != null) {
                    T item = parseItem(respItemData);
                    if (item != null) {
                        if (!alreadyContainsItem(item)) {
                            addToList(item);
                        }
                    }
                }
            }
        }

        // Listeners are told after the items and the paging state are both updated.
        notifyListUpdate();
    }

    /**
     * 判断是否重复需Query所得的数据需要子类重写，决定添加与否
     */
    protected abstract boolean alreadyContainsItem(Object item);

    protected void addToList(T item) {
        mItems.add(item);
    }

    protected abstract void handleQueryErrorResult(String errMsg);

    protected abstract T parseItem(JSONObject respItemData);

    protected void parseExtension(JSONObject ext) {

    }

    protected abstract void fillXCHeaderInfo(JSONObject reqBody);

    protected void fillQueryBody(JSONObject reqBody) throws JSONException {
        // A refresh always asks for offset 0. A queryMore sends getQueryMoreOffset, which
        // subclasses may override.
        reqBody.put(OFFSET, mIsQueryMore ? getQueryMoreOffset() : 0);
    }

    protected void onRefreshClearExtension() {

    }

    protected long getQueryMoreOffset() {
        return mRespOffset;
    }

    @Override
    public int itemCount() {
        return mItems.size();
    }

    public T itemAt(int pos) {
        // An out-of-range position returns null instead of throwing.
        if (pos >= 0 && pos < mItems.size()) {
            return mItems.get(pos);
        }
        return null;
    }

    abstract protected HttpEngine getHttpEngine();

    abstract protected String getQueryUrl();

    protected void doQuery() {
        JSONObject reqBody = new JSONObject();
        fillXCHeaderInfo(reqBody);
        try {
            // If filling the body fails, the error is printed and the request is still sent with
            // whatever the body holds.
            fillQueryBody(reqBody);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        String url = getQueryUrl();

        mQueryTask = new PostTask(url, getHttpEngine(), reqBody, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task_) {
                // The task is released first, so a handler or listener that calls queryMore or
                // refresh can start a new request at once.
                mQueryTask = null;
                mFinishingIsQueryMore = mIsQueryMore;
                if (task_.result.success) {
                    handleQuerySuccResult(task_.result.data);
                } else {
                    handleQueryErrorResult(task_.result.getErrorMessage());
                }

                // Listeners run after the result handler, so they see the list already updated or
                // the error already handled.
                notifyQueryFinish(task_.result.success, task_.result.getErrorMessage());
            }
        });
        mQueryTask.start();
    }

    protected void notifyQueryFinish(boolean success, String errMsg) {
        // The listeners are iterated over a copy, so a callback may register or unregister
        // listeners without breaking the loop.
        ArrayList<OnQueryFinishListener> list = new ArrayList<>(mOnQueryFinishListeners);
        boolean isRefresh = !mFinishingIsQueryMore;
        for (OnQueryFinishListener l : list) {
            l.onQueryFinish(success, isRefresh, errMsg);
        }
    }

    @Override
    public void registerOnQueryFinishListener(OnQueryFinishListener l) {
        // The listener sets are HashSets, so registering the same listener twice has no effect,
        // and the call order is unspecified.
        mOnQueryFinishListeners.add(l);
    }

    @Override
    public void unregisterOnQueryFinishedListener(OnQueryFinishListener l) {
        mOnQueryFinishListeners.remove(l);
    }

    @Override
    public void registerOnClearListener(OnClearListener l) {
        mOnClearListeners.add(l);
    }

    @Override
    public void unregisterOnClearListener(OnClearListener l) {
        mOnClearListeners.remove(l);
    }

    /**
     * The paging state is reset before the query is cancelled. List listeners hear of the change
     * before clear listeners do.
     */
    public void clear() {
        mIsQueryMore = false;
        mRespOffset = 0;
        mRespHasMore = false;
        mItems.clear();

        cancelQuery();

        notifyListUpdate();

        ArrayList<OnClearListener> list = new ArrayList<>(mOnClearListeners);
        for (OnClearListener l : list) {
            l.onClear();
        }
    }

    private static final String ENT = "ent";
    private static final String ITEMS = "items";
    private static final String EXT = "ext";
    private static final String OFFSET = "offset";
    private static final String MORE = "more";
}
