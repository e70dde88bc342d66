/*
 * Registers every route of the "profile" group in the router's path table: nine activities, three
 * fragments and one provider, each keyed by its full path. The router calls loadInto with the
 * group's map when a path beginning with "/profile" is first resolved. It then looks up the
 * RouteMeta under the exact path string, so a caller's path must match a key character for
 * character. Map.put means a repeated key would replace the earlier entry. Only two routes declare
 * typed extras; the rest pass null.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.rendavel.profile.CustomerProfileActivity;
import com.rendavel.profile.ServicerProfileActivity;
import com.rendavel.profile.ServicerProfileJuniorFragment;
import com.rendavel.profile.TeacherProfileActivity;
import com.rendavel.profile.component.ServicerProfileSourceService;
import com.rendavel.profile.follow.FollowersActivity;
import com.rendavel.profile.follow.FollowersFragment;
import com.rendavel.profile.follow.FollowingsActivity;
import com.rendavel.profile.follow.FollowingsFragment;
import com.rendavel.profile.photo.ServicerPhotoActivity;
import com.rendavel.profile.photo.ServicerPhotoBigPictureActivity;
import com.rendavel.profile.remark.RemarkUserActivity;
import com.rendavel.profile.students.TalkedStudentsActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$profile implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each entry repeats the path inside RouteMeta and names the group "profile", and the key, the
    // inner path and the group must agree. The trailing -1 and Integer.MIN_VALUE are the library's
    // default priority and extras flag.
    atlas.put("/profile/activity/followers", RouteMeta.build(RouteType.ACTIVITY, FollowersActivity.class, "/profile/activity/followers", "profile", null, -1, Integer.MIN_VALUE));
    atlas.put("/profile/activity/my/focus", RouteMeta.build(RouteType.ACTIVITY, FollowingsActivity.class, "/profile/activity/my/focus", "profile", null, -1, Integer.MIN_VALUE));
    atlas.put("/profile/activity/remark/user", RouteMeta.build(RouteType.ACTIVITY, RemarkUserActivity.class, "/profile/activity/remark/user", "profile", null, -1, Integer.MIN_VALUE));
    atlas.put("/profile/activity/servicer/photo", RouteMeta.build(RouteType.ACTIVITY, ServicerPhotoActivity.class, "/profile/activity/servicer/photo", "profile", null, -1, Integer.MIN_VALUE));
    atlas.put("/profile/activity/servicer/photo/big/picture", RouteMeta.build(RouteType.ACTIVITY, ServicerPhotoBigPictureActivity.class, "/profile/activity/servicer/photo/big/picture", "profile", null, -1, Integer.MIN_VALUE));
    // This entry declares one extra, "memberInfo", with type code 9. When the route is opened by a
    // URI, the router uses that code to turn the matching query value into a typed extra, so a
    // change in the value's kind must be matched here.
    atlas.put("/profile/activity/student", RouteMeta.build(RouteType.ACTIVITY, CustomerProfileActivity.class, "/profile/activity/student", "profile", new HashMap<String, Integer>() {{put("memberInfo", 9); }}, -1, Integer.MIN_VALUE));
    atlas.put("/profile/activity/talkled/student", RouteMeta.build(RouteType.ACTIVITY, TalkedStudentsActivity.class, "/profile/activity/talkled/student", "profile", null, -1, Integer.MIN_VALUE));
    // The key ends in "teacher" but maps ServicerProfileActivity, while "teachernew" below maps
    // TeacherProfileActivity. The route path, not the class name, decides which screen opens.
    atlas.put("/profile/activity/teacher", RouteMeta.build(RouteType.ACTIVITY, ServicerProfileActivity.class, "/profile/activity/teacher", "profile", null, -1, Integer.MIN_VALUE));
    // The two extras carry different codes, 4 for "teacher_id" and 8 for "refer_url", so a URI
    // query carrying both has each value converted as a different kind.
    atlas.put("/profile/activity/teachernew", RouteMeta.build(RouteType.ACTIVITY, TeacherProfileActivity.class, "/profile/activity/teachernew", "profile", new HashMap<String, Integer>() {{put("teacher_id", 4); put("refer_url", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/profile/fragment/followers", RouteMeta.build(RouteType.FRAGMENT, FollowersFragment.class, "/profile/fragment/followers", "profile", null, -1, Integer.MIN_VALUE));
    atlas.put("/profile/fragment/my/focus", RouteMeta.build(RouteType.FRAGMENT, FollowingsFragment.class, "/profile/fragment/my/focus", "profile", null, -1, Integer.MIN_VALUE));
    atlas.put("/profile/fragment/teachernew", RouteMeta.build(RouteType.FRAGMENT, ServicerProfileJuniorFragment.class, "/profile/fragment/teachernew", "profile", null, -1, Integer.MIN_VALUE));
    atlas.put("/profile/service/servicer/profile/source", RouteMeta.build(RouteType.PROVIDER, ServicerProfileSourceService.class, "/profile/service/servicer/profile/source", "profile", null, -1, Integer.MIN_VALUE));
  }
}
