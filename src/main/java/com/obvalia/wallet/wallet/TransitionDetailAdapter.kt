/*
 * Adapts a list of TransitionDetail items to transaction rows, choosing between two row layouts
 * with the altLayout flag. onCreateItemView inflates the chosen layout and caches its four views
 * in a ViewHolder on the view tag, and onBindItem fills them with the title, the signed amount,
 * the time and memo, and a circular avatar.
 */
package com.obvalia.wallet.wallet

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.cydevex.ResourcesUtils
import cn.cydevex.ui.BaseListAdapter2
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.network.data.list.BaseList
import com.obvalia.wallet.R
import com.obvalia.wallet.wallet.model.TransitionDetail
import java.util.Locale

class TransitionDetailAdapter : BaseListAdapter2<TransitionDetailAdapter.ViewHolder, TransitionDetail> {

    /**
     * altLayout picks the second row layout, drops the currency sign from the amount and uses the
     * pink and light green colors; the two-argument constructor passes false.
     */
    constructor(context: Context, altLayout: Boolean, list: BaseList<TransitionDetail>) : super(context, list) {
        this.altLayout = altLayout
    }

    constructor(context: Context, list: BaseList<TransitionDetail>) : this(context, false, list)

    private var altLayout: Boolean

    class ViewHolder {
        var avatar: ImageView? = null

        var title: TextView? = null

        var info: TextView? = null

        var amount: TextView? = null
    }

    override fun onCreateItemView(position: Int, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(
            if (altLayout) R.layout.layout_item_portrait_transaction_detail_2
            else R.layout.layout_item_portrait_transaction_detail, null, false
        )
        val holder = ViewHolder()
        holder.avatar = view.findViewById<View>(R.id.avatar) as ImageView
        holder.title = view.findViewById<View>(R.id.textTitle) as TextView
        holder.info = view.findViewById<View>(R.id.textInfo) as TextView
        holder.amount = view.findViewById<View>(R.id.textAmount) as TextView

        // The holder is stored as the tag so that the four looked-up views travel with the row
        // view.
        view.tag = holder
        return view
    }

    override fun onBindItem(position: Int, holder: ViewHolder?) {
        // A null item leaves the row's views as they were.
        val detail = mList.itemAt(position) as TransitionDetail?
        if (detail != null) {
            holder?.title?.text = detail.title

            // Zero counts as non-positive, so it gets a "-" prefix and the green color; with
            // amountStr "5.00" and a positive amount the default layout shows "+￥5.00" and the
            // alternate one "+5.00".
            val sPrifix = if (detail.amount > 0) "+" else "-"
            if (altLayout) {
                holder?.amount?.text = String.format(Locale.getDefault(), "%s%s", sPrifix, detail.amountStr)
                holder?.amount?.setTextColor(
                    ResourcesUtils.getColor(
                        context,
                        if (detail.amount > 0) R.color.text_pink else R.color.text_green_8dd800
                    )
                )
            } else {
                holder?.amount?.text = String.format(Locale.getDefault(), "%s￥%s", sPrifix, detail.amountStr)
                holder?.amount?.setTextColor(
                    ResourcesUtils.getColor(
                        context,
                        if (detail.amount > 0) R.color.main_red else R.color.text_green
                    )
                )
            }

            // Time and memo are joined by two spaces; the avatar is drawn as a circle, with
            // default_avatar passed as the default drawable.
            holder?.info?.text = String.format(Locale.getDefault(), "%s  %s", detail.time, detail.memo)
            ImageLoadUtil.getImageLoader()
                .displayCircleImage(detail.avatar, holder?.avatar, R.drawable.default_avatar)
        }
    }
}
