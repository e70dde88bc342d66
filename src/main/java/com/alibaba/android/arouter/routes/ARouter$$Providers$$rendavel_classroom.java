/*
 * Fills the provider index with classroom services keyed by interface name, so a type lookup for
 * the progress dialog, classroom or web view service returns its matching implementation class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.rendavel.classroom.component.ClassRoomProgressDialogServiceImpl;
import com.rendavel.classroom.component.ClassRoomServiceImpl;
import com.rendavel.classroom.component.RendaVelWebViewServiceImpl;

import java.util.Map;

/**
 * Provider group for rendavel_classroom. It registers three providers under the shorter group name
 * classroom.
 */
public class ARouter$$Providers$$rendavel_classroom implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        // Each RouteMeta passes null parameter types, priority -1 and Integer.MIN_VALUE as extra,
        // the same arguments every provider entry in these groups uses.
        providers.put("com.obvalia.talk.baseservice.service.ClassRoomProgressDialogService", RouteMeta.build(RouteType.PROVIDER, ClassRoomProgressDialogServiceImpl.class, "/classroom/class/progress/dialog", "classroom", null, -1, Integer.MIN_VALUE));
        // The path's first segment, classroom, equals the group argument; both differ from the
        // module name rendavel_classroom.
        providers.put("com.obvalia.talk.baseservice.service.ClassRoomService", RouteMeta.build(RouteType.PROVIDER, ClassRoomServiceImpl.class, "/classroom/service/classroom", "classroom", null, -1, Integer.MIN_VALUE));
        providers.put("com.obvalia.talk.baseservice.service.RendaVelWebViewService", RouteMeta.build(RouteType.PROVIDER, RendaVelWebViewServiceImpl.class, "/classroom/service/web", "classroom", null, -1, Integer.MIN_VALUE));
    }
}
