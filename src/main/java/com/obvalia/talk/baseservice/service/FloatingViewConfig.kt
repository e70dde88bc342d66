/*
 * Holds a floating view's size, bounds, drag flag, and click and move callbacks. It can be built
 * only through its Builder, which fills in screen-based defaults.
 */
package com.obvalia.talk.baseservice.service

import android.content.Context
import android.view.View

import com.obvalia.utils.AndroidPlatformUtil

import me.jessyan.autosize.utils.AutoSizeUtils

class FloatingViewConfig private constructor(
    private val context: Context,
    val width: Int,
    val height: Int,
    val maxX: Int,
    val maxY: Int,
    val draggable: Boolean,
    val onClick: ((target: Any, v: View) -> Unit?)?,
    val onMove: ((target: Any, v: View) -> Unit?)?
) {

    class Builder(private val context: Context) {
        // 默认尺寸
        private var width: Int = AutoSizeUtils.dp2px(context, 75f)
        /**
         * Width, height, bounds and draggable keep these defaults, since the Builder has setters
         * only for the two callbacks.
         */
        private var height: Int = AutoSizeUtils.dp2px(context, 75f)

        // 最大x坐标默认为横屏时距离右边200个dp
        private var maxX: Int =
            AndroidPlatformUtil.getScreenLongSide(context) - AutoSizeUtils.dp2px(context, 200f)

        // 最大y坐标默认为竖屏时距离下边100个dp
        private var maxY: Int =
            AndroidPlatformUtil.getScreenShortSide(context) - AutoSizeUtils.dp2px(context, 100f)
        private var draggable: Boolean = true

        private var onClick: ((target: Any, v: View) -> Unit?)? = null

        private var onMove: ((target: Any, v: View) -> Unit?)? = null


        /**
         * Passes the application context, so the config never keeps an activity. With density 2,
         * if getScreenLongSide gives 1920 and getScreenShortSide 1080, the defaults are 150x150
         * px, maxX 1520 and maxY 880.
         */
        fun build(): FloatingViewConfig {
            return FloatingViewConfig(
                context.applicationContext,
                width,
                height,
                maxX,
                maxY,
                draggable,
                onClick,
                onMove
            )
        }

        fun setOnMove(onMove: (target: Any, v: View) -> Unit?): Builder {
            this.onMove = onMove
            return this
        }

        /**
         * 设置点击事件
         *
         * @param onClick 点击事件，点击事件执行时，浮窗会先隐藏
         * @return
         */
        fun setOnClick(onClick: ((target: Any, v: View) -> Unit?)?): Builder {
            // setOnClick accepts null and so can clear the click callback, while setOnMove only
            // takes a function.
            this.onClick = onClick
            return this
        }
    }
}
