/*
 * Shows a popup sheet of tappable action rows with a pointer arrow, and reports the chosen item
 * ids through SelectionListener. setItems builds the rows and reads selectedIds, selectedColor and
 * showConfirm while building, so call setSelection and setConfirmButton before setItems. Without a
 * confirm row, a tap reports that one id and hides the sheet. With a confirm row, taps toggle ids
 * and the confirm row reports the collected list. setArrowGravity separately chooses the visible
 * arrow and its place along the edge.
 */
package cn.obvalia.talk.utils.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.support.annotation.ColorInt
import android.support.annotation.DrawableRes
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.cydevex.ResourceUtils
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.obvalia.talk.AppResources

class PopUpActionSheet : FrameLayout {

    private lateinit var imgTopArrow: ImageView
    private lateinit var imgBottomArrow: ImageView
    private lateinit var llActionContainer: LinearLayout
    private var listener: SelectionListener? = null
    private var showConfirm: Boolean = false
    /**
     * Ids drawn in selectedColor. setSelection seeds it, row taps in confirm mode toggle it, and
     * the confirm row hands this same list instance to onSelected.
     */
    private val selectedIds: ArrayList<Int> = arrayListOf()
    private var selectedColor = Color.BLUE
    private var confirmText = ""
    private var confirmColor = Color.BLUE

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        initView()
    }

    private fun initView() {
        // Inflates with this view as root, so the arrows and container become children of the
        // sheet and can be looked up at once.
        LayoutInflater.from(context).inflate(AppResources.Layout.dlg_popup_action_sheet, this)
        imgBottomArrow = findViewById(AppResources.Id.img_bottom_arrow)
        imgTopArrow = findViewById(AppResources.Id.img_top_arrow)
        llActionContainer = findViewById(AppResources.Id.ll_action_container)
    }

    fun setSelection(ids: ArrayList<Int>, @ColorInt color: Int) {
        selectedIds.clear()
        selectedIds.addAll(ids)
        selectedColor = color
    }

    /**
     * Removes all earlier rows before adding new ones, so each call replaces both the rows and the
     * listener; that listener serves row taps and the confirm row alike.
     */
    fun setItems(items: ArrayList<ActionItem>, listener: SelectionListener?) {
        this.listener = listener
        llActionContainer.removeAllViews()
        for (i in 0 until items.size) {
            // Only the final item is flagged, so its divider can be dropped when nothing follows
            // it.
            llActionContainer.addView(createItemView(items[i], i == items.size - 1))
        }
        if (showConfirm) {
            val view = TextView(context)

            view.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ResourceUtils.getDimension(context, AppResources.Dimen.height_40).toInt()).apply {
                gravity = Gravity.CENTER
            }
            view.gravity = Gravity.CENTER
            view.text = confirmText
            view.setTextColor(confirmColor)
            view.paint.textSize = ResourceUtils.getDimension(context, AppResources.Dimen.text_size_15)

            view.setOnClickListener(object : View.OnClickListener {
                @AutoClick
                override fun onClick(v: View) {
                    AutoClickHelper.trackClick(v)
                    listener?.onSelected(selectedIds)
                    // visibility resolves to the sheet itself, so the whole popup is hidden after
                    // reporting.
                    visibility = View.GONE
                }
            })

            llActionContainer.addView(view)
        }
    }

    @SuppressLint("InflateParams")
    private fun createItemView(item: ActionItem, isLast: Boolean): View {
        // Inflated with no parent, so addView later gives the row the container's default layout
        // params, not those of its layout root.
        val view = LayoutInflater.from(context).inflate(AppResources.Layout.view_item_popup_sheet, null)
        val titleView: TextView = view.findViewById(AppResources.Id.text_item_title)
        val divider = view.findViewById<View>(AppResources.Id.view_divider_line)
        // Example: three items without confirm show dividers under rows 0 and 1 only; with
        // confirm, all three keep one, separating the last item from the confirm row.
        divider.visibility = if (isLast && !showConfirm) View.GONE else View.VISIBLE
        // The colour reflects the selection at build time; later setSelection calls do not
        // recolour rows that already exist.
        if (selectedIds.contains(item.id)) titleView.setTextColor(selectedColor)
        else titleView.setTextColor(ResourceUtils.getColor(context, AppResources.Color.text_color_50))
        titleView.text = item.title
        titleView.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0)
        titleView.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(v: View) {
                AutoClickHelper.trackClick(v)
                // In confirm mode a tap toggles membership and recolours the row in place, without
                // notifying the listener.
                if (showConfirm) {
                    if (selectedIds.contains(item.id)) {
                        selectedIds.remove(item.id)
                        titleView.setTextColor(ResourceUtils.getColor(context, AppResources.Color.text_color_50))
                    } else {
                        selectedIds.add(item.id)
                        titleView.setTextColor(selectedColor)
                    }
                } else {
                    // Without confirm, the tap reports a new one-element list and leaves
                    // selectedIds untouched.
                    listener?.onSelected(arrayListOf(item.id))
                    visibility = View.GONE
                }
            }
        })
        return view
    }

    fun setConfirmButton(showConfirm: Boolean, confirmText: String = "", @ColorInt confirmColor: Int = Color.BLUE) {
        this.showConfirm = showConfirm
        this.confirmText = confirmText
        this.confirmColor = confirmColor
    }

    // direction 1 shows the arrow below the sheet, anything else above it
    fun setArrowGravity(direction: Int, gravity: Int, margin: Int) {
        val params: LayoutParams?
        if (direction == 1) {
            imgBottomArrow.visibility = View.VISIBLE
            imgTopArrow.visibility = View.GONE
            params = imgBottomArrow.layoutParams as LayoutParams?
        } else {
            imgBottomArrow.visibility = View.GONE
            imgTopArrow.visibility = View.VISIBLE
            params = imgTopArrow.layoutParams as LayoutParams?
        }

        if (params != null) {
            // The passed gravity is combined with the edge; for example, END with direction 1
            // gives END or BOTTOM.
            params.gravity = if (direction == 1) gravity or Gravity.BOTTOM
            else gravity or Gravity.TOP
        }

        if (params == null) return
        // Matches the exact gravity value, so combined flags such as START or TOP fall to else and
        // clear all margins. Example: gravity START with margin 24 sets the left and start margins
        // to 24.
        when (gravity) {
            Gravity.START, Gravity.LEFT-> {
                params.leftMargin = margin
                params.marginStart = margin
            }
            Gravity.RIGHT, Gravity.END-> {
                params.rightMargin = margin
                params.marginEnd = margin
            }
            else -> {
                params.leftMargin = 0
                params.marginStart = 0
                params.rightMargin = 0
                params.marginEnd = 0
            }
        }
    }

    interface SelectionListener {
        fun onSelected(ids: ArrayList<Int>)
    }

    /**
     * An iconRes of 0 means no left drawable, since it goes straight to
     * setCompoundDrawablesWithIntrinsicBounds.
     */
    class ActionItem(val id: Int, val title: String, @DrawableRes val iconRes: Int = 0)

}
