/*
 * Starts app lifecycle tracking and three performance monitors, each wired to a callback that
 * forwards readings to the monitor log. The callbacks forward frame rates at or below the fps
 * threshold, CPU warning counts at or above the CPU threshold, and both kinds of block events.
 * init calls onAppCreate last, after every monitor is set up.
 */
package cn.cydevex.monitor;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.github.moduth.blockcanary.AppContext;
import com.github.moduth.blockcanary.BlockCanary;
import com.github.moduth.blockcanary.CpuMonitor;
import com.github.moduth.blockcanary.FpsMonitor;
import com.obvalia.data.AppLifeMgr;
import com.obvalia.log.MonitorLog;
import com.obvalia.log.MonitorLogger;

public class MonitorManager {
    public static void init(final Application application) {
        AppLifeMgr.init(application);
        FpsMonitor.b(application).e(new FpsMonitor.FpsCallback() {
            @Override
            public void a(int fps, String className) {
                // The threshold is inclusive: with a threshold of 30, a reading of 30 fps is
                // reported and 31 is not.
                if (fps <= MonitorLogger.getFpsThreshold()) {
                    MonitorLog.reportCode(fps, className);
                }
            }
        }).d(false).f(false).g();

        CpuMonitor.d(application).g(new CpuMonitor.CpuCallback() {
            @Override
            public void a(int warningCount, String commands) {
                // Also inclusive: a warning count equal to the CPU threshold is reported.
                if (warningCount >= MonitorLogger.getCpuThreshold()) {
                    MonitorLog.reportRate(warningCount, commands);
                }
            }
        }).h(false).i(false).j();

        BlockCanary.d(application, new AppContext(application, new AppContext.BlockListener() {
            @Override
            public void a(String className, long normalFrame) {
                MonitorLog.alert(className);
            }

            @Override
            public void b(String className, long dropFrame) {
                MonitorLog.reportValue(dropFrame, className);
            }
        })).g(false).i(false).j();

        onAppCreate(application);
    }

    public static void onPermissionResult(int requestCode, int[] grantResults) {
        // Acts only for request code 1 when the first result is granted; an empty results array,
        // as after an interrupted request, is ignored.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted();
        }
    }

    private static void onPermissionGranted() {
    }

    public static void onAppCreate(Application application) {
    }

    public static void onActivityResume(Activity activity) {
    }
}
