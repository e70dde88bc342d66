/*
 * Static entry points that set up StatisticsManager with a RoomStatConfigData and forward events,
 * room data and flushes to its shared instance.
 */
package com.jalroria.classroom.statistics;

import android.content.Context;

import com.obvalia.log.statistics.StatisticsManager;
import com.obvalia.talk.baseservice.query.ServerUrlUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RendaVelStatistics {
    public static void reportEvent(int type, int key, JSONObject jsonData) {
        StatisticsManager.instance().report(type, key, jsonData);
    }
    /**
     * Initializes once with whatever configs are loaded now, then again from the listener each
     * time RoomStatConfigData reports an update.
     */
    public static void init(Context context) {
        final RoomStatConfigData roomStatConfigData = new RoomStatConfigData();
        StatisticsManager.init(context, ServerUrlUtil.Companion.buildUrl(""),
                roomStatConfigData.getConfigs());
        roomStatConfigData.addUpdateListener(() -> uploadStatConfig(roomStatConfigData, context));
    }

    /**
     * An empty config list skips the re-initialization and leaves the earlier init in place.
     */
    private static void uploadStatConfig(RoomStatConfigData roomStatConfigData, Context context) {
        if (!roomStatConfigData.getConfigs().isEmpty()) {
            StatisticsManager.init(context, ServerUrlUtil.Companion.buildUrl(""),
                    roomStatConfigData.getConfigs());
        }
    }

    /**
     * Sets the room id as common data instead of sending an event. If put fails, the error is only
     * printed and the empty object is still set.
     */
    public static void reportRoomEnter(long roomId) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("roomid", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StatisticsManager.instance().setCommonData(jsonData);
    }

    public static void flushStatistics() {
        StatisticsManager.instance().flush();
    }
}
