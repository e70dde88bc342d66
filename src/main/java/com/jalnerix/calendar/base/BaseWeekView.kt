/*
 * Abstract base view whose drawing just passes through to View's default onDraw.
 */
package com.jalnerix.calendar.base

import android.content.Context
import android.graphics.Canvas
import android.view.View

abstract class BaseWeekView(context: Context) : View(context) {

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

}
