/*
 * Maps four "/sdk_init/init/..." paths to provider classes, one initializer per path, each with no
 * typed extras. Registering them runs nothing. Each provider is created and initialized only when
 * a caller first requests its path, so the order of these puts does not set any order of
 * initialization.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.rendavel.sdk_init.BuglyInitProvider;
import com.rendavel.sdk_init.SinaInitProvider;
import com.rendavel.sdk_init.TbsInitProvider;
import com.rendavel.sdk_init.UmengInitProvider;

import java.util.Map;

public class ARouter$$Group$$sdk_init implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/sdk_init/init/bugly", RouteMeta.build(RouteType.PROVIDER, BuglyInitProvider.class, "/sdk_init/init/bugly", "sdk_init", null, -1, Integer.MIN_VALUE));
    atlas.put("/sdk_init/init/sina", RouteMeta.build(RouteType.PROVIDER, SinaInitProvider.class, "/sdk_init/init/sina", "sdk_init", null, -1, Integer.MIN_VALUE));
    atlas.put("/sdk_init/init/tbs", RouteMeta.build(RouteType.PROVIDER, TbsInitProvider.class, "/sdk_init/init/tbs", "sdk_init", null, -1, Integer.MIN_VALUE));
    atlas.put("/sdk_init/init/umeng", RouteMeta.build(RouteType.PROVIDER, UmengInitProvider.class, "/sdk_init/init/umeng", "sdk_init", null, -1, Integer.MIN_VALUE));
  }
}
