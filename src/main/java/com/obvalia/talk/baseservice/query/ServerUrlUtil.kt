/*
 * Sets up the shared HttpEngine and DispatchCenter, and builds request URLs from the current
 * environment and the host that DispatchCenter picks. preInit registers the storage, statistics
 * and auth-failure listeners, and init then configures the engine, its interceptors and the host
 * list. init reads environment and laneName, so setEnvironment must be called before it for them
 * to take effect. After setup, one request at init fills remoteHost and a posted request updates
 * the stored HTTP DNS flag, which later changes how the engine resolves hosts.
 */
package com.obvalia.talk.baseservice.query

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import com.rendavel.web.IWebBridge
import com.obvalia.account.AccountImpl
import com.obvalia.log.statistics.StatisticsManager
import com.obvalia.network.HttpEngine
import com.obvalia.network.hostswitcher.DispatchCenter
import com.obvalia.network.logger.NetworkAuthFailListener
import com.obvalia.network.logger.NetworkDataListener
import com.obvalia.network.logger.NetworkDataManager
import com.obvalia.network.logger.NetworkLogManager
import com.obvalia.network.logger.NetworkStatisticsListener
import com.obvalia.utils.storage.AppKeyValueStore
import org.json.JSONObject

/**
 * server url 请求相关
 */
object ServerUrlUtil {

    private val emptyHost: String? = null

    /**
     * Used only outside the test environment, both by getBackupHosts and as the entries after the
     * main host in hostList.
     */
    private val backupHosts = arrayOf("m-bak.service.example", "m-sg.service.example")
    /**
     * Written only by a successful fetchKidHost response, and stays null until then; getRemoteHost
     * treats null or empty as missing.
     */
    private var remoteHost: String? = null

    /**
     * Kept after init so that fetchDynamicConfig can never turn custom DNS back on when init was
     * told to skip it.
     */
    private var skipHttpDns = false

    /**
     * 1: 正式环境
     * 2: 测试环境
     */
    private var environment: Int = 1
    /**
     * Used only when environment is 2 and the value is non-empty, to add a LaneNameInterceptor in
     * init.
     */
    private var laneName: String = ""

    fun init(appContext: Context, skipHttpDns: Boolean) {
        this.skipHttpDns = skipHttpDns
        // The stored flag is written by fetchDynamicConfig, so the server setting from an earlier
        // run decides DNS at this start; with no stored value it defaults to true.
        val use5DNS = if (skipHttpDns) false else AppKeyValueStore.getBooleanWithDefault("use_http_dns", true)
        HttpEngine.configure(appContext, true, use5DNS)
        val engine = HttpEngine.getInstanceOrThrow()
        engine.setDnsOptions(true, false)
        engine.setCustomDnsEnabled(use5DNS)
        engine.setHeaderWriter { json -> json.attachProduct(appContext) }
        // The lane interceptor is added before LogMessageInterceptor, so it comes first in the
        // engine's interceptor list.
        if (environment == 2 && !TextUtils.isEmpty(laneName)) {
            engine.addNetworkInterceptor2(LaneNameInterceptor(laneName))
        }
        engine.addNetworkInterceptor2(LogMessageInterceptor())
        DispatchCenter.init(appContext, hostList, dispatchHosts, isProduction())
        // Handler() binds to the calling thread's Looper, so init must run on a Looper thread; the
        // dynamic config fetch runs after the current message, while the kid host fetch starts at
        // once.
        Handler().post { fetchAppConfigLater() }
        fetchKidHost()
    }

    private fun fetchAppConfigLater() {
        fetchDynamicConfig()
    }

    private fun JSONObject.attachProduct(context: Context) {
        // For example, package "a.b" gives product "a.b_android".
        put("product", context.packageName + "_android")
        attachWebBridge(this)
    }

    fun attachWebBridge(json: JSONObject) {
        with(json) {
            IWebBridge.fillHeaderInfo(this)
        }
    }

    // backup hosts
    fun getBackupHosts(): Array<String> {
        // Test environment gets a single fixed host, and production gets the two-entry backupHosts
        // array itself.
        return if (environment == 2) {
            arrayOf("test.service.example")
        } else {
            backupHosts
        }
    }

    fun getRemoteHost(): String {
        // The test environment ignores remoteHost even after fetchKidHost has set it.
        if (environment == 2) {
            return "test.service.example"
        } else {
            val host = remoteHost
            if (host.isNullOrEmpty()) {
                return "m.service.example"
            } else {
                return host
            }
        }
    }

    fun buildUrl(suffix: String): String {
        return if (suffix.startsWith("https://")) {
            suffix
        } else {
            "https://${host}/klian${suffix}"
        }
    }

