/*
 * Registers three handlers on the shared Route instance when preInitialize runs: one forwards a
 * video play request to an ARouter page, one opens the system dialer for a named contact or else
 * shows that contact in an alert, and one opens the dialer for a bare number. Each handler returns
 * true only when it has launched something, and false to leave the route unhandled.
 * delayInitialize does nothing, so these routes exist only after preInitialize.
 */
package com.rendavel.app.common.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.campusboy.autoinit.interfaces.IAutoInitializer;
import com.obvalia.baselogic.popup.dialog.SimpleAlert;
import com.obvalia.log.Param;
import com.obvalia.router.Route;
import com.obvalia.utils.AndroidPlatformUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;

public class MediaModule implements IAutoInitializer {
    private void registerRoutes() {
        Route.instance().register("/media/video/play", new Route.Handler() {
            @Override
            public boolean handle(Activity context, Param param) {
                String videoPath = param.getString("url");
                int from = param.getInt("orientation");
                if (videoPath == null || videoPath.isEmpty()) {
                    return false;
                }
                try {
                    // The url arrives percent-encoded, and decoding turns an escape such as %2F
                    // back into a slash before the path is passed on. UTF-8 is a charset every
                    // Java platform must support, so the catch only rethrows as unchecked.
                    videoPath = URLDecoder.decode(videoPath, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
                if (videoPath == null || videoPath.isEmpty()) {
                    return false;
                }
                // Landscape is chosen only when orientation equals 1; for example 1 gives
                // landscape true, while 0 or any other value gives false.
                ARouter.getInstance().build("/media/video/play")
                        .withString("video_path", videoPath)
                        .withBoolean("landscape", 1 == from)
                        .navigation();
                return true;
            }
        });

        Route.instance().register("/media/dial/phone", new Route.Handler() {
            @Override
            public boolean handle(Activity context, Param param) {
                String phone = param.getString("phone");
                String name = param.getString("name");
                if (TextUtils.isEmpty(phone)) {
                    return false;
                }

                // A non-tablet tries the dialer first, and only if some activity resolves
                // ACTION_DIAL; a tablet, or a phone with no dialer, falls through to the alert
                // below.
                if (!AndroidPlatformUtil.isTablet(context)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + phone));
                    if (!AndroidPlatformUtil.queryIntentActivitiesCompat(context.getPackageManager(), intent).isEmpty()) {
                        context.startActivity(intent);
                        return true;
                    }
                }

                // The alert fallback needs a name, so with no name the route reports itself
                // unhandled even though a phone number was given.
                if (TextUtils.isEmpty(name)) {
                    return false;
                }

                new SimpleAlert.Builder(context).setMessage(String.format(Locale.getDefault(), "%s老师: %s", name, phone)).setFullWidth(false).show();
                return true;
            }
        });

        Route.instance().register("/base/call/mobilephone", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                // The number goes straight into the tel: URI, and there is no alert fallback, so
                // the result depends only on whether an activity resolves the dial intent.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(String.format(Locale.getDefault(), "tel:%s", param.getString("number"))));
                if (!AndroidPlatformUtil.queryIntentActivitiesCompat(activity.getPackageManager(), intent).isEmpty()) {
                    activity.startActivity(intent);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void delayInitialize(@NonNull Context context) {
    }

    @Override
    public void preInitialize(@NonNull Context context) {
        registerRoutes();
    }
}
