/*
 * Declares an ARouter provider that opens account profile pages, optionally marked as coming from
 * chat or tagged with a source string, and that gives or clears the account profile.
 */
package com.belrano.baselogic.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.obvalia.image.MemberInfo;
import com.obvalia.talk.profile.account.IAccountProfile;

public interface ProfileService extends IProvider {

    /**
     * 打开账户信息页面
     */
    void openProfileDefault(Context activity, MemberInfo member);

    /**
     * 打开账户信息页面
     */
    void openProfile(final Context activity, MemberInfo member, boolean fromChat);

    void openProfileWithSource(final Context activity, MemberInfo member, boolean fromChat, String source);

    IAccountProfile getAccountProfile();

    /**
     * 清除账号信息Provider
     */
    void clearProfile();
}
