/*
 * Declares an ARouter provider that handles a pay-entry Intent and turns error codes into
 * messages.
 */
package com.obvalia.talk.baseservice.service

import android.content.Intent
import com.alibaba.android.arouter.facade.template.IProvider

interface WeChatPayEntryService : IProvider {
    fun handleIntent(intent: Intent)

    fun getPayErrorMessage(errorCode: Int): String
}
