/*
 * Builds four navigation callbacks, one per drawer destination, and each navigates with the same
 * options. Popping up to the graph's start destination inclusively clears the whole back stack, so
 * after any call only the target remains. For example, going from home to My leaves a stack of
 * just My.
 */
package com.rendavel.main.junior.navigation.model

import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController

class NavAction(navController: NavHostController) {

    val navigateToTrainingHome: () -> Unit = {
        navController.navigate(NavDestination.TRAINING_HOME.path) {
            // launchSingleTop prevents a duplicate entry when the target is already on top, and
            // restoreState brings back any state saved for that destination.
            popUpTo(id = navController.graph.findStartDestination().id) { inclusive = true }
            launchSingleTop = true
            restoreState = true
        }
    }
    val navigateToTrainingMy: () -> Unit = {
        navController.navigate(NavDestination.TRAINING_MY.path) {
            popUpTo(id = navController.graph.findStartDestination().id) { inclusive = true }
            launchSingleTop = true
            restoreState = true
        }
    }
    val navigateToTrainingAppointment: () -> Unit = {
        navController.navigate(NavDestination.TRAINING_APPOINTMENT.path) {
            popUpTo(id = navController.graph.findStartDestination().id) { inclusive = true }
            launchSingleTop = true
            restoreState = true
        }
    }

    val navigateToTrainingAfterClass: () -> Unit = {
        navController.navigate(NavDestination.TRAINING_AFTER_CLASS.path) {
            popUpTo(id = navController.graph.findStartDestination().id) { inclusive = true }
            launchSingleTop = true
            restoreState = true
        }
    }

}
