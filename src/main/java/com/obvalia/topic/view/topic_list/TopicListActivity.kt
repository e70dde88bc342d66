package com.obvalia.topic.view.topic_list

import android.view.View
import android.widget.AdapterView
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.obvalia.topic.view.topic_list.TopicListAdapter
import com.alibaba.android.arouter.facade.annotation.Route
import com.belrano.baselogic.activity.BaseBindingActivity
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
        // Adapter must be set before setQueryList, which reads it from the binding.
        getMBindingView().topicListAdapter = TopicListAdapter(this, getMViewModel())
        getMBindingView().topicList.setQueryList(getMViewModel().topicListLiveData.topicList, getMBindingView().topicListAdapter)
        getMBindingView().topicList.refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared after super so no click reaches this activity once it is destroyed.
        getMBindingView().topicList.refreshableView.onItemClickListener = null
    }

    override fun registerListeners() {
        getMBindingView().topicList.refreshableView.onItemClickListener = this
    }

    @AutoClick
    @SensorsDataInstrumented
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        AutoClickHelper.onItemClick(parent, view, position)
        // position minus one skips the list header row; a missing item gives id 0.
        val topic = getMViewModel().topicListLiveData.topicList.itemAt(position - 1)
        // A TopicViewModel scoped to this activity fetches the detail and navigates on success.
        RendaVelViewModel.getViewModel(application, this, TopicViewModel::class.java, this)
                .jumpToTopicDetail(this, topic?.topicId ?: 0L)
        SensorsDataAutoTrackHelper.A(parent, view, position)
    }

}
