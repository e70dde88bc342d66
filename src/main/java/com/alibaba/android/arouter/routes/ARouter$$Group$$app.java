/*
 * Registers one provider in the app group at "/app/web/open/in/browser", so callers can obtain it
 * by that path string alone.
 */
package com.alibaba.android.arouter.routes;

import cn.obvalia.talk_junior.config.WebClientTransfer;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$app implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/app/web/open/in/browser", RouteMeta.build(RouteType.PROVIDER, WebClientTransfer.class, "/app/web/open/in/browser", "app", null, -1, Integer.MIN_VALUE));
  }
}
