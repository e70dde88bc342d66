/*
 * Four composable tab screens, each resolving a Fragment through an ARouter path and handing it to
 * the host activity's showNativeFragment under the view id from idForIndex for positions 0 to 3,
 * in the order home, class, after-class and my. All four take the same activity, drawer and
 * snackbar parameters.
 */
package com.rendavel.main.junior.navigation.view

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.compose.activity.RendaVelBaseComposeActivity
import com.obvalia.compose.activity.showNativeFragment
import com.obvalia.compose.extension.idForIndex

/**
 * 训练Tab首页
 */
@Composable
fun TrainingHomeScreen(
    activity: RendaVelBaseComposeActivity,
    showDrawer: Boolean,
    openDrawer: () -> Unit,
    state: SnackbarHostState = remember { SnackbarHostState() }
) {
    // Positions 0 to 3 across the four screens must stay distinct so each fragment is shown under
    // its own view id.
    val item = idForIndex(0)

    // The hard cast throws if the route yields no Fragment, so this path must be registered for a
    // Fragment class.
    val fragment = ARouter.getInstance().build("/junior/fragment/traininghome").navigation() as Fragment
    activity.showNativeFragment(
        viewId = item,
        fragment = fragment,
    )
}

/**
 * 上课
 */
@Composable
fun TrainingAppointmentScreen(
    activity: RendaVelBaseComposeActivity,
    showDrawer: Boolean,
    openDrawer: () -> Unit,
    state: SnackbarHostState = remember { SnackbarHostState() }
) {
    val item = idForIndex(1)

    // withBoolean puts each flag into the arguments Bundle that ARouter sets on the Fragment
    // before returning it, so fragmentShowNavBack arrives as false and showAllLessons as true.
    val fragment =
        ARouter.getInstance().build("/junior_appointment/junior/fragment")
            .withBoolean("fragmentShowNavBack", false)
            .withBoolean("showAllLessons", true)
            .navigation() as Fragment
    activity.showNativeFragment(
        viewId = item,
        fragment = fragment,
    )
}

/**
 * 训后
 */
@Composable
fun TrainingAfterClassScreen(
    activity: RendaVelBaseComposeActivity,
    showDrawer: Boolean,
    openDrawer: () -> Unit,
    state: SnackbarHostState = remember { SnackbarHostState() }
) {
    val item = idForIndex(2)
    val fragment =
        ARouter.getInstance().build("/junior_afterclass/fragment/mycourse")
            .navigation() as Fragment
    activity.showNativeFragment(
        viewId = item,
        fragment = fragment,
    )
}

/**
 * 我的
 */
@Composable
fun TrainingMyScreen(
    activity: RendaVelBaseComposeActivity,
    showDrawer: Boolean,
    openDrawer: () -> Unit,
    state: SnackbarHostState = remember { SnackbarHostState() }
) {
    val item = idForIndex(3)
    val fragment =
        ARouter.getInstance()
            .build("/my/fragment/training_my")
            .navigation() as Fragment
    activity.showNativeFragment(
        viewId = item,
        fragment = fragment,
    )
}
