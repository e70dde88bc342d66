/*
 * An ARouter service that connects the one-key login screens to the app's LoginListener. login
 * stores the caller's activity reference and listener and starts HelperActivity. The helper's
 * callbacks and UI buttons come back as EventBusMessage types 1 to 6, and this class maps them to
 * listener calls, navigation or a token login. quitAuthActivity closes the SDK page and posts type
 * 7 so that HelperActivity finishes. init must run first because that is where this object
 * registers on the bus, and the enabled flag decides whether the reading login entry opens.
 */
package com.obvalia.shanyan.service

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity
import com.obvalia.account.AccountEventType
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.baselogic.base.BaseAppHelper
import com.obvalia.baselogic.utils.ReadingHelper
import com.obvalia.baselogic.utils.manage.PadManager
import com.obvalia.shanyan.R
import com.obvalia.shanyan.activity.HelperActivity
import com.obvalia.shanyan.utils.EventBusMessage
import com.obvalia.shanyan.utils.OneKeyLoginHelper
import com.obvalia.shanyan.utils.ShanYanCheckHelper
import com.obvalia.shanyan.utils.UMAnalyticsHelper
import com.obvalia.talk.baseservice.service.LoginListener
import com.obvalia.talk.baseservice.service.ShanYanService
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.Event
import com.obvalia.utils.LogEx
import de.greenrobot.event.EventBus
import me.jessyan.autosize.AutoSizeConfig
import java.lang.ref.WeakReference

@Route(path = "/shanyan/service")
class ShanYanServiceImpl : ShanYanService, ShanYanCheckHelper.OnShanYanClick {

    /**
     * Both fields are replaced on each login call and read when later bus messages arrive.
     */
    private var listener: LoginListener? = null
    private var activityRef: WeakReference<*>? = null

    /**
     * Cleared by onLoginSuccess and set by onLoginFailure; while it is false, a type-4 message
     * shows a toast instead of opening the reading login.
     */
    private var enabled = true

    override fun onLoginSuccess() {
        enabled = false
    }

    override fun onLoginFailure() {
        enabled = true
    }

    override fun login(activity: WeakReference<*>, listener: LoginListener) {
        this.activityRef = activity
        this.listener = listener
        // A cleared reference starts nothing, and the cast throws ClassCastException if the
        // referent is not an Activity.
        activity.get()?.let {
            HelperActivity.start(it as Activity)
        }
    }

    fun onEventMainThread(event: Event?) {
        when(event?.type) {
            AccountEventType.kLoggedOut -> {
                LogEx.e("ShanYan logout")
                OneKeyLoginHelper.requestPhoneInfo()
            }
        }
    }

    fun onEventMainThread(event: EventBusMessage) {
        when (event.type) {
            1 -> {
                // 获取手机信息、token 或开启授权页失败
                listener?.onLoginFailed(event.count, event.name.orEmpty())
            }
            2 -> {
                // 授权页关闭
                listener?.onAuthActivityFinished(event.count, event.name)
            }
            3 -> {
                // 开启授权页成功
                listener?.onAuthActivityOpened(event.count, event.name)
            }
            4 -> {
                // 点击绘本登录
                if (!enabled) {
                        RendavelToastUtils.showLongRes(R.string.c)
                } else {
                    // If the activity reference is gone, the handler returns without logging the
                    // event or opening the page.
                    activityRef?.get()?.let {
                        com.obvalia.data.UMAnalyticsHelper.onEventGlobal(UMAnalyticsHelper.getTag()," 点击绘本登录")
                        ReadingHelper.openReadingLogin(it as Activity, "://app.example/applinks/login/shanyan")
                    } ?: return
                }
            }
            5 -> {
                // 其他手机号码登录
                ARouter.getInstance().build(BaseAppHelper.getLoginRoute())
                        .navigation(null, object : SimpleNavigationCallback() {
                            override fun onArrival(postcard: Postcard?) {
                                quitAuthActivity()
                            }
                        })
                com.obvalia.data.UMAnalyticsHelper.onEventGlobal(UMAnalyticsHelper.getOtherPhoneEvent(), "点击「其他手机号码登录」")
            }
            6 -> {
                // 获取 token 成功
                loginWithToken(event.title!!, event.name!!)
            }
        }
    }

