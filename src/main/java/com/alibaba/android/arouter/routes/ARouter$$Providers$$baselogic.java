/*
 * Maps four service interface names to their implementations in the app_common group, so the
 * router can resolve each service by type. Each RouteMeta is built as a PROVIDER with null
 * parameter types, priority -1 and extra Integer.MIN_VALUE, and its group matches the first path
 * segment.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.rendavel.app.common.component.OpenActivityServiceImpl;
import com.rendavel.app.common.component.ProfileServiceImpl;
import com.rendavel.app.common.component.PushServiceImpl;
import com.rendavel.app.common.component.ShareServiceImpl;

import java.util.Map;

public class ARouter$$Providers$$baselogic implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // Keys are fully qualified interface names and type-based lookup matches on this exact string,
    // so renaming or moving the interface without updating the key leaves it unresolved.
    providers.put("com.obvalia.talk.baseservice.service.OpenActivityService", RouteMeta.build(RouteType.PROVIDER, OpenActivityServiceImpl.class, "/app_common/service/open/activity", "app_common", null, -1, Integer.MIN_VALUE));
    providers.put("com.obvalia.baselogic.service.ProfileService", RouteMeta.build(RouteType.PROVIDER, ProfileServiceImpl.class, "/app_common/service/profile", "app_common", null, -1, Integer.MIN_VALUE));
    providers.put("com.obvalia.talk.baseservice.service.PushService", RouteMeta.build(RouteType.PROVIDER, PushServiceImpl.class, "/app_common/service/push", "app_common", null, -1, Integer.MIN_VALUE));
    providers.put("com.obvalia.baselogic.service.ShareService", RouteMeta.build(RouteType.PROVIDER, ShareServiceImpl.class, "/app_common/service/share", "app_common", null, -1, Integer.MIN_VALUE));
  }
}
