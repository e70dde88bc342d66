/*
 * Registers two utility routes: one plays a video from a URL-encoded link, and one offers to dial
 * a phone number. On non-pad devices, the dial route prefers the system dialer when some activity
 * can handle it. Otherwise it falls back to an alert showing the name and number. It declines only
 * when there is no phone, or when the fallback has no name to show.
 */
package cn.obvalia.talk.common.route;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import cn.cydevex.framework.module.Module;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrano.baselogic.popup.dialog.SimpleAlert;
import com.obvalia.log.Param;
import com.obvalia.router.Route;
import com.obvalia.utils.AndroidPlatformUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;

public class MediaModule implements Module {

    private void registerRoutes() {
        Route.instance().register("/media/video/play", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                String url = param.getString("url");
                // Only orientation 1 maps to landscape; unlike the tips video route, no default of
                // 1 is passed here.
                int orientation = param.getInt("orientation");
                if (url == null || url.length() == 0) {
                    return false;
                }
                try {
                    // Decoding turns escapes such as %2F back into characters; UTF-8 is always
                    // supported, so the rethrow is not expected to run.
                    url = URLDecoder.decode(url, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }

                if (url == null || url.length() == 0) {
                    return false;
                }
                ARouter.getInstance().build("/media/video/play")
                        .withString("video_path", url)
                        .withBoolean("landscape", orientation == 1)
                        .navigation();
                return true;
            }
        });
        Route.instance().register("/media/dial/phone", new Route.Handler() {
            @Override
            public boolean handle(Activity activity, Param param) {
                String phone = param.getString("phone");
                String name = param.getString("name");
                if (TextUtils.isEmpty(phone)) {
                    return false;
                }
                // Pads skip the dialer entirely and go straight to the alert fallback.
                if (!AndroidPlatformUtil.isPad(activity)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + phone);
                    intent.setData(data);
                    // resolveActivityInfo with MATCH_DEFAULT_ONLY checks that some activity
                    // accepts the dial intent before it is started; without this check,
                    // startActivity would throw when none is installed.
                    ActivityInfo resolveInfo =
                            intent.resolveActivityInfo(activity.getPackageManager(),
                                    PackageManager.MATCH_DEFAULT_ONLY);
                    if (resolveInfo != null) {
                        activity.startActivity(intent);
                        return true;
                    }
                }

                // Reached on pads or when no dialer resolves. Without a name the route declines,
                // so a phone with an empty name returns false.
                if (!TextUtils.isEmpty(name)) {
                    new SimpleAlert.Builder(activity)
                            .setMessage(String.format(Locale.getDefault(),
                                    "%s老师: %s", name, phone))
                            .setShowCancelButton(false)
                            .show();
                    return true;
                }
                return false;

            }
        });
    }

    @Override
    public void init() {
        registerRoutes();
    }
}
