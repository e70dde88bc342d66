package cn.obvalia.talk.module.classroom.bridge.callback;

import org.json.JSONObject;

/**
 * 初始化View的Callback
 */
public interface InitViewCallback {

    /**
     * 初始化PPT
     * @param params  PPT参数
     */
    void initRoomView(JSONObject params);

    /**
     * 初始化聊天窗
     * @param params 聊天窗参数
     */
    void initChatView(JSONObject params);

    /**
     * 初始化面板
     * @param params 面板参数
     * @return  专属ID
     */
    int initPanelView(JSONObject params);

    /**
     * 初始化工具栏
     * @param params 工具栏参数
     * @return  专属ID
     */
    int initToolView(JSONObject params);

    /**
     * 显示音浪效果
     * @param deviceId 设备Id
     * @param percent 音浪百分比，取值：0～1
     */
    void setVolumeLevel(long deviceId, float percent);

    /**
     * 设置视频框UI信息
     * @param deviceId 设备Id
     */
    void setUserName(long deviceId, String name);

    /**
     * Creates a video view from its parameters and returns its id.
     */
    int initVideoView(JSONObject params);
}
