/*
 * Builds a selection dialog from a title and a list of items and reports the tag of the chosen
 * item to a listener. Two view holders registered in init set up the layout. The first makes the
 * outer view a tap target that closes the dialog. The second fills the action container with one
 * inflated row per item. Every tap dismisses the dialog before the listener is notified.
 */
package com.obvalia.web

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder

import java.util.ArrayList

class RendaVelSelectSheet(
    activity: Activity,
    title: CharSequence,
    items: ArrayList<Item>,
    listener: OnRendaVelSelectSheetSelectedListener
) : RendaVelDialog(activity, R.layout.webview_select_sheet) {

    init {
        addViewHolder(object : ViewHolder<View>(R.id.view_rendavel_select_sheet) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener { v: View? ->
                    dismiss(true)
                    // Tapping outside the rows reports Int.MAX_VALUE, so an item tagged with that
                    // value could not be told apart from this dismissal.
                    listener.onEditItemSelected(Int.MAX_VALUE)
                }
            }
        })
        addViewHolder(object : ViewHolder<LinearLayout>(R.id.vgActionContainer) {
            public override fun onGetView(dialog: RendaVelDialog?, linearLayout: LinearLayout) {
                val titleView = findViewById<TextView>(R.id.tvTitle)!!
                // A null or empty title hides both the title and its divider.
                if (TextUtils.isEmpty(title)) {
                    titleView.visibility = View.GONE
                    findViewById<View>(R.id.vTitleDivider)!!.visibility = View.GONE
                } else {
                    titleView.text = title
                }

                val inflater: LayoutInflater = LayoutInflater.from(activity)
                val length = items.size
                for (i in 0 until length) {
                    val item: Item = items[i]
                    // Inflated without a parent, the row's root layout attributes are not applied;
                    // addView later attaches it with the container's default parameters.
                    val layoutItem: View = inflater.inflate(R.layout.webview_select_sheet_item, null)
                    layoutItem.tag = item.tag
                    layoutItem.setOnClickListener { v: View ->
                        dismiss(true)
                        // The tag stored on the row is read back here, so the listener gets the
                        // item's tag, not its position.
                        val tag = v.tag as Int
                        listener.onEditItemSelected(tag)
                    }
                    // The icon is shown only for a positive resource ID; the two-argument
                    // constructor leaves it at 0, so no icon is set.
                    if (item.iconResID > 0) {
                        val imageView = layoutItem.findViewById<ImageView>(R.id.ivIcon)!!
                        imageView.setImageResource(item.iconResID)
                        imageView.visibility = View.VISIBLE
                    }
                    val textView = layoutItem.findViewById<TextView>(R.id.tvItem)!!
                    textView.text = item.text
                    // Only the last row hides its divider; with three items, rows 0 and 1 keep
                    // theirs.
                    if (i == items.size - 1) {
                        layoutItem.findViewById<View>(R.id.dividerLine)!!.visibility = View.GONE
                    }
                    linearLayout.addView(layoutItem)
                }
            }
        })
    }

    /**
     * A row's data. Its tag is the value reported on selection, and an iconResID of 0 means no
     * icon.
     */
    class Item {
        var tag: Int
        var iconResID = 0
        var text: String

        constructor(tag: Int, text: String) {
            this.tag = tag
            this.text = text
        }

        constructor(tag: Int, iconResID: Int, text: String) {
            this.tag = tag
            this.iconResID = iconResID
            this.text = text
        }
    }

    /**
     * Receives either the tag of the tapped item or Int.MAX_VALUE for a tap on the outer view.
     */
    interface OnRendaVelSelectSheetSelectedListener {
        fun onEditItemSelected(tag: Int)
    }
}
