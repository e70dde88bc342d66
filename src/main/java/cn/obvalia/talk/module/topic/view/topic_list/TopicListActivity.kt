/*
 * Shows a refreshable topic list and opens a topic's detail page when a row is tapped. The layout
 * binding is made first. The view model and its TopicListHandler come next, and then the list view
 * is given both. A tap loads the chosen topic through a new TopicViewModel.
 */
package cn.obvalia.talk.module.topic.view.topic_list

import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.view.View
import android.widget.AdapterView
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.ui.QueryAdapter
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.TopicListActivityBinding
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.topic.view_model.TopicListViewModel
import cn.obvalia.talk.module.topic.view_model.TopicViewModel
import cn.obvalia.talk.utils.analytics.AnalyticsHelper
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel

class TopicListActivity : BaseActivity(), AdapterView.OnItemClickListener {

    companion object {
        fun start(context: Context) {
            // The analytics event is logged with the caller's context before the activity is
            // launched.
            AnalyticsHelper.onEvent(context, "Topic_List_Page", "页面进入")
            context.startActivity(Intent(context, TopicListActivity::class.java))
        }
    }

    private lateinit var topicListViewBinding: TopicListActivityBinding
    private lateinit var topicListViewModel: TopicListViewModel

    override fun supportDataBinding(): Boolean {
        return true
    }

    override fun bindDataViews() {
        // This must run before initData and initViews, because both read this lateinit binding.
        topicListViewBinding = DataBindingUtil.setContentView(this, R.layout.activity_topic_list)
    }

    override fun initData(): Boolean {
        topicListViewModel = RendaVelViewModel.factory.createViewModel(application, this, TopicListViewModel::class.java)
        topicListViewBinding.handler = TopicListHandler(this, topicListViewModel)
        return true
    }

    override fun initViews() {
        val topicList = topicListViewModel.topicList.topicList
        // The handler is cast to QueryAdapter, so whatever initData stored must implement it or
        // this line throws.
        topicListViewBinding.qvTopics.init(topicList, topicListViewBinding.handler as QueryAdapter)
        // This is called only after init, once the view holds both the list and the adapter.
        topicListViewBinding.qvTopics.refresh()
    }

    override fun registerListeners() {
        topicListViewBinding.qvTopics.refreshableView.onItemClickListener = this
    }

    /**
     * Example: a tap on row position 1 reads topic index 0, and position 3 reads index 2.
     */
    @AutoClick
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // List view positions are offset by one from the topic list indices
        val topic = topicListViewModel.topicList.topicList.itemAt(position - 1) ?: return
        // A missing topic skips the load, so a stray tap triggers no request.
        RendaVelViewModel.factory.createViewModel(application, this, TopicViewModel::class.java).loadTopic(this, topic?.id ?: 0L)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the listener drops the list view's reference to this destroyed activity.
        topicListViewBinding.qvTopics.refreshableView.onItemClickListener = null
    }
}
