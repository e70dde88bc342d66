/*
 * Performs back navigation for an activity. Null or finishing activities are ignored, dispatcher
 * owners go through their registered callbacks, and any other activity calls onBackPressed.
 */
package com.obvalia.baselogic.utils

import android.app.Activity
import androidx.activity.OnBackPressedDispatcherOwner

object BackNavigation {

    @JvmStatic
    fun goBack(activity: Activity?) {
        if (activity == null || activity.isFinishing) {
            return
        }
        if (activity is OnBackPressedDispatcherOwner) {
            activity.onBackPressedDispatcher.onBackPressed()
            return
        }
        activity.onBackPressed()
    }
}
