/*
 * Shows a vertical list of course posters. The view inflates its data-bound layout during
 * construction and gives the RecyclerView's adapter the same ObservableArrayList that it keeps in
 * ads. setCourseAds swaps the items inside that one list instead of replacing it, so the adapter
 * always sees the list it was given.
 */
package com.rendavel.junior.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.LinearLayoutManager
import com.rendavel.junior.adapter.GlobalHomepageCourseAdAdapter
import com.rendavel.junior.home.R
import com.rendavel.junior.home.databinding.HomepagerViewCourseAdBinding
import com.obvalia.talk.baseservice.service.Poster

class GlobalHomepageCourseAdsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var binding: HomepagerViewCourseAdBinding
    /**
     * This instance is handed to the adapter in initViews, so it must not be reassigned. Only its
     * contents change.
     */
    private val ads = ObservableArrayList<Poster>()

    init {
        initViews()
    }
    private fun initViews() {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.homepager_view_course_ad, this, true
        )
        binding.recyclerView.layoutManager = LinearLayoutManager(
            context, LinearLayoutManager.VERTICAL, false
        )
        binding.recyclerView.adapter = GlobalHomepageCourseAdAdapter(
            context, ads
        )
    }

    fun setCourseAds(lists: ArrayList<Poster>) {
        // If the caller passes ads itself, clear empties it before addAll, and the list ends up
        // empty.
        ads.clear()
        ads.addAll(lists)
    }


}
