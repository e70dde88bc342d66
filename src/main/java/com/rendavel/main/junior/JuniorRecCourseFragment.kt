/*
 * Shows a vertical list of advertisement posters that is refetched on every resume, and reports an
 * analytics event when a poster is touched. initViews hands the adapter the same observable
 * posters list that onResume clears and refills, so the list's contents decide what is shown.
 * Touches go from the adapter's callback into trackPosterTouch, which builds the event string.
 */
package com.rendavel.main.junior

import android.text.TextUtils
import android.view.ViewGroup
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.junior.adapter.HomepageCourseAdAdapter
import com.rendavel.main.junior.databinding.FragmentRecCourseBinding
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.baselogic.utils.UrlUtils
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.service.AdvertiseService
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.talk.baseui.utils.ImmersionUtil
import com.obvalia.utils.AndroidPlatformUtil
import cn.cydevex.ResourcesUtils
import java.util.Locale

@Route(path = "/main/junior/rec/advertise")
class JuniorRecCourseFragment: BaseFragment<FragmentRecCourseBinding>() {
    /**
     * The adapter holds this same list, so it is only changed in place (clear/addAll) and never
     * reassigned.
     */
    private val posters = ObservableArrayList<Poster>()
    override fun getLayoutResId(): Int = R.layout.fragment_rec_course

    override fun initViews() {
        dataBindingView.recyclerView.layoutManager = LinearLayoutManager(context)
        dataBindingView.recyclerView.adapter = HomepageCourseAdAdapter(
            context!!,
            posters,
            ResourcesUtils.getDimension(context, R.dimen.course_ad_item_margin).toInt(),
            ResourcesUtils.getDimension(context, R.dimen.course_ad_item_padding).toInt(),
        ) { index, poster ->
            trackPosterTouch(index, poster)
        }
        dataBindingView.recyclerView.setHasFixedSize(true)

        // With immersive mode on, the empty text's top margin is status bar height plus
        // rec_course_top_margin, e.g. 24 px + 30 px = 54 px; it is left unchanged if its params
        // are not MarginLayoutParams.
        if (ImmersionUtil.isEnabled()) {
            val layoutParams = dataBindingView.emptyText.layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                layoutParams.topMargin = AndroidPlatformUtil.getStatusBarHeight(context!!) + ResourcesUtils.getDimension(context, R.dimen.rec_course_top_margin).toInt()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // If the service cannot be resolved, the list keeps whatever it already holds.
        val service = ARouter.getInstance().build("/advertise/service/getposter").navigation() as? AdvertiseService ?: return
        service.getAdvertisePosters2(arrayListOf(10402), { _, posters ->
            this.posters.clear()
            this.posters.addAll(posters)
        }, { _, _ ->
            this.posters.clear()
        })
    }

    private fun trackPosterTouch(index: Int, poster: Poster) {
        val routerUrl = UrlUtils.extractUrlPath(poster.route)
        // Index 0, route path "/course/detail" and title "Math" give "FT-1-/course/detail-Math-"
        // plus the fixed suffix. The full route is used when the extracted path is empty.
        val eventInfo = String.format(
            Locale.getDefault(),
            "FT-%d-%s-%s-点击",
            index + 1,
            if (TextUtils.isEmpty(routerUrl)) poster.route else routerUrl,
            poster.title
        )
        UMAnalyticsHelper.onEventGlobal("Touch_Users", eventInfo)
    }
}
