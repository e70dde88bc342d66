/*
 * Shows three image tiles from the first three entries of a bound list, each loading its imageUrl
 * into its own image view and running the entry's action on tap. bindData checks the data handed
 * in through BaseDataView and passes the entries on to bindThreeItems, which sets images, labels
 * and click listeners. The first two tiles also have name labels and send analytics before running
 * their action, and the reported element depends on the id this view carries in its parent layout.
 * The binding is inflated in the constructor, so it exists before any bind call.
 */
package com.rendavel.home.junior.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import com.rendavel.home.R
import com.rendavel.home.databinding.HomepageViewThreeGroupBinding
import com.rendavel.home.junior.model.HomepageThirdGroupData
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baseui.widgets.BaseDataView
import com.obvalia.utils.Util

class HomepageThirdGroupView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    BaseDataView(context, attrs, defStyleAttr) {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private lateinit var binding: HomepageViewThreeGroupBinding

    init {
        // Inflation must happen here, because bindThreeItems reads binding, a lateinit field that
        // throws if read before it is set.
        inflateBinding(context)
    }

    private fun inflateBinding(context: Context) {
        // Attaches the inflated layout to this view as its child, since attachToRoot is true.
        binding = DataBindingUtil
            .inflate(LayoutInflater.from(context), R.layout.homepage_view_three_group, this, true)
    }

    override fun bindData(data: Any?) {
        if (data is List<*>) {
            // Lists shorter than three leave the view as it was, entries past the third are
            // ignored, and non-list data is ignored too.
            if (data.size >= 3) {
                // These casts throw if any of the first three entries is null or of another type.
                val firstData = data[0] as HomepageThirdGroupData
                val secondData = data[1] as HomepageThirdGroupData
                val thirdData = data[2] as HomepageThirdGroupData
                bindThreeItems(firstData, secondData, thirdData)
            }
        }
    }

    fun bindThreeItems(firstData: HomepageThirdGroupData, secondData: HomepageThirdGroupData, thirdData: HomepageThirdGroupData) {
        ImageLoadUtil.getImageLoader().displayImage(
            firstData.imageUrl,
            binding.imgFirst
        )
        // Each bind replaces the listener, so a tap always uses the most recently bound entry.
        binding.imgFirst.setOnClickListener {
            onFirstDataClick(this, firstData, it)
        }
        // TextUtils.isEmpty is true for a null name as well as an empty one, so either case hides
        // the label.
        if (TextUtils.isEmpty(firstData.name)) {
            binding.tvFirstName.visibility = View.GONE
        } else {
            binding.tvFirstName.visibility = View.VISIBLE
            binding.tvFirstName.text = firstData.name
        }

        ImageLoadUtil.getImageLoader().displayImage(
            secondData.imageUrl,
            binding.imgSecond
        )
        binding.imgSecond.setOnClickListener {
            onSecondDataClick(this, secondData, it)
        }
        if (TextUtils.isEmpty(secondData.name)) {
            binding.tvSecondName.visibility = View.GONE
        } else {
            binding.tvSecondName.visibility = View.VISIBLE
            binding.tvSecondName.text = secondData.name
        }

        ImageLoadUtil.getImageLoader().displayImage(
            thirdData.imageUrl,
            binding.imgThird
        )
        // The third tile has no name label, and its mark is shown on every bind.
        binding.viewThirdMark.visibility = View.VISIBLE
        binding.imgThird.setOnClickListener { onThirdDataClick(thirdData, it) }

    }

    private fun onFirstDataClick(
        groupView: HomepageThirdGroupView,
        firstData: HomepageThirdGroupData,
        view: View
    ) {
        // This event is sent on every click, even when the view id matches neither placement
        // below.
        UMAnalyticsHelper.onEvent(groupView.context, "Home_Kid_Page", "星河TV第一个")
        // The reported element depends on which placement of this view was clicked
        val clickId = when (groupView.id) {
            R.id.third_group_view_primary -> "1.2_Homepage_page.2_Default_area.2_A608440_ele"
            R.id.third_group_view_secondary -> "1.2_Homepage_page.2_Default_area.2_A608443_ele"
            else -> null
        }
        clickId?.let { id ->
            UMAnalyticsHelper.reportClick(
                groupView.context,
                false,
                2,
                Util.getTrackParams(),
                id
            )
        }

        // The entry's action runs only after both reports have been sent.
        firstData.action.invoke()
    }

    private fun onSecondDataClick(
        groupView: HomepageThirdGroupView,
        secondData: HomepageThirdGroupData,
        view: View
    ) {
        UMAnalyticsHelper.onEvent(groupView.context, "Home_Kid_Page", "星河TV第二个")

        // Same placement mapping as the first tile, with its own element ids.
        val clickId = when (groupView.id) {
            R.id.third_group_view_primary -> "1.2_Homepage_page.2_Default_area.2_A608441_ele"
            R.id.third_group_view_secondary -> "1.2_Homepage_page.2_Default_area.2_A608444_ele"
            else -> null
        }

        clickId?.let { id ->
            UMAnalyticsHelper.reportClick(
                groupView.context,
                false,
                2,
                Util.getTrackParams(),
                id
            )
        }
        secondData.action.invoke()
    }

    private fun onThirdDataClick(thirdData: HomepageThirdGroupData, view: View) {
        // The third tile reports nothing and only runs its action.
        thirdData.action.invoke()
    }
}
