/*
 * Hosts the one-key login flow. On creation it registers on the default EventBus and starts
 * OneKeyLoginHelper.login with a listener and two UI configs, one built for orientation 0 and one
 * for 1. Each login callback becomes an EventBusMessage whose type tells the receiving service
 * what happened: 1 is a failure, 2 means the auth page closed, 3 means it opened, and 6 means a
 * token was obtained, while 4 and 5 come from the UI buttons. The activity finishes itself on a
 * type-7 message or the global destroy-all event.
 */
package com.obvalia.shanyan.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig
import com.obvalia.baselogic.constants.BaseEventType
import com.obvalia.shanyan.utils.EventBusMessage
import com.obvalia.shanyan.utils.OneKeyLoginHelper
import com.obvalia.shanyan.utils.ShanYanUI
import com.obvalia.shanyan.utils.UMAnalyticsHelper
import com.obvalia.utils.Event
import com.obvalia.utils.LogEx
import de.greenrobot.event.EventBus
import me.jessyan.autosize.internal.CancelAdapt

class HelperActivity : FragmentActivity(), CancelAdapt {

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, HelperActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registration comes before login so that a type-7 message posted while the flow runs can
        // reach onEventMainThread and close this activity.
        EventBus.getDefault().register(this)
        // loginListener is declared below, but as a property initializer it is already set by the
        // time onCreate runs.
        OneKeyLoginHelper.login(loginListener, getShanYanUI(this, 0), getShanYanUI(this, 1))
    }

    override fun onDestroy() {
        // Cancels with the same listener instance that was passed to login, then unregisters from
        // the bus.
        OneKeyLoginHelper.cancelStart(loginListener)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private val loginListener = object : OneKeyLoginHelper.LoginListener {

        override fun onAuthOpenFailed(code: Int, result: String) {

            EventBus.getDefault().post(EventBusMessage(1, code, result))
            LogEx.d("getOpenLoginAuthStatusFail")

            com.obvalia.data.UMAnalyticsHelper.onEvent(this@HelperActivity, UMAnalyticsHelper.loginFailEvent, "点击「本机号码一键登录」失败")
        }

        override fun onAuthOpened(code: Int, result: String) {

            EventBus.getDefault().post(EventBusMessage(3, code, result))
            LogEx.d("getOpenLoginAuthStatusSuccess")

            com.obvalia.data.UMAnalyticsHelper.onEvent(this@HelperActivity, UMAnalyticsHelper.getClickLoginSuccessEvent(), "点击「本机号码一键登录」成功")
        }

        override fun onAuthFinished(code: Int, result: String) {

            EventBus.getDefault().post(
                EventBusMessage(
                    2,
                    code,
                    result
                )
            )
            LogEx.d("finishAuthActivity")
        }

        override fun onError(result: String) {

            // No code is given here, so -1 fills the code slot of this type-1 failure.
            EventBus.getDefault().post(
                EventBusMessage(
                    1,
                    -1,
                    result
                )
            )
            LogEx.d("getPhoneNumberFail")
        }

        override fun onPhoneInfoFailed(code: Int, result: String) {

            EventBus.getDefault().post(EventBusMessage(1, code, result))
            LogEx.d("getPhoneInfoFail")
        }

        // This step is only logged and no message is posted, so the service hears nothing from it.
        override fun onPhoneInfoSuccess(code: Int, result: String) {

            LogEx.d("getPhoneInfoSuccess")
        }

        override fun onTokenSuccess(token: String, accessCode: String) {

            // The service's type-6 handler passes this message's title and name to loginWithToken.
            EventBus.getDefault().post(EventBusMessage(6, token, accessCode))
            LogEx.d("getPhoneNumberSuccess")
        }
    }

    /**
     * The method names follow EventBus's onEventMainThread convention, so delivery happens on the
     * main thread; type 7 is posted by the service's quitAuthActivity.
     */
    fun onEventMainThread(event: EventBusMessage) {
        when(event.type) {
            7 -> finish()
        }
    }

    fun onEventMainThread(event: Event) {
        when (event.type) {
            BaseEventType.DESTROY_ALL_ACTIVITIES -> finish()
            else -> {
            }
        }
    }

    /**
     * Builds one SDK UI config for the given orientation. Its buttons post type 5 for the
     * other-login click and type 4 for the other-login cancel, and the service acts on both.
     */
    private fun getShanYanUI(activity: Activity, orientation: Int): ShanYanUIConfig {
        val builder = ShanYanUIConfig.Builder()
        val shanYanUI = ShanYanUI(
            activity,
            object : ShanYanUI.ShanYanUIListener {
                override fun onOtherLoginClick() {
                    EventBus.getDefault().post(EventBusMessage(5))
                }

                override fun onOtherLoginCancel() {
                    EventBus.getDefault().post(EventBusMessage(4))
                }
            })
        shanYanUI.applyConfig(builder, activity, orientation)

        return builder.build()
    }
}
