/*
 * Holds one watched view, its callback and its current exposure stretch. startTime is -1 while the
 * view is not exposed, and repeated setExposed(true) calls keep the first timestamp.
 */
package cn.cydevex.ui.exposure.scrollview

import android.view.View

open class TargetViewInfo {

    // 目标View
    lateinit var view: View

    // 回调方法
    lateinit var callback: (View) -> Unit

    // 曝光时间戳
    var startTime = -1L

    // 是否正在曝光
    private var exposed = false

    val isExposed: Boolean
        get() {
            return exposed
        }

    fun setExposed(isExposed: Boolean) {
        if (isExposed) {
            if (startTime == -1L) {
                startTime = System.currentTimeMillis()
            }
        }
        else {
            startTime = -1L
        }
        exposed = isExposed
    }

}