    override fun preFetchNumber(owner: LifecycleOwner, authCode: String) {
        try {
            if (!TextUtils.isEmpty(authCode)) {
                val failureContent = "登录页面绘本登录失败"
                // A successful reply that asks for phone binding keeps the user marked logged in
                // and opens the phone-number page. Any other successful reply sets the login state
                // to false, saves the account and opens the home route, quitting the auth page on
                // arrival. A failure shows the server message as a toast.
                LoginManager.instance.authCodeLogin(owner, authCode) { success, errorcode, msg, data ->
                    if (success) {
                        com.obvalia.data.UMAnalyticsHelper.onEventGlobal(UMAnalyticsHelper.getLoginSuccessEvent(), "绘本登录成功")
                        if (data.optBoolean("isneedbindphone", false)) {
                            AccountImpl.getImpl().setLoginState(
                                true,
                                AccountImpl.getImpl().accountIdNumber,
                                AccountImpl.getImpl().password,
                                AccountImpl.getImpl().userId
                            )
                            ARouter.getInstance().build("/junior_setting/phonenumber")
                                .withBoolean("reading_login", true).navigation()
                            com.obvalia.data.UMAnalyticsHelper.onEventGlobal(UMAnalyticsHelper.getLoginErrorEvent(), failureContent)
                        } else {
                            AccountImpl.getImpl().setLoginState(
                                false,
                                AccountImpl.getImpl().accountIdNumber,
                                AccountImpl.getImpl().password,
                                AccountImpl.getImpl().userId
                            )
                            AccountImpl.getImpl().saveAccount()
                            ARouter.getInstance().build(BaseAppHelper.getHomeRoute())
                                .navigation(null, object : SimpleNavigationCallback() {
                                    override fun onArrival(postcard: Postcard?) {
                                        quitAuthActivity()
                                    }
                                })
                        }
                    } else {
                        com.obvalia.data.UMAnalyticsHelper.onEventGlobal(UMAnalyticsHelper.getLoginErrorEvent(), failureContent)
                        RendavelToastUtils.showShortToast(msg)
                    }
                }
            }
            // Runs once the call to LoginManager returns, and also when authCode is empty.
            quitAuthActivity()
        } catch (e:Exception) {
        }
    }

    override fun init4(context: Context, id: String) {
        OneKeyLoginHelper.initSdk(context, id)
        // The helper is built with this object as its OnShanYanClick callback, which drives the
        // enabled flag.
        ShanYanCheckHelper(this)
        // Excludes the SDK's auth activity from AutoSize adaptation.
        AutoSizeConfig.getInstance().externalAdaptManager.addCancelAdaptOfActivity(ShanYanOneKeyActivity::class.java)
    }

    override fun init(context: Context) {
        EventBus.getDefault().register(this)
    }

    override fun openAuthActivity(activity: Activity) {
        // Pad mode locks the SDK page to sensor landscape and any other mode to sensor portrait;
        // other activities are left untouched.
        if (activity is ShanYanOneKeyActivity) { // 将竖屏与横屏区分开
            if (PadManager.getInstance().isPadMode()) {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            } else {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            }
        }
    }

    override fun quitAuthActivity() {
        OneKeyLoginHelper.finishAuth()
        // HelperActivity finishes on type 7, so both the SDK page and its host close.
        EventBus.getDefault().post(EventBusMessage(7))
    }

    fun loginWithToken(appId: String, accessToken: String) {
        AccountHelper.accountTask.loginWithPassword(appId, accessToken
        ) { success, errorcode, msg, _ ->
            if (success) {
                // AutoSize is restarted whichever way the token login ends.
                AutoSizeConfig.getInstance().restart()
                listener?.onLoginCancel()
            } else {
                AutoSizeConfig.getInstance().restart()
                listener?.onLoginSuccess(msg)
            }
        }
    }
}
