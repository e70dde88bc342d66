/*
 * Registers the three "report" routes: two activities that declare typed extras and one fragment
 * that declares none.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.obvalia.report.view.ReportIllegalityActivity;
import com.obvalia.report.view.ReportIllegalityFragment;
import com.obvalia.report.view.ReportStudentActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$report implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Both "uId" and "lId" carry code 4, while the student route below mixes code 9 for "student"
    // with 4 for "lesson_id". The router picks the conversion for each query value by its code.
    atlas.put("/report/activity/illegality", RouteMeta.build(RouteType.ACTIVITY, ReportIllegalityActivity.class, "/report/activity/illegality", "report", new HashMap<String, Integer>() {{put("uId", 4); put("lId", 4); }}, -1, Integer.MIN_VALUE));
    atlas.put("/report/activity/student", RouteMeta.build(RouteType.ACTIVITY, ReportStudentActivity.class, "/report/activity/student", "report", new HashMap<String, Integer>() {{put("student", 9); put("lesson_id", 4); }}, -1, Integer.MIN_VALUE));
    // With null in place of a type map, no URI query value is converted into a typed extra for
    // this fragment.
    atlas.put("/report/fragment/illegality", RouteMeta.build(RouteType.FRAGMENT, ReportIllegalityFragment.class, "/report/fragment/illegality", "report", null, -1, Integer.MIN_VALUE));
  }
}
