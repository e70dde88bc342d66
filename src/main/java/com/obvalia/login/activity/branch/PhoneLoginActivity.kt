/*
 * Registers LoginActivity, unchanged, under the ARouter path /login/login/login.
 */
package com.obvalia.login.activity.branch

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.login.activity.LoginActivity

@Route(path = "/login/login/login", name = "用户登录页面")
class PhoneLoginActivity : LoginActivity() {
}
