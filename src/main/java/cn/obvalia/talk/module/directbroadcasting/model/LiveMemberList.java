package cn.obvalia.talk.module.directbroadcasting.model;

import com.obvalia.account.image.MemberInfo;
import com.obvalia.talk.baseservice.query.QueryList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page-by-page list of the members of one live room, from the path the member page is given.
 */
public class LiveMemberList extends QueryList<MemberInfo> {
    private final String urlSuffix;
    private final long roomId;

    public LiveMemberList(String urlSuffix, long roomId) {
        this.urlSuffix = urlSuffix;
        this.roomId = roomId;
    }

    @Override
    protected String getQueryUrlSuffix() {
        return urlSuffix;
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);
        body.put("roomid", roomId);
    }

    @Override
    protected MemberInfo parseItem(JSONObject json) {
        return new MemberInfo().fromJson(json);
    }
}
