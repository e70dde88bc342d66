/*
 * Uses InputVerifyCodeActivity unchanged; the subclass adds no members.
 */
package com.obvalia.login.activity.branch

import com.obvalia.login.activity.InputVerifyCodeActivity

class PhoneInputVerifyCodeActivity : InputVerifyCodeActivity() {
}
