/*
 * Shows a portrait main screen in Compose with a two-tab bottom bar. Tab 0 picks one of several
 * home screen composables by a configured UI name, and every other tab value hosts a routed
 * fragment inside an AndroidView FrameLayout. Three lazily obtained view models are handed to
 * whichever home screen is picked, and onResume and appointment events restart their queries.
 * fastMainUiName is assigned in initData and read when the home tab composes, so it must be set
 * first. onCreate starts an asynchronous gray-value lookup that stores a flag, and a logged-out
 * event releases the call manager service.
 */
package com.rendavel.main.junior.fastapp

import android.os.Bundle
import android.widget.FrameLayout

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment

import cn.cydevex.gray.FunctionGray
import cn.cydevex.gray.IGrayValueGetter

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.main.junior.R
import com.rendavel.main.junior.fastapp.portrait.Screen
import com.rendavel.main.junior.fastapp.portrait_screen_byhk.JalroRiaHaoKeScreen as HaoKeScreen
import com.rendavel.main.junior.fastapp.portrait_screen_bysrhk.classroomScreen
import com.rendavel.main.junior.fastapp.portrait_screen_bysryx.JalroRiaShaoErYouXueScreen as YouXueScreen
import com.rendavel.main.junior.fastapp.portrait_screen_classroom.RendaVelClassroomScreen as ClassroomHomeScreen
import com.rendavel.main.junior.fastapp.portrait_screen_junior_classroom.RendaVelJuniorClassroomScreen as juniorClassroomScreen
import com.rendavel.main.junior.fastapp.viewmodel.HomeScreenViewModel
import com.rendavel.main.junior.fastapp.viewmodel.HomepageOrderCardViewModel
import com.rendavel.main.junior.fastapp.viewmodel.HomepageViewModel
import com.obvalia.account.AccountEventType
import com.obvalia.baselogic.appconfig.AppConfig
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.constants.AppointmentEventType
import com.obvalia.baselogic.utils.manage.SSLevelStudentChecker
import com.obvalia.compose.activity.RendaVelBaseComposeActivity
import com.obvalia.compose.extension.rememberComposeContainerId
import com.obvalia.talk.baseservice.service.CallManagerService
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.AppInstanceHelper
import com.obvalia.utils.Event
import com.obvalia.utils.Util
import com.obvalia.utils.storage.AppKeyValueStore

/**
 * Registers this activity with ARouter under this path, so other modules can open it by path
 * without referencing the class.
 */
@Route(
    path = "/main/junior/fastmainportraitactivity",
    name = "主界面"
)
class FastMainPortraitActivity : RendaVelBaseComposeActivity() {
    companion object

    /**
     * Selects which home screen tab 0 renders. Being lateinit, reading it before initData assigns
     * it throws UninitializedPropertyAccessException.
     */
    private lateinit var fastMainUiName: String
    /**
     * Created on first access, from composition or from onResume, whichever comes first. All three
     * view models are fetched with the same four arguments, and only the class differs.
     */
    private val homeScreenViewModel by lazy {
        RendaVelViewModel.get(
            BaseApp.getApplication(),
            this,
            HomeScreenViewModel::class.java,
            this
        )
    }
    private val homepageViewModel by lazy {
        RendaVelViewModel.get(
            BaseApp.getApplication(),
            this,
            HomepageViewModel::class.java,
            this
        )
    }
    private val orderCardViewModel by lazy {
        RendaVelViewModel.get(
            BaseApp.getApplication(),
            this,
            HomepageOrderCardViewModel::class.java,
            this
        )
    }

