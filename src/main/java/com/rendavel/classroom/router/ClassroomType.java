/*
 * Maps an integer classroom type to a route path and to an offline-package URL, each method
 * returning an empty string for types it does not list. The two switches do not group types the
 * same way: 5 shares the 1v1 route with 0 and 1 but has its own package URL, and 6 has its own
 * prepare route but shares the recording URL with 4.
 */
package com.rendavel.classroom.router;

import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.utils.storage.AppKeyValueStore;

public class ClassroomType {

    /**
     * Types 0, 1 and 5 choose between the landscape and portrait 1v1 routes; e.g. in a portrait
     * app with the flag false and the stored default false, type 0 gives
     * "/onlineclass/classroom/1v1".
     */
    public static String getRoutePath(int classroomType, boolean classRoomOrientationEnabled) {
        String route = "";
        switch (classroomType) {
            case 0:
            case 1:
            case 5:
                if (isLandscapeEnabled(classRoomOrientationEnabled)) {
                    route = "/onlineclass/classroom/1v1_landscape";
                } else {
                    route = "/onlineclass/classroom/1v1";
                }
                break;
            case 2:
                route = "/onlineclass/classroom/pic";
                break;
            case 3:
                route = "/onlineclass/classroom/homework";
                break;
            case 4:
                route = "/onlineclass/classroom/record";
                break;
            case 6:
                route = "/onlineclass/classroom/prepare";
                break;
            case 10:
                route = "/onlineclass/classroom/ai";
                break;
            default:
                break;
        }
        return route;
    }

    public static String getOfflineUrl(int type, int routeVersion) {

        switch (type) {
            case 0:
                return "palfishoffline://class/rtc/class/index.html";
            case 1:
                return "palfishoffline://ai/rtc/ai/index.html";
            case 10:
                return "palfishoffline://classroom_ai/index.html";
            case 2: {
                // Only routeVersion above 4 selects the realinteractive package; 4 and below,
                // including the default 0, keep the interactive one.
                return routeVersion > 4 ? "palfishoffline://real-intensive-reading/realinteractive/index.html" :
                        "palfishoffline://interactive/rtc/interactive/index.html";
            }
            case 3:
                return "palfishoffline://classroom_review/index.html";
            case 4:
            case 6:
                return "palfishoffline://recording/rtc/recording/index.html";
            case 5:
                return "palfishoffline://classroom_prepare/index.html";
            default:
                return "";
        }
    }

    /**
     * Landscape wins if any of three holds: the app is not portrait, the caller's flag is true, or
     * the stored key class_room_orientation_default_open is true (false when unset).
     */
    private static boolean isLandscapeEnabled(boolean classRoomOrientationEnabled) {
        return !BaseApp.isPortraitApp() || classRoomOrientationEnabled || AppKeyValueStore.getBooleanWithDefault("class_room_orientation_default_open", false);
    }
}
