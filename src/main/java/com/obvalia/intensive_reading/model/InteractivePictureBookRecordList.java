/*
 * Fetches lesson learning records for one kid id, level and unit, sending all three values in the
 * request header. Level and unit can be changed through the setters between queries, and each new
 * request picks up their current values.
 */
package com.obvalia.intensive_reading.model;

import com.obvalia.talk.baseservice.query.QueryList;

import java.util.ArrayList;

import org.json.JSONObject;

/*互动绘本-相关数据*/
public class InteractivePictureBookRecordList extends QueryList<InteractivePictureBookRecordModel> {

    /**
     * Starts at 0 and is sent as 0 until setUnit is called.
     */
    private int mUnit = 0;
    private int mLevel;
    private long mKid;

    @Override
    protected InteractivePictureBookRecordModel parseItem(JSONObject jsonObject) {
        return InteractivePictureBookRecordModel.parse(jsonObject);
    }

    public InteractivePictureBookRecordList(long kId, int level){
        mLevel = level;
        mKid = kId;
    }

    @Override
    protected void fillXCHeaderInfo(JSONObject jsonObject) {
        super.fillXCHeaderInfo(jsonObject);
        try {
            // All three puts share one try, so if one throws, the puts after it are skipped.
            jsonObject.put("kid", mKid);
            jsonObject.put("unit", mUnit);
            jsonObject.put("level", mLevel);
        } catch (Throwable ignored) {}
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/interactclass/classroomtime/learningrecord/lesson/list";
    }

    public ArrayList<InteractivePictureBookRecordModel> getItems() {
        // Returns a new list so that callers cannot change mItems through it.
        return new ArrayList<>(mItems);
    }

    public int getLevel() {
        return mLevel;
    }

    public void setLevel(int level) {
        mLevel = level;
    }

    public void setUnit(int unit) {
        mUnit = unit;
    }

    public int getUnit() {
        return mUnit;
    }

}
