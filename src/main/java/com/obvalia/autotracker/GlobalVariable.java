/*
 * Static process-wide settings filled in by AutoTrackerEngine.init and read by reporting code.
 */
package com.obvalia.autotracker;

import android.app.Application;

public class GlobalVariable {

     public static long appId = 0;
     public static String channel;
     public static int versionCode = 0;
     public static Application application = null;
}
