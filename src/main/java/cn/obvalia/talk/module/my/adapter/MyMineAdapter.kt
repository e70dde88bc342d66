/*
 * Binds each Poster in the observable list into the item_my_mine layout, giving the layout the
 * item as its model variable and the adapter's itemPresenter as its presenter variable.
 */
package cn.obvalia.talk.module.my.adapter

import android.content.Context
import androidx.databinding.ObservableArrayList
import androidx.databinding.ViewDataBinding
import cn.obvalia.junior.appointment.BR
import cn.obvalia.talk.R
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter

class MyMineAdapter(context: Context?, list: ObservableArrayList<Poster?>) :
    MultiTypeAdapter<Poster>(context, list) {
    init {
        // Type 0 is the only type registered here, so every item uses this one layout.
        addItemType(0, R.layout.item_my_mine)
    }

    override fun bindItem(holder: BindingViewHolder<out ViewDataBinding?>, item: Poster?) {
        holder.binding.setVariable(BR.model, item)
        holder.binding.setVariable(BR.presenter, itemPresenter)
    }
}
