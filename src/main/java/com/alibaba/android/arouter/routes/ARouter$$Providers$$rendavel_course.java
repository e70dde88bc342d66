/*
 * Lets the router resolve the course and trade services by interface name, each entry pointing at
 * its implementation class and route path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.obvalia.course.component.CourseServiceImpl;
import com.obvalia.course.component.TradeServiceImpl;

import java.util.Map;

/**
 * Provider group for rendavel_course. It registers two services under the group course.
 */
public class ARouter$$Providers$$rendavel_course implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        // The group course matches the first segment of both paths, not the module name
        // rendavel_course.
        providers.put("com.obvalia.talk.baseservice.service.CourseService", RouteMeta.build(RouteType.PROVIDER, CourseServiceImpl.class, "/course/service/course", "course", null, -1, Integer.MIN_VALUE));
        providers.put("com.obvalia.talk.baseservice.service.TradeService", RouteMeta.build(RouteType.PROVIDER, TradeServiceImpl.class, "/course/service/update/purchase/info", "course", null, -1, Integer.MIN_VALUE));
    }
}
