/*
 * Shows the teachers of the topic passed in the "topic" extra, in a three-column grid. launch
 * routes here with the Topic serialized into that extra. initData reads it back and returns false
 * when the topic id is 0. initViews then builds a TopicTeacherList for that id and wraps it in a
 * TopicTeacherAdapter tagged with an analytics event. It passes both to the list view and starts
 * the first load with refresh.
 */
package cn.obvalia.topic.view.teacher_list

import android.content.Context

import cn.obvalia.topic.model.Topic
import cn.obvalia.topic.model.TopicTeacherList

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.topic.R
import com.obvalia.topic.databinding.ActivityTopicTeacherListBinding

@Route(path = "/topic/topic/teacherlist")
class TopicTeacherListActivity : BaseBindingActivity<RendaVelViewModel, ActivityTopicTeacherListBinding>() {

    companion object {
        fun launch(context: Context, topic: Topic) {
            ARouter.getInstance().build("/topic/topic/teacherlist").withSerializable("topic", topic).navigation()
        }
    }
    private lateinit var mTopic: Topic

    override fun getLayoutResId(): Int {
        return R.layout.activity_topic_teacher_list
    }

    override fun initData(): Boolean {
        // The cast throws if the extra is missing or is not a Topic.
        mTopic = intent.getSerializableExtra("topic") as Topic

        return mTopic.getTopicId() != 0L
    }

    override fun initViews() {
        mBindingView.teacherList.refreshableView.numColumns = 3
        val listV = TopicTeacherList(mTopic.getTopicId())
        mBindingView.teacherAdapter = TopicTeacherAdapter(this, listV, mTopic)
        mBindingView.teacherAdapter?.setEvent("Topic_Detail_Page","更多老师列表页点击呼叫")

        // The same TopicTeacherList instance backs the adapter, the query view and the refresh
        // below.
        mBindingView.teacherList.setQuery(listV, mBindingView.teacherAdapter)
        listV.refresh()

    }

    override fun registerListeners() {

    }
}