    @Composable
    override fun SetComposeContent() {
        // Holds the selected tab: 0 shows the home screen and any other value shows the fragment
        // container. remember keeps it across recompositions of this content.
        var tabIndex by remember { mutableStateOf(0) }

        // Keyed on tabIndex, so the effect relaunches on every tab switch. The floating feedback
        // view is therefore enabled only while tab 1 is shown.
        LaunchedEffect(tabIndex) {
            setFloatingFeedbackViewEnabled(tabIndex == 1)
        }
        // The position of each entry in this list is the value stored in tabIndex when it is
        // clicked. The first entry is tab 0, the home screen.
        val screensInit = listOf(
            Screen(
                iconSelected = R.drawable.R,
                iconNormal = R.drawable.S,
                label = "首页"
            ),
            Screen(
                iconSelected = R.drawable.T,
                iconNormal = R.drawable.U,
                label = "我的"
            )
        )
        // Gives the FrameLayout an id so the fragment transaction below can target it with
        // replace.
        val containerId = rememberComposeContainerId()
        // Hosts the fragment shown by the second tab
        val containerLayout = remember {
            // Wrapped in remember so the AndroidView factory returns the same FrameLayout on every
            // recomposition, keeping the id and the hosted fragment attached to one view.
            FrameLayout(this).apply {
                id = containerId
            }
        }
        // Null until the first update pass of the fragment tab, after which it keeps the routed
        // fragment for reuse.
        var classroomPage: Fragment? by remember { mutableStateOf(null) }

        Scaffold(
            bottomBar = {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(
                            dimensionResource(id = R.dimen.U)
                        )
                        .clip(
                            if (application.packageName == "com.rendavel.banyushaoerhaoke") {
                                // Only the package compared above gets rounded top corners on the
                                // bar; every other package gets square corners.
                                RoundedCornerShape(
                                    topStart = dimensionResource(id = R.dimen.v),
                                    topEnd = dimensionResource(id = R.dimen.v)
                                )
                            } else {
                                RoundedCornerShape(0.dp)
                            }
                        )
                        .background( colorResource(
                            when (application.packageName) {
                                "com.rendavel.classroom" -> R.color.M
                                "com.rendavel.junior.classroom"-> R.color.M
                                "com.rendavel.banyuhaoke" -> R.color.s
                                "com.rendavel.banyushaoeryouxue"-> R.color.h
                                "com.rendavel.banyushaoerhaoke"-> R.color.M
                                else -> R.color.M
                            }
                        )),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceEvenly
                ) {
                    // Each Screen becomes one clickable column of icon, spacer and label. The
                    // index is copied into currentIndex for the click lambda and the selection
                    // checks.
                    screensInit.forEachIndexed { index, screen ->
                        val currentIndex = index
                        // indication = null removes the ripple on tap. Each column remembers its
                        // own MutableInteractionSource.
                        Column(
                            modifier = Modifier
                                .clickable(
                                    interactionSource = remember { MutableInteractionSource() },
                                    indication = null
                                ) {
                                    // Writing the state triggers recomposition, which swaps the
                                    // scaffold content and the icon and label colours.
                                    tabIndex = currentIndex
                                },
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Image(
                                modifier = Modifier.size(
                                    dimensionResource(id = R.dimen.z)
                                ),
                                painter = painterResource(
                                    if (tabIndex == currentIndex) {
                                        // The selected icon is used only for the entry whose index
                                        // equals tabIndex; all others show the normal icon.
                                        screen.iconSelected
                                    } else {
                                        screen.iconNormal
                                    }
                                ),
                                contentDescription = ""
                            )
                            Spacer(
                                modifier = Modifier.height(
                                    dimensionResource(id = R.dimen.u)
                                )
                            )
                            // For the selected tab, the label colour is chosen per package name,
                            // with unknown packages falling back to R.color.c. Unselected labels
                            // always use R.color.i.
                            Text(
                                text = screen.label,
                                color = if (tabIndex == currentIndex) {
                                    colorResource(
                                        id = when (application.packageName) {
                                            "com.rendavel.classroom" -> R.color.c
                                            "com.rendavel.junior.classroom"-> R.color.c
                                            "com.rendavel.banyuhaoke" -> R.color.g
                                            "com.rendavel.banyushaoeryouxue"-> R.color.M
                                            "com.rendavel.banyushaoerhaoke"-> R.color.g
                                            else -> R.color.c
                                        }
                                    )
                                } else {
                                    colorResource(R.color.i)
                                },
                                fontSize = 10.sp
                            )
                        }
                    }
                }
            }
        ) { paddingValues ->
            when (tabIndex) {
                // An unknown fastMainUiName matches no branch and renders nothing. For example, a
                // configured name not listed here leaves the home tab empty.
                0 -> when (fastMainUiName) {
                    "精准学-竖屏" -> {
                        // Every branch passes the same padding, activity context and three view
                        // models, so the screens share state with onResume and onEventMainThread.
                        ClassroomHomeScreen(
                            paddingValues,
                            context = this@FastMainPortraitActivity,
                            homeScreenViewModel = homeScreenViewModel,
                            homepageViewModel = homepageViewModel,
                            homepageOrderCardViewModel = orderCardViewModel
                        )
                    }
                    "小鱼课程-竖屏" -> {
                        classroomScreen(
                            paddingValues,
                            context = this@FastMainPortraitActivity,
                            homeScreenViewModel = homeScreenViewModel,
                            homepageViewModel = homepageViewModel,
                            homepageOrderCardViewModel = orderCardViewModel
                        )
                    }
                    "伴鱼成长慧学-竖屏" -> {
                        juniorClassroomScreen(
                            paddingValues,
                            context = this@FastMainPortraitActivity,
                            homeScreenViewModel = homeScreenViewModel,
                            homepageViewModel = homepageViewModel,
                            homepageOrderCardViewModel = orderCardViewModel
                        )
                    }
                    "小鱼学园-竖屏" -> {
                        YouXueScreen(
                            paddingValues,
                            context = this@FastMainPortraitActivity,
                            homeScreenViewModel = homeScreenViewModel,
                            homepageViewModel = homepageViewModel,
                            homepageOrderCardViewModel = orderCardViewModel
                        )
                    }
                    "小鱼乐学-竖屏" -> {
                        HaoKeScreen(
                            paddingValues,
                            context = this@FastMainPortraitActivity,
                            homeScreenViewModel = homeScreenViewModel,
                            homepageViewModel = homepageViewModel,
                            homepageOrderCardViewModel = orderCardViewModel
                        )
                    }
                    else -> Unit

                }
                else -> AndroidView(
                    factory = { containerLayout },
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(
                            bottom = paddingValues.calculateBottomPadding(),
                        ),
                    update = {
                        supportFragmentManager.beginTransaction().apply {
                            // Fades the container contents in and out when the fragment is
                            // replaced.
                            setCustomAnimations(
                                android.R.anim.fade_in,
                                android.R.anim.fade_out
                            )
                            // classroomPage is remembered, so the fragment is built through ARouter
                            // only once and later update passes reuse the same instance.
                            if(classroomPage==null){
                                 // navigation() returns an untyped object. The as-cast throws if
                                 // the route yields null or something other than a Fragment.
                                 classroomPage =
                                     ARouter.getInstance()
                                         .build("/my/fragment/ketangtemporary_my").navigation() as Fragment
                            }

                            // Each update pass replaces the container contents with the same
                            // remembered fragment instance.
                            replace(
                                containerId,
                                classroomPage!!
                            )
                            // commit schedules the transaction to run asynchronously on the main
                            // thread rather than applying it immediately.
                            commit()
                        }
                    }
                )
            }
        }
    }

    override fun initData(): Boolean {
        // Falls back to the first home screen variant when the config has no value for the key.
        fastMainUiName = AppConfig.getString("fastMainUiName", "精准学-竖屏")

        // Starts with the feedback view off; the tab effect then turns it on only for tab 1.
        setFloatingFeedbackViewEnabled(false)
        return true
    }

    override fun showBlackStatusBar(): Boolean {
        // Both branches return true, so the status bar setting does not depend on the package
        // name.
        return when (application.packageName) {
            "com.rendavel.classroom", "com.rendavel.banyuhaoke" -> true
            else -> true
        }
    }

    /**
     * Builds the gray key from the app type and version code. For example, app type 3 and version
     * code 120 give "show_junior_3_120".
     */
    private fun refreshJuniorUiConfig() {
        val key =
            "show_junior_" + AppInstanceHelper.getAppHelper().getAppType() + "_" + Util.getVersionCode(
                this
            )
        // Only the ready and changed callbacks act: both write the same flag, so the stored value
        // tracks the latest result. onNotReady and onError leave the stored value untouched.
        FunctionGray.getGrayValueAsync(key, object : IGrayValueGetter {
            override fun onNotReady(keyName: String?) {
            }

            override fun onValueReady(keyName: String?, isEnable: Boolean) {
                // Ignores callbacks for any key other than the one requested.
                if (keyName == key) {
                    AppKeyValueStore.putBoolean("SP_APP_STYLE_SHOW_JUNIOR_UI", isEnable)
                }
            }

            override fun onValueChanged(keyName: String?, isEnable: Boolean) {
                if (keyName == key) {
                    AppKeyValueStore.putBoolean("SP_APP_STYLE_SHOW_JUNIOR_UI", isEnable)
                }
            }

            override fun onError(keyName: String?) {
            }

        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, so the lookup starts once the base activity setup has
        // finished.
        refreshJuniorUiConfig()
    }

    override fun onEventMainThread(event: Event) {
        super.onEventMainThread(event)
        // On logout, the call manager service is looked up by route. The safe cast yields null if
        // the route resolves to something else, and release is then skipped.
        if (AccountEventType.kLoggedOut == event.type) {
            val service = ARouter.getInstance().build("/freetalk/service/call/manager").navigation() as? CallManagerService
            service?.releaseCallManager()
            // Login status is rechecked only after the call manager has been released.
            checkLoggingStatus()
        } else if (AppointmentEventType.kCancelAppointment == event.type
            || AppointmentEventType.kScheduleApplySuccess == event.type
            || AppointmentEventType.kRefreshAppointment == event.type
        ) {
            // Each of these three appointment events restarts the homepage query. A null session
            // from buildQuerySession means nothing is started.
            homepageViewModel.buildQuerySession()?.start()
        }
    }

    override fun onResume() {
        super.onResume()
        // Captures the activity so the checker callback reaches these view models explicitly.
        val activity = this
        // The callback sets altLayout before loadPosters runs, so posters load with the current
        // layout choice. The homepage query and order request follow in that order.
        SSLevelStudentChecker.checkStudent { hasCourseOrOrderGoing ->
            activity.homeScreenViewModel.altLayout = hasCourseOrOrderGoing
            activity.homeScreenViewModel.loadPosters()
            activity.homepageViewModel.buildQuerySession()?.start()
            activity.orderCardViewModel.requestOrder()
        }
    }
}
