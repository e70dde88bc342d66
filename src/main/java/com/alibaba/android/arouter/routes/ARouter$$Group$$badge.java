/*
 * Registers the badge group: three activities and one fragment. Callers launch the activity routes
 * through navigation, while the fragment route gives them a fragment instance for its path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.obvalia.junior.badge.ui.JuniorBadgeAwardListActivity;
import com.obvalia.junior.badge.ui.JuniorBadgeCenterActivity;
import com.obvalia.junior.badge.ui.JuniorBadgeCenterFragment;
import com.obvalia.junior.badge.ui.JuniorCertificateAwardListActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$badge implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Tag 3 is ARouter's TypeKind ordinal for int, so "count=5" in a URI query becomes the int 5.
    // The certificate list route declares the same single extra.
    atlas.put("/badge/junior/award/list", RouteMeta.build(RouteType.ACTIVITY, JuniorBadgeAwardListActivity.class, "/badge/junior/award/list", "badge", new HashMap<String, Integer>() {{put("count", 3); }}, -1, Integer.MIN_VALUE));
    atlas.put("/badge/junior/center", RouteMeta.build(RouteType.ACTIVITY, JuniorBadgeCenterActivity.class, "/badge/junior/center", "badge", null, -1, Integer.MIN_VALUE));
    atlas.put("/badge/junior/certificate/list", RouteMeta.build(RouteType.ACTIVITY, JuniorCertificateAwardListActivity.class, "/badge/junior/certificate/list", "badge", new HashMap<String, Integer>() {{put("count", 3); }}, -1, Integer.MIN_VALUE));
    atlas.put("/badge/junior/fragment/center", RouteMeta.build(RouteType.FRAGMENT, JuniorBadgeCenterFragment.class, "/badge/junior/fragment/center", "badge", null, -1, Integer.MIN_VALUE));
  }
}
