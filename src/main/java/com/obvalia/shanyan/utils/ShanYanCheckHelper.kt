/*
 * Routes the one-key login SDK's action callbacks to an OnShanYanClick. Creating an instance
 * registers it with the manager singleton. Only type 2 events are forwarded: code 0 means success
 * and any other code means failure.
 */
package com.obvalia.shanyan.utils

import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.ActionListener

class ShanYanCheckHelper(private val listener: OnShanYanClick) : ActionListener {
    override fun ActionListner(type: Int, code: Int, message: String?) {
        when(type){
            2 -> handleLoginResult(code)
        }
    }

    interface OnShanYanClick{
        fun onLoginSuccess()
        fun onLoginFailure()
    }

    private fun handleLoginResult(code:Int){
        when(code){
            0 -> listener.onLoginSuccess()
            else -> listener.onLoginFailure()
        }
    }

    init {
        OneKeyLoginManager.getInstance().setActionListener { type, code, message -> ActionListner(type, code, message) }
    }
}
