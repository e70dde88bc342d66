/*
 * Maps one activity path of the ai group and declares the types of the extras it accepts, so
 * ARouter can convert them when the route is opened.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.rendavel.tecnentaidialog.TencentAiActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$ai implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each extra is tagged 4, ARouter's TypeKind ordinal for long, so "kid=12" in a URI query
    // becomes 12L.
    atlas.put("/ai/dialog/activity", RouteMeta.build(RouteType.ACTIVITY, TencentAiActivity.class, "/ai/dialog/activity", "ai", new HashMap<String, Integer>() {{put("kid", 4); put("lessonid", 4); put("secid", 4); }}, -1, Integer.MIN_VALUE));
  }
}
