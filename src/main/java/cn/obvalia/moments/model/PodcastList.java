/*
 * Base for podcast lists that take user records, user descriptions and label names from each
 * response's extension and attach them to parsed Podcast items. parseItem also pushes each item's
 * follow flag into the shared FollowManager, so follow state matches the latest response.
 */
package cn.obvalia.moments.model;

import android.text.TextUtils;

import com.rendavel.profile.domain.FollowManager;
import com.obvalia.account.image.MemberInfo;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class PodcastList extends BaseMomentList {

    private HashMap<Long, MemberInfo> users = new HashMap<>();
    private HashMap<Long, String> userDesc = new HashMap<>();

    @Override
    protected Podcast parseItem(JSONObject jsonObject) {
        Podcast item = new Podcast().parse(jsonObject);
        item.setMemberInfo(users.get(item.uid()));
        // A name already present in the item's own JSON is kept; labelinfos is consulted only when
        // that name is empty and the activity id is non-zero.
        if (TextUtils.isEmpty(item.getActivityName())
                && item.getActivity() != 0
                && topicListJson != null
                && topicListJson.has(item.getActivity() + "")) {
            item.setActivityName(topicListJson.optString(item.getActivity() + ""));
        }
        if (item.memberInfo() != null) {
            FollowManager.getInstance().setFollowed(item.memberInfo().getId(), item.isFollowed());
        }
        return item;
    }

    private JSONObject topicListJson = new JSONObject();

    public String getUserDesc(long uid) {
        return userDesc.get(uid);
    }

    @Override
    protected void parseExtension(JSONObject ext) {
        JSONArray usersJsonArray = ext.optJSONArray("users");
        if (usersJsonArray != null && usersJsonArray.length() > 0) {
            for (int i = 0; i < usersJsonArray.length(); i++) {
                JSONObject userObj = usersJsonArray.optJSONObject(i);
                MemberInfo info = new MemberInfo().fromJson(userObj);
                users.put(info.getId(), info);
            }
        }

        // Description entries that are not objects are skipped. As with users, entries build up
        // across responses, and a repeated uid replaces the earlier value.
        usersJsonArray = ext.optJSONArray("userdescs");
        if (usersJsonArray != null && usersJsonArray.length() > 0) {
            for (int i = 0; i < usersJsonArray.length(); i++) {
                JSONObject userObj = usersJsonArray.optJSONObject(i);
                if (userObj != null) {
                    userDesc.put(userObj.optLong("uid"), userObj.optString("desc"));
                }
            }
        }
        // optJSONObject returns null when labelinfos is absent, which is why parseItem checks for
        // null.
        topicListJson = ext.optJSONObject("labelinfos");
    }
}
