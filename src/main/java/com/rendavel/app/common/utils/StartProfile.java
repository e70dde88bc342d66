/*
 * Opens a member's profile screen. Every public entry point ends in startProfileFull, each filling
 * in its own defaults for channel, asJunior and refer URL. Members of category 2 get a
 * reflectively built ServicerProfile that is passed to a teacher profile route. All other members
 * pass their MemberInfo to a student profile route. BaseApp.isRegularChannel() chooses between the
 * newer and older routes for both kinds. For teachers, a context that is a FragmentTransactorOwner
 * receives the screen through its fragment transactor instead of ARouter.
 */
package com.rendavel.app.common.utils;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.profile.domain.ServicerProfile;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.fragment.FragmentTransactorOwner;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.course.Channel;

import java.io.Serializable;
import java.lang.reflect.Constructor;

public class StartProfile {
    /**
     * Calls the public ServicerProfile(MemberInfo) constructor by reflection. It returns null if
     * that constructor is missing or throws, or if the result is not Serializable; the caller then
     * opens nothing.
     */
    private static Serializable createServicerProfile(MemberInfo memberInfo) {
        try {
            Class classTeacherProfile = ServicerProfile.class;
            Constructor constructor = classTeacherProfile.getConstructor(MemberInfo.class);
            Object instanceTeacherProfile = constructor.newInstance(memberInfo);

            if (instanceTeacherProfile instanceof Serializable) {
                return (Serializable) instanceTeacherProfile;
            }

            return null;
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    public static void startProfile(Context context, MemberInfo memberInfo) {
        // Defaults: no channel, asJunior false, refer URL "其他".
        startProfileInChannel(context, memberInfo, null);
    }

    public static void startProfileDefault(Context context, MemberInfo memberInfo) {
        // Unlike startProfile, this passes asJunior as true.
        startProfileFull(context, memberInfo, null, true, "其他");
    }

    public static void startProfileWithReferUrl(Context context, MemberInfo memberInfo, String referUrl) {
        startProfileFull(context, memberInfo, null, true, referUrl);
    }

    public static void startProfileInChannel(Context context, MemberInfo memberInfo, Channel channel) {
        startProfileAsJunior(context, memberInfo, channel, false);
    }

    public static void startProfileAsJunior(Context context, MemberInfo memberInfo, Channel channel, boolean asJunior) {
        startProfileFull(context, memberInfo, channel, asJunior, "其他");
    }

    public static void startProfileFull(Context context, MemberInfo memberInfo, Channel channel, boolean asJunior, String refer_url) {
        if (memberInfo == null) {
            return;
        }

        // Returns early on a null member. Otherwise category 2 takes the teacher path and every
        // other member takes the student path.
        if (memberInfo.isCate(2)) {
            Serializable servicerProfile = createServicerProfile(memberInfo);
            if (servicerProfile != null) {
                // The in-app transaction is used only when both conditions hold. Otherwise ARouter
                // opens "teachernew" in the regular channel, or "teacher" with the as_junior extra
                // elsewhere. as_junior is sent only on that older route.
                if(context instanceof FragmentTransactorOwner && BaseApp.isRegularChannel()) {
                    Param param = new Param();
                    param.put("profile", servicerProfile);
                    param.put("refer_url", refer_url);
                    param.put("teacher_id", memberInfo.getId());
                    // A null channel falls back to the kServicerProfile code, and the ARouter
                    // branch applies the same default.
                    param.put("channel", channel != null ? channel.getCode() : Channel.kServicerProfile.getCode());
                    ((FragmentTransactorOwner)context).getFragmentTransactor().transactActivity(
                            "/profile/activity/teachernew", param);
                } else {
                    (BaseApp.isRegularChannel() ?
                            ARouter.getInstance().build("/profile/activity/teachernew") :
                            ARouter.getInstance().build("/profile/activity/teacher")
                                    .withBoolean("as_junior", asJunior))
                            .withSerializable("profile", servicerProfile)
                            .withString("refer_url", refer_url)
                            .withLong("teacher_id", memberInfo.getId())
                            .withInt("channel", channel != null ? channel.getCode() : Channel.kServicerProfile.getCode())
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .navigation();
                }
            }
        } else {
            // Student routes receive the MemberInfo itself, with no profile object built.
            if(BaseApp.isRegularChannel()) {
                ARouter.getInstance().build("/moments/junior/student/profile")
                        .withSerializable("memberInfo", memberInfo)
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation();
            } else {
                ARouter.getInstance().build("/profile/activity/student")
                        .withSerializable("memberInfo", memberInfo)
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation();
            }
        }
    }
}
