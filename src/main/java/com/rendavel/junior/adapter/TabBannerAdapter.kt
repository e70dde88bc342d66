package com.rendavel.junior.adapter

import android.content.Context
import androidx.databinding.ObservableArrayList
import androidx.databinding.ViewDataBinding
import com.rendavel.junior.home.BR
import com.rendavel.junior.home.R
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.ItemClickPresenter
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter
import com.obvalia.baselogic.base.UIStyleController

class TabBannerAdapter constructor(
    context: Context,
    list: ObservableArrayList<Poster>,
    presenter: ItemClickPresenter<in Poster>
) :
    MultiTypeAdapter<Poster>(context, list) {

    /**
     * Unchecked cast; generics are erased, so nothing is checked at runtime. It only lets the
     * presenter be passed to setItemClickPresenter.
     */
    private val presenter: ItemClickPresenter<Poster> = presenter as ItemClickPresenter<Poster>

    init {
        // There is a single item type 0. Only its layout differs between global and domestic
        // builds.
        if (UIStyleController.isGlobalStyle()) {
            registerLayout(0, R.layout.junior_home_item_tab_banner_global)
        } else {
            registerLayout(0, R.layout.junior_home_item_tab_banner)
        }
    }

    override fun bindItem(holder: BindingViewHolder<*>, poster: Poster?) {
        holder.getBinding().setVariable(BR.item, poster)
        // This re-sets the same presenter on every bind so that getItemClickPresenter returns it for
        // the binding.
        setItemClickPresenter(presenter)
        holder.getBinding().setVariable(BR.presenter, getItemClickPresenter())
    }


}
