/*
 * Starts KOOM memory monitoring according to the current process. In the ":heap_analysis" process
 * it only calls KOOM.b. In the main process it waits for the asynchronous gray value of
 * "monitor_memory_leak". When that value arrives it calls KOOM.b and passes logFile to c on the
 * result of KOOM.a(). Each file given to logFile is read as UTF-8 text and sent to MonitorLog as
 * an alert.
 */
package cn.obvalia.talk.oom;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.cydevex.gray.FunctionGray;
import cn.cydevex.gray.IGrayValueGetter;

import com.kwai.koom.javaoom.KOOM;
import com.obvalia.log.monitor.subscriber.MonitorLog;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.FileEx;
import com.obvalia.utils.LogEx;

import java.io.File;

public class KOOMLauncher {
    private static void logFileContent(File file) {
        String fileContent = FileEx.readText(file, "UTF-8");
        MonitorLog.logStringAlert(fileContent, null);
    }

    public static void init(@NonNull Application application) {
        String processName = AndroidPlatformUtil.getProcessName(android.os.Process.myPid());
        // When the process name cannot be resolved, neither branch runs and no monitoring is set
        // up; processes with any other name are skipped the same way.
        if (TextUtils.isEmpty(processName)) {
            return;
        }
        String packageName = application.getPackageName();
        if (processName.equals(packageName + ":heap_analysis")) {
            // heap analysis process of KOOM
            LogEx.info("init in analyze process");
            KOOM.b(application);
        } else if (processName.equals(packageName)) {
            //init in main process
            initWhenGrayEnabled(application);
        }
    }

    private static void initInMainProcess(Application application) {
        LogEx.info("init in main process");

        KOOM.b(application);

        KOOM.a().c(KOOMLauncher::logFile);
    }

    private static void initWhenGrayEnabled(Application application) {
        FunctionGray.getGrayValueAsync("monitor_memory_leak", new IGrayValueGetter() {
            @Override
            public void onValueReady(String functionName, boolean isDowngrade) {
                // Setup runs only when the gray value for this exact key reports isDowngrade true.
                // A later change to true also triggers it through onValueChanged.
                if (isDowngrade && "monitor_memory_leak".equals(functionName)){
                    initInMainProcess(application);
                }
            }

            @Override
            public void onValueChanged(String functionName, boolean isDowngrade) {
                if (isDowngrade && "monitor_memory_leak".equals(functionName)){
                    initInMainProcess(application);
                }
            }

            // On an error or a not-ready value nothing is started, so monitoring stays off in the
            // main process.
            @Override
            public void onError(String functionName) {

            }

            @Override
            public void onNotReady(String functionName) {

            }
        });

    }

    public static void logFile(File file) {
        logFileContent(file);
    }
}
