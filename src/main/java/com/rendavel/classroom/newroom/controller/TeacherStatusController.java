/*
 * Reads and writes the teacher's service status through the teacher-home router path, but only on
 * tablets; on other devices reads return offline and writes do nothing.
 */
package com.rendavel.classroom.newroom.controller;

import com.rendavel.profile.domain.ServicerStatus;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouteResult;
import com.obvalia.talk.baseservice.route.RouterConstants;

public final class TeacherStatusController {
    private static final ServicerStatus OFFLINE_STATUS = ServicerStatus.kOffline;

    public static ServicerStatus getStatus() {
        if (!BaseApp.isTablet()) {
            return OFFLINE_STATUS;
        }
        Param param = new Param();
        param.put("method", "getStatus");
        RouteResult routeResult = RouterConstants.INSTANCE.openRoute(
                BaseApp.currentActivity, "/teacher_home/service/teacher/status", param);
        // A failed route also falls back to offline; on success the integer status is mapped
        // through ServicerStatus.fromValue.
        if (routeResult.isSuccess()) {
            return ServicerStatus.fromValue(routeResult.getData().optInt("status"));
        }
        return OFFLINE_STATUS;
    }

    public static void setStatus(ServicerStatus status, boolean randomMatch) {
        // A busy status is never sent.
        if (!BaseApp.isTablet() || status == ServicerStatus.kBusy) {
            return;
        }
        Param param = new Param();
        // A random match always sends setBusy with true, whatever status was passed; otherwise
        // setOffline carries true only for the offline status. The route result is ignored.
        if (randomMatch) {
            param.put("method", "setBusy");
            param.put("status", true);
        } else {
            param.put("method", "setOffline");
            param.put("status", status == ServicerStatus.kOffline);
        }
        RouterConstants.INSTANCE.openRoute(BaseApp.currentActivity,
                "/teacher_home/service/teacher/status",
                param);
    }
}
