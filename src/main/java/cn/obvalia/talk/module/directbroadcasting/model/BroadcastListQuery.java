package cn.obvalia.talk.module.directbroadcasting.model;

import android.util.LongSparseArray;

import com.obvalia.account.image.MemberInfo;
import com.obvalia.talk.baseservice.query.QueryList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page-by-page list of live casts from the given path (all, a category's, the unfinished ones);
 * the hosts come in the reply's "users" beside the items.
 */
public class BroadcastListQuery extends QueryList<RoomInfo> {
    private final String urlSuffix;
    private int category;
    private final LongSparseArray<MemberInfo> owners = new LongSparseArray<>();

    public BroadcastListQuery(String urlSuffix) {
        this.urlSuffix = urlSuffix;
    }

    /** Lists only the live casts of this category (0: all). */
    public void setCategory(int category) {
        this.category = category;
    }

    @Override
    protected String getQueryUrlSuffix() {
        return urlSuffix;
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);
        if (category != 0) {
            body.put("category", category);
        }
    }

    @Override
    protected void parseExtension(JSONObject ext) {
        JSONArray users = ext == null ? null : ext.optJSONArray("users");
        if (users != null) {
            for (int i = 0; i < users.length(); ++i) {
                MemberInfo memberInfo = new MemberInfo().fromJson(users.optJSONObject(i));
                owners.put(memberInfo.getId(), memberInfo);
            }
        }
    }

    @Override
    protected RoomInfo parseItem(JSONObject json) {
        RoomInfo roomInfo = new RoomInfo().fromJson(json);
        roomInfo.setOwner(owners.get(roomInfo.getOwnerId()));
        return roomInfo;
    }
}
