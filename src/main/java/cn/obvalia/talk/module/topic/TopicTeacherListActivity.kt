/*
 * Shows a three-column grid of teachers for one topic, opened by the call button on the topic
 * detail page. The topic comes in through the intent, and its id selects the teacher data source.
 * The adapter also receives the whole topic and tags its taps for analytics under the detail page
 * name.
 */
package cn.obvalia.talk.module.topic

import android.content.Context
import android.content.Intent
import cn.cydevex.ui.widget.list.HeaderGridView
import cn.cydevex.ui.widget.queryview.QueryGridView
import cn.obvalia.talk.R
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.topic.model.Topic
import cn.obvalia.talk.module.topic.model.TopicTeacherDataSource

class TopicTeacherListActivity : BaseActivity() {
    override fun initData(): Boolean {
        topic = intent.getSerializableExtra("topic") as Topic
        // Returns false to the base class when the topic id is 0. A missing extra makes the cast
        // above throw.
        return topic.id != 0L
    }

    override val layoutResId: Int = R.layout.activity_topic_teacher_list

    private lateinit var teacherList: QueryGridView
    private lateinit var teacherData: TopicTeacherDataSource
    private lateinit var teacherAdapter: TopicTeacherAdapter
    private lateinit var topic: Topic

    override fun getViews() {
        teacherList = findViewById(R.id.qvTeachers)
    }

    override fun initViews() {
        (teacherList.refreshableView as HeaderGridView).numColumns = 3
        teacherData = TopicTeacherDataSource(topic.id)
        teacherAdapter = TopicTeacherAdapter(this, teacherData, topic)
        teacherAdapter.setAnalyticsPage("Topic_Detail_Page", "更多老师列表页点击呼叫")
        teacherList.bind(teacherData, teacherAdapter)
        teacherList.refresh()
    }

    override fun registerListeners() {

    }

    companion object {
        fun launch(context: Context, topic: Topic) {
            val intent = Intent(context, TopicTeacherListActivity::class.java)
            // This key has no leading space, unlike the key used by TopicDetailActivity, and it
            // must match the key read in initData.
            intent.putExtra("topic", topic)
            context.startActivity(intent)
        }
    }
}
