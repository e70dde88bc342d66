package com.obvalia.login.activity.branch

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.login.activity.LoginEmailPasswordActivtiy

/**
 * 手机端密码登录页面
 */
@Route(path = "/login/email_password")
class PhoneLoginEmailPasswordActivtiy : LoginEmailPasswordActivtiy() {

}
