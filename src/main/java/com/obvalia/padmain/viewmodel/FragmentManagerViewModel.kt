/*
 * Keeps a stack of up to ten fragments and publishes every change as a FragmentAction through
 * actionLiveData. A push posts the new fragment with the flag false. A pop posts the new top with
 * the flag true, or null once the stack is empty, so observers treat null as nothing left to show.
 * Separately, loadAdvertisePopup decides from a stored timestamp and a configurable interval in
 * minutes whether to request a home-page popup. handleAdvertiseResponse then either queues a
 * dialog on PopupManager or routes the data to a StarCoinService, saving the timestamp before
 * either is shown.
 */
package com.obvalia.padmain.viewmodel

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import cn.cydevex.util.collection.FixCapacityStack
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.exception.HandlerException
import com.alibaba.android.arouter.exception.NoRouteFoundException
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.advertise.AdvertisePopUpPadDlg
import com.obvalia.baselogic.advertise.model.Advertise
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.popup.popuplist.OnDialogDismiss
import com.obvalia.baselogic.popup.popuplist.PopupManager
import com.obvalia.baselogic.serverconfig.OnlineConfig
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.service.StarCoinService
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.TimeUtil
import com.obvalia.utils.storage.AppKeyValueStore
import org.json.JSONObject

class FragmentManagerViewModel : RendaVelViewModel() {
    private val fragmentStack = FixCapacityStack<Fragment>(10)

    /**
     * Null is posted whenever the stack ends up empty, so observers must accept both a
     * FragmentAction and null.
     */
    val actionLiveData = MutableLiveData<FragmentAction?>()

    companion object

    fun notifyIfEmpty() {
        // Null is posted only when clear() reports true; otherwise observers receive nothing.
        if (fragmentStack.clear()) {
            actionLiveData.postValue(null)
        }
    }

    private fun showAdvertisePopup(
        advertiseJson: JSONObject,
        activity: Activity,
        listener: OnDialogDismiss
    ) {
        // The dialog reports a Boolean through this callback, and dismissPopup forwards it to the
        // listener only when it is false.
        AdvertisePopUpPadDlg(activity, Advertise().parse(advertiseJson)) {
            dismissPopup(listener, it)
        }.show()
        UMAnalyticsHelper.onEvent(BaseApp.getApplication(), "Pad", "pad-首页弹框展示")
    }

    /**
     * The PopupManager listener hears onDismiss only when isShow is false; a true value leaves it
     * waiting.
     */
    private fun dismissPopup(dismiss: OnDialogDismiss, isShow: Boolean) {
        if (isShow.not()) {
            dismiss.onDismiss()
        }
    }

    fun loadAdvertisePopup() {
        // Holds epoch milliseconds; this same value is stored as the last-shown time if a popup is
        // accepted.
        val currentTimeS = System.currentTimeMillis()
        val lastTime = AppKeyValueStore.getLongWithDefault("homepage_advertise_popup", 0L)
        // Any exception while reading or parsing the config keeps this default of 10 minutes.
        var popupWindowInterval = 10
        try {
            popupWindowInterval = OnlineConfig.getInstance().getString("Kids_AD_Time_Length").toInt()
        } catch (e: Exception) {
            //remianing empty
        }
        // A stored value of 0 means no popup was recorded yet, so the request always goes out.
        // Otherwise, if TimeUtil reports fewer minutes than the interval (for example 4 with an
        // interval of 10), nothing is requested.
        if (lastTime > 0L) {
            if (TimeUtil.getMinutesBetween(currentTimeS, lastTime) < popupWindowInterval) {
                return
            }
        }
        // The listener runs with the finished task and passes the timestamp captured above, not
        // the time of the response.
        HttpTaskBuilder("/kidapi/kidstudentother/popup/get/by/position")
            .putParam("positiontype", 2)
            .setLifecycleOwner(getLifeCycleOwner())
            .setListener {
                handleAdvertiseResponse(currentTimeS, it)
            }
            .build()
    }

    private fun handleAdvertiseResponse(
        currentTimeS: Long,
        task: HttpTask
    ) {
        if (task.result.success) {
            // If the request failed or there is no "ent" object, nothing is shown and no timestamp
            // is saved.
            task.result.data?.optJSONObject("ent")?.also { ent ->
                val jumpUrl = ent.optString("jumpurl", "")
                val length = ent.optInt("length")
                val height = ent.optInt("height")
                val shareImage = ent.optString("shareimage")
                val name = ent.optString("name")
                // Type 1 queues an image dialog and type 2 routes to the star-coin service. Any
                // other value, including the default 0, does nothing.
                when (ent.optInt("showtype", 0)) {
                    1 -> { //弹窗广告
                        val image = ent.optString("image")
                        val popObj = JSONObject()
                        popObj.put("url", image)
                        popObj.put("route", jumpUrl)
                        popObj.put("length", length)
                        popObj.put("height", height)
                        popObj.put("shareimage", shareImage)
                        popObj.put("name", name)
                        // The timestamp is saved when the popup is queued, so the interval counts
                        // from receipt even if the dialog appears later.
                        AppKeyValueStore.putLong("homepage_advertise_popup", currentTimeS)
                        // PopupManager later calls this lambda with an activity and the listener
                        // that must be told when the dialog goes away.
                        PopupManager.getInstance().enqueue(500) { activity: Activity, listener: OnDialogDismiss ->
                            showAdvertisePopup(
                                popObj,
                                activity,
                                listener
                            )
                        }
                    }
                    2 -> { //强拦截弹窗（学星币）
                        // Without a "dynamicitems" array this branch does nothing and does not
                        // save the timestamp.
                        ent.optJSONArray("dynamicitems")?.also {
                            try {
                                val postcard = ARouter.getInstance()
                                    .build("/junior_star_coin/my_starcoin/dialog/inner")
                                // Route resolution happens before the timestamp is saved, so a
                                // missing route throws here and leaves the stored time unchanged.
                                LogisticsCenter.completion(postcard)
                                //先储存再展示
                                AppKeyValueStore.putLong(
                                    "homepage_advertise_popup",
                                    currentTimeS
                                )
                                (postcard.navigation() as? StarCoinService)?.reportStarCoin(
                                    it,
                                    length,
                                    height,
                                    jumpUrl,
                                    shareImage,
                                    name
                                )
                            } catch (e: NoRouteFoundException) {
                                // When routing fails, PopupManager is asked to show its next popup
                                // so its queue keeps moving.
                                PopupManager.getInstance().showNext()
                            } catch (e: HandlerException) {
                                PopupManager.getInstance().showNext()
                            }
                        }
                    }
                }

            }
        }
    }

    fun hasFragments(): Boolean {
        return fragmentStack.isNotEmpty()
    }

    /**
     * Popping an empty stack is guarded and skipped, but it still posts null.
     */
    fun popFragment() {
        if (fragmentStack.isNotEmpty()) {
            fragmentStack.pop()
        }
        if (fragmentStack.isNotEmpty()) {
            actionLiveData.postValue(FragmentAction(true, fragmentStack.peek()))
        } else {
            actionLiveData.postValue(null)
        }
    }

    /**
     * The pushed fragment is posted with false, alongside the fragment already on top.
     */
    fun pushFragment(fragment: Fragment) {
        fragmentStack.push(fragment)
        actionLiveData.postValue(FragmentAction(false, fragment))
    }
}
