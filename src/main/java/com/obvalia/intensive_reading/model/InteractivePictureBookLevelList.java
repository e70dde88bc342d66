/*
 * Fetches the list of levels through the QueryList base, which calls parseItem once per JSON item.
 * fillXCHeaderInfo adds a course id to the base request header, and getItems hands back the parsed
 * results.
 */
package com.obvalia.intensive_reading.model;

import com.obvalia.talk.baseservice.course.KidDefinition;
import com.obvalia.talk.baseservice.query.QueryList;

import java.util.ArrayList;

import org.json.JSONObject;

/*互动绘本等级列表*/
public class InteractivePictureBookLevelList extends QueryList<InteractivePictureBookLevelModel> {

    @Override
    protected InteractivePictureBookLevelModel parseItem(JSONObject jsonObject) {
        return InteractivePictureBookLevelModel.parse(jsonObject);
    }

    @Override
    protected void fillXCHeaderInfo(JSONObject jsonObject) {
        super.fillXCHeaderInfo(jsonObject);
        try {
            // The try catches any Throwable, so if fetching or writing the course id fails, the
            // header keeps only the fields the base class filled.
            jsonObject.put("kid", KidDefinition.INSTANCE.getCourseId(6));
        } catch (Throwable ignored) {}
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/interactclass/classroomtime/learningrecord/level/list";
    }

    public ArrayList<InteractivePictureBookLevelModel> getItems() {
        // Returns a new list so that callers can add or remove entries without changing mItems.
        return new ArrayList<>(mItems);
    }
}
