/*
 * Shows a title above a vertical list of Poster ads, backed by one ObservableArrayList handed to
 * HomepageCourseAdAdapter. initAdapter must run before setCourseAds if a custom image height,
 * corner radius or click callback is wanted. Otherwise setCourseAds installs an adapter with zero
 * sizes and no click handler.
 */
package com.rendavel.home.junior.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.LinearLayoutManager
import cn.cydevex.ResourcesUtils
import com.rendavel.home.R
import com.rendavel.home.databinding.HomepagerViewCourseAdBinding
import com.rendavel.home.junior.adapter.HomepageCourseAdAdapter
import com.obvalia.talk.baseservice.service.Poster

class HomepageCourseAdsView : FrameLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )


    private val binding: HomepagerViewCourseAdBinding

    /**
     * The same list instance goes to every adapter created here, so setCourseAds changes only its
     * contents and never swaps the reference.
     */
    private val ads = ObservableArrayList<Poster>()

    init {
        binding = DataBindingUtil.inflate<HomepagerViewCourseAdBinding>(
            LayoutInflater.from(context),
            R.layout.homepager_view_course_ad,
            this,
            true
        )

        // The layout manager is set once here, and later calls only assign adapters.
        binding.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    fun initAdapter(
        imageHeight: Int = 0,
        cornerRadius: Int = 0,
        onItemClick: ((index: Int, poster: Poster) -> Unit)? = null
    ) {
        binding.recyclerView.adapter = HomepageCourseAdAdapter(context, ads, imageHeight, cornerRadius, onItemClick)
        // Fixed size is only declared when a positive image height is given.
        binding.recyclerView.setHasFixedSize(imageHeight > 0)
    }

    /**
     * setTextSize(float) reads titleSize in scaled sp, so the default is 20sp. The colour defaults
     * to the course_ads_title resource.
     */
    fun setTitleStyle(title: String, titleSize: Float = 20f, titleColor: Int = ResourcesUtils.getColor(context, R.color.course_ads_title)) {
        binding.titleText.text = title
        binding.titleText.textSize = titleSize
        binding.titleText.setTextColor(titleColor)
    }

    fun setCourseAds(courseAds: ArrayList<Poster>) {
        if (null == binding.recyclerView.adapter) {
            binding.recyclerView.adapter = HomepageCourseAdAdapter(context, ads, 0, 0, null)
        }
        // Clearing before adding replaces the old ads rather than appending, and an empty
        // courseAds leaves the list empty.
        ads.clear()
        ads.addAll(courseAds)
    }
}
