package cn.obvalia.talk.utils.helper;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import com.obvalia.talk.baseui.widgets.NavigationBar;

/**
 * For a sign-in screen that another app opened for a result: the caller's name for the navigation
 * bar's left text, and a back tap that returns to it with no sign-in.
 */
public class ThirdPartyLoginHelper {

    private final Activity activity;

    public ThirdPartyLoginHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * The name of the app that opened the screen for a result; empty when it is this app or none.
     */
    public String getLeftText() {
        String caller = activity.getCallingPackage();
        if (TextUtils.isEmpty(caller) || caller.equals(activity.getPackageName())) {
            return "";
        }
        PackageManager pm = activity.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(caller, 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * When another app opened the screen, the bar's back tap ends it cancelled, back to that app.
     */
    public void bindNavBar(View navBar) {
        if (navBar instanceof NavigationBar && !TextUtils.isEmpty(getLeftText())) {
            ((NavigationBar) navBar).setBackViewClickListener(v -> {
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
            });
        }
    }
}
