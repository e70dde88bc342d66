/*
 * Returns true while the stored privacy-policy counter for the current variant, junior or teacher,
 * is below 1; a missing value counts as 0.
 */
package com.belrano.baselogic.utils;

import com.belrano.baselogic.base.BaseApp;
import com.obvalia.talk.baseservice.util.SPUtil;

public class PrivacyHelper {
    public static boolean shouldShowPrivacyPolicy(){
        if (BaseApp.isJunior()) {
            return SPUtil.getInt2("junior_code_privacy_policy", 0) < 1;
        }
        return 1 > SPUtil.getInt2("teacher_code_privacy_policy", 0);
    }

}
