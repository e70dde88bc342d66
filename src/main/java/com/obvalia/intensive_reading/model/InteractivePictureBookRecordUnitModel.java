/*
 * Holds one unit number read from JSON, plus a selection flag for the UI that parsing never sets.
 */
package com.obvalia.intensive_reading.model;

import org.json.JSONObject;

public class InteractivePictureBookRecordUnitModel {
    public int unit;
    //表示是否是选中状态
    public boolean isSelected = false;

    public static InteractivePictureBookRecordUnitModel parse(JSONObject jsonObject){
        InteractivePictureBookRecordUnitModel interactivePictureBookRecordUnitModel = new InteractivePictureBookRecordUnitModel();
        // A null object gives unit 0 with isSelected false.
        if(jsonObject != null){
            interactivePictureBookRecordUnitModel.unit = jsonObject.optInt("unit");

        }
        return interactivePictureBookRecordUnitModel;
    }
}
