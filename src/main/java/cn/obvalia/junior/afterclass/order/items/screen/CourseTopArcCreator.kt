/*
 * Supplies a CourseTopArcView through the (Context) -> view function shape, sized to fill its
 * parent in both directions.
 */
package cn.obvalia.junior.afterclass.order.items.screen

import android.content.Context
import android.view.ViewGroup
import cn.obvalia.junior.afterclass.order.view.CourseTopArcView

internal class CourseTopArcCreator(
    private val ctx: Context
) : Function1<Context, CourseTopArcView> {

    /**
     * The context argument goes unread; each call builds a new view from the ctx stored at
     * construction.
     */
    override fun invoke(context: Context): CourseTopArcView {
        return CourseTopArcView(ctx).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

}
