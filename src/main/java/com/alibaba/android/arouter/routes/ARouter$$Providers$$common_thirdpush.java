/*
 * Registers ThirdPushServiceImpl as the provider for the ThirdPushService interface name, at path
 * /baseui/third/push/service in group baseui, which matches the path's first segment.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.obvalia.thirdpush.ThirdPushServiceImpl;

import java.util.Map;

public class ARouter$$Providers$$common_thirdpush implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    providers.put("com.obvalia.talk.baseservice.service.ThirdPushService", RouteMeta.build(RouteType.PROVIDER, ThirdPushServiceImpl.class, "/baseui/third/push/service", "baseui", null, -1, Integer.MIN_VALUE));
  }
}
