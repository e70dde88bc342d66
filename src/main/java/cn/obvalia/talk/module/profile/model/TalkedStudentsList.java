/*
 * Pages a list of users from a caller-given endpoint, optionally filtered by owner, size limit and
 * search key. parseMembers caches the response's users by id, and parseItem pairs each row's
 * duration with the cached member to yield a UserInfo.
 */
package cn.obvalia.talk.module.profile.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.obvalia.image.MemberInfo;
import com.obvalia.talk.baseservice.query.QueryList;
import com.obvalia.talk.profile.profile.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalkedStudentsList extends QueryList<UserInfo> {

    private Map<Long, MemberInfo> memberInfos = new HashMap<>();
    private String apiUrl;
    private long ownerId;
    private String searchKey;
    private int limit;

    public TalkedStudentsList(String url) {
        this.apiUrl = url;
        // Zero means unset: buildRequestParams leaves out owner and limit while they stay 0.
        ownerId = 0;
        limit = 0;
    }

    @Override
    protected void buildRequestParams(JSONObject json) throws JSONException {
        super.buildRequestParams(json);
        if (ownerId != 0) json.put("owner", ownerId);
        if (limit != 0) json.put("limit", limit);
        if (!TextUtils.isEmpty(searchKey)) {
            json.put("key", searchKey);
        }
    }

    public void setOwnerId(long id) {
        this.ownerId = id;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    protected void parseMembers(JSONObject json) {
        JSONArray students = json.optJSONArray("users");
        if (students != null && students.length() > 0) {
            for (int i = 0; i < students.length(); i++) {
                MemberInfo student = new MemberInfo().parseFromJson(students.optJSONObject(i));
                memberInfos.put(student.getId(), student);
            }
        }
    }

    @Override
    protected String getApiPath() {
        return apiUrl;
    }

    @Nullable
    @Override
    protected UserInfo parseItem(JSONObject jsonObject) {
        String idKey = "id";
        // A row may name its user by "uid" or by "id", and "uid" wins when present. Example:
        // {"id":5,"duration":30} with member 5 cached yields a UserInfo for member 5 with duration
        // 30.
        if (jsonObject.has("uid")) idKey = "uid";
        long uid = jsonObject.optLong(idKey);
        long duration = jsonObject.optLong("duration");
        MemberInfo info = memberInfos.get(uid);
        // A row whose user wasn't in the cached "users" array returns null instead of an empty
        // UserInfo.
        if (info == null) {
            return null;
        } else {
            UserInfo userInfo =  new UserInfo(info);
            userInfo.setDuration(duration);
            return userInfo;
        }
    }
}
