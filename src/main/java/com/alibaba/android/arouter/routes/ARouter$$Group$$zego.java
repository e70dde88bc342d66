/*
 * Registers one provider route, "/zego/rtc/engine/provider", mapped to ZegoEngineProvider with no
 * extras. The router resolves the path to a provider instance created on first request.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.rendavel.rtc.zego.service.ZegoEngineProvider;

import java.util.Map;

public class ARouter$$Group$$zego implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/zego/rtc/engine/provider", RouteMeta.build(RouteType.PROVIDER, ZegoEngineProvider.class, "/zego/rtc/engine/provider", "zego", null, -1, Integer.MIN_VALUE));
  }
}
