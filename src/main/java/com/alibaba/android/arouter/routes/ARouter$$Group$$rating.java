/*
 * Fills the "rating" group's part of the router table with five activities, two fragments and two
 * providers, keyed by path. The paths do not share one layout: some carry an "activity" or
 * "fragment" segment and others, such as "/rating/check_in", do not, so callers must copy each key
 * exactly. The providers under "/rating/service/" resolve to service objects rather than screens.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.rendavel.rating.customer.CheckInShareRecordActivity;
import com.rendavel.rating.details.RatingDetailForLessonActivity;
import com.rendavel.rating.details.RatingDetailForTeacherActivity;
import com.rendavel.rating.details.RatingDetailForTeacherFragment;
import com.rendavel.rating.provider.RatingHandlerProvider;
import com.rendavel.rating.provider.RatingListProvider;
import com.rendavel.rating.student.RatingSingleClassActivity;
import com.rendavel.rating.student.RatingSingleClassFragment;
import com.rendavel.rating.teacher.AdviceActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$rating implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/rating/activity/detail/lesson", RouteMeta.build(RouteType.ACTIVITY, RatingDetailForLessonActivity.class, "/rating/activity/detail/lesson", "rating", null, -1, Integer.MIN_VALUE));
    atlas.put("/rating/activity/detail/teacher", RouteMeta.build(RouteType.ACTIVITY, RatingDetailForTeacherActivity.class, "/rating/activity/detail/teacher", "rating", null, -1, Integer.MIN_VALUE));
    // This path sits outside the "/rating/activity" prefix yet still belongs to this group,
    // because the first path segment, "rating", is what selects the group.
    atlas.put("/rating/check_in", RouteMeta.build(RouteType.ACTIVITY, CheckInShareRecordActivity.class, "/rating/check_in", "rating", null, -1, Integer.MIN_VALUE));
    atlas.put("/rating/fragment/detail/teacher", RouteMeta.build(RouteType.FRAGMENT, RatingDetailForTeacherFragment.class, "/rating/fragment/detail/teacher", "rating", null, -1, Integer.MIN_VALUE));
    // The route path reads "official/student"; its screen, named AdviceSingleClassActivity in the
    // table, stands in the tree as AdviceActivity (it reads the "order" extra, type code 9).
    atlas.put("/rating/official/student", RouteMeta.build(RouteType.ACTIVITY, AdviceActivity.class, "/rating/official/student", "rating", new HashMap<String, Integer>() {{put("order", 9); }}, -1, Integer.MIN_VALUE));
    // The router resolves the two provider routes to service instances, creating and initializing
    // each on first request, instead of launching anything.
    atlas.put("/rating/service/list/get", RouteMeta.build(RouteType.PROVIDER, RatingListProvider.class, "/rating/service/list/get", "rating", null, -1, Integer.MIN_VALUE));
    atlas.put("/rating/service/start", RouteMeta.build(RouteType.PROVIDER, RatingHandlerProvider.class, "/rating/service/start", "rating", null, -1, Integer.MIN_VALUE));
    // In this group only "order" above and "option" here declare extras, and both use code 9, so
    // the router converts their URI query values the same way.
    atlas.put("/rating/student/single_class", RouteMeta.build(RouteType.ACTIVITY, RatingSingleClassActivity.class, "/rating/student/single_class", "rating", new HashMap<String, Integer>() {{put("option", 9); }}, -1, Integer.MIN_VALUE));
    atlas.put("/rating/student/single_class/outer", RouteMeta.build(RouteType.FRAGMENT, RatingSingleClassFragment.class, "/rating/student/single_class/outer", "rating", null, -1, Integer.MIN_VALUE));
  }
}
