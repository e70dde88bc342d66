/*
 * Shows the teachers of a topic, passed in the launch intent, as a three-column grid filled
 * through a TeacherListQuery. initData reads the topic and returns false for topicId 0.
 * bindDataViews inflates the layout. initViews wires the adapter and query into the list and
 * starts a refresh, so it needs the other two hooks to have run first.
 */
package cn.obvalia.talk.module.topic.view.teacher_list

import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil

import cn.cydevex.ui.widget.list.HeaderGridView
import cn.obvalia.talk.AppResources
import cn.obvalia.talk.databinding.TeacherListBinding
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.topic.model.Topic
import cn.obvalia.talk.module.topic.model.TeacherListQuery

class TopicTeacherListActivity : BaseActivity() {

    private lateinit var teacherListViewBinding: TeacherListBinding
    private lateinit var mTopic: Topic

    override fun initData(): Boolean {
        // The cast throws if the extra is missing, since Topic is non-null here.
        mTopic = intent.getSerializableExtra("topic") as Topic
        return mTopic.topicId != 0L
    }

    override fun supportDataBinding(): Boolean {
        return true
    }

    override fun bindDataViews() {
        teacherListViewBinding = DataBindingUtil.setContentView(
            this,
            AppResources.Layout.activity_topic_teacher_list
        )
    }

    override fun initViews() {
        val gridView = teacherListViewBinding.qvTeachers.refreshableView as HeaderGridView
        gridView.setNumColumns(3)
        val listData = TeacherListQuery(mTopic.topicId)
        teacherListViewBinding.adapter = TeacherAdapter(this, listData, mTopic)
        teacherListViewBinding.adapter
            ?.setTrackParams(
                "Topic_Detail_Page",
                "更多老师列表页点击呼叫"
            )
        // The same query instance backs both the adapter and the list loader.
        teacherListViewBinding.qvTeachers.setLoaderAdapter(listData, teacherListViewBinding.adapter)
        teacherListViewBinding.qvTeachers.refresh()
    }

    override fun registerListeners() {
    }

    companion object Launcher {
        fun launch(context: Context, topic: Topic) {
            // Puts the topic under the "topic" key that initData reads back as a Serializable.
            context.startActivity(Intent(context, TopicTeacherListActivity::class.java).apply {
                putExtra("topic", topic)
            })
        }
    }
}
