/*
 * Fetches advertisements and either turns them into Poster objects for callers to display or shows
 * them as popups. getAdvertisePosters and popUpAdvertise both go through fetchAdvertises and start
 * a fresh session builder whenever they create one. popUpAdvertise applies two throttles: a global
 * minimum interval stored under "homepage_advertise_popup", and a per-ad interval from the
 * "home_alert_config" online setting read by getPopupState. Picture ads are queued on PopupManager
 * as AdvertisePopUpDlg, while star-coin ads go to a StarCoinService resolved through ARouter.
 */
package cn.obvalia.common.advertise.newplatform

import android.text.TextUtils
import androidx.compose.runtime.internal.StabilityInferred
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.advertise.AdvertisePopUpDlg
import com.obvalia.baselogic.advertise.model.Advertise
import com.obvalia.baselogic.popup.popuplist.PopupManager
import com.obvalia.baselogic.serverconfig.OnlineConfig
import com.obvalia.talk.baseservice.query.CoroutineQueryListener
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.query.QueryRoutineSession
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.talk.baseservice.service.StarCoinService
import com.obvalia.utils.TimeUtil
import com.obvalia.utils.storage.AppKeyValueStore
import org.json.JSONException
import org.json.JSONObject

/**
 * 新的广告功能模块
 *
 * 目前弹框、海报均支持，请勿加入重复类型的广告
 */

