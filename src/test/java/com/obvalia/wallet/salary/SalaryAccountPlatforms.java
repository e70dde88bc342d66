package com.obvalia.wallet.salary;

import android.view.View;
import android.widget.TextView;

import cn.obvalia.talk_junior.host.ScreenUser;
import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;

/** The payout account edit as the salary tests reach it: opened by its route, a platform picked. */
final class SalaryAccountPlatforms {
    private SalaryAccountPlatforms() {
    }

    /**
     * Opens the edit screen (/wallet/salary/account/edit) from {@code host}'s top screen and picks the platform
     * {@code name} from the server's list.
     */
    static SettingsEditSalaryAccountActivity openWithPlatform(StartHost host, String name) {
        ARouter.getInstance().build("/wallet/salary/account/edit").navigation(host.topActivity());
        SettingsEditSalaryAccountActivity screen = host.waitFor(SettingsEditSalaryAccountActivity.class, 10000);
        screen.findViewById(com.obvalia.wallet.R.id.firstValue).performClick();
        SettingsEditSalaryAccountSelectAccountPlatformActivity platforms =
                host.waitFor(SettingsEditSalaryAccountSelectAccountPlatformActivity.class, 10000);
        View list = platforms.getWindow().getDecorView();
        host.waitUntil(20000, () -> StartHost.shownTexts(list).contains(name));
        View row = null;
        for (View v : ScreenUser.Companion.views(list)) {
            if (v instanceof TextView && name.contentEquals(((TextView) v).getText())) {
                row = v;
            }
        }
        row.performClick();
        return screen;
    }
}
