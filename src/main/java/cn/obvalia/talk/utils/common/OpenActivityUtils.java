/*
 * Builds notification intents that carry an ActivityType number and an optional Bundle, then
 * routes them back when tapped. Most creators target the main activity class named by
 * BaseAppHelper. The appointment creator targets the junior or teacher appointment activity,
 * chosen by BaseApp.isJunior. dispatchActivityIntent reads the extras again: a non-empty "route"
 * extra takes precedence, otherwise it switches on ActivityType.
 */
package cn.obvalia.talk.utils.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.weldalor.im.chat.ChatInfo;
import cn.obvalia.talk.module.appointment.appointment.junior.JuniorAppointmentActivity;
import cn.obvalia.talk.module.appointment.appointment.teacher.AppointmentActivity;
import cn.obvalia.talk.utils.profile.StartProfile;
import cn.obvalia.talk.utils.umeng.UMAnalyticsHelper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrano.baselogic.base.BaseApp;
import com.belrano.baselogic.base.BaseAppHelper;
import com.obvalia.image.MemberInfo;
import com.obvalia.log.Param;
import com.obvalia.log.TKLog;
import com.obvalia.talk.baseservice.route.RouterConstants;

import java.io.Serializable;

public class OpenActivityUtils {

    /**
     * Numbers travel as the "ActivityType" int extra; 5 is not assigned to any constant.
     */
    public enum ActivityType {
        kNone(-1),
        kCallActivity(1),
        kChatActivity(2),
        kMyFollowerActivity(3),
        kServicerProfileActivity(4),
        MyScheduleActivity(6),
        ;

        private final int value;

        ActivityType(int value) {
            this.value = value;
        }

        /**
         * Linear scan over the constants; an unmatched number such as 0 or 5 gives kNone, which
         * dispatch ignores.
         */
        public static ActivityType fromValue(int value) {
            ActivityType[] values = values();
            for (ActivityType t : values) {
                if (t.getValue() == value) {
                    return t;
                }
            }
            return kNone;
        }

        public int getValue() {
            return value;
        }
    }

    public static Intent createIntent(ActivityType type, Bundle bl) {
        Intent it = null;
        try {
            it = new Intent(BaseApp.getAppContext(), Class.forName(BaseAppHelper.INSTANCE.getMainActivityName()));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // NEW_TASK is required because the intent is started from an application context, not from
        // an activity.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra("ActivityType", type.getValue());
        if (bl != null) {
            it.putExtra("Bundle", bl);
        }
        return it;
    }

    public static PendingIntent createPendingIntent(int requestCode, ActivityType type, Bundle bl) {
        Intent it = createIntent(type, bl);
        // With FLAG_UPDATE_CURRENT, an existing PendingIntent that has the same request code and a
        // matching intent gets its extras replaced by this one's.
        return PendingIntent.getActivity(BaseApp.getAppContext(),
                requestCode, it, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent createFavouritePendingIntent(ActivityType type) {
        UMAnalyticsHelper.reportEvent(BaseApp.getAppContext(), "favourite", "学生关注通知展示");
        Intent it = createIntent(type, null);
        // The type value is the request code, so this PendingIntent is not shared with the
        // request code 0 notification types and keeps its own extras.
        return PendingIntent.getActivity(BaseApp.getAppContext(),
                type.getValue(), it, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent createAppointmentPendingIntent(ActivityType type) {
        Intent it;
        if (BaseApp.isJunior()) {
            it = new Intent(BaseApp.getAppContext(), JuniorAppointmentActivity.class);
        } else {
            it = new Intent(BaseApp.getAppContext(), AppointmentActivity.class);
        }
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra("ActivityType", type.getValue());

        // Request code 0 is also used by createTeacherOnlinePendingIntent, but that one targets
        // the main activity, so the two intents do not match.
        return PendingIntent.getActivity(BaseApp.getAppContext(),
                0, it, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    public static PendingIntent createTeacherOnlinePendingIntent(ActivityType type, long teacherId) {
        UMAnalyticsHelper.reportEvent(BaseApp.getAppContext(), "servicer_online", "老师上线通知展示");
        Bundle bundle = new Bundle();
        bundle.putLong("teacher_id", teacherId);
        Intent it = createIntent(type, bundle);
        // Every teacher-online notification uses request code 0 and the same target. Showing
        // teacher B after teacher A therefore replaces the teacher_id in A's pending intent with
        // B's.
        return PendingIntent.getActivity(BaseApp.getAppContext(),
                0, it, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void dispatchActivityIntent(Activity parent, Intent intent) {
        // A missing extra reads as 0, which fromValue maps to kNone.
        ActivityType activityType = ActivityType.fromValue(intent.getIntExtra("ActivityType", 0));
        Bundle bl = intent.getBundleExtra("Bundle");

        //使用通用的路由机制
        String route = intent.getStringExtra("route");
        // The opened message is logged before any routing, whichever branch runs next.
        long messageId = intent.getLongExtra("message_id", 0);
        if (messageId != 0){
            TKLog.logMessageOpened(messageId);
        }
        // A route sends the user to that destination with empty params, and the ActivityType and
        // Bundle are ignored.
        if (!TextUtils.isEmpty(route)){
            RouterConstants.INSTANCE.navigate(parent,route,new Param());
            return;
        }

        switch (activityType) {
            case kCallActivity: {
                Param param = new Param();
                param.put("method", "call");
                RouterConstants.INSTANCE.navigate(parent, "/talk/service/calloperation", param);
                break;
            }
            case MyScheduleActivity: {
                // The received intent itself is started again from the application context, extras
                // included.
                BaseApp.getAppContext().startActivity(intent);
                break;
            }
            case kChatActivity: {
                if(bl != null){
                    Serializable chatInfo = bl.getSerializable("chat_info");
                    if (chatInfo instanceof ChatInfo) {
                        Param param = new Param();
                        param.put("chat_info", (ChatInfo) chatInfo);
                        param.put("flags", Intent.FLAG_ACTIVITY_NEW_TASK);
                        // No parent activity is passed, so the NEW_TASK flag is put into the
                        // params instead.
                        RouterConstants.INSTANCE.navigate(null, "/message/activity/chat", param);
                    }
                }else{
                    // Without a bundle it falls back to the junior extras. A podcast id opens the
                    // podcast detail, a user id opens the notice list, and with neither nothing
                    // opens.
                    String podcastId = intent.getStringExtra("juniorpodcastId");
                    long userId = intent.getLongExtra("junioruserId", -1);
                    if (podcastId != null) {
                        ARouter.getInstance().build("/moments/podcast/detail")
                                .withString("podcastId",podcastId).navigation();
                    }else if(userId != -1){
                        //消息列表通知
                        ARouter.getInstance().build("/message/activity/notice").navigation();
                    }
                }
                break;
            }
            case kMyFollowerActivity: {
                UMAnalyticsHelper.reportEvent(BaseApp.getAppContext(), "favourite", "学生关注通知点击");
                RouterConstants.INSTANCE.navigate(parent, "/fans/myfollowers", new Param());
                break;
            }
            case kServicerProfileActivity: {
                UMAnalyticsHelper.reportEvent(BaseApp.getAppContext(), "servicer_online", "老师上线通知点击");
                if (bl != null) {
                    // getLong gives 0 when the bundle lacks teacher_id, and that id is passed to
                    // MemberInfo.
                    StartProfile.openProfile(BaseApp.getAppContext(),
                            new MemberInfo(bl.getLong("teacher_id"), null, null, null, 2));
                }
                break;
            }
            // kNone and any unhandled type close nothing and open nothing.
            default:
                break;
        }
    }
}
