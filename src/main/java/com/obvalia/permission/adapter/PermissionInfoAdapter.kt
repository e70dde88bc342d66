/*
 * Binds each PermissionInfo to a single item layout registered as view type 0, showing the entry's
 * name as the description and its tip as the title. The icon is chosen by comparing the name with
 * localized string resources. A different drawable set is used when BaseApp.isRegularChannel() is
 * true.
 */
package com.obvalia.permission.adapter

import android.content.Context
import androidx.databinding.ObservableArrayList
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.utils.permission.PermissionInfo
import com.obvalia.permission.R
import com.obvalia.permission.databinding.PermissionItemPermissioninfoBinding
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter

class PermissionInfoAdapter(context: Context?, list: ObservableArrayList<PermissionInfo>) : MultiTypeAdapter<PermissionInfo>(context, list) {

    init {
        registerLayout(0, R.layout.b)
    }


    /**
     * Compares with the resource text in the current locale. If no context is available, the right
     * side is null, so only a null name matches.
     */
    private fun isString(info: String?, id: Int): Boolean {
        return info == getContext()?.resources?.getString(id)
    }

    override fun onPostBind(holder: BindingViewHolder<*>, position: Int, viewType: Int): Boolean {

        // The list element may be null, so the fields below are read with safe calls, and a null
        // item shows empty text.
        val item = getList()[position]
        val name = item?.name

        when (val binding = holder.getBinding()) {
            is PermissionItemPermissioninfoBinding -> {
                binding.descriptionView.text = name
                binding.titleView.text = item?.tip

                // The icon is cleared first because recycled row views keep their old image, so a
                // name with no match must not show the previous row's icon.
                binding.iconView.setImageDrawable(null)
                if (BaseApp.isRegularChannel()) {
                    // The first matching name wins; a name matching none of the strings leaves the
                    // icon empty.
                    if (isString(name, R.string.e)) {
                        binding.iconView.setImageResource(R.drawable.c)
                    } else if (isString(name, R.string.f)) {
                        binding.iconView.setImageResource(R.drawable.g)
                    } else if (isString(name, R.string.g)) {
                        binding.iconView.setImageResource(R.drawable.e)
                    } else if (isString(name, R.string.d)) {
                        binding.iconView.setImageResource(R.drawable.b)
                    } else if (isString(name, R.string.c)) {
                        binding.iconView.setImageResource(R.drawable.a)
                    }
                } else {
                    // This branch has no case for R.string.d, so that name shows no icon outside
                    // the regular channel.
                    if (isString(name, R.string.e)) {
                        binding.iconView.setImageResource(R.drawable.d)
                    } else if (isString(name, R.string.f)) {
                        binding.iconView.setImageResource(R.drawable.h)
                    } else if (isString(name, R.string.g)) {
                        binding.iconView.setImageResource(R.drawable.f)
                    } else if (isString(name, R.string.c)) {
                        binding.iconView.setImageResource(R.drawable.a)
                    }
                }
            }
        }

        return true
    }
}
