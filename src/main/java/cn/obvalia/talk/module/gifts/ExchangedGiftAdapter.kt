/*
 * Shows the gifts of a GiftQuery as rows of picture, name and star price. A passed-in row is
 * reused instead of inflating a new one.
 */
package cn.obvalia.talk.module.gifts

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.cydevex.ui.BaseListAdapter
import com.obvalia.image.glide.ImageLoaderImpl
import cn.obvalia.talk.R
import cn.obvalia.talk.module.gifts.model.Gift
import cn.obvalia.talk.module.gifts.model.GiftQuery

/**
 * One row per exchanged gift: its picture, name and the stars it cost.
 */
class ExchangedGiftAdapter(context: Context, gifts: GiftQuery) : BaseListAdapter<Gift>(context, gifts) {

    override fun getItemView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_exchanged_gift, parent, false)
        val gift = list.itemAt(position) as Gift
        // Each !! throws at once if the row layout lacks that id, rather than failing later on a
        // null view.
        ImageLoaderImpl.instance.displayImage(gift.imageUrl, view.findViewById<ImageView>(R.id.imvGift)!!)
        view.findViewById<TextView>(R.id.tvGiftName)!!.text = gift.name
        // The string template turns the count into text, so 120 stars shows as "120".
        view.findViewById<TextView>(R.id.tvGiftStars)!!.text = "${gift.starCount}"
        return view
    }
}
