/*
 * Uses LoginInputVerifyCodeActivity unchanged; the subclass adds no members.
 */
package com.obvalia.login.activity.branch

import com.obvalia.login.activity.LoginInputVerifyCodeActivity

class PhoneLoginInputVerifyCodeActivity : LoginInputVerifyCodeActivity() {

}
