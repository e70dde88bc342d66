/*
 * Builds each row of a topic list from a data-bound layout, reusing the binding attached to a
 * recycled row view. For each position it asks the view model for a per-position topic view model
 * and binds its current topic. It then fills the member count, a two-line Chinese/English title,
 * the cover image and a joined badge. The adapter's list is the view model's topic list, and the
 * joined badge appears only in customer apps when that list is a TopicList containing the topic's
 * id.
 */
package cn.obvalia.topic.view.topic_list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import cn.cydevex.ui.BaseListAdapter
import com.obvalia.image.glide.ImageLoaderImpl
import cn.obvalia.topic.model.Topic
import cn.obvalia.topic.model.TopicList
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.topic.R
import com.obvalia.topic.databinding.ViewItemTopicListBinding
import com.obvalia.topic.view_model.TopicListViewModel
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.AppInstanceHelper

class TopicListAdapter(context: Context, private val topicListViewModel: TopicListViewModel)
    : BaseListAdapter<Topic>(context, topicListViewModel.topicListLiveData.topicList) {

    override fun getItemView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        val binding: ViewItemTopicListBinding
        if (convertView == null) {
            binding = DataBindingUtil.inflate<ViewItemTopicListBinding>(
                    LayoutInflater.from(context),
                    R.layout.view_item_topic_list,
                    parent, false)!!
        } else {
            // The non-null assertion holds only for rows made by the inflate branch above, since
            // getBinding finds a binding only on views created through data binding.
            binding = DataBindingUtil.getBinding<ViewItemTopicListBinding>(convertView)!!
        }

        val topicViewModel = topicListViewModel.createTopicViewModel(position)
        // This stores the topic object that the live data holds at this moment; the row is not
        // refreshed by later live data changes.
        binding.topic = topicViewModel.topicLiveData.value

        binding.tvTopicMembers.text = context.getString(R.string.topic_detail_member, binding.topic?.getUserCount())

        // The English title is asserted non-null, so a topic without one makes this row throw.
        val enTitle = binding.topic!!.getTitleEn()!!
        val title = binding.topic?.getTitleCn().toString() + "\n" + enTitle
        // The span starts at the first match of the English text, just after the newline. For
        // example, "猫\nCat" gives start 2 and length 3, and those three characters are drawn at
        // 14dp converted to pixels.
        binding.tvTopicName.text = SpanUtils.applyAbsoluteSize(title.indexOf(enTitle), enTitle.length, title, AndroidPlatformUtil.dpToPx(14f, context))

        ImageLoaderImpl.instance.displayImage(binding.topic?.getImage()?.origin, binding.imvPreface)

        // The property is copied into a local val so that the `is TopicList` check below can
        // smart-cast it.
        val list = list
        if (AppInstanceHelper.getAppHelper().isCustomer()) {
            if (list is TopicList) {
                // A missing topic id is checked as 0L.
                if (list.containsTopic(binding.topic?.getTopicId() ?: 0L)) {
                    binding.tvJoined.visibility = View.VISIBLE
                } else {
                    binding.tvJoined.visibility = View.GONE
                }
            } else {
                binding.tvJoined.visibility = View.GONE
            }
        } else {
            binding.tvJoined.visibility = View.GONE
        }
        return binding.root
    }
}
