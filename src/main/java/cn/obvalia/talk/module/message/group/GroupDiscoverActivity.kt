/*
 * Shows a list of hot groups under two header rows, a search bar and a recommended-groups title.
 * start logs two analytics events and launches the page. initViews adds the headers, binds a
 * GroupApplyMessageAdapter for the hot group path, together with a SearchHelper, to the
 * QueryListView, and triggers the first load with refresh. Tapping the search bar opens group
 * search, and the nav bar's right view opens group creation.
 */
package cn.obvalia.talk.module.message.group

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.AbsListView
import android.widget.ListView
import android.widget.TextView
import cn.cydevex.ResourceUtils
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.cydevex.ui.widget.queryview.QueryListView
import cn.obvalia.talk.R
import cn.obvalia.talk.common.AppController
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.message.group.GroupApplyMessageAdapter
import cn.obvalia.talk.module.search.SearchGroupActivity
import cn.obvalia.talk.module.search.SearchHelper
import cn.obvalia.talk.utils.analytics.AnalyticsHelper
import com.obvalia.utils.DisplayUtils

class GroupDiscoverActivity : BaseActivity() {

    lateinit var qvRecommendGroups: QueryListView

    private var hotGroupQuery: GroupApplyMessageAdapter? = null
    private var searchHelper: SearchHelper? = null

    companion object {
        fun start(context: Context) {
            AnalyticsHelper.onEvent(context, "message_tab", "发现群组-页面进入")
            val intent = Intent(context, GroupDiscoverActivity::class.java)
            context.startActivity(intent)

            AnalyticsHelper.onEvent(AppController.instance(), "s_chat_group_page", "群搜索界面进入")
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_group_discover
    }

    override fun initData(): Boolean {
        return true
    }

    override fun getViews() {
        qvRecommendGroups = findViewById(R.id.qvRecommendGroups)
    }

    /**
     * Headers are added in order before the query is bound, so the search bar sits above the title
     * and both sit above the hot groups.
     */
    override fun initViews() {
        (qvRecommendGroups.refreshableView as ListView)
                .addHeaderView(createSearchHeader())
        (qvRecommendGroups.refreshableView as ListView)
                .addHeaderView(createRecommendTitle())

        hotGroupQuery = GroupApplyMessageAdapter("/im/group/hot")
        searchHelper = SearchHelper(this, hotGroupQuery)
        searchHelper?.setTrackingSource("message_tab", "热门群组-点击")
        qvRecommendGroups.bindQuery(hotGroupQuery, searchHelper)
        // refresh comes after bindQuery, once the adapter and helper are attached to the list.
        qvRecommendGroups.refresh()
    }

    override fun registerListeners() {

    }

    override fun onNavBarRightViewClick() {
        AnalyticsHelper.onEvent(this, "message_tab", "点击创建群")
        GroupCreateActivity.start(this)
    }

    /**
     * Builds a plain full-width title row on a white background, with side padding from
     * dip2px(15f) and no vertical padding.
     */
    private fun createRecommendTitle(): TextView {
        val header = TextView(this)
        val layoutParams = AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT)
        val padding = DisplayUtils.dip2px(15f, this)
        header.layoutParams = layoutParams
        header.setTextColor(ResourceUtils.getColor(this, R.color.text_color_92))
        // The size is written straight to the paint in the units getDimen returns, not through
        // setTextSize.
        header.paint.textSize = ResourceUtils.getDimen(
            AppController.instance(),
            R.dimen.text_size_15
        )
        header.setPadding(padding, 0, padding, 0)
        header.setBackgroundColor(ResourceUtils.getColor(this, R.color.white))
        header.text = getString(R.string.recommend_groups)
        return header
    }

    private fun createSearchHeader(): View {
        // Inflated with a null root, so the layout's own root layout parameters are dropped; the
        // AbsListView params set below give the row full width and a height from dip2px(48f).
        val header = LayoutInflater.from(this)
                .inflate(R.layout.view_search_title, null)
        val title = header.findViewById<View>(R.id.searchViewTitle) as TextView
        title.setText(R.string.im_group_search_hint)
        header.setOnClickListener(AutoClickListener)
        header.layoutParams = AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                DisplayUtils.dip2px(48f, this))
        // Records the click before opening the group search page.
        header.setOnClickListener {
            AutoClickHelper.track(it)
            SearchGroupActivity.start(this)
        }
        return header
    }

    private object AutoClickListener : View.OnClickListener {

        @AutoClick
        override fun onClick(v: View) {
            AutoClickHelper.track(v)
        }
    }
}
