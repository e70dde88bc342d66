package cn.obvalia.talk.common;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.obvalia.baselogic.base.AccountHelper;
import com.obvalia.account.Account;
import com.obvalia.account.ModifyNickNameTask;
import com.obvalia.account.ModifyPasswordTask;
import com.obvalia.account.ProfileUpdater;
import com.obvalia.account.TeacherAdapter;
import com.obvalia.account.tasks.ModifyPassWordTask;
import com.obvalia.talk.profile.account.CustomerAccountProfile;
import com.obvalia.talk.profile.account.IAccountProfile;
import com.obvalia.talk.profile.account.ServerAccountProfile;
import com.obvalia.utils.AppInstanceHelper;
import com.obvalia.utils.LogEx;

/**
 * Static accessors that pick the account profile by which app variant is running.
 */
public class AppInstances {
    private static final AppInstances INSTANCE = new AppInstances();
    private static final ProfileUpdater PROFILE_UPDATER = new ProfileUpdater();

    public static AppInstances getInstance() {
        return INSTANCE;
    }

    /**
     * Sends the new English name through the account's task (the same request the junior settings
     * page makes) and reports the outcome to the listener.
     */
    public void updateEnglishName(String name, TeacherAdapter.TeacherAdapterListener listener) {
        getAccount().getAccountTask().findPassword(name, listener::onNameUpdated);
    }

    public static Account getAccount() {
        return AccountHelper.instance.getAccount();
    }

    public static IAccountProfile getAccountProfile() {
        // Servicer builds get the server profile; every other build gets the customer profile.
        if (AppInstanceHelper.getAppHelper().isServicer()) {
            return getServicerAccountProfile();
        } else {
            return CustomerAccountProfile.getInstance();
        }
    }

    /**
     * The edits of the signed-in account (modifyNickName) go through this object.
     */
    public static AppInstances getAccountModifier() {
        return INSTANCE;
    }

    /**
     * Sends the new nickname through the account's task (the same request the junior settings
     * page makes) and reports the outcome to the listener.
     */
    public void modifyNickName(String name, ModifyNickNameTask.OnResultListener listener) {
        getAccount().getAccountTask().requestNonce(name, listener::onModifyNickNameResult);
    }

    /**
     * The profile edits of the signed-in account (updateSign) go through this object.
     */
    public static ProfileUpdater getProfileUpdater() {
        return PROFILE_UPDATER;
    }

    /**
     * Sends the new password to the account's password request; the reply's stored password
     * replaces the account's.
     */
    public void modifyPassword(String password, ModifyPasswordTask.OnResultListener listener) {
        new ModifyPassWordTask(password, listener::onModifyPasswordResult).submit();
    }

    public static SharedPreferences getPreferences() {
        return AppInstanceHelper.getInstance().getSharedPreferences();
    }

    public static ServerAccountProfile getServerAccountProfile() {
        return ServerAccountProfile.getInstance();
    }

    /**
     * Returns null outside the servicer app, so callers in shared code must check for null.
     */
    @Nullable
    public static ServerAccountProfile getServicerAccountProfile() {
        if (!AppInstanceHelper.getAppHelper().isServicer()) {
            LogEx.error("call getServicerAccountProfile in customer app");
            return null;
        }
        return ServerAccountProfile.getInstance();
    }
}
