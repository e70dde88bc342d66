/*
 * Keeps a per-device record, stored as one JSON list in the key-value store, of which prize orders
 * have already shown their popup, for which account and when. canShowPrizeDialog reads that list
 * and, when no entry for the order and current account is dated today, records the order through
 * markPrizeDialogShown and returns true, so asking also marks.
 */
package com.obvalia.junior.starcoin.constants

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obvalia.account.AccountImpl
import com.obvalia.talk.baseservice.data.GsonParseData
import com.obvalia.utils.TimeUtil
import com.obvalia.utils.storage.AppKeyValueStore

object JuniorCoinSPConstants {
    private const val SP_SHOW_PRIZE_POPUP = "show_prize_dialog"


    /**
     * Returns false only when an entry matches the order, the signed-in account and today's date.
     * Example: the first call for order A today returns true and stamps A; a second call today
     * returns false; tomorrow it returns true again. With nothing stored, the parse gives null,
     * isNotEmpty throws inside the try, and the catch still marks the order and returns true.
     */
    fun canShowPrizeDialog(orderId: String?): Boolean {
        try {
            val content = AppKeyValueStore.getString(SP_SHOW_PRIZE_POPUP)
            val type = object : TypeToken<List<PrizeDialogShowTips>>() {}.type
            val list = Gson().fromJson<List<PrizeDialogShowTips>>(content, type)

            if (list.isNotEmpty()) {
                for (i in list.indices) {
                    val item = list[i]
                    if (item.orderId == orderId
                        && item.userId == AccountImpl.getImpl().accountIdNumber
                        && TimeUtil.isSameDay(item.dateTime, System.currentTimeMillis())
                    ) {
                        return false
                    }
                }
            }
            markPrizeDialogShown(orderId)
        } catch (e: Exception) {
            markPrizeDialogShown(orderId)
        }
        return true
    }


    /**
     * Refreshes the timestamp of the first entry matching order and account, or appends a new one,
     * then writes the whole list back. Entries are never removed, so the list keeps one entry per
     * order and account pair. Any exception is swallowed, so a failure before the write leaves the
     * stored list as it was.
     */
    fun markPrizeDialogShown(orderId: String?) {
        try {
            val content = AppKeyValueStore.getString(SP_SHOW_PRIZE_POPUP)
            val type = object : TypeToken<List<PrizeDialogShowTips>>() {}.type
            val gson = Gson()
            // Gson builds an ArrayList here, so add() below works; with nothing stored yet an
            // empty list is used instead.
            val list = gson.fromJson<MutableList<PrizeDialogShowTips>>(content, type) ?: mutableListOf()
            var marked = false
            for (item in list) {
                if (item.orderId == orderId && item.userId == AccountImpl.getImpl().accountIdNumber) {
                    item.dateTime = System.currentTimeMillis()
                    marked = true
                    break
                }
            }
            if (!marked) {
                list.add(
                    PrizeDialogShowTips(
                        userId = AccountImpl.getImpl().accountIdNumber,
                        orderId = orderId,
                        dateTime = System.currentTimeMillis()
                    )
                )
            }

            AppKeyValueStore.putString(
                SP_SHOW_PRIZE_POPUP,
                gson.toJson(list)
            )
        } catch (e: Exception) {
        }
    }

    /**
     * One stored record; dateTime is epoch milliseconds and is compared by calendar day, not by
     * elapsed hours.
     */
    class PrizeDialogShowTips(
        var userId: Long,
        var orderId: String?,
        var dateTime: Long
    ) : GsonParseData
}
