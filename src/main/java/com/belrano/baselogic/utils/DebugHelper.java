/*
 * Provides a hidden debug menu that switches the server environment. The environment is stored as
 * an int under envKey in the default shared preferences (default 1), together with an optional
 * lane name. A view passed to bindDebugClick counts taps, and enough quick taps open a sheet with
 * six choices. Choosing one saves the value and schedules an app restart through the app's
 * register route class; choosing 6 first asks for a lane name. applyEnvironment is the static
 * entry point: it pushes the saved env and lane name into ServerUrlUtil and turns on HTTP
 * debugging only for env 2.
 */
package com.belrano.baselogic.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import cn.cydevex.offlinepackage.OfflinePkgManager;
import cn.cydevex.ui.widget.SDInputAlertDlg;
import cn.cydevex.ui.widget.XCEditSheet;

import com.belrano.baselogic.base.BaseAppHelper;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.network.DispatchCenter;
import com.obvalia.network.HttpEngine;
import com.obvalia.talk.baseservice.query.ServerUrlUtil;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;

/**
 * DebugHelper是实现服务端环境切换的工具类
 * 环境: 1 生产环境, 2 测试环境, 3/4 打开/关闭无埋点统计提示, 5 基础上课环境, 6 泳道环境
 */
public class DebugHelper {

    /**
     * Counts taps since the last reset; it goes back to 0 when two seconds pass after a tap
     * without the menu opening.
     */
    private int clickCount = 0;
    private Handler handler = new Handler();
    private Activity activity;
    /**
     * Static and shared by every instance; when true, each tap on a bound view opens the menu at
     * once.
     */
    private static volatile boolean forceShowMenu;

    private static String laneNameKey = "key_current_lane_name";
    private static String envKey = "key_current_env";

    /**
     * 传入当前所在Activity
     * @param activity
     */
    public DebugHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 将保存的环境设置为网络请求的环境
     */
    public static void applyEnvironment(Context context) {
        // The lane name is passed whatever the env is; it is an empty string when none has been
        // saved.
        ServerUrlUtil.INSTANCE.setEnv(getEnv(context), getLaneName(context));
        HttpEngine.setDebugEnabled(getEnv(context) == 2);
    }

    /**
     * Values outside 1..6 give "unknown". For 6 the saved lane name is appended in parentheses,
     * e.g. lane abc adds "(abc)".
     */
    private String getEnvName(int env) {
        if (env == 2) {
            return "测试环境";
        } else if (env == 1) {
            return "生产环境";
        } else if (env == 3) {
            return "打开无埋点统计提示";
        } else if (env == 4) {
            return "关闭无埋点统计提示";
        } else if (env == 5) {
            return "基础上课环境";
        } else if (env == 6) {
            String laneName = getLaneName(this.activity);
            return "泳道环境" + (TextUtils.isEmpty(laneName) ? "" : ("(" + laneName + ")"));
        } else {
            return "unknown";
        }
    }

    private static String getLaneName(@NonNull Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(laneNameKey, "");
    }

    private static int getEnv(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(envKey, 1);
    }

    @SensorsDataInstrumented
    private void onDebugClick(View v) {

        if (forceShowMenu) {
            showEnvMenu();
            SensorsDataAutoTrackHelper.F(v);
            return;
        }

        // Example: eleven taps, each within two seconds of the previous one, bring the count to 11
        // and open the menu. Taps after that also open it until the reset posted by the tenth tap
        // fires.
        clickCount += 1;
        if (clickCount > 10) {
            showEnvMenu();
        } else {
            // Removing the earlier callback before posting keeps a single pending reset, so the
            // two-second window is measured from the latest tap.
            v.removeCallbacks(resetClickRunnable);
            v.postDelayed(resetClickRunnable, 2000);
        }
        SensorsDataAutoTrackHelper.F(v);
    }

