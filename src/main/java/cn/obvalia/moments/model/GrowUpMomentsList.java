/*
 * Podcast list for one activity label, sent as "activity" (0 when built without an id), with a
 * "busstypeList" of [0] added on tablets. parseExtension stores each response's "users" by id and
 * replaces topicListJson with its "labelinfos" object. parseItem then attaches the member and
 * looks up an activity name keyed by the activity id as a string. It also records the item's
 * follow state in FollowManager.
 */
package cn.obvalia.moments.model;

import androidx.collection.LongSparseArray;

import com.rendavel.profile.domain.FollowManager;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.base.BaseApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrowUpMomentsList extends BaseMomentList {
    private final LongSparseArray<MemberInfo> users = new LongSparseArray<>();

    private JSONObject topicListJson = new JSONObject();

    public GrowUpMomentsList() {
    }

    public GrowUpMomentsList(long labelTopicId) {
        this.labelId = labelTopicId;
    }

    /**
     * Left at 0 by the no-argument constructor.
     */
    long labelId;


    @Override
    protected void fillQueryBody(JSONObject postQuery) throws JSONException {
        super.fillQueryBody(postQuery);
        postQuery.put("activity", labelId);
        if (BaseApp.isTablet()) {
            JSONArray arr = new JSONArray();
            arr.put(0);
            postQuery.put("busstypeList", arr);
        }
    }

    @Override
    protected Podcast parseItem(JSONObject jsonItem) {
        Podcast podcast = new Podcast().parse(jsonItem);
        // LongSparseArray.get gives null for an unknown uid, and that null replaces any memberInfo
        // parsed from the item itself.
        podcast.setMemberInfo(users.get(podcast.uid()));

        if (podcast.getActivity() != 0) {
            // topicListJson becomes null when a response has no "labelinfos". Activity 15 is
            // looked up under key "15", and without a match the name parsed by Podcast stays.
            if (topicListJson != null && topicListJson.has(podcast.getActivity() + "")) {
                podcast.setActivityName(topicListJson.optString(podcast.getActivity() + ""));
            }
        }
        if (null != podcast.memberInfo()) {
            // Keeps FollowManager in step with the follow flag the server sent for this author.
            FollowManager.getInstance().setFollowed(podcast.memberInfo().getId(), podcast.isFollowed());
        }
        return podcast;
    }

    @Override
    protected void parseExtension(JSONObject jsonItem) {
        JSONArray jsonArray = jsonItem.optJSONArray("users");
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                MemberInfo memberInfo = new MemberInfo().fromJson(jsonArray.optJSONObject(i));
                users.put(memberInfo.getId(), memberInfo);
            }
        }
        // Replaced on every response rather than merged, unlike users, which accumulates.
        topicListJson = jsonItem.optJSONObject("labelinfos");
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/kidapi/ugc/live/recomm/honor/list";
    }
}
