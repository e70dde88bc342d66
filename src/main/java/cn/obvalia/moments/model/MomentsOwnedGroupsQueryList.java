/*
 * Queries the groups of one owner from a caller-supplied URL suffix, parsing each item with
 * Group.parseDetail. The owner can be changed with setOwner before the next request.
 */
package cn.obvalia.moments.model;

import cn.weldalor.im.base.Group;

import com.obvalia.talk.baseservice.query.QueryList;

import org.json.JSONException;
import org.json.JSONObject;

public class MomentsOwnedGroupsQueryList extends QueryList<Group> {

    private long mOwner;
    private int mLimit;
    private String mSuffix;

    public MomentsOwnedGroupsQueryList(long owner, String suffix) {
        mOwner = owner;
        mSuffix = suffix;
        // 0 means no "limit" key is sent; setLimit with any non-zero value adds it.
        mLimit = 0;
    }

    @Override
    protected Group parseItem(JSONObject jsonItem) {
        return new Group().parseDetail(jsonItem);
    }

    @Override
    protected String getQueryUrlSuffix() {
        return mSuffix;
    }

    @Override
    protected void fillQueryBody(JSONObject postQuery) throws JSONException {
        super.fillQueryBody(postQuery);
        postQuery.put("owner", mOwner);
        if (mLimit != 0) {
            postQuery.put("limit", mLimit);
        }
    }

    public long getOwner() {
        return mOwner;
    }

    public void setOwner(long owner) {
        this.mOwner = owner;
    }

    public void setLimit(int limit) {
        this.mLimit = limit;
    }
}
