/*
 * A password rule: getHint gives a hint string, and validate accepts or rejects a password.
 */
package com.obvalia.talk.baseservice.passwd

import android.content.Context

interface IPasswdStrategy {

    fun getHint(context: Context): String

    fun validate(password: String): Boolean
}
