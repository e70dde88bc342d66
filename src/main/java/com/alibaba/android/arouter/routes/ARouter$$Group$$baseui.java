/*
 * Registers one provider in the "baseui" group; because the first path segment picks the group,
 * ARouter loads this table when "/baseui/third/push/service" is first requested.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.obvalia.thirdpush.ThirdPushServiceImpl;

import java.util.Map;

public class ARouter$$Group$$baseui implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/baseui/third/push/service", RouteMeta.build(RouteType.PROVIDER, ThirdPushServiceImpl.class, "/baseui/third/push/service", "baseui", null, -1, Integer.MIN_VALUE));
  }
}
