/*
 * Opens a target in one of two ways. A string containing "://" is opened as a URL through an
 * ACTION_VIEW intent, checked first with resolveActivity; anything else is treated as a package
 * name and launched through its launch intent. Returns false instead of starting anything when the
 * context or string is missing or nothing handles the target.
 */
package com.rendavel.web.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UriLauncher {
    public static boolean launch(Context context, String uri) {
        if (context == null) return false;
        if (uri == null || uri.isEmpty()) return false;

        Intent intent;
        // A scheme without "//", such as "tel:123", falls to the package-name branch.
        if (uri.contains("://")) {
            if (!canResolve(context, uri)) {
                return false;
            }
            intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(uri));
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(uri);
        }
        if (intent == null) return false;

        if (!(context instanceof Activity)) {
            // startActivity outside of an Activity requires the FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
        return true;
    }

    private static boolean canResolve(Context context, String uri) {
        Intent resolveIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(uri));
        return resolveIntent.resolveActivity(context.getPackageManager()) != null;
    }
}
