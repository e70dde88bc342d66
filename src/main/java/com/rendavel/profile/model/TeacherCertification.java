/*
 * Holds one teacher certification read from JSON: identifier, picture URL, type and review status.
 * Instances come only from fromJson. Missing text fields become empty strings, and because optInt
 * yields 0, a missing type or status becomes UNKNOWN or PADDING.
 */
package com.rendavel.profile.model;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class TeacherCertification {
    private TeacherCertification() {

    }

    public static TeacherCertification fromJson(@NonNull JSONObject src) {
        TeacherCertification teacherCertification = new TeacherCertification();
        teacherCertification.identify = src.optString("identify");
        teacherCertification.pictureUrl = src.optString("picurl");
        // An unlisted stype such as 9 maps to UNKNOWN, and an unlisted status maps to DEFAULT.
        teacherCertification.type =
                TeacherCertificationType.fromValue(src.optInt("stype"));
        teacherCertification.status =
                TeacherCertificationStatus.fromValue(src.optInt("status"));
        return teacherCertification;
    }

    private String identify;
    private String pictureUrl;
    private TeacherCertificationType type;
    private TeacherCertificationStatus status;

    public String getIdentify() {
        return identify;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public TeacherCertificationStatus getStatus() {
        return status;
    }

    public TeacherCertificationType getType() {
        return type;
    }
}
