/*
 * Registers three activities and one provider in common_badge. The group name with its underscore
 * is the first path segment of each entry, and ARouter matches that segment literally to pick this
 * table.
 */
package com.alibaba.android.arouter.routes;

import cn.obvalia.badge.BadgeActivity;
import cn.obvalia.badge.CheckInRedPaperDetailActivity;
import cn.obvalia.badge.OtherBadgeListActivity;
import cn.obvalia.badge.component.BadgeServiceImpl;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$common_badge implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/common_badge/get_certification", RouteMeta.build(RouteType.ACTIVITY, BadgeActivity.class, "/common_badge/get_certification", "common_badge", null, -1, Integer.MIN_VALUE));
    atlas.put("/common_badge/other/badgelist", RouteMeta.build(RouteType.ACTIVITY, OtherBadgeListActivity.class, "/common_badge/other/badgelist", "common_badge", null, -1, Integer.MIN_VALUE));
    atlas.put("/common_badge/red_paper_detail", RouteMeta.build(RouteType.ACTIVITY, CheckInRedPaperDetailActivity.class, "/common_badge/red_paper_detail", "common_badge", null, -1, Integer.MIN_VALUE));
    // The provider path is the group plus "service" with no further segment, and it is the only
    // route in this group that is not an activity.
    atlas.put("/common_badge/service", RouteMeta.build(RouteType.PROVIDER, BadgeServiceImpl.class, "/common_badge/service", "common_badge", null, -1, Integer.MIN_VALUE));
  }
}
