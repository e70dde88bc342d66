/*
 * Lets the user send a free-text report against either a member or a podcast. A caller starts it
 * through one of the companion starters, which put the target under the "data" extra. initData
 * reads that extra into objectData, and the confirm button's handler picks the report API by the
 * target's runtime type. On success it logs an analytics event, shows a toast and closes the
 * screen; on failure it shows the error message and stays open so the user can submit again.
 */
package cn.obvalia.talk.module.profile

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import cn.obvalia.moments.model.Podcast
import cn.obvalia.talk.R
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.podcast.api.PodcastReportApi
import cn.obvalia.talk.module.profile.api.ProfileReportApi
import cn.obvalia.talk.utils.analytics.EventTracker
import com.obvalia.image.MemberInfo
import com.obvalia.utils.AppInstanceHelper
import com.obvalia.utils.toast.ToastUtil

/**
 * 举报
 */
class ReportActivity: BaseActivity() {
    /**
     * Holds the report target from the intent; lateinit, so it is assigned only on the path where
     * initData returns true.
     */
    private lateinit var objectData: Any
    private var commentEdit: EditText? = null
    private var confirmButton: Button? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_report
    }

    override fun initData(): Boolean {
        // Returns false when the "data" extra is absent, leaving objectData unassigned.
        val data = intent.getSerializableExtra("data") ?: return false
        objectData = data
        return true
    }

    override fun getViews() {
        commentEdit = findViewById<EditText>(R.id.etComment)
        confirmButton = findViewById<Button>(R.id.bnConfirm)
    }

    override fun initViews() {

    }

    override fun registerListeners() {
        confirmButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // TextUtils.isEmpty treats null as empty, so a missing view or blank field blocks
                // submission with a hint toast; whitespace-only text still passes.
                if (TextUtils.isEmpty(commentEdit?.text)) {
                    ToastUtil.show(R.string.report_hint)
                    return
                }

                // Member targets are reported by member id, and the return after the call keeps
                // the podcast check from running as well.
                if (objectData is MemberInfo) {
                    val memberInfo = objectData as MemberInfo
                    ProfileReportApi.report(memberInfo.getId(), commentEdit?.text.toString(),
                            object : ProfileReportApi.ProfileReportListener {
                                override fun onReportSuccess() {
                                    EventTracker.onEvent(this@ReportActivity, "customer_profile", "举报成功")
                                    ToastUtil.show(R.string.report_msg)
                                    finish()
                                }

                                override fun onReportFailed(errorMsg: String?) {
                                    ToastUtil.showError(errorMsg)
                                }

                            })

                    return
                }

                // A target that is neither a MemberInfo nor a Podcast matches no branch, so
                // tapping confirm then does nothing.
                if (objectData is Podcast) {
                    val podcast = objectData as Podcast
                    PodcastReportApi.report(podcast.podcastId(), commentEdit?.text.toString(),
                            object : PodcastReportApi.PodcastReportListener {
                                override fun onReportFailed(errorMsg: String?) {
                                    ToastUtil.showError(errorMsg)
                                }

                                override fun onReportSuccess() {
                                    // The analytics category depends on whether the app helper
                                    // reports the servicer role.
                                    if (AppInstanceHelper.getAppHelper().isServicer()) {
                                        EventTracker.onEvent(this@ReportActivity, "podcast_servicer", "举报成功")
                                    } else {
                                        EventTracker.onEvent(this@ReportActivity, "podcast_customer", "举报成功")
                                    }

                                    ToastUtil.show(R.string.report_msg)
                                    finish()
                                }

                            })

                    return
                }
            }

        })
    }

    /**
     * Both starters write under the same "data" key that initData reads back.
     */
    companion object ReportActivityStarter {
        fun startForPodcast(context: Context, podcast: Podcast) {
            val intent = Intent(context, ReportActivity::class.java)
            intent.putExtra("data", podcast)
            context.startActivity(intent)
        }

        fun startForMember(context: Context, memberInfo: MemberInfo) {
            val intent = Intent(context, ReportActivity::class.java)
            intent.putExtra("data", memberInfo)
            context.startActivity(intent)
        }
    }
}
