// Stand-in for the Android Support Library (android.support.v4.app), not served by Maven Central: only the members that ARouter (arouter-api 1.5.2, built against it) calls; they hand on to AndroidX, as Jetifier's rewrite of ARouter would.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityCompat {
    public static void startActivity(Context context, Intent intent, Bundle options) {
        androidx.core.content.ContextCompat.startActivity(context, intent, options);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
        androidx.core.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, options);
    }
}
