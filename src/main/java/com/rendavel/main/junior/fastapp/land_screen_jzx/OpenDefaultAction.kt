/*
 * Wraps the default appointment flow as a () -> Unit, so invoking it just runs openAppointment
 * with the stored context and callback.
 */
package com.rendavel.main.junior.fastapp.land_screen_jzx

import android.content.Context
import com.obvalia.log.Param

internal class OpenDefaultAction(
    private val context: Context,
    private val callback: (route: String?, param: Param, isLogin: Boolean) -> Unit
) : () -> Unit {
    // 默认打开行为处理
    fun openDefaultAction() {
        openAppointment(context, callback)
    }

    override fun invoke() {
        openDefaultAction()
    }
}
