/*
 * Pages through the likes of one podcast, sending its id as lid and an optional limit. Each
 * PodcastLike holds only ids, so parseExtension hands the user records in the response to the
 * shared MemberInfoManager cache instead of keeping them in the list.
 */
package cn.obvalia.moments.model;

import cn.weldalor.im.chat.utils.MemberInfoManager;

import com.obvalia.account.image.MemberInfo;
import com.obvalia.talk.baseservice.query.QueryList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PodcastLikeList extends QueryList<PodcastLike> {

    private long mPodcastId;
    private int mLimit;

    public PodcastLikeList(long podcastId) {
        mPodcastId = podcastId;
        mLimit = 0;
    }

    @Override
    protected PodcastLike parseItem(JSONObject jsonObject) {
        return new PodcastLike().parse(jsonObject);
    }

    @Override
    protected void fillQueryBody(JSONObject jsonObject) throws JSONException {
        super.fillQueryBody(jsonObject);
        jsonObject.put("lid", mPodcastId);
        // mLimit starts at 0, so the limit key is sent only after setmLimit has been given a
        // positive value.
        if (mLimit > 0) {
            jsonObject.put("limit", mLimit);
        }
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/live/like/list";
    }

    public void setmLimit(int limit) {
        mLimit = limit;
    }

    @Override
    protected void parseExtension(JSONObject ext) {
        JSONArray usersJsonArray = ext.optJSONArray("users");
        if (usersJsonArray != null && usersJsonArray.length() > 0) {
            for (int i = 0; i < usersJsonArray.length(); i++) {
                JSONObject userObj = usersJsonArray.optJSONObject(i);
                MemberInfo info = new MemberInfo().fromJson(userObj);
                MemberInfoManager.getInstance().cacheMemberInfo(info);
            }
        }
    }
}
