/*
 * Accepts any password of 6 to 20 characters with no check on its content, and shows a long toast
 * on rejection; getHint returns the constructor's hint.
 */
package com.obvalia.talk.baseservice.passwd

import android.content.Context
import android.text.TextUtils
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseui.toast.RendavelToastUtils

class SimplePasswdStrategy(
    private val passwordHint: String
) : IPasswdStrategy {

    override fun getHint(context: Context): String {
        return passwordHint
    }

    override fun validate(password: String): Boolean {
        // For example, lengths 5 and 21 fail, while 6 and 20 pass.
        if (TextUtils.isEmpty(password) || password.length < 6) {
            RendavelToastUtils.showLongRes(R.string.A0)
            return false
        }
        if (password.length > 20) {
            RendavelToastUtils.showLongRes(R.string.D0)
            return false
        }
        return true
    }

}
