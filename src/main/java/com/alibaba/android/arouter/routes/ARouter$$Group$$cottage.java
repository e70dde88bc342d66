/*
 * ARouter calls loadInto with the route map it keeps, and the one entry here ties the path to the
 * cabin activity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.obvalia.cabin.MyCabinActivity;

import java.util.Map;

/**
 * Registers the "cottage" group: the cabin (com.obvalia.cabin.MyCabinActivity, @Route "/cottage/home").
 */
public class ARouter$$Group$$cottage implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // RouteType.ACTIVITY makes navigating to this path start the activity; the path argument
    // repeats the map key, and "cottage" is the group, the path's first segment.
    atlas.put("/cottage/home", RouteMeta.build(RouteType.ACTIVITY, MyCabinActivity.class, "/cottage/home", "cottage", null, -1, -2147483648));
  }
}
