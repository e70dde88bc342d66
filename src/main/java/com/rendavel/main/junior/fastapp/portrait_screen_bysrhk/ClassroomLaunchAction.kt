/*
 * Opens the route in the state's current value via RouterConstants.openRoute; that value must be
 * non-null at call time.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import androidx.compose.runtime.State

import com.obvalia.talk.baseservice.route.RouterConstants

class ClassroomLaunchAction(private val state: State<String?>) : () -> Unit {
    override fun invoke() {
        RouterConstants.openRoute(null, state.value!!)
    }
}
