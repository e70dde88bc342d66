/*
 * Declares the public account API and hands out its single instance: getInstance builds an
 * AccountImpl on first use and keeps it in a static field that AccountImpl also reads. Callers
 * register the listener interfaces declared here to hear of profile, token and logout changes, and
 * they reach server operations through getAccountTask.
 */
package com.obvalia.account;

import com.obvalia.account.callback.AccountTaskCallbackBase;
import com.obvalia.account.helper.AccountTaskHelperImpl;
import com.obvalia.utils.BaseAccount;

public abstract class Account extends BaseAccount {
    public interface OnTokenChangedListener {
        void onTokenChanged();
    }

    public interface OnMemberInfoUpdateListener {
        void onMemberInfoUpdated();
    }

    /**
     * The implementation must call onComplete on the given action listener. Until it does, the
     * logout chain in AccountImpl never moves on to the next listener or to clearing the account.
     */
    public interface BeforeLogoutListener {
        void onBeforeLogout(AccountImpl.LogOutActionListener onCompleteListener);
    }

    /**
     * This is shared with AccountImpl.getImpl, getTaskHelper and AccountUrlSuffix.getPath, which
     * dereference it without a null check.
     */
    protected static AccountImpl instance;

    /**
     * Creates the AccountImpl, with an AccountTaskHelperImpl, only when the field is still null.
     * Code that reads the static field directly needs this to have run first.
     */
    public static Account getInstance() {
        if (instance == null) {
            instance = new AccountImpl(new AccountTaskHelperImpl());
        }
        return instance;
    }

    public abstract void addMemberInfoUpdateListener(OnMemberInfoUpdateListener memberInfoUpdateListener);

    public abstract void removeMemberInfoUpdateListener(OnMemberInfoUpdateListener memberInfoUpdateListener);

    public abstract void clearKickOutState();

    public abstract AccountTask getAccountTask();

    public abstract String getArea();

    public abstract String getAudioBrief();

    public abstract int getAudioDuration();

    public abstract String getAvatar();

    public abstract long getBirthday();

    public abstract String getEmail();

    public abstract String getEnglishName();

    public abstract String getSignOrDefault();

    public abstract int getGender();

    /**
     * AccountImpl returns only the low 8 bits of the stored value.
     */
    public abstract int getGov();

    public abstract String toJsonString();

    /**
     * 获取用户昵称
     *
     * @return nick name
     */
    public abstract String getNickName();

    public abstract String getPhone();

    public abstract String getSign();

    public abstract boolean isGuest();

    public abstract void logout();

    public abstract String getKickOutMessage();

    public abstract void authenticate(AccountTaskCallbackBase callback);

    /**
     * Runs the task once the account is ready: on the first token change after this call (a guest's
     * registration, a sign-in, or the start's authentication), which comes after the network's set-up.
     */
    public abstract void runWhenReady(Runnable task);
}
