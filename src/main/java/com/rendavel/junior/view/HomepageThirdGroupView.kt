/*
 * Shows three image tiles on the home page from a list of HomepageThirdGroupData items, all
 * inflated through one data binding. The binding is created in init, before onFinishInflate rounds
 * the corners of all three images. setData passes the first three list items to bindThreeItems.
 * That method loads each image, shows or hides the name labels, and sets click handlers that
 * report analytics before running the item's own callback.
 */
package com.rendavel.junior.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import cn.cydevex.ResourcesUtils
import cn.cydevex.webimage.ImageLoaderImpl
import com.rendavel.junior.home.R
import com.rendavel.junior.home.databinding.HomepageViewThreeGroupBinding
import com.rendavel.junior.model.HomepageThirdGroupData
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.data.Util
import com.obvalia.talk.baseui.widgets.BaseDataView

class HomepageThirdGroupView(
    context: Context?,
    attrs: AttributeSet?,
    defStyleAttr: Int
) :
    BaseDataView(context, attrs, defStyleAttr) {

    /**
     * Two-argument constructor used for XML inflation; passes 0 as defStyleAttr.
     */
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Assigned in init, so onFinishInflate and every bind call can use it; reading it before init
     * would throw UninitializedPropertyAccessException.
     */
    private lateinit var binding: HomepageViewThreeGroupBinding

    init {
        initBinding(context)
    }

    private fun initBinding(context: Context?) {
        // attachToParent is true, so the inflated layout becomes a child of this view rather than
        // a detached tree.
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.homepage_view_three_group,
            this,
            true
        )
    }

    fun bindThreeItems(
        firstData: HomepageThirdGroupData,
        secondData: HomepageThirdGroupData,
        thirdData: HomepageThirdGroupData
    ) {
        ImageLoaderImpl.getInstance().displayImage(firstData.getImageUrl(), binding.firstImage)
        binding.firstImage.setOnClickListener {
            UMAnalyticsHelper.onEvent(
                context,
                "Home_Kid_Page",
                "伴鱼TV第一个"
            )
            // This view's own id picks the element code to report: a view with id
            // cartoonThirdGroup reports the A608443 code. For any other id, ara is null, so
            // reportElementEvent is skipped, but onEvent and the item callback still run.
            this.id.let {
                val ara = when (it) {
                    R.id.recommendStudentThirdGroup -> "1.2_Homepage_page.2_Default_area.2_A608440_ele" // 推荐学员
                    R.id.cartoonThirdGroup -> "1.2_Homepage_page.2_Default_area.2_A608443_ele" // 萌趣动漫
                    else -> null
                }
                // Inside run, this is the chosen code string, so it is passed as the last
                // argument.
                ara?.run {
                    UMAnalyticsHelper.reportElementEvent(
                        context,
                        false,
                        2,
                        Util.getPageInfo(),
                        this
                    )
                }
            }
            // The item callback runs only after both analytics calls have been made.
            firstData.getOnClick().invoke()
        }
        // TextUtils.isEmpty treats null and "" alike, so a missing name removes the label instead
        // of showing blank text.
        if (TextUtils.isEmpty(firstData.getName())) {
            binding.firstName.visibility = View.GONE
        } else {
            binding.firstName.visibility = View.VISIBLE
            binding.firstName.text = firstData.getName()
        }

        ImageLoaderImpl.getInstance().displayImage(secondData.getImageUrl(), binding.secondImage)
        binding.secondImage.setOnClickListener {
            UMAnalyticsHelper.onEvent(
                context,
                "Home_Kid_Page",
                "伴鱼TV第二个"
            )
            // Same id lookup as the first tile, with that tile's own element codes.
            this.id.let {
                val ara = when (it) {
                    R.id.recommendStudentThirdGroup -> "1.2_Homepage_page.2_Default_area.2_A608441_ele" // 推荐学员
                    R.id.cartoonThirdGroup -> "1.2_Homepage_page.2_Default_area.2_A608444_ele" // 萌趣动漫
                    else -> null
                }
                ara?.run {
                    UMAnalyticsHelper.reportElementEvent(
                        context,
                        false,
                        2,
                        Util.getPageInfo(),
                        this
                    )
                }
            }
            secondData.getOnClick().invoke()
        }
        if (TextUtils.isEmpty(secondData.getName())) {
            binding.secondName.visibility = View.GONE
        } else {
            binding.secondName.visibility = View.VISIBLE
            binding.secondName.text = secondData.getName()
        }

        ImageLoaderImpl.getInstance().displayImage(thirdData.getImageUrl(), binding.thirdImage)
        // The root layout is made visible here, so it shows only once three items have been bound.
        binding.rootLayout.visibility = View.VISIBLE
        // The third tile has no name label and sends no analytics; a click only runs its callback.
        binding.thirdImage.setOnClickListener {
            thirdData.getOnClick().invoke()
        }
    }

    override fun setData(data: Any?) {
        // Input that is not a list, or has fewer than three entries, leaves the view unchanged;
        // entries past index 2 are ignored, and an entry of another type throws
        // ClassCastException.
        if (data is List<*>) {
            if (data.size >= 3) {
                bindThreeItems(data[0] as HomepageThirdGroupData,
                    data[1] as HomepageThirdGroupData,
                    data[2] as HomepageThirdGroupData
                )
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The dimension is truncated to whole pixels and used as the radius for all four corners
        // of each image.
        val radius = ResourcesUtils.getDimension(context, R.dimen.space_12).toInt()
        binding.firstImage.setCornerRadius(radius, radius, radius, radius)
        binding.secondImage.setCornerRadius(radius, radius, radius, radius)
        binding.thirdImage.setCornerRadius(radius, radius, radius, radius)
    }
}
