/*
 * Hosts a landscape Compose home screen chosen from a configured name, and routes that screen's
 * navigation requests either into an in-place fragment stack or out to other routes. The chosen
 * screen gets four lazily created view models, the selected-tab state and a navigate callback; the
 * callback forwards to fragmentTransactor, which pushes fragments into FragmentManagerViewModel or
 * resolves route strings. The composable observes FragmentManagerViewModel's fragmentAction and
 * swaps each new fragment into a remembered FrameLayout shown through AndroidView. onResume and
 * event-bus callbacks refresh home data through the view models, and initData must assign
 * fastMainUiName before SetComposeContent reads it.
 */
package com.rendavel.main.junior.fastapp

import android.content.Context
import android.text.TextUtils
import android.widget.FrameLayout
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.main.junior.R
import com.rendavel.main.junior.fastapp.land_screen_jzx.JingZhunXueScreen
import com.rendavel.main.junior.fastapp.land_screen_xyhk.XiaoYuHaoKeScreen
import com.rendavel.main.junior.fastapp.land_screen_xyxy.XiaoYuXueYuanScreen
import com.rendavel.main.junior.fastapp.land_screen_yx.YouXueScreen
import com.rendavel.main.junior.fastapp.land_screen_xykt.XiaoYuKeTangScreen
import com.rendavel.main.junior.fastapp.model.SelectedItem
import com.rendavel.main.junior.fastapp.viewmodel.FragmentAction
import com.rendavel.main.junior.fastapp.viewmodel.FragmentManagerViewModel
import com.rendavel.main.junior.fastapp.viewmodel.HomeScreenViewModel
import com.rendavel.main.junior.fastapp.viewmodel.HomepageOrderCardViewModel
import com.rendavel.main.junior.fastapp.viewmodel.HomepageViewModel
import com.obvalia.account.AccountEventType
import com.obvalia.baselogic.appconfig.AppConfig
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.constants.AppointmentEventType
import com.obvalia.baselogic.fragment.DefaultFragmentTransactor
import com.obvalia.baselogic.fragment.FragmentTransactor
import com.obvalia.baselogic.utils.manage.SSLevelStudentChecker
import com.obvalia.compose.activity.RendaVelBaseComposeActivity
import com.obvalia.compose.extension.idForIndex
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.PadRouteMapping
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.CallManagerService
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.Event
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import me.jessyan.autosize.internal.CustomAdapt

/**
 * 主界面
 */
@Route(name = "主界面", path = "/main/junior/fastmainlandactivity")
class FastMainLandActivity : RendaVelBaseComposeActivity(), CustomAdapt {
    /**
     * Assigned in initData and read by the when in SetComposeContent; being lateinit, reading it
     * before initData runs throws UninitializedPropertyAccessException.
     */
    private lateinit var fastMainUiName: String

    override fun initData(): Boolean {
        // The value picks the screen branch in SetComposeContent; a value matching none of the
        // five names there draws no home screen, only the fragment host when one is active.
        fastMainUiName = AppConfig.instance.getString("fastMainUiName", "伴鱼成长学园")
        // The feedback view starts disabled; the LaunchedEffect in SetComposeContent re-enables it
        // only for one tab name.
        setFloatingFeedbackViewEnabled(false)
        return true
    }

    override fun hideStatusBar(): Boolean {
        return true
    }

    override fun showBlackStatusBar(): Boolean {
        return true
    }

    override fun getSizeInDp(): Float {
        // 375 dp is the AutoSize design size; because isBaseOnWidth returns false it is measured
        // along the screen height.
        return 375f
    }

    /**
     * 用于适配计算的shortLenght
     *
     * @return true，使用width布局。false，使用height布局
     */
    override fun isBaseOnWidth(): Boolean {
        return false
    }

    override fun checkIsBaseOnWidth(): Boolean {
        // Mirrors the CustomAdapt answer so the base class adapts with the same height-based rule.
        return isBaseOnWidth()
    }

    override val baseSizeInDP: Float get() {
        // Same 375-dp value as getSizeInDp, exposed through the base class property.
        return getSizeInDp()
    }

    // ViewModels
    private val fragmentManagerViewModel: FragmentManagerViewModel by lazy {
        // Lazy delegates defer RendaVelViewModel.get until first use, which happens in
        // SetComposeContent, onResume, event handling or the transactor rather than at
        // construction.
        createFragmentManagerViewModel(this)
    }

