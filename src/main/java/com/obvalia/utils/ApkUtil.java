package com.obvalia.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApkUtil {

    public static void installApk(Context context, String authority, File file) {
        Uri uri;
        if (AndroidPlatformUtil.isSdkAtLeast(Build.VERSION_CODES.N)) {
            uri = FileProvider.getUriForFile(context, authority, file);
        } else {
            uri = Uri.fromFile(file);
        }

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The read grant lets the installer open the content URI, which it could not otherwise
        // access.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        List<ResolveInfo> resolveInfo = queryInstallActivities(context.getPackageManager(), intent);
        if (!resolveInfo.isEmpty()) {
            context.startActivity(intent);
        }
    }

    /**
     * Same lookup as AndroidPlatformUtil.queryIntentActivitiesCompat: a full query, then
     * resolveActivity as a fallback. It returns an empty list rather than null when nothing
     * handles the intent.
     */
    private static List queryInstallActivities(PackageManager pm, Intent intent) {
        int flags = PackageManager.MATCH_ALL;

        List<ResolveInfo> result = pm.queryIntentActivities(intent, flags);
        if (result != null && result.size() > 0) {
            return result;
        }

        if (result == null) {
            result = new ArrayList<ResolveInfo>();
        }

        ResolveInfo resolved = pm.resolveActivity(intent, flags);
        if (resolved != null) {
            result.add(resolved);
        }

        return result;
    }
}
