/*
 * Hosts the training section's Compose UI: a modal navigation drawer wrapped around a navigation
 * graph, both driven by one NavHostController. The route of the current back-stack entry tells the
 * drawer which item is current, and falls back to the home path while the stack is empty. Window
 * width sets the behaviour: on compact widths drawer gestures are off and the graph gets enabled
 * set to false. The graph's onBack opens the drawer and the drawer's closeDrawer closes it, both
 * launched in a scope tied to this composition.
 */
package com.rendavel.main.junior.navigation

import android.os.Bundle
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.core.view.WindowCompat
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.main.junior.navigation.model.NavAction
import com.rendavel.main.junior.navigation.model.NavDestination
import com.rendavel.main.junior.navigation.navcontroll.TrainingDrawer
import com.rendavel.main.junior.navigation.navcontroll.TrainingNavGraph
import com.rendavel.main.junior.navigation.navcontroll.rememberSizeAwareDrawerState
import com.obvalia.compose.activity.RendaVelBaseComposeActivity
import kotlinx.coroutines.launch

@Route(path = "/main/junior/newactivity", name = "主界面")
class MainActivity : RendaVelBaseComposeActivity() {

    /**
     * Reading State.value during composition subscribes the caller, so SetComposeContent
     * recomposes whenever the back-stack entry changes.
     */
    private fun backStackEntryOf(state: State<NavBackStackEntry?>): NavBackStackEntry? {
        return state.value
    }

    @Composable
    override fun SetComposeContent() {
        val coroutineScope = rememberCoroutineScope()
        val navHostController = rememberNavController()
        // Keyed on the controller, so the same NavAction and its lambdas survive recomposition and
        // are rebuilt only for a new controller instance.
        val navAction = remember(navHostController) {
            NavAction(navHostController)
        }
        // Before the graph has pushed any entry the value is null, so route becomes
        // "/junior/fragment/traininghome".
        val route =
            backStackEntryOf(navHostController.currentBackStackEntryAsState())?.destination?.route
                ?: NavDestination.TRAINING_HOME.path
        val windowSizeClass = calculateWindowSizeClass(this)
        val isCompactWidth = windowSizeClass.widthSizeClass == WindowWidthSizeClass.Compact
        val drawerState = rememberSizeAwareDrawerState(isCompactWidth)

        ModalNavigationDrawer(
            drawerContent = {
                TrainingDrawer(
                    currentRoute = route,
                    navigateToHome = navAction.navigateToTrainingHome,
                    navigateToAppointment = navAction.navigateToTrainingAppointment,
                    navigateToAfterClass = navAction.navigateToTrainingAfterClass,
                    navigateToMy = navAction.navigateToTrainingMy,
                    closeDrawer = {
                        coroutineScope.launch {
                            // DrawerState.close and open are suspend functions, which is why both
                            // callbacks launch a coroutine instead of calling them directly.
                            drawerState.close()
                        }
                    }
                )
            },
            drawerState = drawerState,
            gesturesEnabled = !isCompactWidth
        ) {
            TrainingNavGraph(
                activity = this,
                enabled = !isCompactWidth,
                controller = navHostController,
                onBack = {
                    coroutineScope.launch {
                        drawerState.open()
                    }
                }
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Disables decor fitting so the content draws edge to edge behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)
    }

}
