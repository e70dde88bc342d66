/*
 * Click handler that opens actionRoute's current value as a route; that value must be non-null
 * when clicked.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_byhk

import androidx.compose.runtime.State
import com.obvalia.talk.baseservice.route.RouterConstants

// 点击事件（打开路由）
internal class OpenRouteAction(
    private val actionRoute: State<String?>
) : () -> Unit {
    override fun invoke() {
        RouterConstants.openRoute(null, actionRoute.value!!)
    }
}
