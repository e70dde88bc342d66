/*
 * Describes one audio or video playback request, read once from JSON in the constructor: its id,
 * poster, whether it is video, whether the SDK player is wanted, and a display mode, audio flag
 * and window rectangle taken from videoConfig. After construction only the SDK-player flag can
 * change. The window rectangle is stored but has no getter in this class.
 */
package com.rendavel.classroom.base.model;

import org.json.JSONObject;

/**
 * 音频数据信息
 * {
 *     "playerId": 1, // 播放id
 * 	   "poster": "背景图片", // 背景图片
 * 	   "video": false, // 是否是视频
 * 	   "useSdkPlayer": true, // 是否使用SDK播放器
 * 	   "videoConfig": { // 视频播放配置
 *        "location": {	// 播放窗口位置
 *          "left": 0,
 *          "top": 0,
 *          "width": 200,
 *          "height": 200
 *        },
 *        "audioEnable": true,// 是否播放音频
 * 		  "objectFit": 1, // 显示模式
 *     }
 * }
 */
public class MediaPlayerInfo {

    private String poster;

    /**
     * 唯一音频ID
     */
    private long playerId;

    /**
     * true：视频 false：音频
     */
    private boolean isVideo;

    /**
     * 是否使用SDK播放器
     */
    private boolean sdkPlayer;

    /**
     * 是否有音频
     */
    private boolean audioEnable;

    /**
     * 视频展示方式
     */
    private VideViewMode videViewMode;

    /**
     * 视频左边距
     */
    private int left;
    /**
     * 视频上边距
     */
    private int top;
    /**
     * 视频宽
     */
    private int width;
    /**
     * 视频高
     */
    private int height;


    public MediaPlayerInfo(JSONObject json) {
        // With a null json every field keeps its default: id 0, poster null, all flags false and
        // videViewMode null.
        if (null != json) {
            playerId = json.optLong("playerId");
            poster = json.optString("poster");
            isVideo = json.optBoolean("video");
            sdkPlayer = json.optBoolean("useSdkPlayer");
            // When videoConfig is absent, audioEnable stays false, which ExoPlayer treats as a
            // request to mute, and videViewMode stays null.
            JSONObject config = json.optJSONObject("videoConfig");
            if (null != config) {
                audioEnable = config.optBoolean("audioEnable");
                // objectFit 0 or a missing key maps to FIT_XY; any other value, such as 1 or 2,
                // maps to FIT_CENTER.
                int view = config.optInt("objectFit", 0);
                videViewMode = view == 0 ? VideViewMode.FIT_XY : VideViewMode.FIT_CENTER;
                // Without a location object the rectangle stays at 0,0 with zero width and height.
                JSONObject localtion = config.optJSONObject("location");
                if (null != localtion) {
                    left = localtion.optInt("left");
                    top = localtion.optInt("top");
                    width = localtion.optInt("width");
                    height = localtion.optInt("height");
                }
            }
        }
    }

    /**
     * 是否有音频
     * @return true：有音频
     */
    public boolean audioEnabled() {
        return audioEnable;
    }

    public long getPlayerId() {
        return playerId;
    }

    public String getPoster() {
        return poster;
    }

    public VideViewMode getVideViewMode() {
        return videViewMode;
    }

    public boolean isVideo() {
        return isVideo;
    }

    /**
     * The one setter, letting the player choice be overridden after parsing.
     */
    public void setUseSdkPlayer(boolean sdkPlayer) {
        this.sdkPlayer = sdkPlayer;
    }

    public boolean useSdkPlayer() {
        return sdkPlayer;
    }

    public enum VideViewMode {
        FIT_XY,      // 填充区域的格式

        FIT_CENTER   // 保持原视频的长宽比放大适中区域
    }
}
