/*
 * Registers the five "junior_star_coin" routes with ARouter: three activity routes for the
 * star-coin page in default, landscape and pad forms, and two provider routes under the dialog
 * paths. ARouter fills the passed map the first time this group is requested, then resolves each
 * path key to its RouteMeta.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.obvalia.junior.starcoin.component.StarCoinService;
import com.obvalia.junior.starcoin.component.StarCoinServiceImpl;
import com.obvalia.junior.starcoin.ui.MyStarCoinActivity;
import com.obvalia.junior.starcoin.ui.MyStarCoinLandActivity;
import com.obvalia.junior.starcoin.ui.MyStarCoinPadActivity;

import java.util.Map;

public class ARouter$$Group$$junior_star_coin implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/junior_star_coin/my_starcoin/def", RouteMeta.build(RouteType.ACTIVITY, MyStarCoinActivity.class, "/junior_star_coin/my_starcoin/def", "junior_star_coin", null, -1, -2147483648));
    // A PROVIDER route, which ARouter serves as a service object rather than a screen. This one
    // names the StarCoinService class itself, while the "/inner" route below names
    // StarCoinServiceImpl.
    atlas.put("/junior_star_coin/my_starcoin/dialog", RouteMeta.build(RouteType.PROVIDER, StarCoinService.class, "/junior_star_coin/my_starcoin/dialog", "junior_star_coin", null, -1, -2147483648));
    atlas.put("/junior_star_coin/my_starcoin/dialog/inner", RouteMeta.build(RouteType.PROVIDER, StarCoinServiceImpl.class, "/junior_star_coin/my_starcoin/dialog/inner", "junior_star_coin", null, -1, -2147483648));
    atlas.put("/junior_star_coin/my_starcoin/land", RouteMeta.build(RouteType.ACTIVITY, MyStarCoinLandActivity.class, "/junior_star_coin/my_starcoin/land", "junior_star_coin", null, -1, -2147483648));
    atlas.put("/junior_star_coin/my_starcoin/pad", RouteMeta.build(RouteType.ACTIVITY, MyStarCoinPadActivity.class, "/junior_star_coin/my_starcoin/pad", "junior_star_coin", null, -1, -2147483648));
  }
}
