/*
 * Fetches advertising posters by type, shows floating ad buttons and makes two HTTP requests: one
 * for an advertise flag and one for a jump URL. The lifecycle-aware variants wrap the caller's
 * callbacks, register a DefaultLifecycleObserver and then delegate to getAdvertisePosters. On
 * destroy, the observer unregisters the wrapped callbacks from PosterManager. The callbacks remove
 * the observer once they fire. Owners are held through WeakReference, so a pending request does
 * not keep them reachable.
 */
package cn.obvalia.common.advertise

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import cn.obvalia.common.advertise.helper.FloatingAdvertiseViewHelper
import cn.obvalia.common.advertise.newplatform.AdvertiseOperator
import cn.obvalia.common.advertise.platform.JinGangPoster
import cn.obvalia.common.advertise.platform.PosterManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.query.QueryRoutineSession
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.AdvertiseService
import com.obvalia.talk.baseservice.service.FloatingViewConfig
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.talk.baseui.widgets.CommonAdFloatingButton
import com.obvalia.utils.LogEx
import java.lang.ref.WeakReference
import java.net.URLDecoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Route(path = "/advertise/service/getposter")
class AdvertiseServiceImpl: AdvertiseService {

    /**
     * Does nothing; the other methods need no prior setup.
     */
    override fun init(context: Context) {}

    /**
     * 获取广告API
     */
    override fun getAdvertisePosters(
        types: ArrayList<Int>,
        success: (type: Int, posters: ArrayList<Poster>) -> Unit,
        error: (msg: String) -> Unit,
        builder: QueryRoutineSession.Companion.Builder?,
    ) {
        // The same timestamp goes to both PosterManager calls, tying the banner-position load to
        // this request.
        val timeStamp = System.currentTimeMillis()
        val posters = PosterManager.requestPosters(timeStamp, types, success, error)
        // Banner positions are loaded only when requestPosters returns a non-empty result;
        // otherwise nothing more is requested.
        if(posters.isNotEmpty()) {
            PosterManager.loadBannerPositions(builder, types, timeStamp)
        }
    }

    override fun getAdvertisePosters2(
        types: ArrayList<Int>,
        success: (type: Int, posters: ArrayList<Poster>) -> Unit,
        error: (type: Int, error: String) -> Unit,
        builder: QueryRoutineSession.Companion.Builder?
    ) {
        // Each type becomes a separate request whose error callback receives that type, so
        // duplicate types mean duplicate requests.
        types.forEach {
            AdvertiseOperator.getAdvertisePosters(builder, it, success, error)
        }
    }

