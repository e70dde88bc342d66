/*
 * Registers three provider routes under the "weixin" group, each mapped to its own service class
 * and none with extras. The router returns a provider instance for each path rather than opening a
 * screen, and callers must use these path strings exactly for lookups to succeed.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.rendavel.app.common.component.WeChatCorpWorkService;
import com.rendavel.app.common.component.WeChatMiniProgramService;
import com.rendavel.app.common.component.WeChatSubscriptionService;

import java.util.Map;

public class ARouter$$Group$$weixin implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/weixin/corp/work", RouteMeta.build(RouteType.PROVIDER, WeChatCorpWorkService.class, "/weixin/corp/work", "weixin", null, -1, Integer.MIN_VALUE));
    atlas.put("/weixin/miniprogram", RouteMeta.build(RouteType.PROVIDER, WeChatMiniProgramService.class, "/weixin/miniprogram", "weixin", null, -1, Integer.MIN_VALUE));
    atlas.put("/weixin/subscription", RouteMeta.build(RouteType.PROVIDER, WeChatSubscriptionService.class, "/weixin/subscription", "weixin", null, -1, Integer.MIN_VALUE));
  }
}
