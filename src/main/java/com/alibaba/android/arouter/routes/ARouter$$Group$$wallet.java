/*
 * Registers the "wallet" group: the wallet screens and the salary-account screens, five activities
 * and eight fragments in all. Each account platform has a paired edit and view fragment whose
 * paths mirror each other, for example "/wallet/salary/account/edit/bank" and
 * "/wallet/salary/account/view/bank". Only the edit activity declares a typed extra, and every
 * other route passes null.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.obvalia.wallet.salary.SettingsEditSalaryAccountActivity;
import com.obvalia.wallet.salary.SettingsEditSalaryAccountSelectAccountPlatformActivity;
import com.obvalia.wallet.salary.SettingsEditSalaryAccountSelectCreateLocationActivity;
import com.obvalia.wallet.salary.SettingsViewSalaryAccountActivity;
import com.obvalia.wallet.salary.airewallex.SettingsEditSalaryAccountAirWallex2Fragment;
import com.obvalia.wallet.salary.airewallex.SettingsViewSalaryAccountAirWallex2Fragment;
import com.obvalia.wallet.salary.bank.SettingsEditSalaryAccountBankFragment;
import com.obvalia.wallet.salary.bank.SettingsViewSalaryAccountBankFragment;
import com.obvalia.wallet.salary.payoneer.SettingsEditSalaryAccountPayonnerFragment;
import com.obvalia.wallet.salary.payoneer.SettingsViewSalaryAccountPayonnerFragment;
import com.obvalia.wallet.wallet.JuniorMyWalletFragment;
import com.obvalia.wallet.wallet.MyWalletActivity;
import com.obvalia.wallet.wallet.MyWalletFragment;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$wallet implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The wallet screen has both an activity route and a fragment route, each mapped to a
    // different class. A fragment path yields an instance for the caller to embed rather than a
    // launched screen.
    atlas.put("/wallet/activity/my", RouteMeta.build(RouteType.ACTIVITY, MyWalletActivity.class, "/wallet/activity/my", "wallet", null, -1, Integer.MIN_VALUE));
    // The "junior" path maps JuniorMyWalletFragment, a class separate from the MyWalletFragment
    // that "/wallet/fragment/my" returns.
    atlas.put("/wallet/fragment/junior", RouteMeta.build(RouteType.FRAGMENT, JuniorMyWalletFragment.class, "/wallet/fragment/junior", "wallet", null, -1, Integer.MIN_VALUE));
    atlas.put("/wallet/fragment/my", RouteMeta.build(RouteType.FRAGMENT, MyWalletFragment.class, "/wallet/fragment/my", "wallet", null, -1, Integer.MIN_VALUE));
    // "editMode" uses type code 0, the only code-0 extra in these groups. When a URI opens this
    // route, the router converts the "editMode" query value by that code before starting the
    // activity.
    atlas.put("/wallet/salary/account/edit", RouteMeta.build(RouteType.ACTIVITY, SettingsEditSalaryAccountActivity.class, "/wallet/salary/account/edit", "wallet", new HashMap<String, Integer>() {{put("editMode", 0); }}, -1, Integer.MIN_VALUE));
    // The platform segments "airwallex", "bank" and "payonner" are what lookups match; the class
    // names such as the AirWallex2 fragments are not used in matching.
    atlas.put("/wallet/salary/account/edit/airwallex", RouteMeta.build(RouteType.FRAGMENT, SettingsEditSalaryAccountAirWallex2Fragment.class, "/wallet/salary/account/edit/airwallex", "wallet", null, -1, Integer.MIN_VALUE));
    atlas.put("/wallet/salary/account/edit/bank", RouteMeta.build(RouteType.FRAGMENT, SettingsEditSalaryAccountBankFragment.class, "/wallet/salary/account/edit/bank", "wallet", null, -1, Integer.MIN_VALUE));
    atlas.put("/wallet/salary/account/edit/payonner", RouteMeta.build(RouteType.FRAGMENT, SettingsEditSalaryAccountPayonnerFragment.class, "/wallet/salary/account/edit/payonner", "wallet", null, -1, Integer.MIN_VALUE));
    // The two selection screens declare no extras, so a URI opening them has no query value
    // converted into a typed extra.
    atlas.put("/wallet/salary/account/selectlocation", RouteMeta.build(RouteType.ACTIVITY, SettingsEditSalaryAccountSelectCreateLocationActivity.class, "/wallet/salary/account/selectlocation", "wallet", null, -1, Integer.MIN_VALUE));
    atlas.put("/wallet/salary/account/selectplatform", RouteMeta.build(RouteType.ACTIVITY, SettingsEditSalaryAccountSelectAccountPlatformActivity.class, "/wallet/salary/account/selectplatform", "wallet", null, -1, Integer.MIN_VALUE));
    atlas.put("/wallet/salary/account/view", RouteMeta.build(RouteType.ACTIVITY, SettingsViewSalaryAccountActivity.class, "/wallet/salary/account/view", "wallet", null, -1, Integer.MIN_VALUE));
    // The view fragments repeat the three edit platform segments exactly, each mapped to its own
    // view class rather than reusing an edit fragment.
    atlas.put("/wallet/salary/account/view/airwallex", RouteMeta.build(RouteType.FRAGMENT, SettingsViewSalaryAccountAirWallex2Fragment.class, "/wallet/salary/account/view/airwallex", "wallet", null, -1, Integer.MIN_VALUE));
    atlas.put("/wallet/salary/account/view/bank", RouteMeta.build(RouteType.FRAGMENT, SettingsViewSalaryAccountBankFragment.class, "/wallet/salary/account/view/bank", "wallet", null, -1, Integer.MIN_VALUE));
    atlas.put("/wallet/salary/account/view/payonner", RouteMeta.build(RouteType.FRAGMENT, SettingsViewSalaryAccountPayonnerFragment.class, "/wallet/salary/account/view/payonner", "wallet", null, -1, Integer.MIN_VALUE));
  }
}
