/*
 * Exposes the profile module to other modules through an ARouter service path. It picks an
 * account-profile singleton by device type and hands every profile-opening request to
 * StartProfile.
 */
package com.rendavel.app.common.component;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.rendavel.app.common.utils.StartProfile;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.account.profile.CustomerAccountProfile;
import com.obvalia.account.profile.IAccountProfile;
import com.obvalia.account.profile.ServerAccountProfile;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.service.ProfileService;

/**
 * @Description 用户信息服务，其他模块与个人信息模块的交互。
 */
@Route(path = "/app_common/service/profile", name = "个人信息Module对外提供的接口")
public class ProfileServiceImpl implements ProfileService {
    @Override
    public IAccountProfile getAccountProfile() {
        // Tablets use the server profile and all other devices the customer profile;
        // refreshProfile fetches through whichever one this returns.
        if (BaseApp.isTablet()) {
            return ServerAccountProfile.getInstance();
        }
        return CustomerAccountProfile.getInstance();
    }

    @Override
    public void openProfile(Context context, MemberInfo memberInfo, boolean isFrivilege) {
        StartProfile.startProfileDefault(context, memberInfo);
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void refreshProfile() {
        getAccountProfile().fetchFromServer();
    }

    @Override
    public void openProfileFrom(Context context, MemberInfo memberInfo, boolean isFrivilege, String referUrl) {
        // Works like openProfile but passes referUrl on to StartProfile.
        StartProfile.startProfileWithReferUrl(context, memberInfo, referUrl);
    }

    @Override
    public void openMemberProfile(Context context, MemberInfo memberInfo) {
        StartProfile.startProfile(context, memberInfo);
    }
}
