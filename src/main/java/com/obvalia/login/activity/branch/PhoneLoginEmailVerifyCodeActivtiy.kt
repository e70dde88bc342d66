package com.obvalia.login.activity.branch

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.login.activity.LoginEmailVerifyCodeActivtiy

/**
 * 手机端验证码登录页面
 */
@Route(path = "/login/email_verify_code")
class PhoneLoginEmailVerifyCodeActivtiy : LoginEmailVerifyCodeActivtiy() {

}
