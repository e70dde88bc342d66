/*
 * Single-method callback that receives a needAuth flag from a permission tip.
 */
package com.belrano.baselogic.service

interface OnPermissionTipCallBack {
    fun onResult(needAuth: Boolean)
}
