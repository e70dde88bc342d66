/*
 * Shows an action-sheet popup: a FrameLayout with a top or bottom arrow and a vertical list of
 * tappable rows, plus an optional confirm button. setConfirmButton, setSelectedIds and
 * setShowCheckMark only store state, which setItems reads while it builds the rows, so call them
 * before setItems. In single-select mode, a tap reports that row's id and hides the sheet. In
 * multi-select mode, taps toggle ids in selectedIds and the confirm button reports the whole list.
 * onMeasure caps the height when the styled max height is positive.
 */
package com.obvalia.baselogic.popup.dialog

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
import cn.cydevex.ResourcesUtils
import com.obvalia.talk.baselogic.R

class PopUpActionSheet: FrameLayout {
    private lateinit var imgBottomArrow: ImageView
    private lateinit var imgTopArrow: ImageView
    private lateinit var llActionContainer: LinearLayout
    /**
     * This is the styled height cap. A value of 0 leaves the parent's height spec unchanged in
     * onMeasure.
     */
    private var maxHeight: Int = 0

    /**
     * Ids in this list are drawn in selectedColor. The confirm button passes this same list
     * object, not a copy, to the listener.
     */
    private val selectedIds = ArrayList<Int>()
    private var selectedColor = Color.BLUE
    private var multiSelect: Boolean = false
    private var confirmText: String = ""
    private var confirmTextColor = Color.BLUE
    private var itemListener: OnPopupActionSheetItem? = null
    private var showCheckMark = true

    constructor(context: Context, set: AttributeSet?):this(context, set, 0)
    constructor(context: Context, set: AttributeSet?, i: Int):super(context, set, i) {
        readAttributes(context, set)
        inflateLayout()
    }

    private fun readAttributes(context: Context, set: AttributeSet?) {
        if (set != null) {
            val typedArray = context.obtainStyledAttributes(set, R.styleable.t1)
            // getLayoutDimension also accepts match_parent or wrap_content, which give negative
            // values and so disable the cap.
            maxHeight = typedArray.getLayoutDimension(R.styleable.t1_u1, maxHeight)
            typedArray.recycle()
        }
    }

    /**
     * Shows exactly one arrow. Type 1 uses the bottom arrow pinned to the bottom edge, and any
     * other value uses the top arrow at the top. leftMargin is applied to whichever side gravity
     * names, even for RIGHT or END.
     */
    fun setArrowPosition(@ArrowDirection arrowPositionType: Int,
                         gravity:Int, leftMargin: Int) {
        val arrowView: ImageView
        val params: FrameLayout.LayoutParams?

        // 1 shows the bottom arrow, any other value the top arrow
        if (arrowPositionType == 1) {
            imgBottomArrow.visibility = View.VISIBLE
            imgTopArrow.visibility = View.GONE
            arrowView = imgBottomArrow
            params = arrowView.layoutParams as FrameLayout.LayoutParams?
        }else{
            imgBottomArrow.visibility = View.GONE
            imgTopArrow.visibility = View.VISIBLE
            arrowView = imgTopArrow
            params = arrowView.layoutParams as FrameLayout.LayoutParams?
        }

        params?.apply {
            // The horizontal gravity is OR-ed with the vertical edge. For example, LEFT with type
            // 1 gives LEFT or BOTTOM.
            this.gravity = if (arrowPositionType == 1) gravity or Gravity.BOTTOM else gravity or Gravity.TOP
        }

        params?.apply {
            // Matching uses the exact gravity value, so any other value, such as
            // CENTER_HORIZONTAL, clears all four margins. The start/end and left/right fields are
            // set together so the margin holds whether or not layout direction is resolved.
            when (gravity) {
                Gravity.LEFT ->{
                    marginStart = leftMargin
                    this.leftMargin = leftMargin
                }
                Gravity.RIGHT ->{
                    marginEnd = leftMargin
                    this.rightMargin = leftMargin
                }
                Gravity.START ->{
                    marginStart = leftMargin
                    this.leftMargin = leftMargin
                }
                Gravity.END ->{
                    marginEnd = leftMargin
                    this.rightMargin = leftMargin
                }
                else ->{
                    marginEnd = 0
                    this.rightMargin = 0
                    marginStart = 0
                    this.leftMargin = 0
                }
            }
        }

        arrowView.layoutParams = params
    }

