/*
 * Maps classroom type codes to two kinds of string: an in-app page route and an offline package
 * URL. Unknown codes get "" from both methods. The two tables differ: 5 shares the 1v1 page route
 * but maps to the prepare package, while 6 maps to the prepare page but to the recording package.
 */
package com.rendavel.onlineclass.router;

import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.utils.SPUtil;

public class ClassroomType {

    public static String getPagePath(int classroomType, boolean autoOrientation) {
        switch (classroomType) {
            case 0:
            case 1:
            case 5:
                // Types 0, 1 and 5 share one page, and shouldUseLandscape picks between the
                // landscape and portrait variants.
                return shouldUseLandscape(autoOrientation) ? "/onlineclass/classroom/1v1_landscape" : "/onlineclass/classroom/1v1";
            case 2:
                return "/onlineclass/classroom/pic";
            case 3:
                return "/onlineclass/classroom/homework";
            case 4:
                return "/onlineclass/classroom/record";
            case 6:
                return "/onlineclass/classroom/prepare";
            case 10:
                return "/onlineclass/classroom/ai";
            default:
                return "";
        }
    }

    public static String getOfflinePath(int classroomType, int intensiveType) {
        switch (classroomType) {
            case 0:
                return "palfishoffline://class/rtc/class/index.html";
            case 1:
                return "palfishoffline://ai/rtc/ai/index.html";
            case 2:
                //实时伴读教室
                if (intensiveType > 4) {
                    return "palfishoffline://real-intensive-reading/realinteractive/index.html";
                }
                return "palfishoffline://interactive/rtc/interactive/index.html";
            case 3:
                return "palfishoffline://classroom_review/index.html";
            case 4:
            case 6:
                return "palfishoffline://recording/rtc/recording/index.html";
            case 5:
                return "palfishoffline://classroom_prepare/index.html";
            case 10:
                return "palfishoffline://classroom_ai/index.html";
            default:
                return "";
        }
    }

    private static boolean shouldUseLandscape(boolean autoOrientation) {
        // Landscape is used when the app is not portrait-only, when the caller asks for auto
        // orientation, or when the stored preference is true (false when it was never written).
        return !BaseApp.isPortraitApp() || autoOrientation || SPUtil.getBoolean("class_room_orientation_default_open", false);
    }

}