    /**
     * Same as buildUrl, but with the server given by the caller in place of the dispatch host.
     */
    fun buildUrlWithServer(suffix: String, server: String): String {
        return if (suffix.startsWith("https://")) {
            suffix
        } else {
            "https://${server}/klian${suffix}"
        }
    }


    fun isProduction(): Boolean = environment == 1

    fun isTestEnv(): Boolean = environment == 2

    /**
     * Same joining rule as buildUrl, but with reportHost, which is fixed in production.
     */
    fun buildReportUrl(suffix: String): String {
        return if (suffix.startsWith("https://")) {
            suffix
        } else {
            "https://${reportHost}/klian${suffix}"
        }
    }

    /**
     * Registers listeners that connect the network layer to app storage, statistics and the
     * account; HttpEngine.configure is called again with different flags in init.
     */
    fun preInit(context: Context) {
        HttpEngine.configure(context, false, true)
        HttpEngine.getInstance(context)
        NetworkDataManager.setListener(object : NetworkDataListener {

            override fun getString(key: String, callback: String): String {
                // The second argument acts as the default and is also returned when the store
                // yields null.
                return AppKeyValueStore.getStringWithDefault(key, callback) ?: callback
            }

            override fun store(key: String, value: String, persist: Boolean) {
                AppKeyValueStore.putString(key, value, persist)
            }
        })

        NetworkLogManager.setStatisticsListener(object : NetworkStatisticsListener {
            override fun onStatistics(success: Boolean, costMs: Int, extraData: JSONObject) {
                // A success is recorded with code 1 and a failure with code 2, along with the cost
                // and extra data.
                StatisticsManager.getInstance().record(if (success) 1 else 2, costMs, extraData)
            }
        })

        NetworkLogManager.setAuthFailListener(object : NetworkAuthFailListener {
            override fun onAuthFailed() {
                AccountImpl.getImpl().onAuthFailed()
            }
        })
    }

    /**
     * init reads both values, so changing them afterwards only affects the getters, not the
     * interceptors or the DispatchCenter host list.
     */
    fun setEnvironment(environment: Int, laneName: String) {
        this.environment = environment
        this.laneName = laneName
    }

    /**
     * remoteHost changes only on a successful response whose "ent" object has a "host" key;
     * optString can store an empty string, which getRemoteHost treats as missing.
     */
    private fun fetchKidHost() {
        HttpTaskBuilder("/ugc/curriculum/kid/host/get")
            .setListener { task ->
                task.result.let { result ->
                    if (result.success) {
                        result.data.optJSONObject("ent")?.let { ent ->
                            if (ent.has("host")) {
                                remoteHost = ent.optString("host")
                            }
                        }
                    }
                }
            }
            .build()
    }

    private fun fetchDynamicConfig() {
        HttpTaskBuilder("/appconfig/dynamic/get")
            .setListener { task ->
                task.result.let { result ->
                    if (result.success) {
                        result.data?.optJSONObject("ent")?.let { ent ->
                            ent.optJSONObject("config")?.let { config ->
                                val enable = config.optBoolean("enable_httpdns", true)
                                AppKeyValueStore.putBoolean("use_http_dns", enable)
                                HttpEngine.getInstanceOrThrow().setCustomDnsEnabled(!skipHttpDns && enable)
                            }
                        }
                    }
                }
            }
            .build()
    }

    private val dispatchHosts: Array<String>
        get() = DispatchCenter.defaultDomains

    /**
     * Production always gets the fixed report host; other environments take DispatchCenter's best
     * host and fall back to the test host.
     */
    private val reportHost: String
        get() {
            if (environment == 1) {
                return "report.m.service.example"
            } else {
                return DispatchCenter.getBestHost().let {
                    if (!TextUtils.isEmpty(it)) {
                        return it!!
                    } else if (!emptyHost.isNullOrEmpty()) {
                        return emptyHost!!
                    } else {
                        "test.service.example"
                    }

                }
            }

        }
    /**
     * DispatchCenter's best host wins in every environment; only when it is empty does the
     * environment choose the fallback.
     */
    private val host: String
        get() {
            return DispatchCenter.getBestHost().let {
                if (!TextUtils.isEmpty(it)) {
                    return it!!
                } else if (environment == 2) {
                    return "test.service.example"
                } else if (!emptyHost.isNullOrEmpty()) {
                    return emptyHost!!
                } else {
                    return "m.service.example"
                }
            }

        }

    /**
     * In production this is the main host followed by backupHosts in order, three entries in all;
     * the test environment gets one host.
     */
    private val hostList: Array<String>
        get() {
            return if (environment == 2) {
                arrayOf("test.service.example")
            } else {
                Array(backupHosts.size + 1) { index ->
                    if (index == 0) "m.service.example" else backupHosts[index - 1]
                }
            }
        }

}
