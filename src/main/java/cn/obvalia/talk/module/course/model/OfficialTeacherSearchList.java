/*
 * Pages teacher search results for one class id and a keyword. Each response's "users" array is
 * parsed in parseExtra into profiles keyed by user id. parseItem resolves each result item by its
 * "id" against those profiles and returns null when none matches. setSearchKey stores the keyword
 * and immediately calls loadMore.
 */
package cn.obvalia.talk.module.course.model;

import android.util.LongSparseArray;

import androidx.annotation.Nullable;

import com.obvalia.image.MemberInfo;
import com.obvalia.talk.baseservice.query.QueryList;
import com.obvalia.talk.profile.profile.ServicerProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfficialTeacherSearchList extends QueryList<ServicerProfile> {

    private long kid;
    private String searchKey;
    /**
     * The map is never cleared, so it keeps profiles from earlier pages and keywords. A later
     * entry with the same id replaces the earlier one.
     */
    private LongSparseArray<ServicerProfile> teacherProfiles = new LongSparseArray<>();
    private long limit;

    public OfficialTeacherSearchList(long kid) {
        this.kid = kid;
        limit = 0;
        searchKey = "";
    }

    @Override
    protected void fillQueryBody(JSONObject jsonObject) throws JSONException {
        super.fillQueryBody(jsonObject);
        jsonObject.put("kid", kid);
        jsonObject.put("key", searchKey);
        // Only a positive limit is sent. The constructor sets it to 0 and nothing shown changes
        // it, so the field is left out of the query.
        if (limit > 0) {
            jsonObject.put("limit", limit);
        }
    }

    @Override
    protected void parseExtra(JSONObject result) {
        JSONArray users = result.optJSONArray("users");
        if (null != users && users.length() > 0) {
            for (int i = 0; i < users.length(); i++) {
                MemberInfo profile = new ServicerProfile().parseFromJson(users.optJSONObject(i));
                ((LongSparseArray) teacherProfiles).put(profile.getId(), profile);
            }
        }
    }

    @Nullable
    @Override
    protected ServicerProfile parseItem(JSONObject itemJson) {
        // A missing "id" reads as 0, which finds a profile only if one was stored under id 0.
        long userId = itemJson.optLong("id");
        ServicerProfile profile = teacherProfiles.get(userId);
        if (null != profile) {
            return profile;
        }

        return null;
    }

    @Override
    protected String getQueryUrl() {
        return "/account/search/teacher/kid";
    }

    /**
     * Each call starts a load right away. An empty string is stored and sent like any other
     * keyword.
     */
    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
        loadMore();
    }
}
