/*
 * Registers BadgeServiceImpl as the provider the router returns when asked for the BadgeService
 * interface by name, stored at path /common_badge/service in group common_badge.
 */
package com.alibaba.android.arouter.routes;

import cn.obvalia.badge.component.BadgeServiceImpl;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;

import java.util.Map;

public class ARouter$$Providers$$badge implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        providers.put("com.obvalia.talk.baseservice.service.BadgeService", RouteMeta.build(RouteType.PROVIDER, BadgeServiceImpl.class, "/common_badge/service", "common_badge", null, -1, Integer.MIN_VALUE));
    }
}