    // region view models
    private val homeScreenViewModel: HomeScreenViewModel by lazy {
        createHomeScreenViewModel(this)
    }

    private val homepageViewModel: HomepageViewModel by lazy {
        createHomepageViewModel(this)
    }
    // endregion

    private val homepageOrderCardViewModel:HomepageOrderCardViewModel by lazy {
        createHomepageOrderCardViewModel(this)
    }

    /**
     * Built once and cached in mFragmentTransactor; later reads return the same
     * DefaultFragmentTransactor wrapping the inner object that handles pushes, back and route
     * opens.
     */
    override val fragmentTransactor: FragmentTransactor get() {
        if (mFragmentTransactor == null) {
            mFragmentTransactor = DefaultFragmentTransactor(
                this,
                object : FragmentTransactor() {
                    override fun transactFragment(fragment: Fragment, params: Param) {
                        // When clearFragments is set, clearCurrent runs before pushFragment, so
                        // the push starts from a cleared current entry.
                        if (params.getBoolean("clearFragments")) {
                            fragmentManagerViewModel.clearCurrent()
                        }
                        fragmentManagerViewModel.pushFragment(fragment)
                    }

                    override fun transactBack(code: Int, result: Param?) {
                        // The keyboard is hidden before popping so a text field in the leaving
                        // fragment does not leave it open.
                        AndroidPlatformUtil.hideKeyboardForActivity(this@FastMainLandActivity)

                        fragmentManagerViewModel.popFragment()
                    }

                    // Resolution order is absolute http(s) URLs, then the two webview forms, then
                    // PadRouteMapping; true means something was opened, false means nothing
                    // matched.
                    override fun transactActivity(route: String, params: Param): Boolean {
                        if (route.startsWith("http://") || route.startsWith("https://")) {
                            params.put("url", route)
                            mFragmentTransactor
                                ?.transactFragment("/webview/web/fragment/palfishwebview", params)
                            return true
                        }

                        if ((route.startsWith("/web?url=") || route == "/webview/web/webview")) {

                            try {
                                val url = if(route == "/webview/web/webview"){
                                    params.getString("url", "")
                                }else{
                                    route.substring("/web?url=".length)
                                }
                                // The query value arrives percent-encoded, so it is decoded before
                                // the fullscreen check and before being handed on; a malformed
                                // escape throws IllegalArgumentException, which the catch below
                                // also handles.
                                val decodedUrl = URLDecoder.decode(url, StandardCharsets.UTF_8.name())
                                // URLs carrying rendavel_fullscreen=1 leave this activity for the
                                // landscape webview route instead of being pushed as an in-place
                                // fragment.
                                if (decodedUrl?.contains("rendavel_fullscreen=1") == true) {
                                    // A fresh Param carries only the decoded URL; the caller's
                                    // other params are not passed to the landscape route.
                                    val param = Param()
                                    param.put("url", decodedUrl)
                                    RouterConstants.openRoute(this@FastMainLandActivity, "/webview/web/webview/land", param)
                                    return true
                                } else if (!decodedUrl.isNullOrEmpty()) {
                                    // The caller's params are reused, so any existing url entry is
                                    // overwritten with the decoded one.
                                    params.put("url", decodedUrl)
                                    mFragmentTransactor?.transactFragment("/webview/web/fragment/palfishwebview", params)
                                    return true
                                }
                            } catch (e: UnsupportedEncodingException) {
                            } catch (e: IllegalArgumentException) {
                            }

                        }

                        // Reached by non-web routes and by web forms whose URL decoded empty or
                        // failed to decode; the original route string is mapped, and a non-empty
                        // result is pushed as a fragment route.
                        val adjustedRoute = PadRouteMapping.mapPadRoute(route)
                        if (!TextUtils.isEmpty(adjustedRoute)) {
                            // TextUtils.isEmpty is true for null too, so the !! only runs on a
                            // non-empty value.
                            mFragmentTransactor?.transactFragment(adjustedRoute!!, params)
                            return true
                        }

                        // Tells the caller the route was not handled by any rule above.
                        return false
                    }


                }
            )
        }
        return mFragmentTransactor!!
    }

