/*
 * Holds a picture URL parsed from a certification JSON object. The private constructor leaves
 * fromJson as the only way to create an instance, and getPicUrl is the only accessor. A missing
 * picurl yields an empty string.
 */
package com.rendavel.profile.operation;

import androidx.annotation.NonNull;

import com.rendavel.profile.model.TeacherCertificationStatus;
import com.rendavel.profile.model.TeacherCertificationType;

import org.json.JSONObject;

public class TeacherCertification {
    private String picUrl;

    private TeacherCertification() {
    }

    public static TeacherCertification fromJson(@NonNull JSONObject jsonObject) {
        TeacherCertification object = new TeacherCertification();

        jsonObject.optString("identify");
        object.picUrl = jsonObject.optString("picurl");
        TeacherCertificationType.fromValue(jsonObject.optInt("stype"));
        TeacherCertificationStatus.fromValue(jsonObject.optInt("status"));
        return object;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
