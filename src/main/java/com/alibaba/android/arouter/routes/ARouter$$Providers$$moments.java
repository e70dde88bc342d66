/*
 * Registers MomentServiceImpl as the provider for the MomentService interface name, at
 * /moments/service/moment in group moments, which matches the path's first segment.
 */
package com.alibaba.android.arouter.routes;

import cn.obvalia.moments.component.MomentServiceImpl;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;

import java.util.Map;

public class ARouter$$Providers$$moments implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        providers.put("com.obvalia.talk.baseservice.service.MomentService", RouteMeta.build(RouteType.PROVIDER, MomentServiceImpl.class, "/moments/service/moment", "moments", null, -1, Integer.MIN_VALUE));
    }
}
