/*
 * Registers StarCoinServiceImpl for the StarCoinService interface name, at
 * /junior_star_coin/my_starcoin/dialog/inner in group junior_star_coin. That group name matches
 * the path's first segment rather than the module name junior_starcoin.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.obvalia.junior.starcoin.component.StarCoinServiceImpl;

import java.util.Map;

public class ARouter$$Providers$$junior_starcoin implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        providers.put("com.obvalia.talk.baseservice.service.StarCoinService", RouteMeta.build(RouteType.PROVIDER, StarCoinServiceImpl.class, "/junior_star_coin/my_starcoin/dialog/inner", "junior_star_coin", null, -1, Integer.MIN_VALUE));
    }
}
