/*
 * Shows a pageable list of multi-room lessons with a cover image as the list header. initData logs
 * an analytics event and creates the lesson query, initViews builds the header and adapter and
 * binds both to the list view, and registerListeners subscribes this screen to query results. Each
 * finished query decides whether the cover is shown, and onDestroy drops the subscription. Every
 * later step reaches the query through a safe call, so it does nothing while the query is still
 * null.
 */
package com.obvalia.course.category

import android.text.TextUtils
import android.view.View
import android.widget.AbsListView
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.course.R
import com.obvalia.course.category.adapter.CategoryLessonAdapter
import com.obvalia.course.databinding.ActivityCategoryDetailMultiClassBinding
import com.obvalia.course.list.OffPriceLessonList
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.network.data.list.IQueryList
import com.obvalia.talk.baseservice.course.Channel
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.AndroidPlatformUtil

@Route(path = "/course/activity/category/detail/multi")
class CategoryDetailMultiClassActivity :
    BaseBindingActivity<RendaVelViewModel, ActivityCategoryDetailMultiClassBinding>(), IQueryList.OnQueryFinishListener {

    private var lessonList: OffPriceLessonList? = null
    private var lessonAdapter: CategoryLessonAdapter? = null

    /**
     * Created in getViews, added as the list header in initViews, and shown or hidden on every
     * query result.
     */
    private var coverView: ImageView? = null

    override fun getLayoutResId(): Int = R.layout.activity_category_detail_multi_class

    override fun getViews() {
        coverView = ImageView(this)
    }

    override fun initData(): Boolean {
        UMAnalyticsHelper.onEvent(this, "lesson_category_detail", "小班课分类点击")
        lessonList = OffPriceLessonList("/ugc/curriculum/multiroom")

        return true
    }

    override fun initViews() {
        // header cover keeps a 750:310 aspect ratio
        coverView?.layoutParams = AbsListView.LayoutParams(-1, AndroidPlatformUtil.getScreenShortSide(this) * 310 / 750)
        coverView?.scaleType = ImageView.ScaleType.CENTER_CROP
        mBindingView.queryListView.refreshableView?.addHeaderView(coverView)

        lessonAdapter = CategoryLessonAdapter(this, lessonList, Channel.kCourseCategory)
        mBindingView.queryListView.setLoadMoreOnLastItemVisible(true)
        mBindingView.queryListView.bindQuery(lessonList, lessonAdapter)
        mBindingView.queryListView.scrollToTop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registration from registerListeners so the query stops calling back into a
        // destroyed screen.
        lessonList?.unregisterOnQueryFinishedListener(this)
    }

    override fun onQueryFinish(success: Boolean, hasMore: Boolean, data: String?) {
        // The cover shows only after a successful page with a non-empty
        // topic; otherwise it is hidden.
        if (!success || TextUtils.isEmpty(lessonList?.topic)) {
            coverView?.visibility = View.GONE
        } else {
            coverView?.visibility = View.VISIBLE
            ImageLoadUtil.getImageLoader().displayImage(lessonList?.topic, coverView)
        }
    }

    override fun registerListeners() {
        lessonList?.registerOnQueryFinishListener(this)
    }

    companion object {
    }
}
