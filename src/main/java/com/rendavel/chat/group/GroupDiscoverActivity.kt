/*
 * Shows a list of hot groups, with a search row on top, and lets the user start group creation
 * from the nav bar. open logs analytics and starts the screen. initViews gets a SearchService
 * through ARouter and adds two header rows to the pull-to-refresh list. It then builds a
 * GroupQueryList for the hot-group path, asks the service for an adapter, binds both to the list
 * and triggers the first load. Tapping the top row routes to the group search page.
 */
package com.rendavel.chat.group

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.AbsListView
import android.widget.TextView
import cn.cydevex.ResourcesUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.chat.R
import com.rendavel.chat.databinding.ActivityGroupDiscoverBinding
import com.obvalia.search.model.GroupQueryList
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.service.SearchService
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.AndroidPlatformUtil

class GroupDiscoverActivity :
    BaseBindingActivity<RendaVelViewModel, ActivityGroupDiscoverBinding>() {

    companion object {
        /**
         * Logs one event before starting the screen and one after it; the second uses the
         * application context rather than the caller's.
         */
        fun open(context: Context) {
            UMAnalyticsHelper.onEvent(
                context,
                "message_tab",
                "发现群组-页面进入"
            )
            context.startActivity(Intent(context, GroupDiscoverActivity::class.java))
            UMAnalyticsHelper.onEvent(
                BaseApp.getApplication(), "s_chat_group_page", "群搜索界面进入"
            )
        }

        private fun openSearch(v: View) {
            ARouter.getInstance().build("/search/group").navigation()
        }

        private fun onEmptyClick(v: View) {
        }

    }

    /**
     * Assigned in initViews, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var groupList: GroupQueryList

    /**
     * Null when the ARouter lookup returns nothing or an object that is not a SearchService; then
     * no adapter is built.
     */
    private var searchService: SearchService? = null

    private fun createHeaderView(): View {
        // The view is inflated without a parent, so its layout params are set explicitly below.
        val header: View =
            LayoutInflater.from(this).inflate(R.layout.R, null)

        val tvGroupCount = header.findViewById<TextView>(R.id.n1)

        tvGroupCount?.setText(R.string.h0)
        header.setOnClickListener {
            onEmptyClick(it)
        }
        // Fixes the row height at 48dp, converted to pixels for the current density, across the
        // full list width.
        header.setLayoutParams(
            AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AndroidPlatformUtil.dpToPx(48f, this)
            )
        )

        // replaces the listener set above
        header.setOnClickListener {
            openSearch(it)
        }

        return header
    }

    private fun createFooterView(): TextView {
        val t = TextView(this)
        val params = AbsListView.LayoutParams(
            AbsListView.LayoutParams.MATCH_PARENT,
            AbsListView.LayoutParams.WRAP_CONTENT
        )
        // Horizontal padding in pixels, used on both sides, while vertical padding stays zero.
        val m = AndroidPlatformUtil.dpToPx(15f, this)
        t.setLayoutParams(params)
        t.setTextColor(ResourcesUtils.getColor(this, R.color.t))
        t.paint.textSize = ResourcesUtils.getDimension(BaseApp.getApplication(), R.dimen.v)
        t.setPadding(m, 0, m, 0)
        t.setBackgroundColor(
            ResourcesUtils.getColor(this, R.color.w)
        )
        t.setText(getString(R.string.E0))
        return t
    }

    override fun getLayoutResId(): Int {
        return R.layout.h
    }


    override fun initData(): Boolean {
        return true
    }

    override fun initViews() {
        // as? gives null instead of throwing when the route returns some other type.
        searchService =
            ARouter.getInstance().build("/search/service").navigation() as? SearchService

        (mBindingView as ActivityGroupDiscoverBinding).groupList.refreshableView.addHeaderView(
            createHeaderView()
        )
        (mBindingView as ActivityGroupDiscoverBinding).groupList.refreshableView.addHeaderView(
            createFooterView()
        )

        // This query is tied to the hot-group path and feeds both the adapter and the list.
        groupList = GroupQueryList("/im/group/hot")
        val adapter = searchService?.createSearchAdapter(
            this,
            groupList,
            "message_tab",
            "热门群组-点击",
        )

        // Without an adapter the list gets no query and nothing is loaded, which leaves only the
        // two header rows.
        adapter?.let {
            (mBindingView as ActivityGroupDiscoverBinding).groupList.setQuery(
                groupList,
                it
            )
            // The first load starts only after the query and adapter are attached to the list.
            groupList.refresh()
        }
    }

    override fun registerListeners() {
    }

    /**
     * Records the tap before opening group creation.
     */
    override fun onNavBarRightViewClick() {
        UMAnalyticsHelper.onEvent(this, "message_tab", "点击创建群")
        GroupCreateActivity.launch(this)
    }

}
