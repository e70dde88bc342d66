/*
 * Registers one provider route, "/singoporemath/evaluate", backed by RankTrialService. The group
 * and first path segment are spelled "singoporemath", and callers must use exactly that spelling
 * to reach it.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.rendavel.home.singaporemath.component.RankTrialService;

import java.util.Map;

public class ARouter$$Group$$singoporemath implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/singoporemath/evaluate", RouteMeta.build(RouteType.PROVIDER, RankTrialService.class, "/singoporemath/evaluate", "singoporemath", null, -1, Integer.MIN_VALUE));
  }
}
