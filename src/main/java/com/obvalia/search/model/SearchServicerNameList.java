/*
 * Searches servicer profiles by key against a fixed teacher-search endpoint and keeps them as
 * ServicerProfile items. A response's "users" array is stored by parseExtension in a map keyed by
 * id, and parseItem copies any matching MemberInfo onto the profile it builds. setKey either
 * empties the list or stores the key and refreshes, and handleOutSideQueryResult loads a result
 * supplied by the caller in place of the current items.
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

public class SearchServicerNameList extends QueryList<ServicerProfile> {

    private String mSearchKey;
    /**
     * Keyed by member id; entries are only added or replaced, never removed, so members from
     * earlier responses stay available to later lookups.
     */
    private final HashMap<Long, MemberInfo> users = new HashMap<>();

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
        return "/account/search/teacher";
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

    public void setKey(String key) {
        // For null or "", the list is emptied and listeners notified with no request, and
        // mSearchKey keeps its previous value.
        if (TextUtils.isEmpty(key)) {
            mItems.clear();
            notifyListUpdate();
        } else {
            mSearchKey = key;
            refresh();
        }
    }
}
