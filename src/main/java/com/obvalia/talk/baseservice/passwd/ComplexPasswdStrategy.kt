/*
 * Accepts a password of 8 to 16 characters that mixes at least two kinds of character. At the
 * first rule it breaks, it shows a long toast and returns false. getHint returns the constructor's
 * hint and ignores the context.
 */
package com.obvalia.talk.baseservice.passwd

import android.content.Context
import android.text.TextUtils
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import java.util.HashSet

class ComplexPasswdStrategy(
    private val passwordHint: String
) : IPasswdStrategy {

    override fun getHint(context: Context): String {
        return passwordHint
    }

    override fun validate(password: String): Boolean {
        if (TextUtils.isEmpty(password) || password.length < 8) {
            RendavelToastUtils.showLongRes(R.string.B0)
            return false
        }
        if (password.length > 16) {
            RendavelToastUtils.showLongRes(R.string.C0)
            return false
        }

        // The kinds are digit, uppercase, other for anything that is not a letter or digit, and
        // lowercase for every remaining letter, including letters with no case. For example,
        // "abcdefgh" yields one kind and fails, while "abcdefg1" yields two and passes.
        val charTypes = HashSet<String>()
        for (i in password.indices) {
            val item = password[i]
            when {
                Character.isLetterOrDigit(item) -> {
                    when {
                        Character.isDigit(item) -> charTypes.add("digit")
                        Character.isUpperCase(item) -> charTypes.add("uppercase")
                        else -> charTypes.add("lowercase")
                    }
                }
                else -> charTypes.add("other")
            }
        }

        if (charTypes.size < 2) {
            RendavelToastUtils.showLongRes(R.string.E0)
            return false
        }

        return true
    }

}
