/*
 * Renders a vertical list of action rows inside an inflated layout with a top or bottom arrow. It
 * works in single-select mode, where a tap reports one id and hides the sheet, or in multi-select
 * mode, where taps toggle ids and an appended confirm row reports them. The configuration setters
 * only store state, and setItems reads that state while building rows, so setConfirmButton,
 * setSelectedItems and setDividerVisible must be called before setItems to take effect.
 * selectedIds is shared by the initial selection, the toggles and the confirm callback, and
 * onMeasure caps the height when a positive maxHeight attribute was read.
 */
package com.belrano.baselogic.popup.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import cn.cydevex.ResourcesUtils
import com.obvalia.talk.baselogic.R

class PopUpActionSheet : FrameLayout {
    private lateinit var imgBottomArrow: ImageView
    private lateinit var imgTopArrow: ImageView
    private lateinit var llActionContainer: LinearLayout
    /**
     * Height cap from the maxHeight attribute; 0, or a negative layout constant such as
     * wrap_content, leaves the height uncapped.
     */
    private var maxHeight: Int = 0
    private var itemListener: OnPopupActionSheetItem? = null
    private var showConfirm = false
    private var confirmText = ""
    private var confirmColor: Int = Color.BLUE
    /**
     * Ids currently selected; this same list, not a copy, is handed to the listener on confirm.
     */
    private val selectedIds = arrayListOf<Int>()
    private var selectedColor: Int = Color.BLUE
    private var showDivider: Boolean = true

    /**
     * Only attribute-taking constructors exist, and both end in the three-argument one, which
     * reads attributes and then inflates.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        readAttributes(context, attrs)
        initLayout()
    }

    private fun initLayout() {
        LayoutInflater.from(context)
            .inflate(R.layout.dlg_popup_action_sheet, this)
        imgBottomArrow = findViewById(R.id.img_bottom_arrow)
        imgTopArrow = findViewById(R.id.img_top_arrow)
        llActionContainer = findViewById(R.id.ll_action_container)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.MaxHeightPopUpActionSheet)
            maxHeight =
                typedArray.getLayoutDimension(R.styleable.MaxHeightPopUpActionSheet_maxHeight, maxHeight)
            // Recycling returns the TypedArray to the framework pool, so it must not be read after
            // this line.
            typedArray.recycle()
        }
    }

    fun setItems(
        items: ArrayList<PopupItem>,
        listener: OnPopupActionSheetItem?
    ) {
        itemListener = listener
        // Rebuilds from scratch, so earlier rows and any earlier confirm row are removed and
        // repeated calls do not stack.
        llActionContainer.removeAllViews()
        val size = items.size
        if (size > 0) {
            // Visits each index from 0 to size-1 once, and only the final row is flagged as last;
            // an empty list adds no rows, but a confirm row is still appended when enabled.
            var i = 0
            do {
                val index = i
                ++i
                llActionContainer.addView(
                    createItemView(
                        items[index],
                        index == items.size - 1
                    )
                )
            } while (i < size)
        }
        // The confirm row is added after every item, so it always sits last in the container.
        if (showConfirm) {
            val confirmTv = TextView(context)
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ResourcesUtils.getDimension(context, R.dimen.height_40).toInt()
            )
            layoutParams.gravity = Gravity.CENTER
            confirmTv.layoutParams = layoutParams
            confirmTv.gravity = Gravity.CENTER
            confirmTv.text = confirmText
            confirmTv.setTextColor(confirmColor)
            confirmTv.paint.textSize = ResourcesUtils.getDimension(context, R.dimen.text_size_15)
            confirmTv.setOnClickListener {
                listener?.onItemsSelected(selectedIds)
                // Hides the whole sheet after reporting; the rows stay until the next setItems
                // rebuilds them.
                visibility = View.GONE
            }
            llActionContainer.addView(confirmTv)
        }
    }

    @SuppressLint("InflateParams")
    private fun createItemView(item: PopupItem, isLastItem: Boolean): View {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.view_item_popup_sheet, null)
        val textItemTitle = itemView.findViewById<TextView>(R.id.text_item_title)
        // A row shows a divider unless dividers are off, or it is the last row and there is no
        // confirm row. Example: with 3 items and no confirm row, dividers appear under rows 0 and
        // 1; with a confirm row, under all 3, separating the last row from the confirm row.
        itemView.findViewById<View>(R.id.view_divider_line).visibility =
            if (isLastItem && !showConfirm || !showDivider) View.GONE else View.VISIBLE
        // The starting colour comes from selectedIds at build time, so a later setSelectedItems
        // does not recolour existing rows.
        if (selectedIds.contains(item.id)) {
            textItemTitle.setTextColor(selectedColor)
        } else {
            textItemTitle.setTextColor(
                ResourcesUtils.getColor(
                    context,
                    R.color.text_color_50
                )
            )
        }
        textItemTitle.text = item.title
        textItemTitle.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0)
        textItemTitle.setOnClickListener {
            if (showConfirm) {
                // Multi-select mode: toggle the item, the confirm button reports the selection
                if (selectedIds.contains(item.id)) {
                    selectedIds.remove(item.id)
                    textItemTitle.setTextColor(ResourcesUtils.getColor(context, R.color.text_color_50))
                } else {
                    selectedIds.add(item.id)
                    textItemTitle.setTextColor(selectedColor)
                }
            } else {
                // Single-select mode: reports a fresh one-element list holding this row's id and
                // hides the sheet, leaving selectedIds untouched.
                itemListener?.onItemsSelected(arrayListOf(item.id))
                visibility = View.GONE
            }
        }
        return itemView
    }

    /**
     * Shows exactly one arrow: position 1 picks the bottom arrow and any other value the top one,
     * and the arrow's gravity gets BOTTOM or TOP added. Example: position 0, gravity START and
     * margin 24 give a top arrow at START|TOP with start and left margins of 24.
     */
    fun setArrowPosition(position: Int, gravity: Int, arrowMarginSize: Int) {
        val layoutParams: FrameLayout.LayoutParams?
        if (position == 1) {
            imgBottomArrow.visibility = View.VISIBLE
            imgTopArrow.visibility = View.GONE
            layoutParams =
                imgBottomArrow.layoutParams as FrameLayout.LayoutParams?
        } else {
            imgBottomArrow.visibility = View.GONE
            imgTopArrow.visibility = View.VISIBLE
            layoutParams = imgTopArrow.layoutParams as FrameLayout.LayoutParams?
        }
        if (layoutParams != null) {
            layoutParams.gravity =
                if (position == 1) gravity or Gravity.BOTTOM else gravity or Gravity.TOP
        }
        if (layoutParams != null) {
            // gravity is compared by exact value, so a combined value such as
            // START|CENTER_VERTICAL takes the else branch and clears every horizontal margin; both
            // the relative and the absolute margin are set, so either layout direction sees the
            // value.
            when (gravity) {
                Gravity.START, Gravity.LEFT -> {
                    layoutParams.marginStart = arrowMarginSize
                    layoutParams.leftMargin = arrowMarginSize
                }
                Gravity.END, Gravity.RIGHT -> {
                    layoutParams.marginEnd = arrowMarginSize
                    layoutParams.rightMargin = arrowMarginSize
                }
                else -> {
                    layoutParams.marginEnd = 0
                    layoutParams.rightMargin = 0
                    layoutParams.marginStart = 0
                    layoutParams.leftMargin = 0
                }
            }
        }
    }

