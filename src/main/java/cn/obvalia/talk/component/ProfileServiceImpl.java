/*
 * Exposes profile operations as an ARouter service. It picks the account profile for the current
 * role and forwards each profile-opening call to a different StartProfile entry, which handles the
 * refer URL.
 */
package cn.obvalia.talk.component;

import android.content.Context;

import cn.obvalia.talk.utils.profile.StartProfile;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrano.baselogic.base.BaseApp;
import com.belrano.baselogic.service.ProfileService;
import com.obvalia.image.MemberInfo;
import com.obvalia.talk.profile.account.CustomerAccountProfile;
import com.obvalia.talk.profile.account.IAccountProfile;
import com.obvalia.talk.profile.account.ServerAccountProfile;

@Route(name = "个人信息Module对外提供的接口", path = "/talk/service/profile")
public class ProfileServiceImpl implements ProfileService {

    @Override
    public void init(Context context) {

    }

    @Override
    public IAccountProfile getAccountProfile() {
        // Servicer apps get the server account singleton; every other app gets the customer one.
        if (BaseApp.isServicer()) {
            return ServerAccountProfile.getInstance();
        }
        return CustomerAccountProfile.getInstance();
    }

    @Override
    public void openProfile(Context context, MemberInfo memberInfo, boolean junior) {
        // Uses StartProfile's default refer URL, whereas openProfileWithSource passes the caller's
        // own.
        StartProfile.openProfileDefaultReferUrl(context, memberInfo);
    }

    @Override
    public void openProfileWithSource(Context context, MemberInfo memberInfo, boolean junior, String referUrl) {
        StartProfile.openProfileWithReferUrl(context, memberInfo, referUrl);
    }

    @Override
    public void clearProfile() {
        // Clears only the single profile that getAccountProfile returns for the current role.
        getAccountProfile().clear();
    }


    @Override
    public void openProfileDefault(Context context, MemberInfo memberInfo) {
        StartProfile.openProfile(context, memberInfo);
    }

}
