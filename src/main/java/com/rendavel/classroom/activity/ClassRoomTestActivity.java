/*
 * Inflates activity_class_room_test, finds its one text view and fills it once in initViews from
 * the JSON object the test route returns; no listeners are set.
 */
package com.rendavel.classroom.activity;

import android.widget.TextView;

import com.obvalia.baselogic.activity.RendaVelBaseActivity;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.rendavel.classroom.R;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The classroom test screen (/online_class/classroom/test, opened by the settings page's resource tester): shows
 * each classroom page's path as the classroom test service (/classroom/service/classroom/test) reports it.
 */
public class ClassRoomTestActivity extends RendaVelBaseActivity {
    private TextView pagesText;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_class_room_test;
    }

    @Override
    protected void getViews() {
        pagesText = findViewById(R.id.tv_classroom_pages);
    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected void initViews() {
        // Read once here, so a later change in the service is not shown until the screen opens
        // again.
        JSONObject pages = RouterConstants.INSTANCE.openRoute(this, "/classroom/service/classroom/test", new Param()).getData();
        StringBuilder text = new StringBuilder();
        for (Iterator<String> keys = pages.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // One line per key in the object's iteration order, e.g. key home with value /x gives
            // "home: /x"; optString gives non-string values as text, and an empty object leaves
            // the view blank.
            text.append(key).append(": ").append(pages.optString(key)).append('\n');
        }
        pagesText.setText(text);
    }

    @Override
    protected void registerListeners() {

    }
}
