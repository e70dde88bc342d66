/*
 * Shows a list of topics, opened from the right-hand button on the topic detail page. initData
 * creates the data source, and initViews binds it to the query list with an adapter that tags taps
 * for analytics, then refreshes the list once.
 */
package cn.obvalia.talk.module.topic

import android.content.Context
import android.content.Intent
import cn.cydevex.ui.widget.queryview.QueryListView
import cn.obvalia.talk.R
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.topic.model.TopicListDataSource
import cn.obvalia.talk.utils.analytics.EventTracker

class TopicListActivity : BaseActivity() {

    override val layoutResId: Int = R.layout.activity_topic_list

    private lateinit var topicList: QueryListView
    /**
     * Despite its name, this holds the list data source, which the query view and TopicListAdapter
     * both use.
     */
    private lateinit var adapter: TopicListDataSource

    override fun initData(): Boolean {
        adapter = TopicListDataSource()
        return true
    }

    override fun getViews() {
        topicList = findViewById(R.id.qvTopics)
    }

    override fun initViews() {
        val listAdapter = TopicListAdapter(this, adapter)
        listAdapter.setAnalyticsPage("Topic_List_Page", "点击话题")
        topicList.bind(adapter, listAdapter)
        topicList.refresh()
    }

    override fun registerListeners() {

    }

    companion object {
        fun launch(context: Context) {
            // The page-entry event is recorded before the activity starts.
            EventTracker.track(context, "Topic_List_Page", "页面进入")
            context.startActivity(Intent(context, TopicListActivity::class.java))
        }
    }
}
