/*
 * Decides whether the user must still accept a privacy policy by comparing a stored accepted
 * version with the current one. The googleplay channel never needs it. Builds that are neither
 * regular channel nor junior check the teacher key; all others check the junior key.
 */
package com.obvalia.baselogic.utils;

import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.storage.AppKeyValueStore;

public class PrivacyHelper {

  private static final String KEY_TEACHER_PRIVACY_POLICY_VERSION = "teacher_code_privacy_policy";
  private static final String KEY_JUNIOR_PRIVACY_POLICY_VERSION = "junior_code_privacy_policy";

  private static final int CURRENT_TEACHERS_PRIVACY_POLICY_VERSION = 1;
  private static final int CURRENT_JUNIOR_PRIVACY_POLICY_VERSION = 1;

  public static boolean needsPrivacyPolicy() {
    if ("googleplay".equals(AppInstanceHelper.getAppHelper().getChannel())) {
      return false;
    }
    if (!BaseApp.isRegularChannel() && !BaseApp.isJuniorVersion()) {
      int userVersion =
          AppKeyValueStore.getIntWithDefault(KEY_TEACHER_PRIVACY_POLICY_VERSION, 0);
      return CURRENT_TEACHERS_PRIVACY_POLICY_VERSION > userVersion;
    }

    // An unset version reads as 0, so with current version 1 a new user gets true.
    int userVersion = AppKeyValueStore.getIntWithDefault(KEY_JUNIOR_PRIVACY_POLICY_VERSION, 0);
    return CURRENT_JUNIOR_PRIVACY_POLICY_VERSION > userVersion;
  }
}
