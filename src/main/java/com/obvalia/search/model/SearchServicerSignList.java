/*
 * Searches servicer profiles by key against the for-sign teacher endpoint and keeps them as
 * ServicerProfile items. The "users" array of a response is parsed into ServicerProfile objects
 * held in a map by id, and parseItem copies the matching entry onto each profile it builds from an
 * item. setKey empties the list for an empty key or stores the key and refreshes, and
 * handleOutSideQueryResult replaces the items with those parsed from a result supplied by the
 * caller.
 */
package com.obvalia.search.model;

import android.text.TextUtils;

import com.rendavel.profile.domain.ServicerProfile;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.talk.baseservice.query.QueryList;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchServicerSignList extends QueryList<ServicerProfile> {

    private String mSearchKey;
    /**
     * Values are ServicerProfile objects parsed from the "users" array; they persist across
     * responses because this class never removes them.
     */
    private final HashMap<Long, ServicerProfile> users = new HashMap<>();

    @Override
    protected ServicerProfile parseItem(JSONObject jsonObject) {
        ServicerProfile servicerProfile = new ServicerProfile();
        servicerProfile.fromJson(jsonObject);
        MemberInfo info = users.get(servicerProfile.getId());
        if (info != null) {
            servicerProfile.copyFrom(info);
        }
        return servicerProfile;
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);

        if (mSearchKey != null) {
            body.put("key", mSearchKey);
        }
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/account/search/teacher/forsign";
    }

    public void handleOutSideQueryResult(JSONObject result) {
        // Clearing first makes the passed result replace, rather than append to, the items already
        // held.
        mItems.clear();
        handleQuerySuccResult(result);
    }

    @Override
    protected void parseExtension(JSONObject jsonObject) {
        JSONArray array = jsonObject.optJSONArray("users");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                MemberInfo memberInfo = new ServicerProfile().fromJson(array.optJSONObject(i));
                ((HashMap) users).put(memberInfo.getId(), memberInfo);
            }
        }
    }

    public void setKey(String key) {
        if (TextUtils.isEmpty(key)) {
            mItems.clear();
            notifyListUpdate();
        } else {
            mSearchKey = key;
            refresh();
        }
    }
}
