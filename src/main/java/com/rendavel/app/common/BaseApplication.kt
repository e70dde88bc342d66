/*
 * Abstract application base that runs shared startup for apps whose subclasses supply the app id,
 * the optional sub app id, the app key and the server key. A BaseApp helper is built when the
 * object is created and gets both keys in the init block. onCreate then sets the app context and
 * data store, turns logging off, registers app info, sets storage paths and starts TKLog
 * reporting. After that it sets up ARouter, opens the "/app/init" route, runs auto-initializers
 * and hands over to BaseApp.initAppOnCreate. Later steps read state that earlier steps set, so
 * keep the order in onCreate.
 */
package com.rendavel.app.common

import android.app.Application
import android.content.Context
import android.os.Build
import androidx.multidex.MultiDex
import com.alibaba.android.arouter.launcher.ARouter
import com.campusboy.autoinit.api.AutoInitialize
import com.obvalia.baselogic.arse.PackageHelper
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.base.IBaseRouteContainer
import com.obvalia.baselogic.base.IExtraInit
import com.obvalia.baselogic.base.IResourceUtil
import com.obvalia.baselogic.utils.DebugHelper
import com.obvalia.baselogic.utils.FunctionNotify
import com.obvalia.log.TKLog
import com.obvalia.log.model.AppConfig
import com.obvalia.log.model.DeviceConfig
import com.obvalia.talk.baseservice.query.ServerUrlUtil
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.utils.ImmersionUtil
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.AppInstanceHelper
import com.obvalia.utils.ContextUtil
import com.obvalia.utils.LogEx
import com.obvalia.utils.datastore.IDataStoreOwner
import com.obvalia.utils.storage.AppCacheDirectories
import com.obvalia.utils.storage.AppStoragePaths

abstract class BaseApplication : Application(), IResourceUtil, IBaseRouteContainer,
    IExtraInit {
    /**
     * Built during construction with this application passed as three of its four arguments;
     * subclasses reach it through getBaseApp.
     */
    private var baseApp: BaseApp = BaseApp(this, this, baseRoute, this)

    /**
     * Subclasses return true to have onCreate also call initAppHelper with getAppId, after
     * setAppInfo has run.
     */
    open fun shouldInitInstance(): Boolean = false

    /**
     * getAppKey and getServerKey are called here, while the object is still being constructed, so
     * overrides must return values that do not depend on subclass properties, which are not yet
     * initialised.
     */
    init {
        baseApp.sdkAppId = getAppKey()
        baseApp?.setAppKey(getServerKey())
    }


    /**
     * MultiDex is installed right after super so that classes in secondary dex files can load
     * before onCreate runs.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(base)
    }

    /**
     * The IExtraInit hook; its only step is to fetch function notifies.
     */
    override fun performExtraInit() {
        FunctionNotify.getInstance().fetchNotifies()
    }

    abstract fun getAppId(): Int

    /**
     * Defaults to 0; onCreate passes it with getAppId to setAppInfo.
     */
    open fun getSubAppId(): Int {
        return 0
    }

    abstract fun getAppKey(): String

    abstract fun getServerKey(): String

    override fun onCreate() {
        super.onCreate()
        // The context is taken from BaseApp.getApplication, so this relies on baseApp having been
        // built with this application.
        ContextUtil.setAppContext(BaseApp.getApplication())
        IDataStoreOwner.init(this)
                // 屏蔽Log输出
                LogEx.setEnabled(false)
                DebugHelper.setDebugEnabled(false)

                // 初始化AppHelper
        AppInstanceHelper.getAppHelper().setAppInfo(getAppId(), getSubAppId())

        if (shouldInitInstance()) {
            AppInstanceHelper.getAppHelper().initAppHelper(getAppId())
        }

        // The second argument tells the path setup whether the device runs Android Q (API 29) or
        // later.
        AppStoragePaths.initPaths(
            this,
            AndroidPlatformUtil.isSdkAtLeast(Build.VERSION_CODES.Q)
        )

        ImmersionUtil.setEnabled(true)

        // The report URL is built with an empty path, and the user id is read once at startup from
        // AccountHelper.
        val url = ServerUrlUtil.buildReportUrl("")
        val aid = AccountHelper.getInstance().userId
        val atype = AppInstanceHelper.getAppHelper().appType
        val alevel = AppInstanceHelper.getAppHelper().appLevel
        val asrc = AppInstanceHelper.getAppHelper().appLabel
        // If AppCacheDirectories has no base path, "invalid" is passed in its place; every
        // DeviceConfig field is empty.
        TKLog.init(
            this,
            url,
            AppConfig(aid, atype, alevel, 0, asrc, AppCacheDirectories.getBasePath() ?: "invalid"),
            DeviceConfig("", "", "", "", "")
        )

        // 初始化路由
        initRouter()
        // Opened only after initRouter has called ARouter.init.
        RouterConstants.openRoute(null, "/app/init")


        AutoInitialize.preInitialize(this)

        if(baseApp != null) {
            baseApp!!.initAppOnCreate()
        }
    }


    /**
     * Router logging and debug mode are switched on only for the "log" channel; ARouter needs
     * openLog and openDebug to be called before init for them to take effect.
     */
    private fun initRouter() {
        // log渠道下开启ARouter的调试设置
        if (("log" == PackageHelper.getInstance().getChannel())) {
            ARouter.openLog()
            ARouter.openDebug()
        }
        ARouter.init(this)
    }



    /**
     * Gives subclasses the BaseApp built in the constructor.
     */
    protected fun getBaseApp(): BaseApp {
        return baseApp
    }
}