@StabilityInferred(parameters = 0)
object AdvertiseOperator {
    /**
     * Picture ads map straight to non-Lottie posters, and videos arrive here as pictures too.
     * Star-coin ads become Lottie posters only when the first dynamic entry has a non-empty
     * "animationurl". Any other show type is dropped.
     */
    private fun toPosters(list: ArrayList<AdvertiseData>): ArrayList<Poster> {
        val result = ArrayList<Poster>()
        list.forEach {
            when(it.showType) {
                100 -> result.add(Poster(
                    imageUrl = it.image,
                    route = it.route,
                    title = it.name,
                    desc = it.text,
                    id = it.adId,
                    isLottie = false
                ))
                200 -> {
                    it.dynamic?.let { json ->
                        if (json.length() != 0) { // check it has lottie url or not
                            json.optJSONObject(0)?.let { json ->
                                val url = json.optString("animationurl")
                                if (url != null && !TextUtils.isEmpty(url)) {
                                    result.add(
                                        Poster(
                                            imageUrl = url,
                                            route = it.route,
                                            title = it.name,
                                            desc = it.text,
                                            id = it.adId,
                                            isLottie = true
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        return result
    }

    /**
     * Returns "none", "true" or "false" as text. The config is a comma list of "adId-minutes"
     * entries. For example, with "12-30,15-60" and ad 12, the result is "false" if the ad was
     * stamped 20 minutes ago and "true" after 31 minutes. "none" means the config is empty or has
     * no entry for this ad.
     */
    private fun getPopupState(adId: Int): String {
        val k = "home_alert_config"
        val config = OnlineConfig.getInstance().getString(k)
        val key = "$adId-"
        if (!TextUtils.isEmpty(config) && config.contains(key)) {
            config.split(",").forEach {
                // The startsWith check on each entry is what stops "112-30" from matching ad 12,
                // which the contains check above would let through.
                if (it.startsWith(key)) {
                    val saveTimer = AppKeyValueStore.getLong("homepage_ad_popup_time_$adId")
                    val value = it.split("-")[1]
                    // A negative stored time or a non-numeric minutes part counts as allowed to
                    // show.
                    if (saveTimer < 0 || !TextUtils.isDigitsOnly(value)) {
                        return true.toString()
                    }
                    val now = System.currentTimeMillis()
                    // Minutes are converted to milliseconds, e.g. 30 becomes 1,800,000.
                    return (now - saveTimer > value.toLong() * 60000L).toString()
                }
            }
        }
        return "none"
    }

    /**
     * Builds a request for the callback endpoint carrying the ad id. It is used on show for
     * resourceType 200 and on close for 300.
     */
    private fun recordAdCallback(adId: Int) {
        HttpTaskBuilder("/kidapi/studentoperation/callback").putParam("adid", adId).build()
    }

    /**
     * If a builder is given, the request joins that session and the caller must start it.
     * Otherwise a private builder with an empty finish listener is created and started here. Both
     * callbacks receive adType so one handler can serve several ad types.
     */
    fun getAdvertisePosters(
        builder: QueryRoutineSession.Companion.Builder?,
        adType: Int,
        success: (Int, ArrayList<Poster>) -> Unit,
        error: (Int, String) -> Unit
    ) {
        try {
            if (builder != null) {
                fetchAdvertises(
                    builder,
                    adType,
                    {
                        success.invoke(adType, toPosters(it))
                    },
                    {
                        error.invoke(adType, it)
                    }
                )
            } else {
                val b = QueryRoutineSession.Companion.Builder(object: CoroutineQueryListener {
                    override fun onQueryFinished() {
                    }
                })
                fetchAdvertises(
                    b,
                    adType,
                    {
                        success.invoke(adType, toPosters(it))
                    },
                    {
                        error.invoke(adType, it)
                    }
                )
                b.start()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * finish runs on every path that ends the flow: throttled, empty list, request error, skipped
     * ad, or a closed dialog. Because it is invoked per list item, several ads can trigger it more
     * than once.
     */
    fun popUpAdvertise(
        adType: Int,
        timeControl: Boolean,
        finish: (() -> Unit)?
    ) {
        val time = System.currentTimeMillis()
        if (timeControl) {
            val lastPopTime = AppKeyValueStore.getLongWithDefault("homepage_advertise_popup", 0L)
            // Falls back to 10 minutes when the online value is missing or not a number.
            val adTimeLength = try {
                OnlineConfig.getInstance().getString("Kids_AD_Time_Length").toInt()
            } catch (e: Exception) {
                10
            }

            // A stored 0 means no popup has been recorded, so the first call is never throttled.
            // Otherwise the call ends early while fewer than adTimeLength minutes, as measured by
            // TimeUtil.getMinutesBetween, separate now from the last popup.
            if (lastPopTime > 0 && TimeUtil.getMinutesBetween(
                    time,
                    lastPopTime
                ) < adTimeLength
            ) {
                finish?.invoke()
                return
            }
        }
        val builder = QueryRoutineSession.Companion.Builder(object : CoroutineQueryListener {
            override fun onQueryFinished() {
            }
        })

        fetchAdvertises(
            builder,
            adType,
            { list ->

                if (list.isEmpty()) {
                    finish?.invoke()
                }
                list.forEach {
                    when (it.showType) {
                        100 -> {
                            if (timeControl) {
                                // The stamp uses the time captured at the start of the call, and
                                // it is written before the dialog is queued or shown.
                                AppKeyValueStore.putLong("homepage_advertise_popup", time)
                            }
                            val json = JSONObject().apply {
                                put("url", it.image)
                                put("route", it.route)
                                put("length", it.width)
                                put("height", it.height)
                                put("shareimage", it.shareImage)
                                put("name", it.name)
                            }
                            val popupState = getPopupState(it.adId)
                            // Both "none" and "true" let the ad show; only "false" (per-ad
                            // interval not yet over) skips it.
                            if (!TextUtils.equals(popupState, "false")) {
                                PopupManager.getInstance()
                                    .enqueue(500) { activity, callback ->
                                        if (it.resourceType == 200) {
                                            recordAdCallback(it.adId)
                                        }
                                        // The per-ad stamp is written only for ads that have a
                                        // config entry, so ads answering "none" never get one.
                                        if (TextUtils.equals(popupState, "true")) {
                                            AppKeyValueStore.putLong(
                                                "homepage_ad_popup_time_${it.adId}",
                                                System.currentTimeMillis()
                                            )
                                        }
                                        AdvertisePopUpDlg(
                                            activity,
                                            Advertise().parse(json)
                                        ) { cancel ->
                                            if (!cancel) {
                                                finish?.invoke()
                                                callback.onDismiss()
                                            }
                                            // resourceType 300 records the callback after the
                                            // dialog closes, whether cancelled or not.
                                            if(it.resourceType == 300) {
                                                recordAdCallback(it.adId)
                                            }
                                        }.show()
                                    }
                            } else {
                                finish?.invoke()
                            }
                        }
                        200 -> {
                            it.dynamic?.let { dynamic ->
                                try {
                                    val service = ARouter.getInstance()
                                        .build("/junior_star_coin/my_starcoin/dialog/inner")
                                    // An unknown route or a service that is not a StarCoinService
                                    // throws here or at the cast below and lands in the catch.
                                    LogisticsCenter.completion(service)
                                    if (timeControl) {
                                        AppKeyValueStore.putLong("homepage_advertise_popup", time)
                                    }
                                    val uploadService = service.navigation() as StarCoinService
                                    if(it.resourceType == 200) {
                                        recordAdCallback(it.adId)
                                    }
                                    uploadService.reportStarCoinWithCallback(
                                        dynamic,
                                        it.width,
                                        it.height,
                                        it.route,
                                        it.shareImage,
                                        it.name
                                    ) {
                                        if (it.resourceType == 300) {
                                            recordAdCallback(it.adId)
                                        }
                                        finish?.invoke()
                                        false
                                    }
                                } catch (e: Exception) {
                                    // On failure the flow still moves on through
                                    // PopupManager.showNext and finish.
                                    PopupManager.getInstance().showNext()
                                    finish?.invoke()
                                }
                            } ?: run {
                                // A star-coin ad without a dynamic array is skipped and only
                                // finish runs.
                                finish?.invoke()
                            }
                        }
                        else -> finish?.invoke()
                    }
                }
            },
            {
                // A failed request ends the flow quietly and ignores the message.
                finish?.invoke()
            }
        )

        // Nothing is sent until this call, which comes after the routine has been registered.
        builder.start()
    }
}
