/*
 * Supplies a rounded-rectangle outline with a configurable radius and a fixed 0.5 alpha. The
 * rectangle can be pushed past one edge by the radius, so the corners on that edge fall outside
 * the view's bounds. Shape and radius are set beforehand, and getOutline reads both each time the
 * view rebuilds its outline.
 */
package com.obvalia.talk.baseui.utils

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

class CommonViewOutlineProvider : ViewOutlineProvider() {

    /**
     * Starts as the plain rounded rect; OutLiner replaces it with getDefaultShape.
     */
    private var shape = SHAPE_ROUND_RECT

    companion object {
        private const val SHAPE_UNSET = -1
        /**
         * Shares -1 with SHAPE_UNSET, so the value from getDefaultShape takes the hidden branch in
         * getOutline.
         */
        private const val SHAPE_HIDDEN = -1
        private const val SHAPE_ROUND_RECT = 0

        // 右侧扩展
        private const val SHAPE_EXTEND_RIGHT = 1

        // 底部扩展
        private const val SHAPE_EXTEND_BOTTOM = 2

        // 左侧扩展
        private const val SHAPE_EXTEND_LEFT = 3

        // 顶部扩展
        private const val SHAPE_EXTEND_TOP = 4

        fun getDefaultShape(): Int {
            return SHAPE_UNSET
        }

        fun getExtendBottomShape(): Int {
            return SHAPE_EXTEND_BOTTOM
        }
    }

    private var radius: Float = 0f
    private var alpha: Float = 0.5f

    fun setShape(shape: Int) {
        this.shape = shape
    }

    fun setRadius(r: Float) {
        this.radius = r
    }

    /**
     * A shape value outside -1 to 4 returns without setting any outline geometry.
     */
    override fun getOutline(view: View, outline: Outline) {
        val width = view.width
        val height = view.height
        outline.alpha = alpha
        if (shape == SHAPE_HIDDEN) {
            // The hidden shape is a plain full-size rect at zero alpha.
            outline.alpha = 0.0f
            outline.setRect(0, 0, width, height)
            return
        }
        if (shape == SHAPE_ROUND_RECT) {
            outline.setRoundRect(0, 0, width, height, radius)
            return
        }
        if (shape == SHAPE_EXTEND_RIGHT) {
            // Example: width 100 and radius 12.7 give a rect from 0 to 112, since toInt truncates;
            // the right-hand corners then sit past the view's right edge.
            outline.setRoundRect(0, 0, width + radius.toInt(), height, radius)
            return
        }
        if (shape == SHAPE_EXTEND_BOTTOM) {
            outline.setRoundRect(0, 0, width, height + radius.toInt(), radius)
            return
        }
        if (shape == SHAPE_EXTEND_LEFT) {
            // The left edge moves to minus the radius, so only the right-hand corners stay inside
            // the view.
            outline.setRoundRect(0 - radius.toInt(), 0, width, height, radius)
            return
        }
        if (shape == SHAPE_EXTEND_TOP) {
            outline.setRoundRect(0, 0 - radius.toInt(), width, height, radius)
            return
        }
    }
}
