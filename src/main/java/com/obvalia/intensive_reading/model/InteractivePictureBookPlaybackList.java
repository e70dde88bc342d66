/*
 * Fetches the list of played-back lessons through the QueryList base, which turns each JSON item
 * into a playback model. The request header carries a course id and a page limit.
 */
package com.obvalia.intensive_reading.model;

import com.obvalia.talk.baseservice.course.KidDefinition;
import com.obvalia.talk.baseservice.query.QueryList;

import org.json.JSONObject;

/**
 * 已回放课程查询类
 */
public class InteractivePictureBookPlaybackList extends QueryList<InteractivePictureBookPlaybackModel> {
    @Override
    protected InteractivePictureBookPlaybackModel parseItem(JSONObject jsonObject) {
        return InteractivePictureBookPlaybackModel.parse(jsonObject);
    }

    @Override
    protected void fillXCHeaderInfo(JSONObject jsonObject) {
        super.fillXCHeaderInfo(jsonObject);
        try {
            jsonObject.put("kid", KidDefinition.INSTANCE.getCourseId(6));
            // Asks for at most 9 items. Both puts share one try, so if the first put throws, the
            // limit is never added.
            jsonObject.put("limit", 9);
        } catch (Throwable ignored) {}
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/interactclass/classroomtime/playbacklesson/list";
    }

}
