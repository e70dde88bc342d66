/*
 * Keeps a paged list of Group items fetched from a URL suffix given at construction, each built by
 * Group.parseDetail from one JSON object. The request body gains a key and a limit only when they
 * are set, and only a key change calls refresh().
 */
package com.obvalia.search.model;

import android.text.TextUtils;

import cn.weldalor.im.base.Group;

import com.obvalia.talk.baseservice.query.QueryList;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupQueryList extends QueryList<Group> {

    @Override
    protected Group parseItem(JSONObject jsonObject) {
        return new Group().parseDetail(jsonObject);
    }

    private final String mQueryUrlSuffix;
    private String mQueryKey;
    private int mLimit;

    public GroupQueryList(String urlSuffix) {
        mQueryUrlSuffix = urlSuffix;
        mLimit = 0;
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);
        if (!TextUtils.isEmpty(mQueryKey)) {
            body.put("key", mQueryKey);
        }

        // Only a positive limit is sent: 20 goes out as "limit", while 0 or -5 leaves the field
        // out.
        if (mLimit > 0) {
            body.put("limit", mLimit);
        }
    }

    @Override
    protected String getQueryUrlSuffix() {
        return mQueryUrlSuffix;
    }

    public void setLimit(int limit) {
        mLimit = limit;
    }

    /**
     * The key is stored before refresh() so any body built during that refresh carries it; call
     * setLimit first when both change.
     */
    public void setQueryKey(String key) {
        mQueryKey = key;
        refresh();
    }
}
