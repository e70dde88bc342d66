/*
 * Builds a popup anchored at the top end of the screen for creating a moment, with article, audio
 * and video entries and a backdrop that closes it. Each entry dismisses the dialog, logs an
 * analytics event and then chooses a route with BaseApp.isRegularChannel(). On the regular
 * channel, articles open the create route with no type, and audio and video open
 * PodcastEditActivity. On other channels, all three open the create route with ExtraKeyType set to
 * the chosen Podcast.Type value. The article entry uses requestCode, while audio and video pass
 * sourceId in both branches.
 */
package cn.obvalia.moments.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cn.obvalia.moments.R
import cn.obvalia.moments.create.PodcastEditActivity
import cn.obvalia.moments.model.Podcast
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class AddMomentsTipsPodCastDlg(
    private val activity: Activity,
    private val sourceId: Int,
    private val requestCode: Int
) : RendaVelDialog(activity, R.layout.t) {

    init {
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<FrameLayout>(R.id.X1) {

            private fun dismissDialog(dismiss: RendaVelDialog?, view: View) {
                dismiss?.dismiss(true)
            }

            override fun onGetView(dialog: RendaVelDialog?, view: FrameLayout) {
                view.setOnClickListener {
                    dismissDialog(dialog, it)
                }
            }
        }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.v1) {

            private fun onAddArticle(dismiss: RendaVelDialog?, view: View) {
                dismiss?.dismiss(true)
                UMAnalyticsHelper.onEvent(activity, "MyMoments", "添加图文")

                // On the regular channel no ExtraKeyType is passed; otherwise the article type
                // value is added to the route.
                if (BaseApp.isRegularChannel()) {
                    ARouter.getInstance().build("/moments/moments/create")
                        .navigation(activity, requestCode)
                } else {
                    ARouter.getInstance().build("/moments/moments/create")
                        .withInt("ExtraKeyType", Podcast.Type.kArticle.value())
                        .navigation(activity, requestCode)
                }
            }

            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.setOnClickListener {
                    onAddArticle(dialog, it)
                }
            }
        }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.A1) {

            private fun onAddAudio(dismiss: RendaVelDialog?, view: View) {
                dismiss?.dismiss(true)
                UMAnalyticsHelper.onEvent(activity, "MyMoments", "添加语音播客")
                if (BaseApp.isRegularChannel()) {
                    // On the regular channel the editor is started directly with the audio type
                    // and sourceId, skipping the ARouter create route.
                    PodcastEditActivity.start(activity, Podcast.Type.kAudio, sourceId)
                } else {
                    ARouter.getInstance().build("/moments/moments/create")
                        .withInt("ExtraKeyType", Podcast.Type.kAudio.value())
                        .navigation(activity, sourceId)
                }
            }

            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.setOnClickListener {
                    onAddAudio(dialog, it)
                }
            }
        }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.y1) {

            // Follows the same steps as onAddAudio, differing only in the analytics label and
            // Podcast.Type.kVideo.
            private fun onAddVideo(dismiss: RendaVelDialog?, view: View) {
                dismiss?.dismiss(true)
                UMAnalyticsHelper.onEvent(activity, "MyMoments", "添加视频播客")
                if (BaseApp.isRegularChannel()) {
                    PodcastEditActivity.start(activity, Podcast.Type.kVideo, sourceId)
                } else {
                    ARouter.getInstance().build("/moments/moments/create")
                        .withInt("ExtraKeyType", Podcast.Type.kVideo.value())
                        .navigation(activity, sourceId)
                }
            }

            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.setOnClickListener {
                    onAddVideo(dialog, it)
                }
            }

        }).setCancelAble(true)
            .setCancelableOutSide(true)
            .setGravity(Gravity.TOP or Gravity.END)
    }
}
