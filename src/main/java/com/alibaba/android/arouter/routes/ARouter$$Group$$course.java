/*
 * Registers fifteen routes in the course group: ten activities, three fragments and two providers.
 * ARouter loads this table once, on the first request for any "/course/..." path, and resolves
 * later requests from the filled map. Activities are launched, fragments are created by path, and
 * providers are created once and reused.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.obvalia.course.SearchLessonActivity;
import com.obvalia.course.buy.CourseDrawbackActivity;
import com.obvalia.course.buy.MyConcernedCourseActivity;
import com.obvalia.course.buy.MyConcernedCourseFragment;
import com.obvalia.course.buy.MyPurchasedLessonsFragment;
import com.obvalia.course.category.CategoryDetailActivity;
import com.obvalia.course.category.CategoryDetailMultiClassActivity;
import com.obvalia.course.category.CategoryMoreActivity;
import com.obvalia.course.category.LessonGroupDetailActivity;
import com.obvalia.course.category.SubCategoryListActivity;
import com.obvalia.course.collection.MyCollectedLessonsFragment;
import com.obvalia.course.component.CourseServiceImpl;
import com.obvalia.course.component.TradeServiceImpl;
import com.obvalia.course.create.list.MyCreatedCourseActivity;
import com.obvalia.course.create.list.MyCreatedCourseComposeActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$course implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The activity here and the fragment at "/course/fragment/buy/collection" end the same way but
    // differ in their second segment, so they are separate keys.
    atlas.put("/course/activity/buy/collection", RouteMeta.build(RouteType.ACTIVITY, MyConcernedCourseActivity.class, "/course/activity/buy/collection", "course", null, -1, Integer.MIN_VALUE));
    atlas.put("/course/activity/category/all", RouteMeta.build(RouteType.ACTIVITY, CategoryMoreActivity.class, "/course/activity/category/all", "course", null, -1, Integer.MIN_VALUE));
    atlas.put("/course/activity/category/detail", RouteMeta.build(RouteType.ACTIVITY, CategoryDetailActivity.class, "/course/activity/category/detail", "course", null, -1, Integer.MIN_VALUE));
    // ".../category/detail/multi" is a key of its own, not a child of ".../category/detail".
    // Lookup is by exact string, so a caller that leaves out "/multi" gets the other activity.
    atlas.put("/course/activity/category/detail/multi", RouteMeta.build(RouteType.ACTIVITY, CategoryDetailMultiClassActivity.class, "/course/activity/category/detail/multi", "course", null, -1, Integer.MIN_VALUE));
    // This is the only course route that declares an extra. Tag 4 is ARouter's TypeKind ordinal
    // for long, so "purchase_id=42" in a URI query becomes 42L.
    atlas.put("/course/activity/drawback", RouteMeta.build(RouteType.ACTIVITY, CourseDrawbackActivity.class, "/course/activity/drawback", "course", new HashMap<String, Integer>() {{put("purchase_id", 4); }}, -1, Integer.MIN_VALUE));
    atlas.put("/course/activity/lesson_group_detail", RouteMeta.build(RouteType.ACTIVITY, LessonGroupDetailActivity.class, "/course/activity/lesson_group_detail", "course", null, -1, Integer.MIN_VALUE));
    atlas.put("/course/activity/my/created", RouteMeta.build(RouteType.ACTIVITY, MyCreatedCourseActivity.class, "/course/activity/my/created", "course", null, -1, Integer.MIN_VALUE));
    atlas.put("/course/activity/my/created/compose", RouteMeta.build(RouteType.ACTIVITY, MyCreatedCourseComposeActivity.class, "/course/activity/my/created/compose", "course", null, -1, Integer.MIN_VALUE));
    atlas.put("/course/activity/search/lesson", RouteMeta.build(RouteType.ACTIVITY, SearchLessonActivity.class, "/course/activity/search/lesson", "course", null, -1, Integer.MIN_VALUE));
    atlas.put("/course/activity/subcategory/list", RouteMeta.build(RouteType.ACTIVITY, SubCategoryListActivity.class, "/course/activity/subcategory/list", "course", null, -1, Integer.MIN_VALUE));
    // The fragment routes have no parameter map, so arguments that reach them from a URI are not
    // type-converted.
    atlas.put("/course/fragment/buy/collection", RouteMeta.build(RouteType.FRAGMENT, MyConcernedCourseFragment.class, "/course/fragment/buy/collection", "course", null, -1, Integer.MIN_VALUE));
    atlas.put("/course/fragment/my/collected", RouteMeta.build(RouteType.FRAGMENT, MyCollectedLessonsFragment.class, "/course/fragment/my/collected", "course", null, -1, Integer.MIN_VALUE));
    atlas.put("/course/fragment/purchased/lessons", RouteMeta.build(RouteType.FRAGMENT, MyPurchasedLessonsFragment.class, "/course/fragment/purchased/lessons", "course", null, -1, Integer.MIN_VALUE));
    // Callers get the two providers by path and receive the same instance on repeated lookups.
    atlas.put("/course/service/course", RouteMeta.build(RouteType.PROVIDER, CourseServiceImpl.class, "/course/service/course", "course", null, -1, Integer.MIN_VALUE));
    atlas.put("/course/service/update/purchase/info", RouteMeta.build(RouteType.PROVIDER, TradeServiceImpl.class, "/course/service/update/purchase/info", "course", null, -1, Integer.MIN_VALUE));
  }
}
