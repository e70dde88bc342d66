/*
 * Turns a list of Poster entries into item views through data binding. bindItem hands the poster
 * and click presenter to the binding, while onPostBind sets the views that depend on poster
 * fields. The binding can be either of two generated classes, so ItemMyMine gathers their shared
 * views into one shape. For each poster, the floating button loads the image as Lottie or static,
 * and the corner badge shows either a dot or the padded corner text.
 */
package com.rendavel.my.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.databinding.ObservableArrayList
import com.rendavel.my.R
import com.rendavel.my.BR
import com.rendavel.my.databinding.ItemMyMineBinding
import com.rendavel.my.databinding.ItemMyMineSingaporeBinding
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter
import com.obvalia.talk.baseui.widgets.CommonAdFloatingButton
import com.obvalia.talk.baseui.widgets.RedPointNumberView

class MyMineAdapter(context: Context?) : MultiTypeAdapter<Poster?>(context, ObservableArrayList()) {

    init {
        // Registers view type 0 with the item_my_mine layout.
        registerLayout(0, R.layout.item_my_mine)
    }

    override fun onPostBind(holder: BindingViewHolder<*>, position: Int, viewType: Int): Boolean {

        val itemMineBinding = holder.getBinding()
        // Any binding that is not the Singapore variant is cast to ItemMyMineBinding, so another
        // binding type would throw ClassCastException here.
        val itemMine: ItemMyMine = if (itemMineBinding is ItemMyMineSingaporeBinding) {
            ItemMyMine(itemMineBinding)
        } else {
            ItemMyMine((itemMineBinding as ItemMyMineBinding))
        }
        val poster = getList()[position]
        //传标识判断是否是lottie动画
        if (!poster!!.isLottie) {
            itemMine.floatingButton.addAd(false, poster.imageUrl, null, false)
        } else {
            itemMine.floatingButton.addAd(true, poster.imageUrl, null, false)
        }
        // Empty or null corner text means a dot-only badge: the icon follows cornerdot and the
        // number view is hidden. Otherwise the text is padded by two spaces on each side and goes
        // into the red point view, so "3" becomes "  3  ".
        if (TextUtils.isEmpty(poster.cornertext)) {
            itemMine.imageView.visibility =
                if (poster.cornerdot) View.VISIBLE else View.GONE
            itemMine.redPointView.visibility = View.GONE
        } else {
            itemMine.imageView.visibility = View.GONE
            itemMine.redPointView.setData("  " + poster.cornertext.toString() + "  ")
        }

        return true
    }

    override fun bindItem(holder: BindingViewHolder<*>, poster: Poster?) {
        // Sets the poster and click presenter as binding variables for the item layout.
        holder.getBinding().setVariable(BR.poster, poster)
        holder.getBinding().setVariable(BR.clickPresenter, getItemClickPresenter())
    }

    /**
     * Its two constructors read the same three views from either binding class, so onPostBind can
     * treat both layouts alike.
     */
    private class ItemMyMine {
        val floatingButton: CommonAdFloatingButton
        val imageView: ImageView
        val redPointView: RedPointNumberView


        constructor(mBinding: ItemMyMineBinding) {
            floatingButton = mBinding.floatingButton
            imageView = mBinding.iconView
            redPointView = mBinding.redPointView
        }

        constructor(mBinding: ItemMyMineSingaporeBinding) {
            floatingButton = mBinding.floatingButton
            imageView = mBinding.iconView
            redPointView = mBinding.redPointView
        }
    }
}
