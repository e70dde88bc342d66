/*
 * Builds a teacher certification record from a JSON object. Instances are made only through
 * fromJson, and the only value kept afterwards is the picture URL read from "picurl", which
 * getPictureUrl returns.
 */
package cn.obvalia.talk.module.my.model;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * 教师认证
 */
public class TeacherCertification {

    private String pictureUrl;

    private TeacherCertification() {
    }

    public static TeacherCertification fromJson(@NonNull JSONObject object) {
        TeacherCertification teacherCertification = new TeacherCertification();
        teacherCertification.fillWithJson(object);
        return teacherCertification;
    }

    private void fillWithJson(JSONObject object) {
        object.optString("identify");
        // A missing "picurl" key gives an empty string here, not null.
        pictureUrl = object.optString("picurl");
        TeacherCertificationType.fromValue(object.optInt("stype"));
        TeacherCertificationStatus.fromValue(object.optInt("status"));
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

}
