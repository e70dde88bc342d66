/*
 * Query list for the new-user course recommendations. Each response carries an extension with an
 * award and three per-teacher arrays (profiles, descriptions and durations), and parseExtension
 * loads the arrays into maps keyed by user id. parseItem attaches the matching profile to each
 * course as its teacher. The adapter reads the descriptions, durations and award through the
 * getters.
 */
package cn.obvalia.talk.module.course.recommend;

import com.obvalia.course.base.Course;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.talk.baseservice.query.QueryList;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendCourseList extends QueryList<Course> {

    /**
     * Nothing in this class clears these maps, so entries from earlier responses remain and a
     * repeated id overwrites the older entry.
     */
    private HashMap<Long, MemberInfo> memberInfos = new HashMap<>();
    private HashMap<Long, String> userDescs = new HashMap<>();
    private HashMap<Long, Integer> userDurations = new HashMap<>();

    private int award;

    @Override
    protected Course parseItem(JSONObject jsonObject) {
        Course course = new Course().parseFromJson(jsonObject);
        long userId = course.getTeacherId();
        // Relies on parseExtension having filled the maps before items are parsed; a missing owner gives
        // a null MemberInfo.
        course.setTeacher(memberInfos.get(userId));
        return course;
    }

    @Override
    protected void parseExtension(JSONObject jsonObject) {
        super.parseExtension(jsonObject);

        // optInt returns 0 when "award" is absent, which leaves prices undiscounted.
        award = jsonObject.optInt("award");

        JSONArray users = jsonObject.optJSONArray("users");
        if (users != null && users.length() > 0) {
            for (int i = 0; i < users.length(); i++) {
                // Each profile is keyed by its own id, which parseItem looks up using a course's
                // teacher id.
                MemberInfo memberInfo = new MemberInfo().fromJson(users.optJSONObject(i));
                memberInfos.put(memberInfo.getId(), memberInfo);
            }
        }

        JSONArray userdescs = jsonObject.optJSONArray("usersdescs");
        if (userdescs != null && userdescs.length() > 0) {
            for (int i = 0; i < userdescs.length(); i++) {
                JSONObject descJson = userdescs.optJSONObject(i);
                // Null entries are skipped. optString stores "" when "desc" is missing, and a
                // missing "uid" becomes key 0.
                if (descJson != null) {
                    long userId = descJson.optLong("uid");
                    String desc = descJson.optString("desc");
                    userDescs.put(userId, desc);
                }
            }
        }

        JSONArray durations = jsonObject.optJSONArray("userdurs");
        if (durations != null && durations.length() > 0) {
            for (int i = 0; i < durations.length(); i++) {
                JSONObject duration = durations.optJSONObject(i);
                // A missing "uid" or "duration" is read as 0.
                long userId = duration.optLong("uid");
                int d = duration.optInt("duration");
                userDurations.put(userId, d);
            }
        }

    }

    public int getAward() {
        return award;
    }

    /** The owner's description from the ext part ("usersdescs"), or null. */
    public String getUserDesc(long userId) {
        return userDescs.get(userId);
    }

    /**
     * The owner's duration from the ext part ("userdurs"); unboxing a missing one throws
     * NullPointerException, so every owner needs an entry.
     */
    public int getUserDuration(long userId) {
        return userDurations.get(userId);
    }

    @Override
    protected String getQueryUrlSuffix() {
        // The query path for the new-user recommendation list.
        return "/ugc/curriculum/newuser/recommend/list";
    }
}
