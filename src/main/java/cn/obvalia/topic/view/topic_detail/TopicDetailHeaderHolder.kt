/*
 * Builds the header shown above the topic comment list: it inflates its own layout, binds the
 * topic, loads teachers with a limit of 3 into picList, and fills the cover, the member count and
 * a two-language title. bindTopic ends with prepareMeasure, so the next pre-draw pass of
 * actionLayout measures contentText against tagText and decides whether titleText shows as a "view
 * all" link. After that, clicks on titleText, contentText and tagText switch which of the two
 * texts is visible, and the expanded and hasOverflow fields record the mode. The comment button
 * posts a StartComment event, which the hosting activity handles.
 */
package cn.obvalia.topic.view.topic_detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import com.obvalia.image.glide.ImageLoaderImpl
import cn.obvalia.topic.model.Topic
import cn.obvalia.topic.model.TopicTeacherList
import cn.obvalia.topic.view.teacher_list.TopicTeacherAdapter
import cn.obvalia.topic.view.teacher_list.TopicTeacherListActivity
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.autotracker.SensorsDataInstrumented
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.topic.R
import com.obvalia.topic.databinding.ViewHeaderTopicDetailBinding
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.Event
import de.greenrobot.event.EventBus

class TopicDetailHeaderHolder(val context: Context) {
    private val binding: ViewHeaderTopicDetailBinding
    private var teacherList: TopicTeacherList? = null
    private var teacherAdapter: TopicTeacherAdapter? = null
    /**
     * While true, each pre-draw re-measures and forces contentText shown and tagText hidden; only
     * the click handlers set it back to false.
     */
    private var expanded = false
    /**
     * Set by onPreDraw when tagText is at least one text size taller than contentText;
     * onExpandClick acts only while it is true.
     */
    private var hasOverflow = false


    init {
        // The layout is inflated with no parent and attachToRoot false, so its view can be added
        // as a list header.
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.view_header_topic_detail,
            null,
            false
        )

        bindClickListeners()
    }

    /**
     * Returns infoLayout from the binding, which the activity adds as the list header.
     */
    val rootView: View?
        get() = binding.infoLayout

    private fun bindClickListeners() {
        binding.timeText.setOnClickListener { view -> onMoreTeachersClick(this, view) }

        binding.shareText.setOnClickListener { view -> onStartCommentClick(view) }

        // The listener stays registered, so it runs on every draw pass of the tree, not just once.
        binding.actionLayout.getViewTreeObserver().addOnPreDrawListener {
            onPreDraw(this)
        }

        binding.titleText.setOnClickListener { view -> onCollapseClick(this, view) }

        binding.contentText.setOnClickListener { view -> onExpandClick(this, view) }

        binding.tagText.setOnClickListener { view -> onViewAllClick(this, view) }
    }

    /**
     * Both texts are made visible so the next pre-draw can read a measured height for each.
     */
    private fun prepareMeasure() {
        expanded = true

        binding.contentText.visibility = View.VISIBLE
        binding.tagText.visibility = View.VISIBLE
    }

    fun bindTopic(topic: Topic) {
        binding.topic = topic
        // The id falls back to 0L only if binding.topic is null.
        teacherList = TopicTeacherList(binding.topic?.getTopicId() ?: 0L)
        teacherList?.setLimit(3)
        teacherAdapter = TopicTeacherAdapter(context, teacherList, topic).apply {
            setEvent("Topic_Detail_Page", "详情页点击老师呼叫")
        }
        binding.picList.adapter = teacherAdapter
        teacherList?.queryMore()

        ImageLoaderImpl.instance.displayImage(binding.topic?.getImage()?.origin, binding.coverImage)

        binding.countText.text =
            context.getString(R.string.topic_detail_member, binding.topic?.getUserCount())

        val originText = binding.topic?.getTitleEn()
        val likeText = "${binding.topic?.getTitleCn()}\n$originText"

        // For titleCn "AB" and titleEn "xyz", likeText is "AB\nxyz", so from is 3 and to is 3 (the
        // English length); a null English title throws at the !!.
        val from = likeText.indexOf(originText!!)
        val to = originText.length

        binding.likeText.text = SpanUtils.applyAbsoluteSize(
            from, to, likeText, AndroidPlatformUtil.dpToPx(
                14f, context
            )
        )

        // Called last so the measurement sees the bound content.
        prepareMeasure()
    }

    companion object {
        @SensorsDataInstrumented
        private fun onMoreTeachersClick(holder: TopicDetailHeaderHolder, view: View) {
            UMAnalyticsHelper.reportEvent("Topic_Detail_Page", "点击更多老师")
            TopicTeacherListActivity.launch(holder.context, holder.binding.topic!!)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        @SensorsDataInstrumented
        private fun onStartCommentClick(view: View) {
            EventBus.getDefault().post(Event(EventType.StartComment))
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        private fun onPreDraw(holder: TopicDetailHeaderHolder): Boolean {
            if (holder.expanded) {
                val tagHeight: Int = holder.binding.tagText.measuredHeight
                val contentHeight: Int = holder.binding.contentText.measuredHeight

                holder.binding.tagText.visibility = View.GONE
                holder.binding.contentText.visibility = View.VISIBLE

                // Example: with tagText at 120 px, contentText at 60 px and a text size of 42 px,
                // the 60 px gap reaches 42, so the link shows and hasOverflow becomes true.
                if (tagHeight - contentHeight >= holder.binding.contentText.textSize) {
                    holder.binding.titleText.visibility = View.VISIBLE
                    holder.binding.titleText.text = holder.context.getString(R.string.view_all)

                    holder.hasOverflow = true
                } else {
                    holder.binding.titleText.visibility = View.GONE

                    holder.hasOverflow = false
                }
            }

            // Returning true lets the current draw go ahead.
            return true
        }

        @SensorsDataInstrumented
        private fun onCollapseClick(holder: TopicDetailHeaderHolder, view: View) {
            // Clearing expanded stops onPreDraw from changing visibility again.
            holder.expanded = false

            holder.binding.tagText.visibility = View.VISIBLE
            holder.binding.contentText.visibility = View.GONE
            holder.binding.titleText.visibility = View.GONE
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        @SensorsDataInstrumented
        private fun onExpandClick(holder: TopicDetailHeaderHolder, view: View) {
            // Without overflow the tap is only tracked.
            if (holder.hasOverflow) {
                holder.expanded = false

                holder.binding.contentText.visibility = View.GONE
                holder.binding.tagText.visibility = View.VISIBLE
                holder.binding.titleText.visibility = View.GONE
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        @SensorsDataInstrumented
        private fun onViewAllClick(holder: TopicDetailHeaderHolder, view: View) {
            // Leaves expanded unchanged.
            holder.binding.contentText.visibility = View.VISIBLE
            holder.binding.tagText.visibility = View.GONE
            holder.binding.titleText.visibility = View.VISIBLE
            holder.binding.titleText.text = holder.context.getString(R.string.view_all)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }
}
