/*
 * Registers six provider services of the advertise group into the map ARouter passes in, keyed by
 * path, so a later lookup of any of these paths can find the class to create. ARouter fills a
 * group's table only when one of its paths is first requested, so none of this runs at app start.
 */
package com.alibaba.android.arouter.routes;

import cn.obvalia.common.advertise.AdvertiseServiceImpl;
import cn.obvalia.common.advertise.ClassGiftWeeklyDialogServiceImpl;
import cn.obvalia.common.advertise.FinishClassProgressDialogServiceImpl;
import cn.obvalia.common.advertise.FinishClassProgressDialogWebPunchServiceImpl;
import cn.obvalia.common.advertise.FinishClassProgressDialogWebServiceImpl;
import cn.obvalia.common.advertise.OfficialWechatServiceImpl;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$advertise implements IRouteGroup {
  /**
   * Every entry here is a PROVIDER with no parameter map, and -1 and Integer.MIN_VALUE leave
   * priority and extras at the defaults of ARouter's Route annotation.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/advertise/service/class/gift/weekly", RouteMeta.build(RouteType.PROVIDER, ClassGiftWeeklyDialogServiceImpl.class, "/advertise/service/class/gift/weekly", "advertise", null, -1, Integer.MIN_VALUE));
    atlas.put("/advertise/service/class/progress", RouteMeta.build(RouteType.PROVIDER, FinishClassProgressDialogServiceImpl.class, "/advertise/service/class/progress", "advertise", null, -1, Integer.MIN_VALUE));
    atlas.put("/advertise/service/class/progress/web", RouteMeta.build(RouteType.PROVIDER, FinishClassProgressDialogWebServiceImpl.class, "/advertise/service/class/progress/web", "advertise", null, -1, Integer.MIN_VALUE));
    // Lookup is by exact key, so ".../web/punch" is separate from ".../web" and a caller that
    // drops "/punch" gets the other provider.
    atlas.put("/advertise/service/class/progress/web/punch", RouteMeta.build(RouteType.PROVIDER, FinishClassProgressDialogWebPunchServiceImpl.class, "/advertise/service/class/progress/web/punch", "advertise", null, -1, Integer.MIN_VALUE));
    atlas.put("/advertise/service/getposter", RouteMeta.build(RouteType.PROVIDER, AdvertiseServiceImpl.class, "/advertise/service/getposter", "advertise", null, -1, Integer.MIN_VALUE));
    atlas.put("/advertise/service/official/wechat", RouteMeta.build(RouteType.PROVIDER, OfficialWechatServiceImpl.class, "/advertise/service/official/wechat", "advertise", null, -1, Integer.MIN_VALUE));
  }
}