    override fun onEventMainThread(event: Event) {
        super.onEventMainThread(event)

        // Logout releases the call manager from ARouter (skipped when the lookup is not a
        // CallManagerService), then rechecks login, returning before the appointment checks.
        if (AccountEventType.kLoggedOut == event.type) {
            val service = ARouter.getInstance().build("/freetalk/service/call/manager")
                .navigation() as? CallManagerService
            service?.releaseCallManager()
            checkLoggingStatus()
            return
        }

        // Any of these three appointment events re-runs the homepage query; buildQuerySession may
        // return null, in which case nothing starts.
        if (AppointmentEventType.kCancelAppointment == event.type
            || AppointmentEventType.kScheduleApplySuccess == event.type
            || AppointmentEventType.kRefreshAppointment == event.type
        ){
            homepageViewModel.buildQuerySession()?.start()
            return
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume; all four calls wait for checkStudent's callback, so altLayout is
        // set before posters load and the three requests start only when the callback fires.
        SSLevelStudentChecker.checkStudent { spanish ->
            homeScreenViewModel.altLayout = spanish
            homeScreenViewModel.loadPosters()
            homepageViewModel.buildQuerySession()?.start()
            homepageOrderCardViewModel.requestOrder()
        }
    }

    @Composable
    override fun SetComposeContent() {
        // Remembered so the selected tab survives recomposition; it starts at the home tab name,
        // is handed to the screen, and changing it re-runs the LaunchedEffect keyed on the name.
        val selectedId = remember { mutableStateOf(SelectedItem("首页")) }

        // The state is null until the LiveData holds a value, so no fragment host appears before
        // the first push.
        val fragmentAction = fragmentManagerViewModel.fragmentAction
            .observeAsState()

        LaunchedEffect(selectedId.value.name) {
            // 仅当选中的是"我的"时显示
            setFloatingFeedbackViewEnabled(selectedId.value.name == "我的")
        }

        Box(
            modifier = Modifier,
            contentAlignment = Alignment.Center
        ) {
            // All branches pass the same view models and tab state; only the screen composable and
            // its navigate callback differ.
            when (fastMainUiName) {
                "伴鱼成长学园" -> {
                    JingZhunXueScreen(
                        this@FastMainLandActivity,
                        homeScreenViewModel,
                        homepageViewModel,
                        homepageOrderCardViewModel,
                        selectedId,
                        this@FastMainLandActivity::navigateToRouteMainLand
                    )
                }

                "伴鱼成长慧学" -> {
                    YouXueScreen(
                        this@FastMainLandActivity,
                        homeScreenViewModel,
                        homepageViewModel,
                        homepageOrderCardViewModel,
                        selectedId,
                        this@FastMainLandActivity::navigateToRouteYx
                    )
                }

                "小鱼乐学" -> {
                    XiaoYuHaoKeScreen(
                        this@FastMainLandActivity,
                        homeScreenViewModel,
                        homepageViewModel,
                        homepageOrderCardViewModel,
                        selectedId,
                        this@FastMainLandActivity::navigateToRouteXyhk
                    )
                }

                "小鱼学园" -> {
                    XiaoYuXueYuanScreen(
                        this@FastMainLandActivity,
                        homeScreenViewModel,
                        homepageViewModel,
                        homepageOrderCardViewModel,
                        selectedId,
                        this@FastMainLandActivity::navigateToRouteXyxy
                    )
                }

                "小鱼课程" -> {
                    XiaoYuKeTangScreen(
                        this@FastMainLandActivity,
                        homeScreenViewModel,
                        homepageViewModel,
                        homepageOrderCardViewModel,
                        selectedId,
                        this@FastMainLandActivity::navigateToRouteXykt
                    )
                }
            }

            // The FrameLayout is remembered, so it keeps the id from its first composition and the
            // same view survives recomposition.
            val frameLayoutId = idForIndex()
            val frameLayout = remember { FrameLayout(this@FastMainLandActivity).apply { id = frameLayoutId } }

            // update runs again whenever the observed action changes, so each FragmentAction
            // replaces the container's fragment; the host spans full width at the R.dimen.M
            // height.
            fragmentAction.unWrap()?.let { action ->
                AndroidView(
                    factory = { frameLayout.provideFrameLayout(it) },
                    update = { replaceFragmentWithAnimation(frameLayoutId, action, frameLayout) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(dimensionResource(R.dimen.M))
                )
            }
        }
    }

    /**
     * Reads the current value of the observed state, null when no action exists yet.
     */
    private fun State<FragmentAction?>.unWrap(): FragmentAction? = this.value

    /**
     * Returns the remembered instance so AndroidView reuses one view rather than creating a new
     * one per composition.
     */
    private fun FrameLayout.provideFrameLayout(it: Context): FrameLayout {
        return this
    }

    private fun replaceFragmentWithAnimation(
        frameLayoutId: Int,
        fa: FragmentAction,
        frameLayout: FrameLayout
    ) {
        // replace removes whatever fragment is in the container before adding fa.fragment with
        // fades; commit schedules the transaction rather than running it immediately.
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            .replace(
                frameLayoutId,
                fa.fragment
            )
            .commit()
    }

    // region view model
    companion object {
        /**
         * Each factory resolves its view model via RendaVelViewModel.get with the application and
         * this activity, passing the activity in both activity argument positions.
         */
        private fun createFragmentManagerViewModel(activity: FastMainLandActivity): FragmentManagerViewModel {
            return RendaVelViewModel.get(BaseApp.getApplication(), activity, FragmentManagerViewModel::class.java, activity)
        }
        private fun createHomeScreenViewModel(activity: FastMainLandActivity): HomeScreenViewModel {
            return RendaVelViewModel.get(BaseApp.getApplication(), activity, HomeScreenViewModel::class.java, activity)
        }

        private fun createHomepageViewModel(activity: FastMainLandActivity): HomepageViewModel {
            return RendaVelViewModel.get(BaseApp.getApplication(), activity, HomepageViewModel::class.java, activity)
        }

        private fun createHomepageOrderCardViewModel(activity: FastMainLandActivity): HomepageOrderCardViewModel {
            return RendaVelViewModel.get(BaseApp.getApplication(), activity, HomepageOrderCardViewModel::class.java, activity)
        }
    }
    // endregion

    /** 进行push fragment 或则跳转到别的页面 **/
    private fun navigateToRouteXykt(path: String, params: Param, isFragment: Boolean) {
        // An empty path clears the current fragment instead of navigating; otherwise isFragment
        // picks a push or route resolution, and transactActivity's boolean result is ignored, so
        // an unmatched route does nothing.
        if (path.isEmpty()) {
            fragmentManagerViewModel.clearCurrent()
        } else if (isFragment) {
            fragmentTransactor.transactFragment(path, params)
        } else {
            fragmentTransactor.transactActivity(path, params)
        }
    }

    /** 进行push fragment 或则跳转到别的页面 **/
    private fun navigateToRouteXyhk(path: String, params: Param, isFragment: Boolean) {
        // Same rule: empty path clears, isFragment pushes, otherwise the route is resolved and an
        // unmatched one is dropped.
        if (path.isEmpty()) {
            fragmentManagerViewModel.clearCurrent()
        } else if (isFragment) {
            fragmentTransactor.transactFragment(path, params)
        } else {
            fragmentTransactor.transactActivity(path, params)
        }
    }

    /** 进行push fragment 或则跳转到别的页面 **/
    private fun navigateToRouteXyxy(path: String, params: Param, isFragment: Boolean) {
        // Same rule: empty path clears, isFragment pushes, otherwise the route is resolved and an
        // unmatched one is dropped.
        if (path.isEmpty()) {
            fragmentManagerViewModel.clearCurrent()
        } else if (isFragment) {
            fragmentTransactor.transactFragment(path, params)
        } else {
            fragmentTransactor.transactActivity(path, params)
        }
    }

    /** 进行push fragment 或则跳转到别的页面 **/
    private fun navigateToRouteYx(path: String, params: Param, isFragment: Boolean) {
        // Same rule: empty path clears, isFragment pushes, otherwise the route is resolved and an
        // unmatched one is dropped.
        if (path.isEmpty()) {
            fragmentManagerViewModel.clearCurrent()
        } else if (isFragment) {
            fragmentTransactor.transactFragment(path, params)
        } else {
            fragmentTransactor.transactActivity(path, params)
        }
    }

    /** 进行push fragment 或则跳转到别的页面 **/
    private fun navigateToRouteMainLand(path: String, params: Param, isFragment: Boolean) {
        // Same rule: empty path clears, isFragment pushes, otherwise the route is resolved and an
        // unmatched one is dropped.
        if (path.isEmpty()) {
            fragmentManagerViewModel.clearCurrent()
        } else if (isFragment) {
            fragmentTransactor.transactFragment(path, params)
        } else {
            fragmentTransactor.transactActivity(path, params)
        }
    }
}
