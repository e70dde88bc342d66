/*
 * Holds one group join request: its request id, update time, target group and applying user, read
 * from and written back to server-style JSON.
 */
package cn.weldalor.im.chat.group;

import cn.weldalor.im.base.Group;

import com.obvalia.account.image.MemberInfo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupApplyMessage implements Serializable {
    private long askId;
    private long updateTime;
    private Group group;
    private MemberInfo member;

    public Group getGroup() {
        return group;
    }

    public long getAskId() {
        return askId;
    }

    /**
     * Uses the opt getters, so a missing askid or ut becomes 0 instead of throwing. Returns this
     * so it can be chained after new.
     */
    public GroupApplyMessage fromJson(JSONObject json) {
        askId = json.optLong("askid");
        updateTime = json.optLong("ut");
        group = new Group().parseInfo(json.optJSONObject("group"));
        member = new MemberInfo().fromJson(json.optJSONObject("user"));
        return this;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("askid", askId);
            json.put("ut", updateTime);
            json.put("group", group.toJson());
            json.put("user", member.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public long getUpdateTimeMillis() {
        // ut is treated as seconds: 1700000000 becomes 1700000000000 ms.
        return updateTime * 1000;
    }

    public MemberInfo getMember() {
        return member;
    }
}
