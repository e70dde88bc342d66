/*
 * Fills ARouter's route table for the "junior_setting" group by mapping each path string to a
 * RouteMeta. Each RouteMeta names the class to open, its route type, its group and the extras it
 * expects. ARouter passes in the map when a path under this group is first needed, then looks
 * routes up by the exact key string, so each key repeats the path given to RouteMeta.build. All
 * nine routes share priority -1 and extra Integer.MIN_VALUE (-2147483648). One is a fragment and
 * the other eight are activities.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.obvalia.junior.settings.JuniorAccountInfoActivity;
import com.obvalia.junior.settings.JuniorAccountInfoFragment;
import com.obvalia.junior.settings.JuniorModifyEnglishNameActivity;
import com.obvalia.junior.settings.JuniorModifyNickNameActivity;
import com.obvalia.junior.settings.JuniorModifyPasswordActivity;
import com.obvalia.junior.settings.JuniorModifyPhoneCheckVCodeActivity;
import com.obvalia.junior.settings.JuniorModifyPhoneNumberActivity;
import com.obvalia.junior.settings.JuniorModifyRecordingActivity;
import com.obvalia.junior.settings.JuniorModifySignActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$junior_setting implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Passing null as the parameter map leaves this route with no declared extra types.
    atlas.put("/junior_setting/audio/record", RouteMeta.build(RouteType.ACTIVITY, JuniorModifyRecordingActivity.class, "/junior_setting/audio/record", "junior_setting", null, -1, -2147483648));
    // The inner map pairs each extra key with an integer type code. "keyName" gets code 8 here and
    // on the nick-name route below, so both screens declare the same type for that key.
    atlas.put("/junior_setting/english/name", RouteMeta.build(RouteType.ACTIVITY, JuniorModifyEnglishNameActivity.class, "/junior_setting/english/name", "junior_setting", new HashMap<String, Integer>() {{put("keyName", 8); }}, -1, -2147483648));
    atlas.put("/junior_setting/junior/account/info", RouteMeta.build(RouteType.ACTIVITY, JuniorAccountInfoActivity.class, "/junior_setting/junior/account/info", "junior_setting", null, -1, -2147483648));
    // This is the group's only FRAGMENT route, so navigating to this path yields a fragment for a
    // host to embed instead of starting an activity.
    atlas.put("/junior_setting/junior/account/info/fragment", RouteMeta.build(RouteType.FRAGMENT, JuniorAccountInfoFragment.class, "/junior_setting/junior/account/info/fragment", "junior_setting", null, -1, -2147483648));
    atlas.put("/junior_setting/nick/name", RouteMeta.build(RouteType.ACTIVITY, JuniorModifyNickNameActivity.class, "/junior_setting/nick/name", "junior_setting", new HashMap<String, Integer>() {{put("keyName", 8); }}, -1, -2147483648));
    atlas.put("/junior_setting/password", RouteMeta.build(RouteType.ACTIVITY, JuniorModifyPasswordActivity.class, "/junior_setting/password", "junior_setting", null, -1, -2147483648));
    // Four extras are declared: "old_phone_number" and "ticket" with code 8, and "reading_login"
    // and "success_to_main" with code 0. Callers must use these exact key strings.
    atlas.put("/junior_setting/phonenumber", RouteMeta.build(RouteType.ACTIVITY, JuniorModifyPhoneNumberActivity.class, "/junior_setting/phonenumber", "junior_setting", new HashMap<String, Integer>() {{put("old_phone_number", 8); put("ticket", 8); put("reading_login", 0); put("success_to_main", 0); }}, -1, -2147483648));
    // The check-code step sits under the phonenumber path but declares no extras, unlike the route
    // above it.
    atlas.put("/junior_setting/phonenumber/vcode", RouteMeta.build(RouteType.ACTIVITY, JuniorModifyPhoneCheckVCodeActivity.class, "/junior_setting/phonenumber/vcode", "junior_setting", null, -1, -2147483648));
    atlas.put("/junior_setting/text/intro", RouteMeta.build(RouteType.ACTIVITY, JuniorModifySignActivity.class, "/junior_setting/text/intro", "junior_setting", null, -1, -2147483648));
  }
}
