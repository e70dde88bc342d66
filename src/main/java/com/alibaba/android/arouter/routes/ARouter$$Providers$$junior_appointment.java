/*
 * Registers the appointment service and the teacher-binding service for the junior_appointment
 * group, each keyed by its interface name so it can be fetched by type.
 */
package com.alibaba.android.arouter.routes;

import cn.obvalia.junior.appointment.component.AppointmentTeacherBindServiceImpl;
import cn.obvalia.junior.appointment.service.AppointmentServiceImpl;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;

import java.util.Map;

public class ARouter$$Providers$$junior_appointment implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        providers.put("com.obvalia.talk.baseservice.service.AppointmentService", RouteMeta.build(RouteType.PROVIDER, AppointmentServiceImpl.class, "/junior_appointment/service/appointment", "junior_appointment", null, -1, Integer.MIN_VALUE));
        // The two implementations come from different packages, service and component, but share
        // the group junior_appointment and the /junior_appointment path prefix.
        providers.put("com.obvalia.talk.baseservice.service.AppointmentTeacherBindService", RouteMeta.build(RouteType.PROVIDER, AppointmentTeacherBindServiceImpl.class, "/junior_appointment/service/teacher/binder", "junior_appointment", null, -1, Integer.MIN_VALUE));
    }
}
