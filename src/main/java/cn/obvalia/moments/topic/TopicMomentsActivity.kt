/*
 * Hosts a TopicMomentsFragment for a single topic and is reachable through the /moments/topicList
 * route. The launching intent carries labelId as a string. It is turned into a Long in the
 * fragment's arguments next to labelText, and the fragment replaces the flyContainer view.
 */
package cn.obvalia.moments.topic

import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import cn.obvalia.moments.R
import cn.obvalia.moments.databinding.MomentsActivityTopicMonmentsBinding
import cn.obvalia.moments.list.TopicMomentsFragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

@Route(path = "/moments/topicList")
@StabilityInferred(parameters = 0)
class TopicMomentsActivity : BaseBindingActivity<RendaVelViewModel, MomentsActivityTopicMonmentsBinding>() {
    override fun getLayoutResId(): Int {
        return R.layout.moments_activity_topic_monments
    }

    override fun initViews() {
        if (null != intent) {
            val fragment = TopicMomentsFragment()
            val bundle = Bundle()
            // A missing labelId becomes 0, and a non-numeric string makes toLong throw
            // NumberFormatException.
            bundle.putLong("labelId", intent.getStringExtra("labelId")?.toLong() ?: 0L)
            bundle.putString("labelText", intent.getStringExtra("labelText"))
            fragment.setArguments(bundle)
            supportFragmentManager.beginTransaction()
                .replace(R.id.flyContainer, fragment).commit()
        }
    }
}
