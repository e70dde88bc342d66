/*
 * A RecyclerView adapter that lists reading-strategy video items. It reads each item from
 * strategyList by position and takes the count from the same list. Each row shows a cover, a title
 * and a play icon. Only items marked ready get a click handler, a duration and a visible icon.
 * Clicking logs an analytics event tagged with the position, then either shows a toast when there
 * is no video URL or opens the video play route through ARouter in landscape, passing tracking
 * tags that carry the position.
 */
package com.obvalia.intensive_reading.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.intensive_reading.R
import com.obvalia.intensive_reading.model.InteractivePictureBookReadStrategyList
import com.obvalia.intensive_reading.model.InteractivePictureBookReadStrategyModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.talk.baseui.widgets.CornerImageView
import com.obvalia.utils.FormatUtils

class InteractivePictureBookReadStrategyAdapter
(
        private val context: Context,
        private val strategyList: InteractivePictureBookReadStrategyList)
    : RecyclerView.Adapter<InteractivePictureBookReadStrategyAdapter.ReadStrategyViewHolder>() {

    // The holder keeps the views found in onCreateViewHolder and exposes them through getters.
    class ReadStrategyViewHolder (
            private var readStrategyView: View,
            private val imgAvatar: CornerImageView,
            private var txtTitle: TextView,
            private var txtTime: TextView,
            private var videoPlay: ImageView)
        :RecyclerView.ViewHolder(readStrategyView) {

        fun getImgAvatar(): CornerImageView {
            return imgAvatar
        }

        fun getTxtTime(): TextView {
            return txtTime
        }

        fun getTxtTitle(): TextView {
            return txtTitle
        }

        fun getVideoPlay(): ImageView {
            return videoPlay
        }
    }

    // The position i is appended to every tracking name. For example, position 2 gives an event
    // ending "_2" and a duration tag ending "_2_".
    private fun onPlayClicked(i: Int, model: InteractivePictureBookReadStrategyModel, view: View) {
        UMAnalyticsHelper.onEvent(context,
                "Interactive_Class",
                "阅读策略12讲播放点击_$i")

        // An item can be ready yet have no video URL; the click is still logged, but only a toast
        // is shown.
        if (TextUtils.isEmpty(model.videourl)) {
            RendavelToastUtils.showShortRes(R.string.j)
        } else {
            // The extras are read by whatever handles this route: the video path, landscape mode
            // and three tracking keys.
            ARouter.getInstance().build("/media/video/play")
                    .withString("video_path", model.videourl)
                    .withBoolean("landscape", true)
                    .withString("time_process_key", "Interactive_Class")
                    .withString("time_process_tag", "阅读策略12讲播放时长_${i}_")
                    .withString("time_complete_tag", "阅读策略12讲播放完毕_${i}")
                    .navigation()
        }
    }

    override fun onBindViewHolder(viewHolder: ReadStrategyViewHolder, i: Int) {
        val model = strategyList.itemAt(i)

        ImageLoadUtil.getImageLoader().displayImage(model.coverurl, viewHolder.getImgAvatar())
        // Recycled holders reuse views, so the not-ready branch must clear the listener and hide
        // the time. Otherwise an earlier ready item's click would still work.
        if (model.ready) {
            viewHolder.getImgAvatar().setOnClickListener { view ->
                onPlayClicked(i, model, view)
            }
            viewHolder.getTxtTime().text = FormatUtils.formatDuration(model.duration)
            viewHolder.getTxtTime().visibility = View.VISIBLE
        } else {
            viewHolder.getImgAvatar().setOnClickListener(null)
            viewHolder.getTxtTime().visibility = View.GONE
        }
        // The icon drawable depends only on whether a URL exists, while its visibility depends
        // only on ready.
        if (TextUtils.isEmpty(model.videourl)) {
            ImageLoadUtil.getImageLoader().displayLocalImage(R.drawable.r, viewHolder.getVideoPlay())
        } else {
            ImageLoadUtil.getImageLoader().displayLocalImage(R.drawable.s, viewHolder.getVideoPlay())
        }
        viewHolder.getTxtTitle().text = model.title

        // A not-ready item hides the icon even though a drawable was set just above.
        if (!model.ready) {
            viewHolder.getVideoPlay().visibility = View.GONE
        } else {
            viewHolder.getVideoPlay().visibility = View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReadStrategyViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.p, null)
        val txtTitle: TextView = view.findViewById<TextView>(R.id.R0)!!
        val txtTime: TextView = view.findViewById<TextView>(R.id.P0)!!
        val videoPlay: ImageView = view.findViewById<ImageView>(R.id.W)!!
        val imgAvatar: CornerImageView = view.findViewById<CornerImageView>(R.id.z)!!
        return ReadStrategyViewHolder(view, imgAvatar, txtTitle, txtTime, videoPlay)
    }

    // The count comes straight from strategyList, which is never replaced after construction.
    override fun getItemCount(): Int {
        return strategyList.itemCount()
    }
}
