/*
 * Queries a list of users from an endpoint suffix given at construction. Each item is paired by
 * uid with a member parsed from the users array and carries its duration. Owner, limit and search
 * key are optional request fields. The filter setter refreshes at once, while uid and limit apply
 * from the next query.
 */
package com.rendavel.profile.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.rendavel.profile.domain.UserInfo;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.talk.baseservice.query.QueryList;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalkedStudentsList extends QueryList<UserInfo> {
    public static final String UID = "uid";
    private final Map<Long, MemberInfo> users = new HashMap<>();
    private final String mQueryUrlSuffix;
    private long mUid;
    private String mFilter;
    private int mLimit;

    public TalkedStudentsList(String queryUrlSuffix) {
        super();
        mQueryUrlSuffix = queryUrlSuffix;
        this.mUid = 0;
        this.mLimit = 0;
    }

    @Override
    protected void fillQueryBody(JSONObject request) throws JSONException {
        super.fillQueryBody(request);
        // Zero and empty values mean unset and are left out of the request.
        if (mUid != 0) {
            request.put("owner", mUid);
        }
        if (mLimit != 0) {
            request.put("limit", mLimit);
        }
        if (!TextUtils.isEmpty(mFilter)) {
            request.put("key", mFilter);
        }
    }

    @Override
    protected String getQueryUrlSuffix() {
        return mQueryUrlSuffix;
    }

    @Override
    @Nullable
    protected UserInfo parseItem(JSONObject src) {
        final String uidStr = "uid";
        // Falls back to the id key when uid is absent; for example {"id":7,"duration":30} gives
        // uid 7 and duration 30, and null comes back when no member with that id was parsed.
        long uid = src.optLong(src.has(uidStr) ? uidStr : "id");
        long time = src.optLong("duration");
        MemberInfo info = users.get(uid);
        if (info == null) {
            return null;
        }
        UserInfo userInfo = new UserInfo(info);
        userInfo.setDuration(time);
        return userInfo;
    }

    public void setUid(long uid) {
        mUid = uid;
    }

    public void setFilter(String filter) {
        mFilter = filter;
        refresh();
    }

    public void setLimit(int limit) {
        mLimit = limit;
    }

    public void handleOutSideQueryResult(JSONObject result) {
        // Items are cleared first, so the result obtained elsewhere replaces the list rather than
        // extending it.
        mItems.clear();
        handleQuerySuccResult(result);
    }

    @Override
    protected void parseExtension(JSONObject src) {
        JSONArray users = src.optJSONArray("users");
        if (null != users && users.length() > 0) {
            for (int i = 0; i < users.length(); ++i) {
                MemberInfo info = (new MemberInfo()).fromJson(users.optJSONObject(i));
                this.users.put(info.getId(), info);
            }
        }
    }
}
