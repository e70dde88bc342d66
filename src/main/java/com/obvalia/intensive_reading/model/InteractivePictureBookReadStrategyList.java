/*
 * Fetches the reading strategy list through the QueryList base and turns each JSON item into a
 * strategy model. The request header carries a course id.
 */
package com.obvalia.intensive_reading.model;

import com.obvalia.talk.baseservice.course.KidDefinition;
import com.obvalia.talk.baseservice.query.QueryList;

import org.json.JSONObject;

//互动绘本-阅读攻略接口
public class InteractivePictureBookReadStrategyList extends QueryList<InteractivePictureBookReadStrategyModel> {

    @Override
    protected InteractivePictureBookReadStrategyModel parseItem(JSONObject jsonObject) {
        // Parsing goes through the model's Kotlin companion object, which is Java's way of calling
        // its static-style parse.
        return InteractivePictureBookReadStrategyModel.Companion.parse(jsonObject);
    }

    @Override
    protected void fillXCHeaderInfo(JSONObject jsonObject) {
        super.fillXCHeaderInfo(jsonObject);
        try {
            // Any failure is swallowed, which leaves the header with only the base fields.
            jsonObject.put("kid", KidDefinition.INSTANCE.getCourseId(6));
        } catch (Throwable ignored) {}
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/interactclass/parentchild/video/info/list";
    }

}
