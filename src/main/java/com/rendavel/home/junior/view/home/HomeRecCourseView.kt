/*
 * Shows a two-column grid of recommended course posters and logs an analytics event for each tap.
 * The binding is lazy, but the init block touches it during construction, so context and parent
 * are used straight away. The adapter is attached once and holds the courses list. Later binds
 * only refill that same list, or hide the container when the data is null or empty.
 */
package com.rendavel.home.junior.view.home

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.GridLayoutManager
import com.rendavel.home.R
import com.rendavel.home.databinding.ItemJuniorHomeRecCourseBinding
import com.rendavel.home.junior.adapter.JuniorHomepageRecCourseAdapter
import com.rendavel.home.junior.model.HomeListData
import com.obvalia.baselogic.utils.UrlUtils
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.service.Poster
import java.util.Locale

class HomeRecCourseView(val context: Context ,val parent: ViewGroup) :
    IHomeView<HomeListData<Poster>> {
    /**
     * Shared with the adapter from init; bind clears and refills this list in place instead of
     * replacing the adapter.
     */
    private val courses = ObservableArrayList<Poster>()
    private val binding by lazy {
        DataBindingUtil.inflate<ItemJuniorHomeRecCourseBinding>(
            LayoutInflater.from(context),
            R.layout.item_junior_home_rec_course, parent, false
        )
    }

    init {
        binding.rvRecCourse.layoutManager = GridLayoutManager(context, 2)
        binding.rvRecCourse.setHasFixedSize(true)
        binding.rvRecCourse.adapter= JuniorHomepageRecCourseAdapter(context, courses) { position, item ->
            val testUrl = UrlUtils.suitPublicUrl(item.route)
            // The label uses a 1-based position and falls back to the raw route when suitPublicUrl
            // returns an empty value. For example, position 0, an empty result, route r and title
            // t give RC-1-r-t plus the fixed suffix.
            val name = String.format(
                Locale.getDefault(),
                "RC-%d-%s-%s-点击",
                position + 1,
                if (TextUtils.isEmpty(testUrl)) item.route else testUrl,
                item.title
            )
            UMAnalyticsHelper.onEvent("Touch_Users", name)
        }
    }

    override fun getRootView(): View {
        return binding.root
    }

    override fun bind(data: HomeListData<Poster>?) {
        if (data?.list != null && !data.list.isEmpty()) {
            binding.llRecCourseContainer.visibility = View.VISIBLE
            courses.clear()
            courses.addAll(data.list)
        } else {
            binding.llRecCourseContainer.visibility = View.GONE
        }
    }
}
