/*
 * Fetches the device OAID through MdidSdkHelper and reports it, or an error message, to an
 * AppIdsUpdater. init first rejects Samsung devices on Android 10 or later and systems with pages
 * larger than 4096 bytes. It then loads the certificate once per process, starts the SDK, and maps
 * the SDK's return code to an error. loadSecurityLibrary applies the same environment check before
 * loading the native library, and loads it only in the main process.
 */
package com.obvalia.utils.helper;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.system.Os;
import android.system.OsConstants;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.LogEx;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MiitHelper {

    private static boolean initialized = false;

    /**
     * Posted with a delay so that a timeout error is reported if starting the SDK takes too long.
     */
    private static class CallbackTask implements Runnable {
        private final AppIdsUpdater mAppIdsUpdater;

        CallbackTask(AppIdsUpdater updater) {
            mAppIdsUpdater = updater;
        }

        @Override
        public void run() {
            mAppIdsUpdater.onError("miit 获取超时");

        }
    }

    public interface AppIdsUpdater {
        void onOaidObtained(String oaid);
        void onError(String errorMsg);
    }


    private static int initSdk(Context context, AppIdsUpdater updater) {
        // The listener reports the OAID only when the supplier is present and the OAID is
        // non-empty; otherwise it reports one of two errors.
        return MdidSdkHelper.InitSdk(context, true, idSupplier -> {
            if (null != idSupplier) {
                String oaid = idSupplier.getOAID();
                if (!TextUtils.isEmpty(oaid)) {
                    updater.onOaidObtained(oaid);
                } else {
                    updater.onError("miit oaid 获取失败");
                }
            } else {
                updater.onError("miit idSupplier 获取失败");
            }
        });

    }

    private static void closeQuietly(InputStream inputStream) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogEx.error("miit 关闭证书流失败: " + e.getMessage());
                }
            }
    }

    private static void reportSdkError(Context context, AppIdsUpdater updater) {
        final Handler mHandler = new Handler(Looper.getMainLooper());
        CallbackTask task = new CallbackTask(updater);
        // 设置10秒超时，如果获取不到，进行超时回调
        mHandler.postDelayed(task, 10 * 1000);

        // check result
        final int result = initSdk(context, updater);

        // The timeout task is removed as soon as InitSdk returns, so it fires only if that call
        // has not returned within 10 seconds.
        mHandler.removeCallbacks(task);

        // Only the return codes listed here produce an error from this method; any other value
        // leaves reporting to the listener passed to InitSdk.
        if (result == 1008613) {
            updater.onError("miit 加载配置文件出差");
        } else if (result == 1008611) {
            updater.onError("miit 不支持厂商");
        } else if (result == 1008615) {
            updater.onError("miit sdk 调用出错");
        } else if (result == 1008616) {
            updater.onError("miit 证书没有初始化");
        } else if (result == 1008612) {
            updater.onError("miit 不支持设备");
        }
    }

    public static void init(Context context, InputStream certInputStream, AppIdsUpdater updater) {
        String checkMsg = checkEnvironment();
        // The stream is closed here because it will not be read on this path.
        if (!TextUtils.isEmpty(checkMsg)) {
            closeQuietly(certInputStream);
            updater.onError(checkMsg);
        } else {
            // Without a certificate stream, the SDK is started without loading a certificate.
            if (null == certInputStream) {
                reportSdkError(context, updater);
            } else {
                if (!initCert(context, certInputStream)) {
                    updater.onError("初始化正常返回：false");
                } else {
                    reportSdkError(context, updater);
                }
            }
        }
    }

    private static long getPageSize() {
        // Stays -1 on failure, which passes the size check below.
        long pageSize = -1;
        try {
            pageSize = Os.sysconf(OsConstants._SC_PAGESIZE);
        } catch (Exception e) {
            LogEx.error("miit 获取系统页大小失败: " + e.getMessage());
        }

        return pageSize;
    }

    static boolean isPageSizeTooLarge (long pageSize) {
       // For example, 16384-byte pages fail the check and 4096-byte pages pass.
       return pageSize > 4096;
    }

    private static String checkEnvironment() {
        long pageSize;

        if ("samsung".equals(Build.MANUFACTURER) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "miit 不支持当前 Samsung 设备";
        } else {
            pageSize = getPageSize();
            if (isPageSizeTooLarge(pageSize)) {
                return "miit 不支持当前系统页大小: " + pageSize;
            }
        }

        return "";
    }

    public static boolean loadSecurityLibrary(Application application) {
        try {
            String checkMsg = checkEnvironment();
            if (!TextUtils.isEmpty(checkMsg)) {
                LogEx.error(checkMsg);
                return false;
            }

            // The native library is loaded only in the main process; other processes get false.
            if (AndroidPlatformUtil.isMainProcess(application)) {
                System.loadLibrary("msaoaidsec");
                return true;
            }
        } catch (Exception | UnsatisfiedLinkError e) {
            LogEx.error(e.getMessage());
        }
        return false;
    }


    private static boolean initCert(Context context, InputStream certInputStream) {
        // The static flag means a successful load happens once per process; after a failure, the
        // next call reads a new stream and tries again. When the certificate is already loaded,
        // the stream is not read.
        if (!initialized) {
            try {
                final String cert = readStream(certInputStream);
                initialized = MdidSdkHelper.InitCert(context, cert);
            } catch (AbstractMethodError ame) {
                LogEx.error("miit sdk 证书初始化失败1：" + ame.getMessage());
                initialized = false;
            } catch (Error error) {
                LogEx.error("miit sdk 证书初始化失败3：" + error.getMessage());
                initialized = false;
            }catch (Exception e) {
                LogEx.error("miit sdk 证书初始化失败4：" + e.getMessage());
                initialized = false;
            }
        }

        return initialized;
    }

    private static String readStream(InputStream inputStream) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        StringBuilder buffer = new StringBuilder();
        // Every line, the last included, is followed by '\n', because readLine drops line endings.
        while ((line = in.readLine()) != null) {
            buffer.append(line);
            buffer.append('\n');
        }

        return buffer.toString();
    }
}
