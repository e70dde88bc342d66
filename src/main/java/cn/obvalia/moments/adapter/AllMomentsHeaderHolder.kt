/*
 * Builds a moments-list header whose text shows the device time zone and whose image opens a
 * creation screen. The constructor inflates and tags the view. updateLabel sets visibility by
 * position and, only on tablets, requests one label. The first item of that label list decides in
 * handleLabelResult whether the image is shown and which picture it loads.
 */
package cn.obvalia.moments.adapter

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.obvalia.moments.R
import cn.obvalia.moments.model.Podcast

import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

import java.util.Locale
import java.util.TimeZone

import org.json.JSONObject

class AllMomentsHeaderHolder(mContext: Context, parent: ViewGroup) {

    private val context = mContext
    private var image: ImageView? = null
    private var timeZoneText: TextView
    private var divider: View
    private var view: View

    init {
        // A null root leaves parent unused here, so the layout root's params are not resolved
        // against it.
        view = LayoutInflater.from(mContext).inflate(R.layout.y, null)
        view.setTag(this)
        image = view.findViewById(R.id.c)
        timeZoneText = view.findViewById<TextView>(R.id.R0)!!
        divider = view.findViewById<View>(R.id.d2)!!
        // The string resource is used as a format pattern, and its argument is the default zone's
        // long display name without daylight wording, in the default locale.
        var format = context.resources.getString(R.string.s0)
        var strDate = String.format(
            Locale.getDefault(), format, TimeZone.getDefault().getDisplayName(
                false, TimeZone.LONG
            )
        )
        timeZoneText.text = strDate
        image?.setOnClickListener {
            openCreateMoments(this, it)

        }
    }

    fun getView(): View {
        return view
    }

    private fun openCreateMoments(holder: AllMomentsHeaderHolder, view: View?) {
        // Navigates with request code 1000, so context must be an Activity for the cast to succeed
        // and for the result to come back to it.
        ARouter.getInstance().build("/moments/moments/create")
            .withInt("ExtraKeyType", Podcast.Type.kVideo.value())
            .withBoolean("isTop", true)
            .navigation(holder.context as Activity, 1000)
    }

    private fun handleLabelResult(holder: AllMomentsHeaderHolder, task: HttpTask) {
        try {
            val ent = task.result.data?.optJSONObject("ent")
            val labels = ent?.optJSONObject("labels")
            val list = labels?.optJSONArray("items")

            // A failed request, a missing items array or an empty one all hide the image; for
            // example, success with items [] ends here.
            if (!task.result.success || list == null || list.length() <= 0) {
                holder.image?.visibility = View.GONE
                return
            }

            val item = list.get(0) as JSONObject
            // optLong gives 0 for a missing top, so an item without top, or with top 0, is hidden
            // just like one without an image.
            if (TextUtils.isEmpty(item.optString("image")) || item.optLong("top") <= 0) {
                holder.image?.visibility = View.GONE
                return
            }

            holder.image?.visibility = View.VISIBLE
            ImageLoadUtil.getImageLoader().displayImage(item.optString("image"), holder.image)
        } catch (e: Exception) {
            holder.image?.visibility = View.GONE
        }
    }

    public fun updateLabel(position: Int) {
        if (position == 0) {
            timeZoneText.visibility = View.GONE
            divider.visibility = View.GONE
        } else {
            timeZoneText.visibility = View.VISIBLE
            divider.visibility = View.VISIBLE
        }
        // Phones never show the image and skip the request.
        if (!BaseApp.isTablet()) {
            image?.visibility = View.GONE
            return
        }

        HttpTaskBuilder("/ugc/live/label/list")
            .putParam("source", 3)
            .putParam("limit", 1)
            .putParam("offset", 0)
            .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
            .setListener { task ->
                handleLabelResult(this, task)
            }
            .build()

    }
}
