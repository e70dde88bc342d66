/*
 * Registers the two "learning" activity routes, each of which declares typed extras for ARouter to
 * use when its path is opened.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.obvalia.learning.chart.main.LearningChartActivity;
import com.obvalia.learning.chart.system.LearningSystemActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$learning implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Declares "currentLevel" and "level" with code 3 and "kid" with code 4. The chart route below
    // repeats the "level" and "kid" codes, so both screens expect the same types for those keys.
    atlas.put("/learning/activity/system", RouteMeta.build(RouteType.ACTIVITY, LearningSystemActivity.class, "/learning/activity/system", "learning", new HashMap<String, Integer>() {{put("currentLevel", 3); put("level", 3); put("kid", 4); }}, -1, -2147483648));
    atlas.put("/learning/chart/activity/chart", RouteMeta.build(RouteType.ACTIVITY, LearningChartActivity.class, "/learning/chart/activity/chart", "learning", new HashMap<String, Integer>() {{put("level", 3); put("kid", 4); }}, -1, -2147483648));
  }
}
