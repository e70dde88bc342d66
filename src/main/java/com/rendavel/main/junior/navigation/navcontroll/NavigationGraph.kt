/*
 * Builds a Compose navigation host for the training section that maps four destination paths to
 * their screens. Every screen gets the same activity, enabled flag and back callback, so the
 * caller passes them once here.
 */
package com.rendavel.main.junior.navigation.navcontroll

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

import com.rendavel.main.junior.navigation.model.NavDestination
import com.rendavel.main.junior.navigation.view.TrainingAfterClassScreen
import com.rendavel.main.junior.navigation.view.TrainingAppointmentScreen
import com.rendavel.main.junior.navigation.view.TrainingHomeScreen
import com.rendavel.main.junior.navigation.view.TrainingMyScreen
import com.obvalia.compose.activity.RendaVelBaseComposeActivity

/**
 * The controller defaults to one remembered across recompositions; pass your own when outside code
 * must navigate between these screens.
 */
@Composable
fun TrainingNavGraph(
    activity: RendaVelBaseComposeActivity,
    enabled: Boolean,
    modifier: Modifier = Modifier,
    controller: NavHostController = rememberNavController(),
    onBack: () -> Unit = {},
    route: String = NavDestination.TRAINING_HOME.path,
) {
    // The start route should match one of the four paths registered below; the default opens the
    // training home screen.
    NavHost(
        navController = controller,
        startDestination = route,
        modifier = modifier
    ) {
        addTrainingDestinations(activity,enabled,onBack,this)
    }
}

private fun addTrainingDestinations(
    activity: RendaVelBaseComposeActivity,
    enabled: Boolean,
    onBack: () -> Unit,
    builder: NavGraphBuilder
) {
    // Callers navigating through the controller must use these same NavDestination path strings.
    builder.composable(NavDestination.TRAINING_HOME.path) {
        TrainingHomeScreen(activity,enabled,onBack)
    }

    builder.composable(NavDestination.TRAINING_APPOINTMENT.path) {
        TrainingAppointmentScreen(activity,enabled,onBack)
    }
    builder.composable(NavDestination.TRAINING_AFTER_CLASS.path) {
        TrainingAfterClassScreen(activity,enabled,onBack)
    }
    builder.composable(NavDestination.TRAINING_MY.path) {
        TrainingMyScreen(activity,enabled,onBack)
    }
}
