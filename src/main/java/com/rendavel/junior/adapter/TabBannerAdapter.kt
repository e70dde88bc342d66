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
import com.obvalia.utils.helper.AppHelper

class TabBannerAdapter constructor(
    context: Context,
    list: ObservableArrayList<Poster>,
    presenter: ItemClickPresenter<in Poster>
) :
    MultiTypeAdapter<Poster>(context, list) {

    /**
     * Unchecked cast; generics are erased, so nothing is checked at runtime. It only lets the
     * presenter be passed to setItemPresenter.
     */
    private val presenter: ItemClickPresenter<Poster> = presenter as ItemClickPresenter<Poster>

    init {
        // There is a single item type 0. Only its layout differs between global and domestic
        // builds.
        if (AppHelper.isGlobal()) {
            addItemType(0, R.layout.junior_home_item_tab_banner_global)
        } else {
            addItemType(0, R.layout.junior_home_item_tab_banner)
        }
    }

    override fun bindVariables(holder: BindingViewHolder<out ViewDataBinding>, poster: Poster?) {
        holder.getBinding().setVariable(BR.item, poster)
        // This re-sets the same presenter on every bind so that getItemPresenter returns it for
        // the binding.
        setItemPresenter(presenter)
        holder.getBinding().setVariable(BR.presenter, getItemPresenter())
    }


}
