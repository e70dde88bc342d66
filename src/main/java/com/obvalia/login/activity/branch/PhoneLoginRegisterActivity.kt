/*
 * Registers LoginRegisterActivity, unchanged, with ARouter under the path /login/register/junior.
 */
package com.obvalia.login.activity.branch

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.login.activity.LoginRegisterActivity

@Route(path = "/login/register/junior", name = "示例应用注册页")
class PhoneLoginRegisterActivity : LoginRegisterActivity() {
}
