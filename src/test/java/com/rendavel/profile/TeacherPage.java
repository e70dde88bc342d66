package com.rendavel.profile;

import cn.obvalia.talk_junior.host.StartHost;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.image.MemberInfo;
import com.rendavel.profile.domain.ServicerProfile;

/** The seed teacher Anna Lee's page, opened by its route and shown once its follow button is (the teacher page's tests). */
public final class TeacherPage {
    private TeacherPage() {
    }

    public static TeacherProfileActivity open(StartHost host) {
        ARouter.getInstance().build("/profile/activity/teachernew")
                .withSerializable("profile", new ServicerProfile(new MemberInfo(2000001L, "Anna Lee", "", "", 2)))
                .withLong("teacher_id", 2000001L)
                .navigation(host.topActivity());
        TeacherProfileActivity teacher = host.waitFor(TeacherProfileActivity.class, 10000);
        host.waitUntil(10000, () -> teacher.findViewById(R.id.btnFollow) != null);
        return teacher;
    }
}
