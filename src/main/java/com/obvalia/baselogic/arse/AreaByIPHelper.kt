package com.obvalia.baselogic.arse

import android.text.TextUtils
import com.obvalia.account.AccountUrlSuffix
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

/**
 * The area (dialling code, e.g. "86") that the server finds for the device's IP address.
 * The lookup runs once per process; later requests are answered from the first result.
 */
object AreaByIPHelper {

    private const val MAINLAND_AREA = "86"

    private var area: String? = null
    private var requesting = false
    private val areaCallbacks = mutableListOf<(String) -> Unit>()
    private val areaObservers = mutableListOf<(Boolean) -> Unit>()

    @JvmStatic
    fun requestArea() {
        requestArea(null)
    }

    /**
     * Gives the area code to [callback] (an empty string when the lookup failed).
     */
    @JvmStatic
    fun requestArea(callback: ((String) -> Unit)?) {
        val known = area
        if (known != null) {
            callback?.invoke(known)
            return
        }
        if (callback != null) {
            areaCallbacks.add(callback)
        }
        if (requesting) {
            return
        }
        requesting = true
        HttpTaskBuilder(AccountUrlSuffix.kAreaCodes.path)
            .setListener(HttpTask.Listener { task -> onAreaResult(task) })
            .setManualStart()
            .build()
    }

    @JvmStatic
    fun requestAreaCode(callback: (String) -> Unit) {
        requestArea(callback)
    }

    /**
     * [observer] learns whether the device is outside the mainland area, once the area is known.
     */
    @JvmStatic
    fun observeArea(observer: (Boolean) -> Unit) {
        val known = area
        if (known != null && known.isNotEmpty()) {
            observer(known != MAINLAND_AREA)
        } else {
            areaObservers.add(observer)
        }
    }

    private fun onAreaResult(task: HttpTask) {
        requesting = false
        val result = task.result
        val found = if (result.success) result.data?.optString("area").orEmpty() else ""
        // A failed lookup is not kept, so a later request asks the server again.
        if (!TextUtils.isEmpty(found)) {
            area = found
            val observers = areaObservers.toList()
            areaObservers.clear()
            observers.forEach { it(found != MAINLAND_AREA) }
        }
        val callbacks = areaCallbacks.toList()
        areaCallbacks.clear()
        callbacks.forEach { it(found) }
    }
}
