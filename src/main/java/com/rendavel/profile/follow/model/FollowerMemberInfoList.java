/*
 * Loads a member list for one owner and sends the owner id with each query. Each response's users
 * array is indexed by id. Each item then looks up its member there by uid and passes any follow
 * flag it carries to the shared FollowManager.
 */
package com.rendavel.profile.follow.model;

import com.rendavel.profile.domain.FollowManager;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.talk.baseservice.util.MemberInfoList;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowerMemberInfoList extends MemberInfoList {
    private static final String UID = "uid";
    private static final String IS_FOLLOW = "isfollow";
    private final HashMap<Long, MemberInfo> users = new HashMap<>();
    private final long mOwnerId;

    public FollowerMemberInfoList(long ownerId, String queryUrlSuffix) {
        super(queryUrlSuffix);
        mOwnerId = ownerId;
    }

    @Override
    protected void fillQueryBody(JSONObject request) throws JSONException {
        super.fillQueryBody(request);
        request.put("owner", mOwnerId);
    }

    @Override
    protected void parseExtension(JSONObject src) {
        JSONArray users = src.optJSONArray("users");
        if (null != users && users.length() > 0) {
            for (int i = 0; i < users.length(); ++i) {
                MemberInfo info = (new MemberInfo()).fromJson(users.optJSONObject(i));
                // The map is never cleared, so members from earlier pages stay available and a
                // repeated id replaces the older entry.
                this.users.put(info.getId(), info);
            }
        }
    }

    @Override
    protected MemberInfo parseItem(JSONObject src) {
        // The flag is recorded only when present, so other items leave FollowManager's state
        // unchanged; the result is null when users has no entry for the uid.
        if(src.has(IS_FOLLOW)){
            FollowManager.getInstance().setFollowed(src.optLong(UID), src.optBoolean(IS_FOLLOW));
        }
        return users.get(src.optLong(UID));
    }
}
