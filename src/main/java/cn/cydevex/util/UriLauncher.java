/*
 * Starts an activity from a string that is either a URI or a package name, and reports whether
 * anything was launched. Strings containing :// must resolve to a VIEW handler. Any other string
 * is looked up as the launch intent of a package.
 */
package cn.cydevex.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UriLauncher {

    private static boolean canResolveUri(Context context, String uri) {
        Intent resolve = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(uri));
        boolean canResolve = resolve.resolveActivity(context.getPackageManager()) != null;
        return canResolve;
    }

    public static boolean launch(Context context, String uri) {
        if (context == null) { return false; }
        // A null or empty string returns false without querying the package manager.
        if (uri == null || uri.isEmpty()) { return false; }
        Intent intent = null;
        if (uri.contains("://")) {
            if (!canResolveUri(context, uri)) { return false; }
            intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(uri));
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(uri);
        }

        // Null here means the package is not installed or has no launcher activity.
        if (intent == null) { return false; }

        // Starting from an Application context needs NEW_TASK. Other non-activity contexts, such
        // as services, need it too.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
