/*
 * Shows the topic list and opens a topic's detail when a row is tapped. initViews builds the
 * adapter over the view model's TopicList, binds both to the list view and starts the first
 * refresh. registerListeners attaches the activity as item click listener and onDestroy detaches
 * it. A click maps the row to an item, then a TopicViewModel fetches that topic again by id and
 * navigates.
 */
package com.obvalia.topic.view.topic_list

import android.view.View
import android.widget.AdapterView
import cn.cydevex.autoclick.AutoClick
import cn.obvalia.topic.view.topic_list.TopicListAdapter
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.autotracker.SensorsDataInstrumented
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.topic.R
import com.obvalia.topic.databinding.ActivityTopicListBinding
import com.obvalia.topic.view_model.TopicListViewModel
import com.obvalia.topic.view_model.TopicViewModel

@Route(path = "/topic/topic/list")
class TopicListActivity : BaseBindingActivity<TopicListViewModel, ActivityTopicListBinding>(), AdapterView.OnItemClickListener {

    override fun getLayoutResId(): Int {
        return R.layout.activity_topic_list
    }

    override fun initViews() {
        UMAnalyticsHelper.onEvent(this, "Topic_List_Page", "页面进入")
        mBindingView.topicListAdapter = TopicListAdapter(this, mViewModel)
        // The list view reads from the TopicList through the adapter, so refresh must come after
        // this binding.
        mBindingView.topicList.setQuery(mViewModel.topicListLiveData.topicList, mBindingView.topicListAdapter)
        mViewModel.topicListLiveData.topicList.refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching keeps the list view from holding the destroyed activity as its listener.
        mBindingView.topicList.refreshableView.onItemClickListener = null
    }

    override fun registerListeners() {
        mBindingView.topicList.refreshableView.onItemClickListener = this
    }

    @AutoClick
    @SensorsDataInstrumented
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // position minus one skips the list header row; a missing item skips the load.
        val topic = mViewModel.topicListLiveData.topicList.itemAt(position - 1) ?: return
        // Only the id is passed on; the detail page shows freshly fetched data, not the list item.
        RendaVelViewModel.get(application, this, TopicViewModel::class.java, this)
                .jumpToTopicDetail(this, topic.getTopicId())
        // Tracks the raw position, which still includes the header row.
        SensorsDataAutoTrackHelper.trackListView(parent, view, position)
    }

}
