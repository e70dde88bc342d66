/*
 * Lets the user write a comment and report either a member profile or a podcast. initData reads
 * the report target from the "data" extra and returns false when it is absent. On click, the
 * confirm listener requires non-empty comment text. It then sends the text through
 * ProfileOperation.report or PodcastApi.report, depending on the target's runtime type. On success
 * it logs an analytics event, shows a confirmation toast and closes the screen; on failure it
 * shows the error message and stays open. The Starter companion launches the screen for a
 * MemberInfo target.
 */
package cn.obvalia.talk.module.report.view

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.obvalia.moments.api.PodcastApi
import cn.obvalia.moments.model.Podcast
import cn.obvalia.talk.AppResources
import cn.obvalia.talk.common.AppController
import cn.obvalia.talk.module.base.BaseActivity
import cn.obvalia.talk.module.profile.model.ProfileOperation
import cn.obvalia.talk.utils.analytics.EventTracker
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.image.MemberInfo
import com.obvalia.utils.toast.ToastUtil
import java.io.Serializable

@Route(path = "/talk/report/illegality")
class ReportIllegalityActivity : BaseActivity() {
    private var commentInput: EditText? = null
    private var confirmButton: Button? = null
    /**
     * Holds whatever Serializable the launching intent put under "data"; only MemberInfo and
     * Podcast targets are acted on.
     */
    private var reportTarget: Any? = null

    override fun getLayoutResId(): Int {
        return AppResources.Layout.activity_illegality_report
    }

    override fun initData(): Boolean {
        reportTarget = intent.getSerializableExtra("data")
        if (reportTarget == null) {
            return false
        }
        return true
    }

    override fun getViews() {
        commentInput = findViewById(AppResources.Id.etComment)
        confirmButton = findViewById(AppResources.Id.bnConfirm)
    }

    override fun initViews() {

    }

    override fun registerListeners() {
        confirmButton?.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(view: View) {
                AutoClickHelper.trackClick(view)
                // TextUtils.isEmpty treats null text and an empty string alike, so a missing input
                // view also blocks the report, while whitespace-only text passes.
                if (TextUtils.isEmpty(commentInput?.text)) {
                    ToastUtil.showError(AppResources.StringRes.illegality_report_hint)
                    return
                }

                // The target's type decides both the API called and the analytics category; a
                // target of any other type does nothing on click and shows no toast.
                if (reportTarget is MemberInfo) {
                    ProfileOperation.report((reportTarget as MemberInfo).id(), commentInput?.text.toString(),
                            object : ProfileOperation.ReportCallback {
                                override fun onSuccess() {
                                    EventTracker.onEvent(this@ReportIllegalityActivity, "customer_profile", "举报成功")
                                    ToastUtil.show(AppResources.StringRes.report_msg)
                                    // finish runs only on success, so after a failure the user can
                                    // edit the comment and try again.
                                    finish()
                                }

                                override fun onFailure(errorMessage: String?) {
                                    ToastUtil.showError(errorMessage)
                                }
                            })
                } else if (reportTarget is Podcast) {
                    PodcastApi.report((reportTarget as Podcast).id(), commentInput?.text.toString(),
                            object : PodcastApi.ReportCallback {
                                override fun onSuccess() {
                                    // Podcast reports are logged under a category that depends on
                                    // whether the current user is a servicer.
                                    if (AppController.isServicer()) {
                                        EventTracker.onEvent(this@ReportIllegalityActivity, "podcast_servicer", "举报成功")
                                    } else {
                                        EventTracker.onEvent(this@ReportIllegalityActivity, "podcast_customer", "举报成功")
                                    }
                                    ToastUtil.show(AppResources.StringRes.report_msg)
                                    finish()
                                }

                                override fun onFailure(errorMessage: String?) {
                                    ToastUtil.showError(errorMessage)
                                }
                            })
                }

            }
        })
    }

    companion object Starter {
        fun start(context: Context, memberInfo: MemberInfo) {
            val intent = Intent(context, ReportIllegalityActivity::class.java)
            // The cast selects the Serializable overload of putExtra, which matches the
            // getSerializableExtra read in initData.
            intent.putExtra("data", memberInfo as Serializable)
            context.startActivity(intent)
        }
    }
}
