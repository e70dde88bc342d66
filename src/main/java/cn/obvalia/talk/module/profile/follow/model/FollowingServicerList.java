/*
 * Loads the profiles an owner follows, with the endpoint and response layout chosen by category.
 * Category 2 uses the teacher endpoint with an all-kids flag and reads profiles from "userinfos".
 * Any other category reads plain members from "users" and their view data from "userviews".
 * parseMembers fills two uid-keyed caches and parseItem builds each ServicerProfile from them, so
 * items resolve only against uids cached from the response.
 */
package cn.obvalia.talk.module.profile.follow.model;

import android.util.LongSparseArray;

import com.obvalia.image.MemberInfo;
import com.obvalia.talk.baseservice.query.QueryList;
import com.obvalia.talk.profile.profile.ServicerProfile;
import com.obvalia.talk.profile.profile.UserViews;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowingServicerList extends QueryList<ServicerProfile> {

    private final LongSparseArray<MemberInfo> memberInfos = new LongSparseArray<>();
    /**
     * Keyed by uid; it is filled only for categories other than 2.
     */
    private final LongSparseArray<UserViews> userViews = new LongSparseArray<>();
    private final long ownerId;
    private final int category;

    public FollowingServicerList(long ownerId, int category) {
        this.ownerId = ownerId;
        this.category = category;
    }

    @Override
    protected void buildRequestParams(JSONObject json) throws JSONException {
        super.buildRequestParams(json);
        json.put("owner", ownerId);
        json.put("fcate", category);
        // Only category 2 adds the all-kids flag; other categories send owner and fcate beyond the
        // base parameters.
        if (category == 2) {
            json.put("isallkid", true);
        }
    }

    @Override
    protected void parseMembers(JSONObject data) {
        if (category == 2) {
            JSONArray userInfos = data.optJSONArray("userinfos");
            if (userInfos != null && userInfos.length() > 0) {
                for (int i = 0; i < userInfos.length(); i++) {
                    // Teacher entries are parsed as ServicerProfile and stored under their own id
                    // for lookup in parseItem.
                    MemberInfo memberInfo = new ServicerProfile().parseFromJson(userInfos.optJSONObject(i));
                    memberInfos.put(memberInfo.getId(), memberInfo);
                }
            }
        } else {
            JSONArray users = data.optJSONArray("users");
            if (users != null && users.length() > 0) {
                for (int i = 0; i < users.length(); i++) {
                    MemberInfo member = new MemberInfo().parseFromJson(users.optJSONObject(i));
                    memberInfos.put(member.getId(), member);
                }
            }

            JSONArray views = data.optJSONArray("userviews");
            if (views != null && views.length() > 0) {
                for (int i = 0; i < views.length(); i++) {
                    UserViews list = new UserViews().parseFromJson((views.optJSONObject(i)));
                    userViews.put(list.getUid(), list);
                }
            }
        }

    }

    @Override
    protected String getApiPath() {
        String path;
        if (category == 2) {
            path = "/teacherapi/teachermg/follow/teachers/get";
        } else {
            path = "/ugc/live/follow/list";
        }
        return path;
    }

    @Override
    protected ServicerProfile parseItem(JSONObject jsonObject) {
        ServicerProfile item = new ServicerProfile(memberInfos.get(jsonObject.optLong("uid")));
        // View data is attached only for categories other than 2 and only when the profile id is
        // nonzero; for category 2 the userViews cache is never filled, so nothing is lost by
        // skipping it.
        if (item.getId() == 0 || category == 2) {
            return item;
        } else {
            item.setUserViews(userViews.get(item.getId()));
            return item;
        }
    }
}
