/*
 * Sets up a warm-up appointment card once inflated. The card container gets padding derived from
 * the screen width minus fixed shadow offsets. A ShadowDrawable.Builder is then configured for the
 * container with the same offsets and padding.
 */
package cn.obvalia.talk.module.homepage.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView

import cn.cydevex.ResourcesUtils
import cn.wj.android.shadow.ShadowDrawable
import cn.obvalia.talk.R

class WormUpAppointmentView : FrameLayout {
    private var shadowOffsetX = 9
    private var shadowOffsetY = 16
    /**
     * 45/750 of the screen width in pixels; for example, 1080 px gives 64 after integer division.
     */
    private var cardPadding = resources.displayMetrics.widthPixels * 45 / 750
    private lateinit var clCardContainer: ViewGroup

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onFinishInflate() {
        super.onFinishInflate()
        val imgWormUpPreface = findViewById<ImageView>(R.id.imgWormUpPreface)
        clCardContainer = findViewById(R.id.clCardContainer)
        val btnStart = findViewById<Button>(R.id.btnStart)

        // With cardPadding 64, left and top become 55 and 48, while right and bottom stay at 64.
        clCardContainer.setPadding(cardPadding - shadowOffsetX, cardPadding - shadowOffsetY, cardPadding, cardPadding)

        ShadowDrawable.Builder(clCardContainer)
                .b(ResourcesUtils.getColor(context, R.color.white))
                .c(shadowOffsetX)
                .d(shadowOffsetY)
                .e(ResourcesUtils.getColor(context, R.color.black_10))
                .f(cardPadding)
                .g(ResourcesUtils.getDimension(context, R.dimen.space_10).toInt())
                .a()
    }
}
