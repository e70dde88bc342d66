/*
 * Holds a call room's id, key and the ids of its two parties, read from JSON. data must not be
 * null.
 */
package cn.obvalia.talk.module.classroom.model;

import org.json.JSONObject;

public class RoomInfo {

    public long roomId;

    public String key;

    public long caller;

    public long callee;

    public RoomInfo(JSONObject data) {
        roomId = data.optLong("id");
        key = data.optString("key");
        caller = data.optLong("caller");
        callee = data.optLong("callee");
    }

    @Override
    public boolean equals(Object object) {
        // Two rooms are equal when their ids match, whatever their keys or parties. Null and other
        // types are unequal.
        if (!(object instanceof RoomInfo)) {
            return false;
        }

        return roomId == ((RoomInfo)object).roomId;
    }
}
