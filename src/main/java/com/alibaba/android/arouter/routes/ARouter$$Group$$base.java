/*
 * Registers two country-selection activity routes in the base group, and each declares boolean
 * flags among its extras.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.obvalia.baselogic.country.CountryActivity;
import com.obvalia.baselogic.country.JuniorCountryPadActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$base implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Tag 0 is ARouter's TypeKind ordinal for boolean, so "exclude=true" in a URI is parsed to
    // true. The pad route below declares only "exclude" and not "excludeChina".
    atlas.put("/base/activity/select/country", RouteMeta.build(RouteType.ACTIVITY, CountryActivity.class, "/base/activity/select/country", "base", new HashMap<String, Integer>() {{put("exclude", 0); put("excludeChina", 0); }}, -1, Integer.MIN_VALUE));
    atlas.put("/base/activity/select/country/pad", RouteMeta.build(RouteType.ACTIVITY, JuniorCountryPadActivity.class, "/base/activity/select/country/pad", "base", new HashMap<String, Integer>() {{put("exclude", 0); }}, -1, Integer.MIN_VALUE));
  }
}
