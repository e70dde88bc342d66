/*
 * Registers the app_common group: one activity that takes three string extras, and six providers,
 * each keyed by its own path. ARouter calls loadInto once, when a path of this group is first
 * resolved, and serves later requests from the filled map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.rendavel.app.common.component.AppOpenService;
import com.rendavel.app.common.component.OpenActivityServiceImpl;
import com.rendavel.app.common.component.ProfileServiceImpl;
import com.rendavel.app.common.component.PushServiceImpl;
import com.rendavel.app.common.component.ShareServiceImpl;
import com.rendavel.app.common.init.TalkAllAppApplicationImpl;
import com.rendavel.app.common.screen.ScreenShotShareActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$app_common implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Tag 8 is ARouter's TypeKind ordinal for String, so "filepath", "generate_suffix" and
    // "qrCodeUrl" are kept as text. Only keys listed in this map are type-converted when the route
    // is opened from a URI.
    atlas.put("/app_common/activity/screen/shot", RouteMeta.build(RouteType.ACTIVITY, ScreenShotShareActivity.class, "/app_common/activity/screen/shot", "app_common", new HashMap<String, Integer>() {{put("filepath", 8); put("generate_suffix", 8); put("qrCodeUrl", 8); }}, -1, Integer.MIN_VALUE));
    // ARouter handles the init provider like the other providers here: it creates the provider and
    // calls init on the first lookup of its path.
    atlas.put("/app_common/application/init", RouteMeta.build(RouteType.PROVIDER, TalkAllAppApplicationImpl.class, "/app_common/application/init", "app_common", null, -1, Integer.MIN_VALUE));
    atlas.put("/app_common/service/open/activity", RouteMeta.build(RouteType.PROVIDER, OpenActivityServiceImpl.class, "/app_common/service/open/activity", "app_common", null, -1, Integer.MIN_VALUE));
    atlas.put("/app_common/service/open/app", RouteMeta.build(RouteType.PROVIDER, AppOpenService.class, "/app_common/service/open/app", "app_common", null, -1, Integer.MIN_VALUE));
    atlas.put("/app_common/service/profile", RouteMeta.build(RouteType.PROVIDER, ProfileServiceImpl.class, "/app_common/service/profile", "app_common", null, -1, Integer.MIN_VALUE));
    atlas.put("/app_common/service/push", RouteMeta.build(RouteType.PROVIDER, PushServiceImpl.class, "/app_common/service/push", "app_common", null, -1, Integer.MIN_VALUE));
    atlas.put("/app_common/service/share", RouteMeta.build(RouteType.PROVIDER, ShareServiceImpl.class, "/app_common/service/share", "app_common", null, -1, Integer.MIN_VALUE));
  }
}