    fun setConfirmButton(
        show: Boolean,
        confirmText: String = "",
        @ColorInt color: Int = Color.BLUE
    ) {
        // Only stored; it takes effect at the next setItems.
        showConfirm = show
        this.confirmText = confirmText
        confirmColor = color
    }

    fun setSelectedItems(
        ids: ArrayList<Int>,
        @ColorInt selectedColor: Int
    ) {
        // Replaces any earlier selection, including the user's toggles, instead of merging with
        // it.
        this.selectedIds.clear()
        this.selectedIds.addAll(ids)
        this.selectedColor = selectedColor
    }

    fun setDividerVisible(visible: Boolean) {
        showDivider = visible
    }

    /**
     * Whatever the parent asks, a positive maxHeight turns the height spec into AT_MOST maxHeight.
     * Example: maxHeight 300 under an EXACTLY 500 spec measures the sheet at no more than 300,
     * while maxHeight 0 passes the parent's spec through unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var finalHeightMeasureSpec = heightMeasureSpec
        // Caps the height at maxHeight when one is set
        if (maxHeight > 0) {
            finalHeightMeasureSpec =
                MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        }
        super.onMeasure(widthMeasureSpec, finalHeightMeasureSpec)
    }

    /**
     * One row: id is what listeners receive, and iconRes 0 draws no left icon.
     */
    class PopupItem(
        val id: Int,
        val title: String,
        @DrawableRes val iconRes: Int = 0
    )

    /**
     * Receives selected ids: a single id in single-select mode, or the sheet's live selection list
     * on confirm.
     */
    interface OnPopupActionSheetItem {
        fun onItemsSelected(ids: ArrayList<Int>)
    }
}
