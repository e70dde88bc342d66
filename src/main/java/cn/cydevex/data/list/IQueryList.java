/*
 * Contract for a paged list loaded by queries, with refresh, load-more and cancel operations and
 * listeners for query completion and for clearing.
 */
package cn.cydevex.data.list;

public interface IQueryList {

    interface OnQueryFinishListener {
        /**
         * isRefresh tells whether the finished query was a refresh rather than a load-more.
         */
        void onQueryFinish(boolean success, boolean isRefresh, String errorMessage);
    }

    interface OnClearListener {
        void onClear();
    }

    void loadMore();

    void removeListener(BaseList.OnListUpdateListener listener);

    boolean hasMore();

    void removeClearListener(OnClearListener listener);

    void refresh();

    void cancelQuery();

    void addClearListener(OnClearListener listener);

    void removeQueryFinishListener(IQueryList.OnQueryFinishListener listener);

    void addQueryFinishListener(IQueryList.OnQueryFinishListener listener);
}
