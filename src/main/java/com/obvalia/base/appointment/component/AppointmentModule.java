/*
 * Registers one route, during pre-initialization, that turns a free-trial reservation path into a
 * launch of the official course free-trial schedule screen. The router parses the path segments
 * into a Param. The handler reads the course id, the course name and two description strings, and
 * also a request code that is not part of the path. delayInitialize does nothing.
 */
package com.obvalia.base.appointment.component;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.campusboy.autoinit.interfaces.IAutoInitializer;
import com.obvalia.base.appointment.timemanager.OfficialCourseFreeTrialScheduleTableActivity;
import com.obvalia.log.Param;
import com.obvalia.router.Route;

public class AppointmentModule implements IAutoInitializer {
    private static final String STAMP = "stamp";
    private static final String REQUEST_CODE = "requestcode";

    private void registerRoutes() {
        Route.instance().
                register("/reserve/appointment/1/freetrial/:courseid/:coursename/:chinesedesc/:foreigndesc", new Route.Handler() {
                    @Override
                    public boolean handle(Activity activity, Param param) {
                        long courseId = param.getLong("courseid");
                        String courseName = param.getString("coursename");
                        String chineseDesc = param.getString("chinesedesc");
                        String foreignDesc = param.getString("foreigndesc");

                        // The request code comes with the Param rather than from the path, and is
                        // handed to startActivityForResult so the result returns to the caller.
                        int requestCode = param.getInt(REQUEST_CODE);
                        // A zero course id means the path gave no usable course; returning false
                        // reports the route as unhandled, and no activity starts.
                        if (courseId == 0) {
                            return false;
                        }
                        OfficialCourseFreeTrialScheduleTableActivity.start(activity, courseId, courseName, chineseDesc, foreignDesc, requestCode);
                        return true;
                    }
                });
    }

    @Override
    public void preInitialize(@NonNull Context context) {
        registerRoutes();
    }

    @Override
    public void delayInitialize(@NonNull Context context) {

    }
}
