/*
 * Copies one JSON level entry into a plain holder with an index, a name, a picture and a motion
 * string.
 */
package com.obvalia.intensive_reading.model;

import org.json.JSONObject;

public class InteractivePictureBookLevelModel {

    public int levelidx;
    public String levelname;
    public String levelpic;
    public String levelmotion;

    public static InteractivePictureBookLevelModel parse(JSONObject jsonObject){
        InteractivePictureBookLevelModel interactiveLevelModel = new InteractivePictureBookLevelModel();
        // A null object gives a model with levelidx 0 and null strings. A missing key gives 0 or
        // an empty string from the opt calls.
        if(jsonObject != null){
            interactiveLevelModel.levelidx = jsonObject.optInt("levelidx");
            interactiveLevelModel.levelname = jsonObject.optString("levelname");
            interactiveLevelModel.levelpic = jsonObject.optString("levelpic");
            interactiveLevelModel.levelmotion = jsonObject.optString("levelmotion");
        }
        return interactiveLevelModel;
    }
}
