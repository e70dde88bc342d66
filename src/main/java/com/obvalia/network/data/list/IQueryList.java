/*
 * Declares a paged list that can load the next page, refresh, cancel a running query and drop
 * update listeners. Finished queries and clears are reported to registered listeners.
 */
package com.obvalia.network.data.list;

public interface IQueryList {

    interface OnQueryFinishListener {

        /**
         * isRefresh is true when the finished query started from offset zero rather than loading
         * the next page.
         */
        void onQueryFinish(boolean success, boolean isRefresh, String errorMsg);
    }

    interface OnClearListener {

        void onClear();
    }

    void unregisterOnQueryFinishedListener(OnQueryFinishListener listener);

    void registerOnQueryFinishListener(OnQueryFinishListener listener);

    void registerOnClearListener(OnClearListener listener);

    void unregisterOnClearListener(OnClearListener listener);

    void queryMore();

    boolean hasMore();

    void refresh();

    void cancelQuery();

    void unregisterOnListUpdateListener(BaseList.OnListUpdateListener listener);
}
