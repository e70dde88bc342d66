/*
 * Registers the advertise group's dialog and poster services with the router, each keyed by the
 * fully qualified name of the interface it serves. Every entry is a PROVIDER route under a path
 * beginning /advertise/service. Each is built with null parameter types, priority -1 and extra
 * Integer.MIN_VALUE, and the group advertise matches each path's first segment.
 */
package com.alibaba.android.arouter.routes;

import cn.obvalia.common.advertise.AdvertiseServiceImpl;
import cn.obvalia.common.advertise.ClassGiftWeeklyDialogServiceImpl;
import cn.obvalia.common.advertise.FinishClassProgressDialogServiceImpl;
import cn.obvalia.common.advertise.FinishClassProgressDialogWebPunchServiceImpl;
import cn.obvalia.common.advertise.FinishClassProgressDialogWebServiceImpl;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;

import java.util.Map;

public class ARouter$$Providers$$common_advertise implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        // Type-based lookup matches the key against the interface's fully qualified name, not
        // against the implementation class. Map.put replaces the value already stored under an
        // equal key, so when two puts share a key, the later one is kept.
        providers.put("com.obvalia.talk.baseservice.service.ClassGiftWeeklyDialogService", RouteMeta.build(RouteType.PROVIDER, ClassGiftWeeklyDialogServiceImpl.class, "/advertise/service/class/gift/weekly", "advertise", null, -1, Integer.MIN_VALUE));
        providers.put("com.obvalia.talk.baseservice.service.FinishClassProgressDialogService", RouteMeta.build(RouteType.PROVIDER, FinishClassProgressDialogServiceImpl.class, "/advertise/service/class/progress", "advertise", null, -1, Integer.MIN_VALUE));
        providers.put("com.obvalia.talk.baseservice.service.FinishClassProgressWebDialogService", RouteMeta.build(RouteType.PROVIDER, FinishClassProgressDialogWebServiceImpl.class, "/advertise/service/class/progress/web", "advertise", null, -1, Integer.MIN_VALUE));
        providers.put("com.obvalia.talk.baseservice.service.FinishClassProgressWebDialogService", RouteMeta.build(RouteType.PROVIDER, FinishClassProgressDialogWebPunchServiceImpl.class, "/advertise/service/class/progress/web/punch", "advertise", null, -1, Integer.MIN_VALUE));
        providers.put("com.obvalia.talk.baseservice.service.AdvertiseService", RouteMeta.build(RouteType.PROVIDER, AdvertiseServiceImpl.class, "/advertise/service/getposter", "advertise", null, -1, Integer.MIN_VALUE));
    }
}
