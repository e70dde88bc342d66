/*
 * Shows the screen at the end of a preview: a banner, a replay button, a done button and a reward
 * label. newInstance stores the preview id in the arguments, and onCreateView binds the views.
 * onViewCreated reads the id, takes the host activity as a PreviewPlayController, wires the clicks
 * and either hides the tip or fetches a reward count to fill the label. Replay and done send an
 * analytics event and then call the controller. Tapping the reward label marks the preview as
 * played through PreviewOperation.
 */
package com.obvalia.preview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.obvalia.baselogic.base.UIStyleController
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.preview.model.PreviewOperation
import com.obvalia.preview.umeng.UMAnalyticsHelper
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseui.toast.RendavelToastUtils

class PreviewPlayEndFragment : Fragment() {

    companion object {
        /**
         * The Long is boxed into the bundle, and onViewCreated reads it back with getLong.
         */
        fun newInstance(previewId: Long): PreviewPlayEndFragment {
            val fragment = PreviewPlayEndFragment()
            val bundle = Bundle()
            bundle.putSerializable("preview_id", previewId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var tvDone: TextView
    private lateinit var tvOnceAgain: TextView
    private lateinit var imvBanner: ImageView
    private lateinit var tvGetStar: TextView
    private lateinit var vgTip: View

    /**
     * Stays 0 until onViewCreated reads the argument. It is also 0 if the argument is absent.
     */
    private var previewId = 0L
    /**
     * Null when the fragment has no activity. The clicks then forward nothing.
     */
    private var playController: PreviewPlayController? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.b, container, false)
        // The `!!` throws at once if the inflated layout lacks the id.
        imvBanner = rootView.findViewById<ImageView>(R.id.b)!!
        tvOnceAgain = rootView.findViewById<TextView>(R.id.l)!!
        tvGetStar = rootView.findViewById<TextView>(R.id.k)!!
        tvDone = rootView.findViewById<TextView>(R.id.j)!!
        vgTip = rootView.findViewById<View>(R.id.n)!!
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        previewId = arguments?.getLong("preview_id") ?: 0L
        // Casting to the nullable type turns a null activity into null. A host activity that
        // doesn't implement PreviewPlayController throws ClassCastException here.
        playController = activity as PreviewPlayController?
        ImageLoadUtil.getImageLoader().displayCompatLocalImage(
            R.drawable.g,
            imvBanner)

        tvOnceAgain.setOnClickListener { onOnceAgainClicked(it) }
        tvDone.setOnClickListener { onDoneClicked(it) }
        tvGetStar.setOnClickListener { onGetStarClicked(it) }
        // In style two the tip is hidden and no reward request is made, so tvGetStar keeps its
        // layout text.
        if (UIStyleController.isStyleTwo()) {
            vgTip.visibility = View.GONE
        } else {
            vgTip.visibility = View.VISIBLE
            // On success the count goes to showRewardCount. On failure the message goes to
            // showRewardFallback.
            PreviewOperation.getPreviewRewardCount(activity,
                { count: Int -> showRewardCount(count) },
                { msg: String -> showRewardFallback(msg) })
        }
    }

    private fun onOnceAgainClicked(v: View) {
        UMAnalyticsHelper.reportEvent(activity, "Preview_Page", "再听一遍")
        // If no controller is set, only the analytics event is sent.
        playController?.onPreviewReplay()
    }

    private fun onDoneClicked(v: View) {
        UMAnalyticsHelper.reportEvent(activity, "Preview_Page", "完成预习")
        playController?.onPreviewFinished()
    }

    private fun onGetStarClicked(v: View) {
        // Success needs no UI change. Only a failure surfaces, as a long toast with the server
        // message.
        PreviewOperation.setPreviewPlayFinished(activity, previewId, object : PreviewOperation.OnSetPreviewAudio {
            override fun onSetPreviewAudio() {
            }

            override fun onSetPreviewAudioFailed(msg: String) {
                RendavelToastUtils.showLongToast(msg)
            }
        })
    }

    private fun showRewardCount(rewardCount: Int) {
        // The reward reply can arrive after the fragment detaches. getString would throw without a
        // context, so the method returns first.
        if (context == null) {
            return
        }

        // Example: if the string is 4 characters long and the count is 3, the text is that string
        // plus " {ICON} +3". "{ICON}" starts at index 5, so eIndex is 11.
        val text = getString(R.string.a)+ " {ICON} +" + rewardCount
        // indexOf {ICON}
        val bIndex = text.indexOf("{ICON}")
        // 6 is the length of "{ICON}". The span replaces exactly those characters with the
        // centered drawable.
        val eIndex = bIndex + 6
        val span = SpanUtils.insertCenteredImage(
            context!!,
            text,
            bIndex,
            eIndex,
            R.drawable.h)
        tvGetStar.text = span
    }

    private fun showRewardFallback(msg: String) {
        if (context == null) {
            return
        }

        // The base label is shown with no icon or count.
        val text = getString(R.string.a)
        tvGetStar.text = text
    }

}
