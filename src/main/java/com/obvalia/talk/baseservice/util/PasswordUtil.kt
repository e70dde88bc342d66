/*
 * Checks a password against a strategy and strips spaces from a password field as the user types.
 */
package com.obvalia.talk.baseservice.util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.obvalia.talk.baseservice.passwd.IPasswdStrategy

object PasswordUtil {

    /**
     * @param passwdStrategy 密码策略
     * @param password 密码明码
     * @param isConfirm isConfirm 是否是确认密码
     */
    fun checkPassword(passwdStrategy: IPasswdStrategy, password: String, isConfirm: Boolean): Boolean {
        // A confirmation entry skips the strategy and always passes; only the first entry is
        // validated.
        if (isConfirm) {
            return true
        }
        return passwdStrategy.validate(password)
    }


    fun initSpaceCheck(passwordInputView: EditText) {
        /**
         * 过滤空格
         */
        passwordInputView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (s.toString().contains(" ")) {

                    // setText triggers this watcher again, but the replaced text holds no spaces,
                    // so the nested call stops there; e.g. "ab c" becomes "abc".
                    passwordInputView.setText(s.toString().replace(" ", ""))
                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })
    }
}
