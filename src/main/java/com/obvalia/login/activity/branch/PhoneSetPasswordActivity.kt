/*
 * Registers SetPasswordActivity, unchanged, with ARouter under the path /login/setpasswd.
 */
package com.obvalia.login.activity.branch

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.login.activity.SetPasswordActivity

@Route(path = "/login/setpasswd", name = "设置密码页面")
class PhoneSetPasswordActivity : SetPasswordActivity() {
}
