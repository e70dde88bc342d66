/*
 * Turns one JSON lesson entry into a playback model. Several fields are stored under names that
 * differ from their JSON keys, and the stamp is converted to milliseconds.
 */
package com.obvalia.intensive_reading.model;

import org.json.JSONObject;

public class InteractivePictureBookPlaybackModel {

    public int secVersion;
    public long lessonId;
    public long roomId;
    public long cid;
    public long kid;

    public int videoStatus;

    public String fullTitle;
    public String title;
    public String level;
    public String icon;
    public boolean hasVideo;
    public long stamp;
    public long exerciseId;
    public String reportUrl;

    public boolean hasPreview;

    public static InteractivePictureBookPlaybackModel parse(JSONObject jsonObject){
        InteractivePictureBookPlaybackModel interactiveClassPlaybackModel = new InteractivePictureBookPlaybackModel();
        // A null object returns a model with every field left at its default: 0, false or null.
        if(jsonObject != null){
            interactiveClassPlaybackModel.lessonId = jsonObject.optLong("lessonid");
            interactiveClassPlaybackModel.roomId = jsonObject.optLong("roomid");
            interactiveClassPlaybackModel.cid = jsonObject.optLong("cid");
            interactiveClassPlaybackModel.kid = jsonObject.optLong("kid");
            interactiveClassPlaybackModel.videoStatus = jsonObject.optInt("videostatus");
            interactiveClassPlaybackModel.hasVideo = jsonObject.optBoolean("hasvideo");
            interactiveClassPlaybackModel.title = jsonObject.optString("title");
            // The cover image is read from the coverpage key into icon.
            interactiveClassPlaybackModel.icon = jsonObject.optString("coverpage");
            // level takes the leveltitle text, not a number.
            interactiveClassPlaybackModel.level = jsonObject.optString("leveltitle");
            // The server value is in seconds and is stored in milliseconds, so 60 becomes 60000.
            // This makes it usable directly with Date.
            interactiveClassPlaybackModel.stamp = jsonObject.optLong("stamp") * 1000; /*单位是秒*/
            interactiveClassPlaybackModel.exerciseId = jsonObject.optLong("exerciseid");
            interactiveClassPlaybackModel.reportUrl = jsonObject.optString("lessonreporturl");
            interactiveClassPlaybackModel.fullTitle = jsonObject.optString("fulltitle");
            interactiveClassPlaybackModel.hasPreview = jsonObject.optBoolean("haspreview");
            // secVersion is read from the secver key and is 0 when that key is absent.
            interactiveClassPlaybackModel.secVersion = jsonObject.optInt("secver");
        }
        return interactiveClassPlaybackModel;
    }
}
