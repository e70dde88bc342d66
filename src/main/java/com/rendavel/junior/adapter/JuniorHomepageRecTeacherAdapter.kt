/*
 * Shows recommended teacher profiles as list rows, using one of two layouts chosen once from the
 * app's channel. Each row gets an avatar, a description and its labels, laid out differently per
 * layout. One click presenter, set in init, is shared by every row. It opens the tapped profile
 * through a service resolved by route, and reports an analytics event for the first three rows
 * only. bindVariables hands each binding the row's profile and that shared presenter.
 */
package com.rendavel.junior.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.databinding.ObservableArrayList
import androidx.databinding.ViewDataBinding
import cn.cydevex.ResourcesUtils
import cn.cydevex.webimage.ImageLoaderImpl
import cn.wj.android.shadow.ShadowDrawable
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.junior.home.BR
import com.rendavel.junior.home.R
import com.rendavel.junior.home.databinding.ViewItemJuniorHomepageRecommendTeacherBinding
import com.rendavel.junior.home.databinding.ViewItemJuniorHomepageRecommendTeacherGlobalBinding
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.data.Util
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.ItemClickPresenter
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter
import com.obvalia.talk.baseui.widgets.CornerImageView
import com.obvalia.talk.profile.profile.ServicerProfile
import java.util.Locale

class JuniorHomepageRecTeacherAdapter constructor(context: Context, lists: ObservableArrayList<ServicerProfile>) :
    MultiTypeAdapter<ServicerProfile>(context, lists) {

    companion object {
        /**
         * View type for the global layout, registered against its layout resource in init.
         */
        const val TYPE_GLOBAL = 0
        const val TYPE_DOMESTIC = 1
    }

    /**
     * Read once at construction, so a later channel change doesn't reach this adapter. Only an
     * exact match with "palfih-global" selects the global layout; a null or different channel
     * gives the domestic one.
     */
    private val isGlobal = TextUtils.equals(BaseApp.instance().getChannel(), "palfih-global")

    init {
        addItemType(TYPE_GLOBAL, R.layout.view_item_junior_homepage_recommend_teacher_global)
        addItemType(TYPE_DOMESTIC, R.layout.view_item_junior_homepage_recommend_teacher)

        // One presenter object serves every row; the tapped profile arrives as item.
        setItemPresenter(object : ItemClickPresenter<ServicerProfile> {
            override fun onItemClick(v: View, item: ServicerProfile) {
                // navigation returns an untyped object, so the is-check below skips opening the
                // profile when routing yields no ProfileService. The analytics step still runs
                // either way.
                val service = ARouter.getInstance().build("/talk/service/profile").navigation()
                if (service is ProfileService) {
                    service.openProfileWithSource(
                        context,
                        item,
                        true,
                        "首页教师风采"
                    )
                }

                var pageId: String? = null
                // indexOf finds the first profile equal to item by equals, not by the clicked
                // position. Index 0, 1 or 2 picks an element id; index 3 or more, or -1 when
                // absent, leaves pageId null.
                when (getItems().indexOf(item)) {
                    0 -> {
                        pageId = "1.2_Homepage_page.2_Default_area.2_A608436_ele"
                    }
                    1 -> {
                        pageId = "1.2_Homepage_page.2_Default_area.2_A608437_ele"
                    }
                    2 -> {
                        pageId = "1.2_Homepage_page.2_Default_area.2_A608438_ele"
                    }
                }

                // No event is reported when pageId stayed null.
                pageId?.run {
                    UMAnalyticsHelper.reportEvent(
                        context,
                        false,
                        2,
                        Util.buildJsonString(),
                        this
                    )
                }
            }
        })
    }

    override fun getItemViewType(position: Int): Int {
        // The type never depends on position, so every row in one adapter uses the same layout.
        return if (isGlobal) {
            TYPE_GLOBAL
        } else {
            TYPE_DOMESTIC
        }
    }

    private fun formatBullet(s: String): String {
        // %S upper-cases the argument under the default locale, for example "math" becomes "·
        // MATH".
        return String.format(Locale.getDefault(), "· %S", s)
    }

    override fun onBindViewHolder(holder: BindingViewHolder<out ViewDataBinding>, position: Int) {
        super.onBindViewHolder(holder, position)

        var imageView: CornerImageView? = null
        var descView: TextView? = null
        val binding = holder.getBinding()
        // The binding class follows from the layout picked by getItemViewType, so one branch
        // matches per row.
        if (binding is ViewItemJuniorHomepageRecommendTeacherGlobalBinding) {

            imageView = binding.avatar

            descView = binding.timeText

            // The shadow background is built again on every bind, using the white fill, black_10
            // shadow and dimension resources below.
            ShadowDrawable.Builder(binding.rootLayout)
                .setBgColor(ResourcesUtils.getColor(context, R.color.white))
                .setShapeRadius(ResourcesUtils.getDimension(context, R.dimen.space_2).toInt())
                .setShadowColor(ResourcesUtils.getColor(context, R.color.black_10))
                .setShadowRadius(ResourcesUtils.getDimension(context, R.dimen.space_10).toInt())
                .setOffsetY(ResourcesUtils.getDimension(context, R.dimen.space_20).toInt())
                .build()
            // Cleared first because holders are reused. Otherwise a row with fewer labels would
            // keep text left by an earlier row.
            binding.titleText.text = ""
            binding.descText.text = ""
            binding.priceText.text = ""
            // labels are "|"-separated, at most three are shown
            getItems()[position].getLabels()?.let {
                // Splitting "a | b" gives ["a ", " b"], and each part is trimmed before display.
                // An empty labels string splits into one empty part, so titleText shows just the
                // bullet.
                val list = it.split("|")
                when (list.size) {
                    1 -> {
                        binding.titleText.text = this.formatBullet(list[0].trim())
                    }
                    2 -> {
                        binding.titleText.text = this.formatBullet(list[0].trim())
                        binding.descText.text = this.formatBullet(list[1].trim())
                    }
                    0 -> {

                    }
                    else -> {
                        // With three or more parts only the first three are shown; the rest are
                        // dropped.
                        binding.titleText.text = this.formatBullet(list[0].trim())
                        binding.descText.text = this.formatBullet(list[1].trim())
                        binding.priceText.text = this.formatBullet(list[2].trim())
                    }
                }
            }
        } else if (binding is ViewItemJuniorHomepageRecommendTeacherBinding) {

            imageView = binding.avatar

            descView = binding.descText

            // The domestic layout shows the raw labels string, separators included.
            binding.titleText.text = getItems()[position].getLabels()
        }

        // One dimension value serves as the radius for all four avatar corners.
        val padding = ResourcesUtils.getDimension(context, R.dimen.space_12).toInt()
        imageView?.setCornerRadius(padding, padding, padding, padding)

        ImageLoaderImpl.getInstance().displayImage(getItems()[position].getAvatarUrl(), imageView)
        // Fills timeText in the global layout and descText in the domestic one.
        descView?.text = getItems()[position].getDescription()
    }

    override fun bindVariables(holder: BindingViewHolder<out ViewDataBinding>, profile: ServicerProfile?) {
        // The item is bound per row, and the same shared click presenter is bound to every row.
        holder.getBinding().setVariable(BR.item, profile)
        holder.getBinding().setVariable(BR.presenter, getItemPresenter())
    }

}
