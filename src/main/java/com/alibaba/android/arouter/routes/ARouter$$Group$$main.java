/*
 * Fills ARouter's table for the "main" group with eleven routes. Six are activities for the guide
 * page and the main screens, and five are fragments for course and main-page panels that a host
 * screen embeds. ARouter passes in the map on first use of a "/main/..." path and matches later
 * requests on the exact key, so each key repeats the path stored in its RouteMeta. No route
 * declares extras, and every route uses priority -1 and extra Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.rendavel.main.junior.JuniorCourseFragment;
import com.rendavel.main.junior.JuniorGuidePageActivity;
import com.rendavel.main.junior.JuniorMainActivity;
import com.rendavel.main.junior.JuniorMainPortraitActivity;
import com.rendavel.main.junior.JuniorRecCourseComposeFragment;
import com.rendavel.main.junior.JuniorRecCourseFragment;
import com.rendavel.main.junior.SingaporeCourseFragment;
import com.rendavel.main.junior.fastapp.FastMainLandActivity;
import com.rendavel.main.junior.fastapp.FastMainPortraitActivity;
import com.rendavel.main.junior.main.JuniorMainFragment;
import com.rendavel.main.junior.navigation.MainActivity;

import java.util.Map;

public class ARouter$$Group$$main implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/main/guide", RouteMeta.build(RouteType.ACTIVITY, JuniorGuidePageActivity.class, "/main/guide", "main", null, -1, -2147483648));
    atlas.put("/main/junior/activity", RouteMeta.build(RouteType.ACTIVITY, JuniorMainActivity.class, "/main/junior/activity", "main", null, -1, -2147483648));
    // JuniorMainPortraitActivity gets its own path apart from JuniorMainActivity. The fast-app
    // pair below is split the same way into land and portrait paths.
    atlas.put("/main/junior/activity/portrait", RouteMeta.build(RouteType.ACTIVITY, JuniorMainPortraitActivity.class, "/main/junior/activity/portrait", "main", null, -1, -2147483648));
    atlas.put("/main/junior/course", RouteMeta.build(RouteType.FRAGMENT, JuniorCourseFragment.class, "/main/junior/course", "main", null, -1, -2147483648));
    atlas.put("/main/junior/fastmainlandactivity", RouteMeta.build(RouteType.ACTIVITY, FastMainLandActivity.class, "/main/junior/fastmainlandactivity", "main", null, -1, -2147483648));
    atlas.put("/main/junior/fastmainportraitactivity", RouteMeta.build(RouteType.ACTIVITY, FastMainPortraitActivity.class, "/main/junior/fastmainportraitactivity", "main", null, -1, -2147483648));
    // Despite the "/portrait" path segment, this is a FRAGMENT route for JuniorMainFragment, so
    // navigating to it returns a fragment instead of opening an activity.
    atlas.put("/main/junior/main/portrait", RouteMeta.build(RouteType.FRAGMENT, JuniorMainFragment.class, "/main/junior/main/portrait", "main", null, -1, -2147483648));
    // MainActivity from the navigation package sits under "/main/junior/newactivity", a separate
    // path from JuniorMainActivity at "/main/junior/activity".
    atlas.put("/main/junior/newactivity", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/main/junior/newactivity", "main", null, -1, -2147483648));
    atlas.put("/main/junior/rec/advertise", RouteMeta.build(RouteType.FRAGMENT, JuniorRecCourseFragment.class, "/main/junior/rec/advertise", "main", null, -1, -2147483648));
    atlas.put("/main/junior/rec/advertise/compose", RouteMeta.build(RouteType.FRAGMENT, JuniorRecCourseComposeFragment.class, "/main/junior/rec/advertise/compose", "main", null, -1, -2147483648));
    atlas.put("/main/singapore/course", RouteMeta.build(RouteType.FRAGMENT, SingaporeCourseFragment.class, "/main/singapore/course", "main", null, -1, -2147483648));
  }
}
