/*
 * Toast contract whose setters return an IToast so calls can chain.
 */
package com.obvalia.talk.baseui.toast

interface IToast {
    fun show()
    fun setGravity(gravity: Int, xOffset: Int, yOffset: Int): IToast
    fun setDuration(duration: Int): IToast
}
