/*
 * Shows the multi-class course category as a paged list, with data from a CategoryCourseModel
 * bound to the multiroom curriculum endpoint. initData creates the model. initViews builds a
 * full-width header image and the adapter, hands both to the QueryListView and triggers the first
 * refresh. The activity registers itself as the model's load listener and removes that
 * registration in onDestroy. refreshHeaderImage is the callback that decides whether the header is
 * visible.
 */
package cn.obvalia.talk.module.course

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.AbsListView
import android.widget.ImageView
import cn.cydevex.data.list.DataSource
import cn.cydevex.ui.widget.queryview.QueryListView
import cn.obvalia.talk.R
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.course.adapter.category.CategoryCourseAdapter
import cn.obvalia.talk.module.course.model.CourseChannel
import cn.obvalia.talk.module.course.model.list.CategoryCourseModel
import cn.obvalia.talk.utils.analytics.EventTracker
import com.obvalia.utils.DisplayUtils

class CategoryDetailMultiClassActivity : BaseActivity(), DataSource.OnLoadListener {

    companion object Launcher {
        /**
         * Records an analytics event before starting the activity, so every launch through start
         * is tracked.
         */
        fun start(context: Context) {
            EventTracker.onEvent(context, "lesson_category_detail", "小班课分类点击")

            context.startActivity(Intent(context, CategoryDetailMultiClassActivity::class.java))
        }
    }

    /**
     * All four fields stay null until the setup methods run, and every use goes through ?. so a
     * call made before setup does nothing.
     */
    private var classList: QueryListView? = null
    private var presenter: CategoryCourseModel? = null
    private var adapter:CategoryCourseAdapter? = null
    private var headerImage: ImageView? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_category_detail_multi_class
    }

    override fun initData(): Boolean {
        // The endpoint path chooses which category of courses the model pages through.
        presenter = CategoryCourseModel("/ugc/curriculum/multiroom")
        return true
    }

    override fun getViews() {
        classList = findViewById(R.id.qvClasses)
        // Created in code rather than taken from the layout, because initViews adds it to the list
        // as a header view.
        headerImage = ImageView(this)
    }

    override fun initViews() {
        // Header image spans the screen width at a 750:310 aspect ratio
        headerImage?.let {
            // Multiplying before dividing keeps integer precision: on a 1080-pixel-wide screen the
            // height is 1080 * 310 / 750 = 446 pixels.
            it.layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.getScreenWidth(this) * 310 / 750)
            it.scaleType = ImageView.ScaleType.CENTER_CROP
            classList?.getRefreshableView()?.addHeaderView(it)
        }
        // Relies on presenter from initData; the same model goes to both the adapter and the list,
        // so they work on one data set.
        adapter = CategoryCourseAdapter(this, presenter, CourseChannel.kCourseCategory)
        classList?.setLoadMoreOnLastItemVisible(true)
        classList?.setLoaderAdapter(presenter, adapter)
        classList?.refresh()
    }

    override fun registerListeners() {
        // Paired with unregisterOnLoadListener in onDestroy.
        presenter?.registerOnLoadListener(this)
    }

    // Shows the header image only when the list provides one
    override fun refreshHeaderImage(fromCache: Boolean, noMoreData: Boolean, webUrl: String?) {
        // Both flags must be true; for example, fromCache true with noMoreData false falls through
        // and hides the header.
        if (fromCache && noMoreData) {
            if (!TextUtils.isEmpty(presenter?.getHeaderImageUrl())) {
                headerImage?.visibility = View.VISIBLE
                // The URL is read again from the presenter, not from the webUrl argument.
                AppInstances.getImageLoader().loadImage(presenter?.getHeaderImageUrl(), headerImage)
                return
            }
        }
        // Reached in every other case, including a null or empty header URL.
        headerImage?.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.unregisterOnLoadListener(this)
    }
}
