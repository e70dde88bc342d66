/*
 * Registers VerifyCodeLoginActivity, unchanged, with ARouter under the path /login/verify_code.
 */
package com.obvalia.login.activity.branch

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.login.activity.VerifyCodeLoginActivity

@Route(path = "/login/verify_code", name = "用户手机验证码登录页面")
class PhoneVerifyCodeLoginActivity : VerifyCodeLoginActivity() {
}
