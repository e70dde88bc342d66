/*
 * Registers a Route handler that opens the teacher-school sub-list for the category name and
 * number read from the link's two path parameters.
 */
package cn.obvalia.talk.common.route;

import android.app.Activity;

import cn.obvalia.talk.module.homepage.TeacherSchoolActivity;

import com.obvalia.log.Param;
import com.obvalia.router.Route;

public class TeacherSchoolModule implements cn.cydevex.framework.module.Module {

    @Override
    public void init() {
        registerRoutes();
    }

    private void registerRoutes() {
        Route.getInstance().register("/teacherschool/sublist/:classifyname/:classify", new Route.Handler() {
            @Override
            public boolean handle(Activity context, Param param) {
                // Missing values fall back to 0 and an empty name, so the handler never rejects a
                // link and always returns true.
                int classify = param.getInt("classify", 0);
                String classifyName = param.getString("classifyname", "");
                TeacherSchoolActivity.Companion.start(context, classifyName, classify);
                return true;
            }
        });
    }

}
