/*
 * Binds each OrderDealine in the given observable list to an ItemOrderDeadlineBinding row, such as
 * the list OrderDealine.parse builds. For every row, the base adapter calls onPostBind, which
 * hands off to bindDeadline. bindDeadline fills in lesson counts, the order id, text that depends
 * on the status, and the purchase time. It also shows one view only when the list holds two or
 * more entries, and wires a click that opens a rights-detail route.
 */
package com.obvalia.course.buy.adapter

import android.content.Context
import android.view.View
import androidx.databinding.ObservableArrayList
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix
import com.obvalia.course.R
import com.obvalia.course.buy.model.OrderDealine
import com.obvalia.course.databinding.ItemOrderDeadlineBinding
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter
import com.obvalia.utils.TimeUtil

class OrderDeadlineAdapter(
    context: Context,
    list: ObservableArrayList<OrderDealine>
) : MultiTypeAdapter<OrderDealine>(context, list) {

    init {
        // Registers a single layout under view type 0.
        registerLayout(0, R.layout.K)
    }

    private fun bindDeadline(holder: BindingViewHolder<*>, position: Int) {
        val binding = holder.getBinding()
        if (binding is ItemOrderDeadlineBinding) {
            // A null entry skips only the field filling; the visibility and click steps below
            // still run for that row.
            getList()[position]?.let {
                // All four lesson counts share one format resource; if getContext() returns null,
                // the ?. chain sets null as the text.
                binding.h.text = getContext()?.getString(R.string.i1, it.totalBought)
                binding.j.text = getContext()?.getString(R.string.i1, it.totalLeft)
                binding.b.text = getContext()?.getString(R.string.i1, it.leftBought)
                binding.f.text = getContext()?.getString(R.string.i1, it.leftGift)
                binding.c.text = it.orderId.toString()

                // Only status 0 shows a date range and remaining days; 1 and 2 show fixed strings,
                // and any other value blanks the text.
                when (it.status) {
                    0 -> {
                        // starttime and endtime are in seconds, so they are multiplied by 1000
                        // before TimeUtil formats them as yyyy.MM.dd.
                        binding.e.text = getContext()?.getString(
                            R.string.u,
                            TimeUtil.formatTime(
                                it.starttime * 1000,
                                "yyyy.MM.dd"
                            ),
                            TimeUtil.formatTime(
                                it.endtime * 1000,
                                "yyyy.MM.dd"
                            )
                        )
                        // For example, days 5 shows the days view with 5 formatted in; days 0 or
                        // below hides it.
                        if (it.days > 0) {
                            binding.d.visibility = View.VISIBLE
                            binding.d.text =
                                getContext()?.getString(R.string.P0, it.days)
                        } else {
                            binding.d.visibility = View.GONE
                        }
                    }
                    1 -> {
                        binding.e.text = getContext()?.getString(R.string.w)
                        binding.d.visibility = View.GONE
                    }
                    2 -> {
                        binding.e.text = getContext()?.getString(R.string.v)
                        binding.d.visibility = View.GONE
                    }
                    else -> {
                        // Clearing the text keeps a reused row from showing the previous entry's
                        // status text.
                        binding.e.text = ""
                        binding.d.visibility = View.GONE
                    }
                }

                // pt is also in seconds and is formatted down to the minute.
                binding.i.text =
                    TimeUtil.formatTime(it.pt * 1000, "yyyy-MM-dd HH:mm")
            }


            // getDataCount is the whole list's size, so every row shows this view with two entries
            // and hides it with one.
            if (getDataCount() >= 2) {
                binding.k.visibility = View.VISIBLE
            } else {
                binding.k.visibility = View.GONE
            }

            // The listener ignores the row and the clicked view, so every row opens the same page.
            binding.a.setOnClickListener {
                openRightsDetail(it)
            }
        }
    }

    private fun openRightsDetail(view: View) {
        // The path is appended to getShareBaseUrl(false), and no context is passed.
        RouterConstants.openRoute(
            null,
            RendaVelShareUrlSuffix.getShareBaseUrl(false) + "/main/preparation/rightsdetail"
        )
    }

    override fun onPostBind(holder: BindingViewHolder<*>, position: Int, type: Int): Boolean {
        bindDeadline(holder, position)
        return true
    }

}