    /**
     * Inflates the layout directly into this view and binds the views that setArrowPosition and
     * setItems use. The !! calls throw at once if an id is missing.
     */
    private fun inflateLayout() {
        val inflate = LayoutInflater.from(context)
        inflate.inflate(R.layout.C, this)
        imgBottomArrow = findViewById<ImageView>(R.id.H)!!
        imgTopArrow = findViewById<ImageView>(R.id.N)!!
        llActionContainer = findViewById<LinearLayout>(R.id.B0)!!
    }


    /**
     * Replaces any earlier rows. The last row is flagged so its divider can be hidden. The
     * listener is stored for single-select taps and also captured by the confirm button.
     */
    fun setItems(items: ArrayList<PopupItem>, listener: OnPopupActionSheetItem?) {
        this.itemListener = listener
        llActionContainer.removeAllViews()
        val size = items.size
        for ((index, item) in items.withIndex()) {
            val isLastItem = index == (size - 1)
            val itemView = createItemView(item, isLastItem)
            llActionContainer.addView(itemView)
        }

        // The confirm button is only added when multiSelect was already set.
        if (multiSelect) {
            val confirmBtn = TextView(context)
            confirmBtn.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    ResourcesUtils.getDimension2(context, R.dimen.e).toInt()).apply {
                this.gravity = Gravity.CENTER
            }
            confirmBtn.apply {
                gravity = Gravity.CENTER
                text = confirmText
                setTextColor(confirmTextColor)
                paint.textSize = ResourcesUtils.getDimension2(context, R.dimen.w)
            }
            confirmBtn.setOnClickListener {

                listener?.onItemsSelected(selectedIds)
                // This hides the whole sheet, not just the button.
                visibility = View.GONE
            }

            llActionContainer.addView(confirmBtn)
        }
    }

    fun setConfirmButton(multiSelect: Boolean, confirmText: String = "", confirmTextColor: Int = Color.BLUE) {
        this.multiSelect = multiSelect
        this.confirmText = confirmText
        this.confirmTextColor = confirmTextColor
    }

    fun setSelectedIds(ids: ArrayList<Int>, selectedColor: Int) {
        selectedIds.clear()
        selectedIds.addAll(ids)
        this.selectedColor = selectedColor
    }

    fun setShowCheckMark(showCheckMark: Boolean) {
        this.showCheckMark = showCheckMark
    }

    /**
     * The row is inflated with a null parent, so its root layout_* attributes are ignored.
     */
    private fun createItemView(item: PopupItem, lastItem: Boolean): View {
        val itemView = LayoutInflater.from(context)
                .inflate(R.layout.T, null)

        val tvItem = itemView.findViewById<TextView>(R.id.k1)!!
        val deliver = itemView.findViewById<View>(R.id.C2)!!
        // Because && binds tighter than ||, the divider is hidden when showCheckMark is false, or
        // on the last row in single-select mode. In multi-select mode the last row keeps its
        // divider because the confirm button follows it.
        deliver.visibility = if (lastItem && !multiSelect || !showCheckMark) View.GONE else View.VISIBLE

        if (selectedIds.contains(item.id)) {
            tvItem.setTextColor(selectedColor)
        } else {
            tvItem.setTextColor(ResourcesUtils.getColor2(context, R.color.m))
        }

        tvItem.apply {
            text = item.title
            // The icon sits left of the title. An iconRes of 0 shows no icon.
            setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0)
        }

        tvItem.setOnClickListener {
            // Multi-select only toggles the id and its colour, with no callback. Single-select
            // sends a one-element list and then hides the sheet.
            if (multiSelect) {
                if (selectedIds.contains(item.id)) {
                    selectedIds.remove(item.id)
                    tvItem.setTextColor(ResourcesUtils.getColor2(context, R.color.m))
                }else{
                    selectedIds.add(item.id)
                    tvItem.setTextColor(selectedColor)
                }
            } else {
                itemListener?.onItemsSelected(arrayListOf(item.id))
                visibility = View.GONE
            }
        }
        return itemView
    }

    /**
     * A positive maxHeight replaces the parent's height spec with AT_MOST maxHeight. For example,
     * with 600 the content may take up to 600px.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val hMeasureSpec = if (maxHeight > 0) {
            MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        } else {
            heightMeasureSpec
        }
        super.onMeasure(widthMeasureSpec, hMeasureSpec)
    }

    /**
     * Gets one id per tap in single-select mode, or the whole selection on confirm in multi-select
     * mode.
     */
    interface OnPopupActionSheetItem {
        fun onItemsSelected(ids: ArrayList<Int>)
    }

    /**
     * id is matched against selectedIds. An iconRes of 0 means no icon.
     */
    class PopupItem(val id: Int, val title: String, val iconRes: Int = 0)
}
