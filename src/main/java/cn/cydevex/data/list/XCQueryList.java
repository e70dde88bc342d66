/*
 * Keeps a list of items loaded page by page from a POST endpoint; subclasses supply the URL, HTTP
 * engine, request fields, item parsing and duplicate check. refresh() and loadMore() set the
 * loading mode and call requestData(), which sends the last offset the server returned for a
 * load-more and zero otherwise. The completion handler parses a successful reply, notifies update
 * listeners, then reports the outcome to query-finish listeners. The fields loadingMore, offset
 * and moreAvailable carry paging state between requests, and reset() clears all of it.
 */
package cn.cydevex.data.list;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.tasks.PostTask;
import com.obvalia.utils.LogEx;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one request is in flight at a time, tracked by task. A refresh cancels a pending load-more,
 * while a load-more leaves a pending refresh running. A request of the same kind already running
 * is left as is.
 */
public abstract class XCQueryList<T> extends BaseList<T> implements IQueryList {
    protected final ArrayList<T> items = new ArrayList<>();
    private final HashSet<OnQueryFinishListener> queryFinishListeners = new HashSet<>();
    private final HashSet<OnClearListener> clearListeners = new HashSet<>();
    /**
     * Non-null while a request is in flight; both the completion handler and cancelQuery set it
     * back to null.
     */
    protected HttpTask task;
    /**
     * Offset returned with the last successful reply, sent back on the next load-more.
     */
    protected long offset;
    private boolean moreAvailable;
    private boolean loadingMore;
    /**
     * Copy of loadingMore taken when a reply arrives, then read by notifyQueryFinish.
     */
    private boolean finishingLoadMore;

    @Override
    public T getItem(int index) {
        // Out-of-range indexes, including negative ones, give null rather than throwing.
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    protected void addItem(T item) {
        items.add(item);
    }

    /**
     * Cancels any running request before notifying, so listeners see the emptied list and no
     * pending reply can refill it. Clear listeners are called on a copy, so they may remove
     * themselves during the loop.
     */
    public void reset() {
        loadingMore = false;
        offset = 0;
        moreAvailable = false;
        items.clear();
        cancelQuery();
        notifyListeners();
        final ArrayList<OnClearListener> tmp = new ArrayList<>(clearListeners);
        for (OnClearListener listener : tmp) {
            listener.onClear();
        }
    }

    protected void requestData() {
        JSONObject params = new JSONObject();
        // Subclass fields are added first, so the "offset" written afterwards replaces any value
        // stored under the same key.
        putRequestParams(params);
        try {
            putPagingParams(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String url = getUrl();
        task = new PostTask(url, getHttpEngine(), params, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                // Clearing task first lets the listeners notified below start a new refresh or
                // load-more from inside their callbacks.
                XCQueryList.this.task = null;
                finishingLoadMore = loadingMore;
                if (task.result.success) {
                    parseResponse(task.result.data);
                } else {
                    onRequestError(task.result.getErrorMessage());
                }
                notifyQueryFinish(task.result.success, task.result.getErrorMessage());
            }
        });
        task.start();
    }

    protected abstract void putRequestParams(JSONObject params);

    protected void putPagingParams(JSONObject params) throws JSONException {
        // Example: after a reply carrying offset 40, loadMore sends 40 while refresh sends 0.
        final long offset = loadingMore ? getOffset() : 0;
        params.put("offset", offset);
    }

    protected long getOffset() {
        return offset;
    }

    protected void parseResponse(JSONObject response) {
        // ext is read from the top-level object, before any unwrapping into ent.
        if (response.has("ext")) {
            parseExt(response.optJSONObject("ext"));
        }
        // Only a successful refresh replaces the items; a failed one leaves the old list in place,
        // since this method runs only on success.
        if (!loadingMore) {
            items.clear();
        }
        if (response.has("ent")) {
            response = response.optJSONObject("ent");
        }
        parseEnt(response);
        // A missing offset becomes 0, and a missing more flag means no more pages; more is
        // accepted as either 1 or true.
        offset = response.optLong("offset");
        moreAvailable = (response.optInt("more") == 1) || response.optBoolean("more");
        LogEx.d("more = " + moreAvailable);
        JSONArray itemsJsonArray;
        // Entries come from items, or from list when items is absent. Entries that are not
        // objects, that parse to null, or that are duplicates are skipped.
        if (response.has("items")) {
            itemsJsonArray = response.optJSONArray("items");
        } else {
            itemsJsonArray = response.optJSONArray("list");
        }
        if (itemsJsonArray != null) {
            for (int i = 0; i < itemsJsonArray.length(); i++) {
                JSONObject jsonObject = itemsJsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    T item = parseItem(jsonObject);
                    if (item != null && !isDuplicate(item)) {
                        addItem(item);
                    }
                }
            }
        }
        notifyListeners();
    }

    protected abstract boolean isDuplicate(T item);

    protected abstract T parseItem(JSONObject jsonObject);

    protected void parseExt(JSONObject ext) {

    }

    protected void parseEnt(JSONObject ent) {

    }

    protected boolean isLoadingMore() {
        return loadingMore;
    }

    protected abstract HttpEngine getHttpEngine();

    protected abstract String getUrl();

    protected abstract void onRequestError(String error);

    protected void notifyQueryFinish(boolean success, String error) {
        ArrayList<OnQueryFinishListener> tmp = new ArrayList<>(queryFinishListeners);
        // This is the mode of the query that finished, taken before its handlers run, so a query
        // they start does not change it.
        boolean isRefresh = !finishingLoadMore;
        for (OnQueryFinishListener listener : tmp) {
            listener.onQueryFinish(success, isRefresh, error);
        }
    }

    @Override
    public void loadMore() {
        // A running refresh is kept, since it takes priority. A running load-more is kept, so
        // repeated calls do not stack requests.
        if (task == null) {
            loadingMore = true;
            requestData();
        }
    }

    @Override
    public boolean hasMore() {
        return moreAvailable;
    }

    @Override
    public void removeClearListener(OnClearListener listener) {
        clearListeners.remove(listener);
    }

    @Override
    public void refresh() {
        if (task != null && loadingMore) {
            cancelQuery();
        }
        if (task == null) {
            // loadingMore is set before requestData because putPagingParams reads it to choose the
            // offset.
            loadingMore = false;
            requestData();
        }
    }

    @Override
    public void cancelQuery() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    @Override
    public void addClearListener(OnClearListener listener) {
        clearListeners.add(listener);
    }

    @Override
    public void removeQueryFinishListener(OnQueryFinishListener listener) {
        queryFinishListeners.remove(listener);
    }

    @Override
    public void addQueryFinishListener(OnQueryFinishListener listener) {
        queryFinishListeners.add(listener);
    }

}
