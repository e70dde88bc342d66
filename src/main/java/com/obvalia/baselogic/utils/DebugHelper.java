/*
 * Provides a hidden switch for the server environment. After bindClickListener, more than ten
 * quick clicks on the view, or any click while debug mode is on, open a sheet offering code 1
 * (production), 2 (test) or 3 (lane). The code and lane name live in the key-value store, and
 * refreshServerConfig pushes them into ServerUrlUtil and HttpEngine. Choosing 1 or 2 saves the
 * code, clears caches and restarts the app after a delay; choosing 3 asks for a lane name instead.
 */
package com.obvalia.baselogic.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import cn.cydevex.offlinepackage.OfflinePkgManager;
import cn.cydevex.ui.widget.SDInputAlertDlg;
import cn.cydevex.ui.widget.XCEditSheet;

import com.obvalia.baselogic.base.BaseAppHelper;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.hostswitcher.DispatchCenter;
import com.obvalia.talk.baseservice.query.ServerUrlUtil;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.storage.AppKeyValueStore;

import java.util.ArrayList;

public class DebugHelper {

  /**
   * 服务器环境
   */
  private static final String KEY_CURRENT_ENV = "key_current_env";
   /**
   * 打开调试模式 
   */
  private static volatile boolean debugEnabled = false;
  /**
   * 测试泳道
   */
  private static final String KEY_CURRENT_LANE_NAME = "key_current_lane_name";

  private final Handler handler = new Handler();
  /**
   * Posted 2000 ms after each counted click, so the count only builds while clicks come less than
   * two seconds apart.
   */
  private final Runnable clickResetTask = this::resetClickCount;

  private final Activity activity;
  private int clickCount = 0;

  public DebugHelper(Activity activity) {
    this.activity = activity;
  }

    /**
   * 刷新转发引擎参数(环境与泳道)
   */
  public static void refreshServerConfig(Context context) {
    ServerUrlUtil.INSTANCE.setEnvironment(getEnv(), getLaneName());


    // Host rewriting is skipped only for code 2, the test environment.
    HttpEngine.setSkipHostRewrite(getEnv() == 2);
  }

    private String getEnvName(int env) {
    if (env == 2) {
      return "测试环境";
    } else if (env == 1) {
      return "生产环境";
    } else if (env == 3) {
      String laneName = getLaneName();
      return "泳道环境" + (TextUtils.isEmpty(laneName) ? "" : ("(" + laneName + ")"));
    }
    return "unknown";
  }

  private static String getLaneName() {
    return AppKeyValueStore.getStringWithDefault(KEY_CURRENT_LANE_NAME, "");
  }

  private void handleViewClick(View view) {
    if (debugEnabled) {
      showEnvSheet();
    } else {
      clickCount++;
      // The eleventh click in a run opens the sheet. No new reset is posted then, but the one from
      // the tenth click still zeroes the count two seconds later.
      if (clickCount > 10) {
        showEnvSheet();
      } else {
        view.removeCallbacks(clickResetTask);
        view.postDelayed(clickResetTask, 2000);
      }
    }
  }

  private void switchEnv(int env) {
    if (env == 3) {
      // This branch saves no environment code; applyLaneSetting stores only the lane name.
      SDInputAlertDlg.show("请输入泳道名称", "", activity, (valid, name) -> applyLaneSetting(valid, name));
    } else {
      RendavelToastUtils.instance.showLongToast("已经切换到" + getEnvName(env) + "环境, 即将重新启动");
      saveEnv(env);
      DispatchCenter.clearSchedulerCache();
      try {
        // If the settings class is not found, the new code is already saved but no restart is
        // scheduled.
        Class cls = Class.forName(BaseAppHelper.instance.getSettingsRoute());

        // 重启app
        handler.postDelayed(() -> restartActivityDelayed(cls), 3000);
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
      }
    }
  }

  private void restartActivityDelayed(Class cls) {
    AndroidPlatformUtil.restartApp(activity, cls, 1500);
  }

  private void applyLaneSetting(boolean valid, String name) {
    if (valid) {
      // An empty name is stored as well, which clears the lane. A restart follows only when
      // ServerUrlUtil reports the test environment.
      if (TextUtils.isEmpty(name)) {
        RendavelToastUtils.instance.showLongToast("已清除泳道设置");
      } else {
        RendavelToastUtils.instance.showLongToast("已设置泳道：" + name);
      }
      saveLaneName(name);

      if (ServerUrlUtil.INSTANCE.isTestEnv()) {
        try {
          Class cls = Class.forName(BaseAppHelper.instance.getSettingsRoute());
          // 重启app
          handler.postDelayed(() -> restartActivityAfterSwitch(cls), 3000);
        } catch (ClassNotFoundException e) {
          e.printStackTrace();
        }
      }
    }
  }

  private void restartActivityAfterSwitch(Class cls) {
    AndroidPlatformUtil.restartApp(activity, cls,1500);
  }

  private void resetClickCount() {
    clickCount = 0;
  }

  private void onEnvSelected(int env) {
    switchEnv(env);
    // Offline packages are cleared at once, before the delayed restart that switchEnv scheduled.
    if (env == 1) {
      OfflinePkgManager.clearAllOps();
    } else if (env == 2) {
      OfflinePkgManager.clearAllOps();
    }
  }

  private void saveEnv(int env) {
    AppKeyValueStore.putInt(KEY_CURRENT_ENV, env);
  }

  private static int getEnv() {
    // With nothing stored, the environment is 1, production.
    return AppKeyValueStore.getIntWithDefault(KEY_CURRENT_ENV, 1);
  }

  public static void setDebugEnabled(boolean enabled) {
    debugEnabled = enabled;
  }

  public static boolean isDebugEnabled() {
    return debugEnabled;
  }

  private static void saveLaneName(String name) {
    AppKeyValueStore.putString(KEY_CURRENT_LANE_NAME, name);
  }

  private void showEnvSheet() {

    String title = "当前环境: " + getEnvName(getEnv());

    ArrayList<XCEditSheet.Item> items = new ArrayList<>();
    items.add(new XCEditSheet.Item(1, getEnvName(1)));
    items.add(new XCEditSheet.Item(2, getEnvName(2)));
    items.add(new XCEditSheet.Item(3, getEnvName(3)));

    XCEditSheet.show(activity, title, items, type -> onEnvSelected(type));
  }

  public void bindClickListener(View view) {
    view.setOnClickListener(v -> handleViewClick(v));
  }

  public String getEnvDescription() {

    int env = getEnv();
    String laneName = getLaneName();

    // Production yields an empty string. For example, code 2 with lane 'a' yields the test label
    // followed by '(泳道-a )'.
    return env == 1 ? "" : ("当前环境 : " + getEnvName(env)
        + (!TextUtils.isEmpty(laneName) ? ("(泳道-" + laneName + " )") : ""));
  }
}
