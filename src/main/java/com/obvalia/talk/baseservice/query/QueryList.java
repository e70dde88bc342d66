/*
 * Runs list queries as POST requests through HttpTaskBuilder. doQuery fills header info and
 * subclass parameters into one JSON body, and onTaskFinished routes the result to success or error
 * handling and then reports completion. When a CoroutineQueryListener is set, finish and
 * list-update notifications are intercepted: the outcome is stored and the listener is told, and
 * the listener later passes it on to the superclass through the no-argument notifyQueryFinish or
 * notifyQueryListUpdate.
 */
package com.obvalia.talk.baseservice.query;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.data.list.XCQueryList;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class QueryList<T> extends XCQueryList<T>
        implements CoroutineQueryList {

    private LifecycleOwner lifeCycleOwner;

    private boolean notifyListUpdateWhenError = false;

    private CoroutineQueryListener coroutineQueryListener;
    /**
     * The outcome kept between the intercepted notifyQueryFinish and the later no-argument call.
     */
    private boolean res;
    private String errorMsg;

    @Override
    public void setQueryFinishListener(@Nullable CoroutineQueryListener listener) {
        coroutineQueryListener = listener;
    }

    @Override
    protected void notifyQueryFinish(boolean success, String errorMsg) {
        if (coroutineQueryListener == null) {
            super.notifyQueryFinish(success, errorMsg);
            return;
        }
        res = success;
        this.errorMsg = errorMsg;
        coroutineQueryListener.onQueryFinished();
    }

    @Override
    public void notifyQueryFinish() {
        // Passes on whatever was last stored; before any query has finished, that is false and
        // null.
        super.notifyQueryFinish(res, errorMsg);
    }

    @Override
    protected void fillXCHeaderInfo(JSONObject headerInfo) {
        ServerUrlUtil.INSTANCE.
                attachWebBridge(headerInfo);
    }

    @Override
    protected String getQueryUrl() {
        return ServerUrlUtil.INSTANCE.
                buildUrl(getQueryUrlSuffix());
    }

    @Nullable
    @Override
    protected HttpEngine getHttpEngine(){
        return null;
    }

    @Override
    protected void doQuery()  {
        // Header info goes into the same body as the query fields. A JSONException from
        // fillQueryBody is only printed, so the request still goes out with whatever had been
        // filled in by then.
        JSONObject body = new JSONObject();
        fillXCHeaderInfo(body);
        try {
            fillQueryBody(body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // No method is set, so the builder defaults to POST, and build() also starts the task
        // except in its guest case.
        mQueryTask = new HttpTaskBuilder(getQueryUrl())
                .putParams(body)
                .setLifecycleOwner(lifeCycleOwner)
                .setListener(QueryList.this::onTaskFinished)
                .build();

    }

    private void onTaskFinished(HttpTask result) {
        // mQueryTask is cleared and the query-more flag is captured before either result handler
        // runs.
        mQueryTask = null;
        mFinishingIsQueryMore = isQueryMore();
        if (result.result.success) {
            JSONObject queryResult = result.result.data;
            handleQuerySuccResult(queryResult);
        } else {
            handleQueryErrorResult(result.result.getErrorMessage());
        }
        notifyQueryFinish(result.result.success, result.result.getErrorMessage());
    }

    @Override
    public void startQuery() {
        refresh();
    }

    @Override
    public void notifyQueryListUpdate() {
        // Skips the listener check and goes straight to the superclass.
        super.notifyListUpdate();
    }

    @Override
    public void notifyListUpdate() {
        if (coroutineQueryListener == null) {
            super.notifyListUpdate();
            return;
        }
        coroutineQueryListener.onQueryFinished();
    }

    protected abstract String getQueryUrlSuffix();

    @Override
    protected void handleQueryErrorResult(String errorMsg) {
        // Error messages are toasted only when they are non-empty; the list update after an error
        // is opt-in and off by default.
        if (!TextUtils.isEmpty(errorMsg)) {
            RendavelToastUtils.INSTANCE.showLongToast(errorMsg);
        }
        if (notifyListUpdateWhenError) {
            notifyListUpdate();
        }
    }

    public void setNotifyListUpdateWhenError(boolean notifyListUpdateWhenError) {
        this.notifyListUpdateWhenError = notifyListUpdateWhenError;
    }

    /**
     * Set the Query LifeCycleOwner
     * @param lifeCycleOwner LifeCycleOwner
     */
    public void setLifeCycleOwner(@Nullable LifecycleOwner lifeCycleOwner) {
        this.lifeCycleOwner = lifeCycleOwner;
    }

    @Override
    protected boolean alreadyContainsItem(Object t) {
        // Reports every item as new.
        return false;
    }
}
