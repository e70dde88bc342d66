/*
 * Binds a list of ViceCourseRecord entries to a single card-style row layout. Each bind runs the
 * base adapter's binding first and then rebuilds a white rounded shadow background on the row's
 * root view. The post-bind hook forwards the holder to an optional ItemDecorator. bindItem
 * supplies the record and the adapter's click presenter as binding variables, so the row layout
 * reads them directly.
 */
package cn.obvalia.junior.afterclass.vicecourse

import android.content.Context

import androidx.databinding.ObservableArrayList

import cn.cydevex.ResourcesUtils
import cn.wj.android.shadow.ShadowDrawable
import cn.obvalia.junior.afterclass.BR
import cn.obvalia.junior.afterclass.R
import cn.obvalia.junior.afterclass.model.ViceCourseRecord

import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.ItemDecorator
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter

import me.jessyan.autosize.utils.AutoSizeUtils

class ViceCourseRecordAdapter(context: Context, list: ObservableArrayList<ViceCourseRecord>) :
    MultiTypeAdapter<ViceCourseRecord>(context, list) {

    companion object {
        const val ITEM_RECORD = 0
    }

    /**
     * Called after each row is bound, with the row's list index and view type.
     */
    var itemDecorator: ItemDecorator? = null

    init {
        registerLayout(ITEM_RECORD, R.layout.junior_afterclass_view_item_vice_course_record)
    }

    /**
     * Super runs first, then the shadow is rebuilt on every bind, recycled holders included. Both
     * shadow offsets come from space_1, truncated to whole pixels, while the corner and shadow
     * radii are converted from 7 and 10 dp.
     */
    override fun onBindViewHolder(holder: BindingViewHolder<*>, position: Int) {
        super.onBindViewHolder(holder, position)
        // Applies a rounded shadow background to the item root
        val context = getContext()
        ShadowDrawable.Builder(holder.getBinding().root)
            .setColor(ResourcesUtils.getColor(context, R.color.white))
            .setShadowDx(ResourcesUtils.getDimension(context, R.dimen.space_1).toInt())
            .setShadowDy(ResourcesUtils.getDimension(context, R.dimen.space_1).toInt())
            .setShadowColor(ResourcesUtils.getColor(context, R.color.black_10))
            .setCornerRadius(AutoSizeUtils.dp2px(context, 7f))
            .setShadowRadius(AutoSizeUtils.dp2px(context, 10f))
            .apply()
    }

    /**
     * Returns true only when a decorator is set, after calling it with this holder's position and
     * type. With no decorator, nothing runs and false is returned.
     */
    override fun onPostBind(holder: BindingViewHolder<*>, position: Int, viewType: Int): Boolean {
        itemDecorator?.decorator(holder, position, viewType)
        return itemDecorator != null
    }

    /**
     * The record may be null and is passed to the layout as is.
     */
    override fun bindItem(holder: BindingViewHolder<*>, record: ViceCourseRecord?) {
        holder.getBinding().setVariable(BR.viceCourseRecord, record)
        holder.getBinding().setVariable(BR.itemClickPresenter, getItemClickPresenter())
    }
}
