package com.rendavel.profile;

import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.image.MemberInfo;

/** The signed-in parent's own customer page, opened by its route (the tests of its tabs and the note detail). */
public final class CustomerPage {
    private CustomerPage() {
    }

    public static CustomerProfileActivity open(StartHost host) {
        ARouter.getInstance().build("/profile/activity/student")
                .withSerializable("memberInfo", new MemberInfo(1000000L, "Demo Parent", "", "", 1))
                .navigation(host.topActivity());
        return host.waitFor(CustomerProfileActivity.class, 30000);
    }
}
