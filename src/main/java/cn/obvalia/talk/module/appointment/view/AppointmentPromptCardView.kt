/*
 * Shows a white rounded card with a drop shadow that reports taps on its content area to a
 * caller-supplied listener. When the view is built, the constructors inflate the card layout into
 * this frame and read the shadow geometry from RendaVelCardView XML attributes. After XML
 * inflation, onFinishInflate looks up the inner views, then pads and paints the container from
 * those stored values. The geometry fields therefore must be set before onFinishInflate runs.
 */
package cn.obvalia.talk.module.appointment.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.support.annotation.RequiresApi
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.cydevex.ResourceUtils
import cn.wj.android.shadow.ShadowDrawable
import cn.obvalia.talk.R

/**
 * Only the three- and four-argument constructors do setup; the one- and two-argument forms reach
 * it by delegation.
 */
class AppointmentPromptCardView : FrameLayout {

    private var padding = 0

    private var shadowWidth = 0

    private var offsetX = 0

    private var offsetY = 0

    private lateinit var rlCardContainer: RelativeLayout

    private lateinit var textSchedule: TextView

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(context, attrs)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initAttributes(context, attrs)
    }

    @SuppressLint("CustomViewStyleable")
    private fun initAttributes(context: Context?, attrs: AttributeSet?) {

        // Inflating here, before onFinishInflate, makes rl_card_container and text_schedule exist
        // when they are looked up.
        LayoutInflater.from(context).inflate(R.layout.view_appointment_promot_card, this)

        if (attrs != null) {
            val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.RendaVelCardView)
            // With a null context there is no TypedArray, so every geometry field keeps its
            // default of 0.
            typedArray ?: return

            // Falls back to the space_15 dimension when the attribute is absent.
            padding = typedArray.getDimensionPixelSize(
                    R.styleable.RendaVelCardView_padding,
                    ResourceUtils.getDimension(
                            context,
                            R.dimen.space_15
                    ).toInt()
            )

            offsetX = typedArray.getDimensionPixelSize(R.styleable.RendaVelCardView_offset_x, 0)
            offsetY = typedArray.getDimensionPixelSize(R.styleable.RendaVelCardView_offset_y, 0)
            shadowWidth = typedArray.getDimensionPixelSize(R.styleable.RendaVelCardView_shadow_width, 0)

            typedArray.recycle()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        rlCardContainer = findViewById(R.id.rl_card_container)
        textSchedule = findViewById(R.id.text_schedule)

        val contentPaddingW = padding - shadowWidth

        // Insets the content so it clears the shadow, shifted by the offset; for example,
        // shadowWidth 8 and offsetX 2 give a left inset of 6, while right and bottom stay 8.
        rlCardContainer.setPadding(shadowWidth - offsetX, shadowWidth - offsetY, shadowWidth, shadowWidth)

        ShadowDrawable.BackgroundBuilder(rlCardContainer)
                .setColor(Color.parseColor("#ffffff"))
                .setOffsetX(offsetX)
                .setOffsetY(offsetY)
                .setShadowColor(ResourceUtils.getColor(context, R.color.black_10))
                .setShadowWidth(shadowWidth)
                .setRadius(ResourceUtils.getDimension(context, R.dimen.space_10).toInt())
                .build()

        rlCardContainer.setOnClickListener {
            // With no listener the click does nothing; the Boolean that onScheduleClick returns is
            // not used.
            scheduleSingleClassListener?.onScheduleClick()?: return@setOnClickListener
        }
    }

    var scheduleSingleClassListener: ScheduleSingleClassListener? = null

    interface ScheduleSingleClassListener{
        fun onScheduleClick(): Boolean
    }

}
