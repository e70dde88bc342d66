/*
 * Fetches the units for one kid id and level, and turns each JSON item into a unit model. The
 * request header carries both values, and the level can be changed before the next query.
 */
package com.obvalia.intensive_reading.model;

import com.obvalia.talk.baseservice.query.QueryList;

import java.util.ArrayList;

import org.json.JSONObject;

public class InteractivePictureBookRecordUnitList extends QueryList<InteractivePictureBookRecordUnitModel> {

    private int mLevel;
    private long mKid;

    @Override
    protected InteractivePictureBookRecordUnitModel parseItem(JSONObject jsonObject) {
        return InteractivePictureBookRecordUnitModel.parse(jsonObject);
    }

    public InteractivePictureBookRecordUnitList(long kId, int level){
        mLevel = level;
        mKid = kId;
    }

    @Override
    protected void fillXCHeaderInfo(JSONObject jsonObject) {
        super.fillXCHeaderInfo(jsonObject);
        try {
            // Both puts share one try, so if the kid put throws, the level is never added.
            jsonObject.put("kid", mKid);
            jsonObject.put("level", mLevel);
        } catch (Throwable ignored) {}
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/interactclass/classroomtime/learningrecord/unit/list";
    }

    public ArrayList<InteractivePictureBookRecordUnitModel> getItems() {
        // Returns a new list so that callers can change it without changing mItems.
        return new ArrayList<>(mItems);
    }

    public int getLevel() {
        return mLevel;
    }

    /**
     * Only the header of the next request uses the new level. Items already loaded stay as they
     * are.
     */
    public void setLevel(int level) {
        mLevel = level;
    }


}
