/*
 * Binds each Goods entry of the list to a row with its thumbnail, its name and either a purchased
 * label or its price, and turns a tap on a row into a toggle of that item's in-use flag. A tap
 * changes isUsing on the list's own Goods objects in place, posts a GoodsSelected or
 * GoodsUnSelected event on the default EventBus, then refreshes all rows so the next bind paints
 * the new state.
 */
package com.obvalia.cabin

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.cydevex.ResourcesUtils
import cn.cydevex.ui.BaseListAdapter

import com.obvalia.cabin.model.Goods
import com.obvalia.cabin.model.GoodsList
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.network.data.list.BaseList
import com.obvalia.utils.Event

import de.greenrobot.event.EventBus

class CabinGoodsAdapter(context: Context, list: BaseList<*>) : BaseListAdapter<Goods>(context, list) {

    override fun getItemView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view: View? = convertView

        // A row is inflated only when no recycled view is given; its child lookups are cached in
        // the tag once and read back from the tag on every bind.
        if (view == null) {
            val holder = ViewHolder()
            view = LayoutInflater.from(context).inflate(R.layout.f, null)
            holder.imvTiny = view.findViewById<ImageView>(R.id.m)!!
            holder.tvName = view.findViewById<TextView>(R.id.x)!!
            holder.tvStatus = view.findViewById<TextView>(R.id.B)!!
            holder.container = view.findViewById<View>(R.id.e)!!
            view.tag = holder
        }

        val holder = view.tag as ViewHolder
        val goods = getItem(position) as Goods
        ImageLoadUtil.instance.imageLoader.displayImage(goods.tiny, holder.imvTiny)
        holder.tvName.text = goods.getGoodsName()

        // Purchased goods show a label with no drawable, the others show the price with a drawable
        // on the left; both branches set text and drawable because a recycled row may still hold
        // the other state.
        if (goods.isBuy) {
            holder.tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            holder.tvStatus.text = context.getString(R.string.a)
        } else {
            holder.tvStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.p, 0, 0, 0)
            holder.tvStatus.text = goods.price.toString()
        }

        if (goods.isUsing) {
            holder.tvName.setBackgroundResource(R.drawable.a)
            holder.tvName.setTextColor(ResourcesUtils.getColor(context, R.color.d))
        } else {
            holder.tvName.setBackgroundResource(R.color.c)
            holder.tvName.setTextColor(ResourcesUtils.getColor(context, R.color.b))
        }

        // The listener is reassigned on each bind so a recycled container captures the goods at
        // its current position.
        holder.container.setOnClickListener { v -> onGoodsClick(goods, v) }

        return view
    }

    private fun onGoodsClick(goods: Goods, v: View) {
        if (!TextUtils.isEmpty(prefixKey)) {
            UMAnalyticsHelper.onEvent(context, prefixKey, prefixValue)
        }

        // On deselect, a mutex item whose list is a GoodsList with a default for its classify
        // hands over to that default, which is switched on and posted as selected; otherwise the
        // tapped item is posted as unselected. If the default has the tapped item's goodsid, the
        // loop below turns the flag of the first entry with that id back on.
        if (goods.isUsing) {
            goods.isUsing = false

            var defaultGoods: Goods? = null

            if (goods.mutex) {

                val list = list
                if (list is GoodsList) {
                    defaultGoods = list.getDefault(goods.classify)
                }
            }

            if (defaultGoods != null) {
                for (i in 0 until list.itemCount()) {
                    val g = list.itemAt(i) as Goods
                    if (defaultGoods.goodsid == g.goodsid) {
                        g.isUsing = true
                        break
                    }
                }

                val event = Event(GoodsEventType.GoodsSelected)
                event.data = defaultGoods
                EventBus.getDefault().post(event)
            } else {
                val event = Event(GoodsEventType.GoodsUnSelected)
                event.data = goods
                EventBus.getDefault().post(event)
            }


        } else {
            goods.isUsing = true

            val event = Event(GoodsEventType.GoodsSelected)
            event.data = goods
            EventBus.getDefault().post(event)

            // The selected event is already posted at this point; only mutex goods clear the flag
            // of other entries with the same classify, so non-mutex goods can stay in use
            // alongside others.
            if (goods.mutex) {
                for (i in 0 until list.itemCount()) {
                    val g = list.itemAt(i) as Goods
                    if (goods.goodsid != g.goodsid && g.classify == goods.classify) {
                        g.isUsing = false
                    }
                }
            }
        }

        notifyDataSetChanged()
    }

    private class ViewHolder {
        lateinit var imvTiny: ImageView
        lateinit var tvName: TextView
        lateinit var tvStatus: TextView
        lateinit var container: View
    }
}