    private void switchEnv(int env) {
        // Choosing 6 first asks for a lane name; env 6 is saved once the name is confirmed.
        if (env == 6) {
            SDInputAlertDlg.show("请输入泳道名称", "", activity, this::onLaneInputConfirmed);
        } else {
            RendavelToastUtils.INSTANCE.showToast("已经切换到" + getEnvName(env) + "环境, 即将重新启动");
            // The env is saved before the restart is scheduled. The network dispatch cache is then
            // cleared.
            saveEnv(env);
            // 清空缓存
            DispatchCenter.clearCache();
            try {
                // The restart target is the class named by the register route. If it cannot be
                // loaded, the env stays saved but no restart is scheduled.
                Class<?> aClass = Class.forName(BaseAppHelper.instance.getRegisterRoute());
                // 3 秒以后重启程序
                handler.postDelayed(() -> {
                    restartAfterSwitch(aClass);
                }, 3000);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void restartAfterLaneSet(Class<?> aClass) {
        // 重启程序
        AndroidPlatformUtil.restartApp(this.activity, aClass, 1500);
    }

    /**
     * A cancelled dialog changes nothing. Confirming with empty text stores an empty lane name,
     * which clears it, and still saves env 6.
     */
    private void onLaneInputConfirmed(boolean isConfirmed, String s) {

        if (isConfirmed) {
            if (TextUtils.isEmpty(s)) {
                RendavelToastUtils.INSTANCE.showToast("已清除泳道设置");
            } else {
                RendavelToastUtils.INSTANCE.showToast("已设置泳道：" + s);
            }
            saveLaneName(this.activity, s);
            // 泳道名称设置后，如果当前为泳道环境或刚切换到泳道环境，需要重启
            boolean needRestart = ServerUrlUtil.INSTANCE.isLaneEnv() || getEnv(this.activity) != 6;
            saveEnv(6);
            if (needRestart) {
                try {
                    Class<?> aClass = Class.forName(BaseAppHelper.instance.getRegisterRoute());
                    // 3 秒以后重启程序
                    handler.postDelayed(() -> {
                        restartAfterLaneSet(aClass);
                    }, 3000);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void restartAfterSwitch(Class<?> aClass) {
        // 重启程序
        AndroidPlatformUtil.restartApp(this.activity, aClass, 1500);
    }

    /**
     * Kept in a field so the same Runnable instance can be removed with removeCallbacks before it
     * is posted again.
     */
    private Runnable resetClickRunnable = this::resetClickCount;

    private void resetClickCount() {
        clickCount = 0;
    }

    private void onEnvSelected(int env) {

        // switchEnv runs first. The offline package cache is then cleared only for 1 and 2.
        switchEnv(env);
        if (env == 1) {
            // 清空离线包缓存
            OfflinePkgManager.clearCache();
        } else if (env == 2) {
            // 清空离线包缓存
            OfflinePkgManager.clearCache();
        }

    }

    /**
     * apply updates the in-memory preferences at once and writes them to disk in the background.
     */
    private void saveEnv(int env) {
        PreferenceManager.getDefaultSharedPreferences(activity)
                .edit()
                .putInt(envKey, env)
                .apply();
    }

    public static void setForceShowMenu(boolean value) {
        forceShowMenu = value;
    }

    private static void saveLaneName(@NonNull Context context,  String name) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(laneNameKey, name)
                .apply();
    }

    private void showEnvMenu() {

        String title = "当前环境: " + getEnvName(getEnv(activity));

        // The id of the chosen item is what onEnvSelected receives. The items are added in the
        // order 1, 2, 5, 3, 4, 6.
        ArrayList<XCEditSheet.Item> items = new ArrayList<>();
        items.add(new XCEditSheet.Item(1, getEnvName(1)));
        items.add(new XCEditSheet.Item(2, getEnvName(2)));
        items.add(new XCEditSheet.Item(5, getEnvName(5)));
        items.add(new XCEditSheet.Item(3, getEnvName(3)));
        items.add(new XCEditSheet.Item(4, getEnvName(4)));
        items.add(new XCEditSheet.Item(6, getEnvName(6)));

        XCEditSheet.show(activity, title, items, this::onEnvSelected);
    }

    public void bindDebugClick(View viewBinder) {
        viewBinder.setOnClickListener(this::onDebugClick);
    }

    /**
     * Returns an empty string for env 1. Otherwise it names the env and appends the lane name
     * whenever one is saved, even if env is not 6.
     */
    public String getEnvDescription() {
        int env = getEnv(activity);
        String laneName = getLaneName(activity);
        if (env == 1) {
            return "";
        } else {
            return "当前环境 : " + getEnvName(env) + (TextUtils.isEmpty(laneName)?"":("(泳道-" + laneName + " )"));
        }
    }
}
