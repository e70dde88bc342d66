/*
 * Static wrappers around StatisticsManager. initStatistics sets it up with room-stat configs and
 * re-initialises it when those configs are reloaded, and logRoomEnter starts a recording session
 * tagged with the room id. logStatisticsEvent records single events, and flushStatistics stops the
 * session.
 */
package com.rendavel.classroom.statistics;

import android.content.Context;

import com.obvalia.log.statistics.StatisticsManager;
import com.obvalia.talk.baseservice.query.ServerUrlUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RendaVelStatistics {
    public static void logStatisticsEvent(int type, int subType, JSONObject data) {
        StatisticsManager.getInstance().record(type, subType, data);
    }

    public static void initStatistics(Context ctx) {
        final RoomStatConfigData data = new RoomStatConfigData();
        // The first init uses whatever the constructor loaded, which is an empty list if neither
        // the downloaded file nor the asset could be read.
        StatisticsManager.init(ctx, ServerUrlUtil.INSTANCE.buildUrl(""), data.getConfigs());

        // Registered after construction, so it fires only on later successful reloads from
        // onResourceDownloaded; an empty list after such a reload does not re-init.
        data.addListener(() -> {
            if (!data.getConfigs().isEmpty()) {
                StatisticsManager.init(ctx, ServerUrlUtil.INSTANCE.buildUrl(""), data.getConfigs());
            }
        });
    }

    public static void logRoomEnter(long roomId) {
        JSONObject json = new JSONObject();
        try {
            json.put("roomid", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StatisticsManager.getInstance().start(json);
    }

    public static void flushStatistics() {
        StatisticsManager.getInstance().stop();
    }
}
