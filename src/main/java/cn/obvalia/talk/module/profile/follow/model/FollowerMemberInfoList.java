/*
 * Pages a member list for one owner id from a caller-supplied API path. parseMembers caches each
 * returned user by id, and parseItem turns each row's uid into that cached MemberInfo while
 * recording the row's follow flag in the shared FollowManager.
 */
package cn.obvalia.talk.module.profile.follow.model;

import com.obvalia.image.MemberInfo;
import com.obvalia.talk.baseservice.util.MemberInfoList;
import com.obvalia.talk.profile.follow.FollowManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowerMemberInfoList extends MemberInfoList {

    private long owner;
    private HashMap<Long, MemberInfo> memberInfos = new HashMap<>();


    public FollowerMemberInfoList(long ownerId, String apiPath) {
        super(apiPath);
        this.owner = ownerId;
    }

    @Override
    protected void buildRequestParams(JSONObject json) throws JSONException {
        super.buildRequestParams(json);
        json.put("owner", owner);
    }

    @Override
    protected void parseMembers(JSONObject json) {
        // A missing or empty "users" array leaves the cache unchanged.
        JSONArray members = json.optJSONArray("users");
        if (members != null && members.length() > 0) {
            for (int i = 0; i < members.length(); i++) {
                MemberInfo member = new MemberInfo().parseFromJson(members.optJSONObject(i));
                memberInfos.put(member.getId(), member);
            }
        }
    }

    @Override
    protected MemberInfo parseItem(JSONObject jsonObject) {
        // The follow status is updated only when the row carries "isfollow"; the returned item is
        // null when no member was cached for that uid.
        if (jsonObject.has("isfollow")) {
            FollowManager.getInstance().setFollowStatus(jsonObject.optLong("uid"), jsonObject.optBoolean("isfollow"));
        }
        return memberInfos.get(jsonObject.optLong("uid"));
    }
}
