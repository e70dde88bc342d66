/*
 * Declares a service contract, provided as an ARouter IProvider. It opens a member's profile from
 * a Context, with variants that add a homework flag and a source string. It also reads and
 * refreshes the account profile.
 */
package com.obvalia.baselogic.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.account.profile.IAccountProfile;

public interface ProfileService extends IProvider {
    void openMemberProfile(Context context, MemberInfo memberInfo);

    void openProfileFrom(Context context, MemberInfo memberInfo, boolean isHomeWork, String from);

    void openProfile(Context context, MemberInfo memberInfo, boolean isHomeWork);

    IAccountProfile getAccountProfile();

    void refreshProfile();
}
