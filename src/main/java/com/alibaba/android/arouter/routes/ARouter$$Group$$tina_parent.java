/*
 * Registers one activity route, "/tina_parent/speaking/course_list", which opens
 * TinaCourseListActivity. The group name "tina_parent", underscore included, must match the path's
 * first segment exactly.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.rendavel.tina_parent_speaking.ui.TinaCourseListActivity;

import java.util.Map;

public class ARouter$$Group$$tina_parent implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/tina_parent/speaking/course_list", RouteMeta.build(RouteType.ACTIVITY, TinaCourseListActivity.class, "/tina_parent/speaking/course_list", "tina_parent", null, -1, Integer.MIN_VALUE));
  }
}