    override fun getAdvertisePostersWithOwner(
        types: ArrayList<Int>,
        success: (type: Int, posters: ArrayList<Poster>) -> Unit,
        error: (msg: String) -> Unit,
        lifecycleOwner: LifecycleOwner,
        builder: QueryRoutineSession.Companion.Builder?
    ) {
        // An already destroyed owner gets no request and no callback at all.
        if(lifecycleOwner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            return
        }
        val ref = WeakReference(lifecycleOwner)
        // The set holds the types still unanswered, with duplicates collapsed. For types [1, 2], a
        // success for 1 leaves {2} and the observer stays registered; a success for 2 empties the
        // set and removes the observer.
        val mutableTypes = types.toMutableSet()
        // Declared lateinit because the observer and the callbacks refer to each other. The
        // observer needs the exact callback instances to remove them.
        lateinit var successCallback: (type: Int, posters: ArrayList<Poster>) -> Unit
        lateinit var errorCallback: (msg: String) -> Unit
        val observer = object: DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                // Callbacks are removed for every requested type, including types that were
                // already answered.
                types.forEach {
                    PosterManager.removeCallbacks(it, successCallback, errorCallback)
                }
                owner.lifecycle.removeObserver(this)
            }
        }
        successCallback = { type, posters ->
            mutableTypes.remove(type)
            if(mutableTypes.isEmpty()) {
                ref.get()?.lifecycle?.removeObserver(observer)
            }
            val state = ref.get()?.lifecycle?.currentState
            if(state != Lifecycle.State.DESTROYED) {
                success.invoke(type, posters)
            }
        }
        // Any error removes the observer at once, even while other types are still pending.
        errorCallback = { msg ->
            ref.get()?.lifecycle?.removeObserver(observer)
            val state = ref.get()?.lifecycle?.currentState
            if(state != Lifecycle.State.DESTROYED) {
                error.invoke(msg)
            }
        }
        // The observer is added before the request starts, so a destroy during the request
        // unregisters the callbacks.
        lifecycleOwner.lifecycle.addObserver(observer)
        this.getAdvertisePosters(types, successCallback, errorCallback, builder)
    }

    /**
     * If attach is not a LifecycleOwner, the safe cast yields null and nothing happens.
     */
    override fun showFloatingView(attach: Any, type: Int, viewConfig: FloatingViewConfig) {
        (attach as? LifecycleOwner)?.let {
            if(it.lifecycle.currentState == Lifecycle.State.DESTROYED) {
                return
            }
            // Both references point to the same object; one is read as the owner to draw on and
            // the other for its lifecycle.
            val ref = WeakReference(attach)
            val refLifecycle = WeakReference(it)
            lateinit var successCallback: (type: Int, posters: ArrayList<Poster>) -> Unit
            lateinit var errorCallback: (msg: String) -> Unit
            val observer = object: DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    PosterManager.removeCallbacks(type, successCallback, errorCallback)
                    owner.lifecycle.removeObserver(this)
                }
            }
            // Only one type is requested, so the first response removes the observer.
            successCallback = callback@{ _, posters ->
                refLifecycle.get()?.lifecycle?.removeObserver(observer)
                val activity = ref.get() as LifecycleOwner? ?: return@callback
                // An empty poster list removes any floating view already shown for this type.
                if(posters.isEmpty()) {
                    LogEx.d("remove view")
                    FloatingAdvertiseViewHelper.removeFloatingView(activity, type)
                } else {
                    if(activity is Activity && RendaVelBaseActivity.isActivityDestroyed(activity)) {
                        return@callback
                    }
                    // Only the first poster is displayed.
                    val poster = posters[0]
                    val context = when (activity) {
                        is Fragment -> activity.context
                        is Activity -> activity
                        else -> {
                            return@callback
                        }
                    }
                    // An existing button for this type is reused. The lambda passed to addAd calls
                    // viewConfig.onMove with the poster and then opens poster.route.
                    val floatViewItem = FloatingAdvertiseViewHelper.findFloatingButton(activity, type)
                    if(floatViewItem != null) {
                        floatViewItem.addAd(poster.isLottie, poster.imageUrl, { _ ->
                            viewConfig.onMove?.invoke(poster, floatViewItem)
                            // When the context is not an Activity, the cast yields null and that
                            // null is passed to openRoute.
                            RouterConstants.openRoute(context as? Activity, poster.route)
                        }, viewConfig.draggable)
                        FloatingAdvertiseViewHelper.setViewLayoutParams(
                            floatViewItem.context,
                            floatViewItem
                        )
                        // onClick is invoked once here, after the ad is added and laid out, not
                        // from the addAd lambda.
                        viewConfig.onClick?.invoke(poster, floatViewItem)
                        LogEx.d("reuse view")
                    } else {
                        // A new button is built only when none exists; if creation returns null,
                        // nothing is shown.
                        val noReusedFloatViewItem = FloatingAdvertiseViewHelper.createFloatingButton(context, type)

                        if(noReusedFloatViewItem != null) {
                            noReusedFloatViewItem.addAd(poster.isLottie, poster.imageUrl, { _ ->
                                viewConfig.onMove?.invoke(poster, noReusedFloatViewItem)
                                RouterConstants.openRoute(context as? Activity, poster.route)
                            }, viewConfig.draggable)
                            FloatingAdvertiseViewHelper.setViewLayoutParams(
                                noReusedFloatViewItem.context,
                                noReusedFloatViewItem
                            )
                            // Only a newly created button is attached here; a reused button skips
                            // this step.
                            FloatingAdvertiseViewHelper.attachFloatingView(activity, noReusedFloatViewItem, viewConfig)
                            viewConfig.onClick?.invoke(poster, noReusedFloatViewItem)
                            LogEx.d("create view")
                        }
                    }
                }
            }

            // Any error removes this type's floating view, provided the owner is still reachable.
            errorCallback = { msg ->
                refLifecycle.get()?.lifecycle?.removeObserver(observer)
                LogEx.d("remove view")
                (ref.get() as LifecycleOwner?)?.let { owner ->
                    FloatingAdvertiseViewHelper.removeFloatingView(owner, type)
                }
            }

            it.lifecycle.addObserver(observer)
            // builder is omitted here, so the interface's default value is used.
            this.getAdvertisePosters(arrayListOf(type), successCallback, errorCallback)
        }
    }

    override fun getAdvertiseConfig(success: (show: Boolean) -> Unit, error: (msg: String) -> Unit) {
        HttpTaskBuilder("/market/introduction/user/checknewlog")
            .setListener { task: HttpTask ->
                run {
                    if (task.result.success) {
                        // show is true only when data.ent.ok is true; a missing ent or ok gives
                        // false.
                        val advertiseJson = task.result.data.optJSONObject("ent")
                        success.invoke(advertiseJson?.optBoolean("ok") ?: false)

                    } else {
                        error(task.result.errorMessage)
                    }
                }
            }.build()
    }

    override fun popUpAdvertisePosters(type: Int, needCheckPermission: Boolean, doOnAction: (() -> Unit)?) {
        // Delegates directly to AdvertiseOperator with the arguments unchanged.
        AdvertiseOperator.popUpAdvertise(type, needCheckPermission, doOnAction)
    }

    override fun getJinGangPosters(
        type: Int,
        success: (posters: ArrayList<Poster>) -> Unit,
        error: (msg: String) -> Unit,
        builder: QueryRoutineSession.Companion.Builder?
    ) {
        // Fetches the icons without binding to any lifecycle, unlike getJinGangPostersForOwner,
        // which passes an owner.
        JinGangPoster.fetchIconsWithoutLifecycle(
            type,
            success,
            error,
            builder
        )
    }

    override fun getJinGangPostersForOwner(
        type: Int,
        success: (posters: ArrayList<Poster>) -> Unit,
        error: (msg: String) -> Unit,
        lifecycleOwner: LifecycleOwner,
        builder: QueryRoutineSession.Companion.Builder?
    ) {
        JinGangPoster.fetchIcons(
            type,
            success,
            error,
            lifecycleOwner,
            builder
        )
    }

    override fun requestAdvertiseByKey(action: String, callback: (url: String) -> Unit) {
        HttpTaskBuilder("/market/marketapi/audition/jumpweb/strategy/get")
            .putParam("action", action)
            .setListener {
                // The callback runs only on success, with ent present, a non-empty redirect and
                // isjump true. In every other case it is never called, and there is no failure
                // callback.
                if(it.result.success) {
                    val ent = it.result.data.optJSONObject("ent")
                    if(ent != null) {
                        var url = ent.optString("redirect")
                        if(!TextUtils.isEmpty(url) && ent.optBoolean("isjump")) {
                            url = if(url.contains("/web")) {
                                val parse = Uri.parse(url)
                                parse.getQueryParameter("url")?.let { originUrl ->
                                    URLDecoder.decode(originUrl, "utf-8") ?: url
                                } ?: url
                             } else {
                                url
                            }
                            // The callback fires after 1000 ms on Dispatchers.Default, off the
                            // main thread. The scope is tied to no lifecycle, so the callback runs
                            // even after the caller is gone.
                            CoroutineScope(Dispatchers.Default).launch {
                                delay(1000L)
                                callback.invoke(url)
                            }
                        }
                    }
                }
            }.build()
    }
}
