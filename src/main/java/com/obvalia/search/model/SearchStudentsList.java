/*
 * Holds a list of UserInfo built from a query to a URL suffix given at construction, optionally
 * scoped by owner id, limit and a text filter. parseExtension reads the response's "users" array
 * into a map by member id, and parseItem turns each item into a UserInfo by looking up that map
 * and adding the item's duration. setFilter refreshes at once, while setUid and setLimit only
 * affect the next body built, so set those first.
 */
package com.obvalia.search.model;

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

public class SearchStudentsList extends QueryList<UserInfo> {

    public static final String UID = "uid";

    private String mFilter;
    private final String mQueryUrlSuffix;
    private int mLimit;
    private long mUid;
    private final Map<Long, MemberInfo> users = new HashMap<>();

    @Nullable
    @Override
    protected UserInfo parseItem(JSONObject jsonObject) {
        // The id comes from "uid" when present, otherwise "id"; for {"id": 42, "duration": 300} it
        // is 42, and optLong yields 0 if the chosen field is missing or not a number.
        long uid = jsonObject.optLong(jsonObject.has(UID) ? UID : "id");
        long duration = jsonObject.optLong("duration");
        MemberInfo memberInfo = users.get(uid);
        // Without a matching member the method returns null instead of a partial UserInfo.
        if (memberInfo == null) {
            return null;
        }
        UserInfo userInfo = new UserInfo(memberInfo);
        userInfo.setDuration(duration);
        return userInfo;
    }

    public SearchStudentsList(String urlSuffix) {
        mQueryUrlSuffix = urlSuffix;
        mUid = 0;
        mLimit = 0;
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);

        if (mUid != 0) {
            body.put("owner", mUid);
        }

        // Any non-zero limit is sent, negative values included.
        if (mLimit != 0) {
            body.put("limit", mLimit);
        }

        if (!TextUtils.isEmpty(mFilter)) {
            body.put("key", mFilter);
        }
    }

    @Override
    protected String getQueryUrlSuffix() {
        return mQueryUrlSuffix;
    }

    public void handleOutSideQueryResult(JSONObject result) {
        mItems.clear();
        handleQuerySuccResult(result);
    }

    @Override
    protected void parseExtension(JSONObject jsonObject) {
        JSONArray array = jsonObject.optJSONArray("users");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                MemberInfo memberInfo = new MemberInfo().fromJson(array.optJSONObject(i));
                users.put(memberInfo.getId(), memberInfo);
            }
        }
    }

    public void setFilter(String filter) {
        mFilter = filter;
        refresh();
    }

    public void setLimit(int limit) {
        mLimit = limit;
    }

    public void setUid(long uId) {
        mUid = uId;
    }
}
