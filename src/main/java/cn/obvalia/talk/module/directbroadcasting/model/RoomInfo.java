package cn.obvalia.talk.module.directbroadcasting.model;

import com.obvalia.account.image.MemberInfo;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One live cast (its room) as the live lists show it: the room id the detail page opens by, its
 * title, cover, start time and host.
 */
public class RoomInfo implements Serializable {
    private long roomId;
    private long ownerId;
    private String title;
    private String coverUrl;
    private long startTime;
    private transient MemberInfo owner;

    public RoomInfo fromJson(JSONObject json) {
        roomId = json.optLong("roomid");
        ownerId = json.optLong("uid");
        title = json.optString("title");
        coverUrl = json.optString("cover");
        startTime = json.optLong("starttime");
        return this;
    }

    public long getRoomId() {
        return roomId;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public MemberInfo getOwner() {
        return owner;
    }

    public void setOwner(MemberInfo owner) {
        this.owner = owner;
    }
}
