/*
 * Loads the profiles an owner follows, and the category value picks both the endpoint and the
 * response layout. For category 2 outside the teacher app, whole profiles come from userinfos. In
 * every other case, members come from users and view data from userviews. Items are then built by
 * looking up their uid in these sparse arrays, which parseExtension fills.
 */
package com.rendavel.profile.follow.model;

import android.util.LongSparseArray;

import com.rendavel.profile.domain.ServicerProfile;
import com.rendavel.profile.domain.UserViews;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.talk.baseservice.query.QueryList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowingServicerList  extends QueryList<ServicerProfile> {
    private final LongSparseArray<MemberInfo> users = new LongSparseArray<>();
    private final LongSparseArray<UserViews> views = new LongSparseArray<>();
    private final long mOwnerId;
    private final int mFollowingCate;

    public FollowingServicerList(long ownerId, int followingCate) {
        super();
        mOwnerId = ownerId;
        mFollowingCate = followingCate;
    }

    @Override
    protected void fillQueryBody(JSONObject request) throws JSONException {
        super.fillQueryBody(request);
        request.put("owner", mOwnerId);
        request.put("fcate", mFollowingCate);
        // Category 2 also asks for all kids, whichever app is running.
        if (mFollowingCate == 2) {
            request.put("isallkid", true);
        }
    }

    @Override
    protected void parseExtension(JSONObject src) {
        // This condition matches the one in getQueryUrlSuffix, because each endpoint returns its
        // profiles under a different array name.
        if (mFollowingCate == 2 && !BaseApp.isTeacherApp()) {
            JSONArray users = src.optJSONArray("userinfos");
            if (null != users && users.length() > 0) {
                for (int i = 0; i < users.length(); ++i) {
                    ServicerProfile profile = new ServicerProfile().fromJson(users.optJSONObject(i));
                    // ServicerProfile objects go into the member array and are wrapped in a new
                    // ServicerProfile again in parseItem.
                    this.users.put(profile.getId(), profile);
                }
            }
        } else {
            JSONArray users = src.optJSONArray("users");
            if (null != users && users.length() > 0) {
                for (int i = 0; i < users.length(); ++i) {
                    MemberInfo info = (new MemberInfo()).fromJson(users.optJSONObject(i));
                    this.users.put(info.getId(), info);
                }
            }

            JSONArray userviews = src.optJSONArray("userviews");
            if (null != userviews && userviews.length() > 0) {
                for (int i = 0; i < userviews.length(); ++i) {
                    UserViews users_item = (new UserViews()).fromJson(
                            userviews.optJSONObject(i));
                    views.put(users_item.getUid(), users_item);
                }
            }
        }
    }

    @Override
    protected String getQueryUrlSuffix() {
        if (mFollowingCate == 2 && !BaseApp.isTeacherApp()) {
            return "/teacherapi/teachermg/follow/teachers/get";
        } else {
            return "/ugc/live/follow/list";
        }
    }

    @Override
    protected ServicerProfile parseItem(JSONObject dst) {
        ServicerProfile profile = new ServicerProfile(users.get(
                dst.optLong("uid")));
        // Id 0 skips the view merge. Category 2 never merges views, even in the teacher app where
        // userviews is parsed. views.get gives null when userviews had no entry for the uid.
        if (profile.getId() != 0) {
            if(mFollowingCate!=2){
                profile.updateFromViews(views.get(profile.getId()));
            }
        }
        return profile;
    }
}
