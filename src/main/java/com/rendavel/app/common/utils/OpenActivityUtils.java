/*
 * Launch intents are routed back to screens here. createIntent and createPendingIntent build an
 * intent for the main activity that carries an "ActivityType" code and an optional "Bundle".
 * dispatchIntent later reads those extras and opens a route, an ARouter path or a profile service.
 * A non-empty "route" extra takes priority over the type, and a nonzero "message_id" is reported
 * before either is handled.
 */
package com.rendavel.app.common.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.weldalor.im.chat.ChatInfo;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.base.BaseAppHelper;
import com.obvalia.baselogic.constants.ActivityType;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.talk.baseservice.route.RouterConstants;

import java.io.Serializable;

public class OpenActivityUtils {
    public static void dispatchIntent(Activity activity, Intent intent) {
        int activityType = intent.getIntExtra("ActivityType", 0);
        ActivityType type = ActivityType.fromCode(activityType);
        Bundle args = intent.getBundleExtra("Bundle");
        String route = intent.getStringExtra("route");
        // A missing message_id reads as 0, so only intents that carry a nonzero id are reported.
        long pushId = intent.getLongExtra("message_id", 0);
        if (pushId != 0) {
            TKLog.reportObj(pushId);
        }
        // When a route is present, the type switch is skipped entirely, and the ActivityType and
        // bundle are ignored.
        if (!TextUtils.isEmpty(route)) {
            RouterConstants.INSTANCE.openRoute(activity, route, new Param());
            return;
        }
        switch (type) {
            // With a bundle, only a ChatInfo stored under "chat_info" opens the chat. Any other
            // bundle content falls through to the break and opens nothing. Without a bundle, a
            // podcast id takes precedence over a user id.
            case kChatActivity: {
                if (args != null) {
                    Serializable serializable = args.getSerializable("chat_info");
                    if (serializable instanceof ChatInfo) {
                        Param param = new Param();
                        param.put("chat_info", serializable);
                        // The chat route is opened with a null activity, so the NEW_TASK flag
                        // travels inside the param.
                        param.put("flags", Intent.FLAG_ACTIVITY_NEW_TASK);
                        RouterConstants.INSTANCE.openRoute(null,
                                "/message/activity/chat", param);
                        return;
                    }
                } else {
                    String podcastId = intent.getStringExtra("juniorpodcastId");
                    // -1 marks a missing user id. Only the id's presence is used, to choose the
                    // notice screen; the id itself is not forwarded.
                    long uid = intent.getLongExtra("junioruserId", -1);
                    if (podcastId != null) {
                        ARouter.getInstance()
                                .build("/moments/podcast/detail")
                                .withString("podcastId", podcastId)
                                .navigation();
                    } else if (uid != -1) {
                        ARouter.getInstance()
                                .build("/message/activity/notice")
                                .navigation();
                    }
                }
            }
            break;
            case kMyFollowerActivity:
                UMAnalyticsHelper.onEvent(BaseApp.getApplication(), "favourite", "学生关注通知点击");
                RouterConstants.INSTANCE.openRoute(activity,
                        "/fans/myfollowers", new Param());
                break;
            case kServicerProfileActivity:
                UMAnalyticsHelper.onEvent(BaseApp.getApplication(), "servicer_online", "老师上线通知点击");
                ProfileService profileService = (ProfileService) ARouter.getInstance()
                        .build("/app_common/service/profile").navigation();

                // The teacher id is read from the bundle's "teacher_id". If there is no bundle, or
                // the service path yields no ProfileService, nothing opens.
                if (args != null && profileService != null) {
                    profileService.openMemberProfile(BaseApp.getApplication(),
                            new MemberInfo(args.getLong("teacher_id"), null, null, null, 2));
                }
                break;
            case kCallActivity: {
                Param param = new Param();
                param.put("method", "call");
                RouterConstants.INSTANCE.openRoute(activity, "/freetalk/service/call/free",
                        param);
            }
            break;
            case MyScheduleActivity:
                // The received intent is started again, unchanged, from the application context.
                BaseApp.getApplication().startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * A notification's tap target: the main activity, with the type (and bundle) that
     * dispatchIntent reads back. The same request code replaces the earlier intent's extras.
     */
    public static PendingIntent createPendingIntent(int requestCode, ActivityType type, Bundle bundle) {
        Intent intent = createIntent(type, bundle);
        // FLAG_IMMUTABLE keeps whoever holds the PendingIntent from filling in or altering these
        // extras.
        return PendingIntent.getActivity(BaseApp.getApplication(), requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The main activity, with the type (and bundle) that dispatchIntent reads back.
     */
    public static Intent createIntent(ActivityType type, Bundle bundle) {
        Intent intent = new Intent();
        // The target is given as a class-name string from BaseAppHelper rather than as a class
        // reference.
        intent.setClassName(BaseApp.getApplication(), BaseAppHelper.INSTANCE.getMainActivityClassName());
        // Android requires NEW_TASK when an activity is started from a non-activity context, such
        // as the application or a notification.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ActivityType", type.getCode());
        if (bundle != null) {
            // With a null bundle nothing is stored, so dispatchIntent sees args == null; for the
            // chat type it then falls back to the junior extras.
            intent.putExtra("Bundle", bundle);
        }
        return intent;
    }
}
