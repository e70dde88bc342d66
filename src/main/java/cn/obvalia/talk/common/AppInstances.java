package cn.obvalia.talk.common;

import androidx.annotation.Nullable;

import com.belrano.baselogic.base.AppHelper;
import com.belrano.baselogic.base.BaseApp;
import com.obvalia.account.Account;
import com.obvalia.talk.profile.account.CustomerAccountProfile;
import com.obvalia.talk.profile.account.IAccountProfile;
import com.obvalia.talk.profile.account.ServerAccountProfile;
import com.obvalia.utils.LogEx;

/**
 * Static accessors that pick the account profile by which app variant is running.
 */
public class AppInstances {
    public static Account getAccount() {
        return AppHelper.INSTANCE.getAccount();
    }

    public static IAccountProfile getAccountProfile() {
        // Servicer builds get the server profile; every other build gets the customer profile.
        if (BaseApp.isServicer()) {
            return getServicerAccountProfile();
        } else {
            return CustomerAccountProfile.instance();
        }
    }

    /**
     * Returns null outside the servicer app, so callers in shared code must check for null.
     */
    @Nullable
    public static ServerAccountProfile getServicerAccountProfile() {
        if (!BaseApp.isServicer()) {
            LogEx.error("call getServicerAccountProfile in customer app");
            return null;
        }
        return ServerAccountProfile.instance();
    }
}
