/*
 * Opens a member's profile screen through ARouter routes chosen by the member's role and the
 * junior build flag. Every public entry point ends in navigateToProfile and fills in defaults: a
 * null channel, an isHome flag, and the refer string "其他" unless a referUrl is passed. Members
 * with role 2 go to a teacher route that carries the profile, refer, id and channel extras. All
 * other members go to a student route that carries only the MemberInfo. Each navigation adds
 * FLAG_ACTIVITY_NEW_TASK.
 */
package cn.obvalia.talk.utils.profile;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.belrano.baselogic.base.BaseApp;
import com.obvalia.image.MemberInfo;
import com.obvalia.talk.baseservice.course.Channel;
import com.obvalia.talk.profile.profile.ServicerProfile;

/**
 * 打开profile
 */
public class StartProfile {

    public static void openProfile(Context context, MemberInfo memberInfo) {
        // Comes out as channel null, isHome false and refer "其他", so the teacher route gets
        // Channel.kServicerProfile.
        openProfileWithChannel(context, memberInfo, null);
    }

    public static void openProfileDefaultReferUrl(Context context, MemberInfo memberInfo) {
        navigateToProfile(context, memberInfo, null, true, "其他");
    }
    /**
     * @param memberInfo teacher or student
     * @param referUrl   来源页面
     */
    public static void openProfileWithReferUrl(Context context, MemberInfo memberInfo,String referUrl) {
        navigateToProfile(context, memberInfo, null , true, referUrl);
    }

    public static void openProfileWithChannel(Context context, MemberInfo memberInfo, Channel channel) {
        openProfileWithJuniorFlag(context, memberInfo, channel, false);
    }

    public static void openProfileWithJuniorFlag(Context context, MemberInfo memberInfo, Channel channel, boolean isHome) {
        navigateToProfile(context, memberInfo, channel, isHome, "其他");
    }

    public static void navigateToProfile(Context context, MemberInfo memberInfo, Channel channel, boolean isHome, String refer) {
        // A null member opens nothing and reports nothing to the caller.
        if (null == memberInfo) {
            return;
        }
        if (memberInfo.hasRole(2)) {
            boolean isJunior = BaseApp.isJunior();
            // The withBoolean call belongs to the second branch of the ternary, so as_junior is
            // sent only on "/talk/profile/teacher", never on "/talk/profile/teachernew".
            Postcard postcard = isJunior? ARouter.getInstance().build("/talk/profile/teachernew")
                    : ARouter.getInstance().build("/talk/profile/teacher")
                    .withBoolean("as_junior", isHome);

            // When channel is null, the channel extra falls back to
            // Channel.kServicerProfile.value().
            postcard.withSerializable("profile", new ServicerProfile(memberInfo))
                    .withString("refer_url", refer)
                    .withLong("teacher_id", memberInfo.getId())
                    .withInt("channel", channel != null ? channel.value() : Channel.kServicerProfile.value())
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation();
        }else {
            // Student routes ignore channel, isHome and refer; they only receive memberInfo.
            if (BaseApp.isJunior()) {
                ARouter.getInstance().build("/moments/junior/student/profile")
                        .withSerializable("memberInfo", memberInfo)
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation();
            }else {
                ARouter.getInstance().build("/talk/profile/student")
                        .withSerializable("memberInfo", memberInfo)
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation();
            }
        }
    }
}
