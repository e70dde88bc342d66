package com.rendavel.profile;

import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.image.MemberInfo;

/** A customer page, opened by its route: the signed-in parent's own (the tests of its tabs and the note detail) or another user's. */
public final class CustomerPage {
    private CustomerPage() {
    }

    public static CustomerProfileActivity open(StartHost host) {
        return open(host, new MemberInfo(1000000L, "Demo Parent", "", "", 1));
    }

    public static CustomerProfileActivity open(StartHost host, MemberInfo user) {
        ARouter.getInstance().build("/profile/activity/student")
                .withSerializable("memberInfo", user)
                .navigation(host.topActivity());
        return host.waitFor(CustomerProfileActivity.class, 30000);
    }
}
