/*
 * Pages through the teachers for one course by search key. fillQueryBody adds the course id as kid
 * and the current filter as key to each query. parseExtension caches every profile from the
 * response's users array by id, and parseItem resolves each list entry by looking its id up in
 * that cache, so an entry whose id was never cached yields null. setFilter replaces the key and
 * refreshes the list.
 */
package cn.obvalia.junior.appointment.selectteacher.model;

import android.util.LongSparseArray;

import androidx.annotation.Nullable;

import com.rendavel.profile.domain.ServicerProfile;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.talk.baseservice.query.QueryList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfficialTeacherSearchList extends QueryList<ServicerProfile> {

    @Nullable
    @Override
    protected ServicerProfile parseItem(JSONObject jsonObject) {
        return mUsers.get(jsonObject.optLong("id"));
    }

    private static final String IS_OFFICIAL = "isofficial";
    /**
     * Never cleared, so profiles accumulate across pages and refreshes, and a later profile with
     * the same id replaces the earlier one.
     */
    private final LongSparseArray<ServicerProfile> mUsers = new LongSparseArray<>();
    private final long mCourseId;
    private String mFilter;

    public OfficialTeacherSearchList(long courseId) {
        mCourseId = courseId;
        // Starts empty, so the first query sends an empty key.
        mFilter = "";
    }

    @Override
    protected void fillQueryBody(JSONObject jsonObject) throws JSONException {
        super.fillQueryBody(jsonObject);
        jsonObject.put("kid", mCourseId);
        jsonObject.put("key", mFilter);
    }


    @Override
    protected String getQueryUrlSuffix() {
        return "/account/search/teacher/kid";
    }

    @Override
    protected void parseExtension(JSONObject jsonObject) {
        JSONArray users = jsonObject.optJSONArray("users");
        if (null != users && users.length() > 0) {
            for (int i = 0; i < users.length(); i++) {
                JSONObject object = users.optJSONObject(i);
                if (object != null) {
                    // Users without the flag are treated as official teachers
                    if(!object.has(IS_OFFICIAL)) {
                        try {
                            object.put(IS_OFFICIAL, true);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    MemberInfo user = new ServicerProfile().fromJson(object);
                    ((LongSparseArray) mUsers).put(user.getId(), user);
                }
            }
        }
    }

    public void setFilter(String filter) {
        mFilter = filter;
        refresh();
    }
}
