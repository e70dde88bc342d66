/*
 * Registers the "shanyan" group's single route, a provider at "/shanyan/service". The router
 * resolves that path to a ShanYanServiceImpl instance created on first request.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.obvalia.shanyan.service.ShanYanServiceImpl;

import java.util.Map;

public class ARouter$$Group$$shanyan implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/shanyan/service", RouteMeta.build(RouteType.PROVIDER, ShanYanServiceImpl.class, "/shanyan/service", "shanyan", null, -1, Integer.MIN_VALUE));
  }
}
