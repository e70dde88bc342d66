/*
 * Gives static access to StatisticsManager for logging events, setting room info and flushing.
 * initRoomStatistics builds a RoomStatConfigData, initializes StatisticsManager with its current
 * configs, and registers a listener. That listener initializes StatisticsManager again each time
 * the configs are reloaded, unless the reloaded list is empty.
 */
package cn.obvalia.talk.utils.statistics;

import android.content.Context;

import com.obvalia.network.statistics.StatisticsManager;
import com.obvalia.talk.baseservice.query.ServerUrlUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计打点工具
 */
public class RendaVelStatistics {

    /**
     * 发送打点
     *
     * @param type      打点类型
     * @param operation 打点操作
     * @param params    打点参数
     */
    public static void logEvent(int type, int operation, JSONObject params) {
        StatisticsManager.getInstance().addEvent(type, operation, params);
    }

    /**
     * 初始化直播打点相关参数
     */
    public static void initRoomStatistics(Context context) {
        final RoomStatConfigData configData = new RoomStatConfigData();
        StatisticsManager.init(context, ServerUrlUtil.Companion.getUrl(""), configData.getConfigs());
        // The listener is added after the constructor's own load, so that first load is covered
        // only by the init call above.
        configData.addListener(() -> uploadRoomStatConfig(configData, context));
    }

    private static void uploadRoomStatConfig(RoomStatConfigData configData, Context context) {
        // A reload that leaves no configs keeps the earlier initialization in place.
        if (!configData.getConfigs().isEmpty()) {
            StatisticsManager.init(context, ServerUrlUtil.Companion.getUrl(""), configData.getConfigs());
        }
    }

    /**
     * 设置直播间信息
     *
     * @param roomId 直播间id
     */
    public static void reportRoomId(long roomId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomid", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Room info is sent as {"roomid": roomId}; if the put fails, an empty object is sent.
        StatisticsManager.getInstance().setRoomInfo(jsonObject);
    }

    public static void flushStatistics() {
        StatisticsManager.getInstance().flush();
    }
}
