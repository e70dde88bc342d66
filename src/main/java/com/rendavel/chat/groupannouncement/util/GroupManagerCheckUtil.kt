/*
 * Decides whether the current account may use announcements, from a helper-enabled flag plus two
 * values held at file level that the setters below fill in. Nothing resets them, so they keep
 * their values until the setters are called again.
 */
package com.rendavel.chat.groupannouncement.util

import com.obvalia.account.AccountImpl
import com.obvalia.utils.AppInstanceHelper

private var cachedAccountId: Long = 0
private var memberIds: List<Long>? = null

/**
 * Returns false whenever the helper is disabled. It returns true when the current account equals
 * cachedAccountId. Otherwise it returns true only if memberIds is non-null and contains the
 * current account.
 */
fun isAnnouncementAllowed(): Boolean {
    val enabled = AppInstanceHelper.isAppHelperEnabled()
    val currentAccountId = AccountImpl.getImpl().getAccountIdNumber()

    if (!enabled) {
        return false
    }

    // Any account other than the cached one must be listed in memberIds
    if (cachedAccountId != currentAccountId) {
        val ids = memberIds ?: return false
        if (ids.contains(currentAccountId)) {
            return true
        }
        return false
    }

    return true
}

fun getMemberIds(): List<Long>? = memberIds

fun setMemberIds(ids: List<Long>?) {
    memberIds = ids
}

fun setCachedAccountId(accountId: Long) {
    cachedAccountId = accountId
}
