/*
 * Toggles the top-area views from two flags and shifts the title's top margin to match. Each view
 * may be null and is then skipped.
 */
package cn.obvalia.junior.appointment.item_setter.view_utils

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import me.jessyan.autosize.utils.AutoSizeUtils

internal object TopButtonsSetter {
    fun applyTopButtons(context: Context,
                        showTopButtons: Boolean,
                        showModify: Boolean,
                        btnModifyAppoint: View?,
                        tvTitle: TextView?,
                        btnExitClass: View?,
                        tvHoldAppoint: TextView?) {
        btnModifyAppoint?.visibility = if (showTopButtons) View.GONE else View.VISIBLE
        btnExitClass?.visibility = if (showTopButtons) View.GONE else View.VISIBLE
        // This label is hidden only when both flags are false.
        tvHoldAppoint?.visibility = if (showTopButtons || showModify) View.VISIBLE else View.GONE

        (tvTitle?.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            // For example, showTopButtons true gives 20dp and false gives 44dp, converted to
            // pixels with AutoSizeUtils; nothing changes unless the title's layout params are
            // MarginLayoutParams.
            it.topMargin = if (showTopButtons) AutoSizeUtils.dp2px(context, 20f) else AutoSizeUtils.dp2px(context, 44f)
        }

    }
}
