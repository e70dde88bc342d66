/*
 * Turns a click on a view that implements IUserInfoView into notifications carrying that user's
 * id. The web bridge is told first, as a video click, and then the user view register. Both
 * registers are set separately, and either may be absent.
 */
package com.rendavel.classroom.listener;

import android.view.View;

import com.rendavel.classroom.base.bridge.UserViewRegister;
import com.rendavel.classroom.base.bridge.WebBridgeRegister;
import com.obvalia.account.image.MemberInfo;

public class ViewClickListener implements View.OnClickListener {

    private UserViewRegister userViewRegister;
    private WebBridgeRegister bridgeRegister;

    public void setUserViewRegister(UserViewRegister userViewRegister) {
        this.userViewRegister = userViewRegister;
    }

    public void setBridgeRegister(WebBridgeRegister register) {
        bridgeRegister = register;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof IUserInfoView) {
            final IUserInfoView userInfoView = (IUserInfoView) v;
            MemberInfo info = userInfoView.getUserInfo();
            // Views without user info are ignored; the bridge always gets a flag of true and zero
            // coordinates.
            if (null != info) {
                if (null != bridgeRegister) {
                    bridgeRegister.reportVideoClick(info.getId(), true, 0.0f, 0.0f);
                }
                if (null != userViewRegister) {
                    userViewRegister.notifyUserViewClick(info.getId());
                }
            }

        }
    }
}
