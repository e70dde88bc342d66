/*
 * Turns one JSON lesson record into a model. Several fields are stored under names that differ
 * from their JSON keys.
 */
package com.obvalia.intensive_reading.model;

import org.json.JSONObject;

public class InteractivePictureBookRecordModel {
    public long stuid;
    public long kid;
    public long lessonId;
    public long roomId;
    public long stamp;
    public long cid;
    public long secid;
    /*互动绘本课Lesson名称*/
    public String title;
    /*互动绘本课Lesson等级*/
    public String level;
    public String coverPage;
    /*课后作业exerciseId*/
    public long exerciseId;
    public String reportUrl;

    public String fullTitle; /*绘本title*/
    public boolean hasPreview;

    public String lessonTitle;
    public int secVersion;

    public static InteractivePictureBookRecordModel parse(JSONObject jsonObject){
        InteractivePictureBookRecordModel interactivePictureBookRecordModel = new InteractivePictureBookRecordModel();
        // A null object gives a model whose fields are all 0, false or null.
        if(jsonObject != null){
            interactivePictureBookRecordModel.stuid = jsonObject.optLong("stuid");
            interactivePictureBookRecordModel.kid = jsonObject.optLong("kid");
            interactivePictureBookRecordModel.lessonId = jsonObject.optLong("lessonid");
            interactivePictureBookRecordModel.roomId = jsonObject.optLong("roomid");
            // stamp is stored exactly as received, with no seconds-to-milliseconds conversion,
            // unlike the playback model.
            interactivePictureBookRecordModel.stamp = jsonObject.optLong("stamp");
            interactivePictureBookRecordModel.cid = jsonObject.optLong("cid");
            interactivePictureBookRecordModel.secid = jsonObject.optLong("secid");
            interactivePictureBookRecordModel.title = jsonObject.optString("title");
            // level holds the leveltitle text.
            interactivePictureBookRecordModel.level = jsonObject.optString("leveltitle");
            // coverPage is read from the coverpage key.
            interactivePictureBookRecordModel.coverPage = jsonObject.optString("coverpage");
            interactivePictureBookRecordModel.exerciseId = jsonObject.optLong("exerciseid");
            // reportUrl is read from the lessonreporturl key.
            interactivePictureBookRecordModel.reportUrl = jsonObject.optString("lessonreporturl");
            interactivePictureBookRecordModel.fullTitle = jsonObject.optString("fulltitle");
            interactivePictureBookRecordModel.hasPreview = jsonObject.optBoolean("haspreview");
            // lessonTitle is read from its own key and is kept separate from title.
            interactivePictureBookRecordModel.lessonTitle = jsonObject.optString("lessontitle");
            // secVersion is read from the secver key and is 0 when that key is absent.
            interactivePictureBookRecordModel.secVersion = jsonObject.optInt("secver");
        }
        return interactivePictureBookRecordModel;
    }
}
