package com.obvalia.junior.badge.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.cydevex.ResourcesUtils
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.junior.badge.R
import com.obvalia.junior.badge.model.Constants
import com.obvalia.junior.badge.model.DataRepository
import com.obvalia.junior.badge.model.JuniorBadge
import com.obvalia.junior.badge.viewmodel.JuniorBadgeViewModel
import com.obvalia.log.Param
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.LogEx
import java.net.URLEncoder

/**
 * list is a var read on every count and bind, so assigning a new list only shows up once the
 * RecyclerView is told to refresh.
 */
class BadgeListAdapter(private val viewModel: JuniorBadgeViewModel,
                       var list: List<JuniorBadge>) :
    RecyclerView.Adapter<BadgeListAdapter.ViewHolder>() {


    class ViewHolder(itemView: View, private val viewModel: JuniorBadgeViewModel) : RecyclerView.ViewHolder(itemView) {
        /**
         * Set only inside bind; reading it before the first bind throws
         * UninitializedPropertyAccessException.
         */
        lateinit var button: Button

        fun bind(juniorBadge: JuniorBadge) {
            // Views are looked up again on every bind, and each !! throws if the inflated layout
            // lacks that id.
            itemView.findViewById<ImageView>(R.id.a)!!.apply {
                ImageLoadUtil.getImageLoader().displayImage(juniorBadge.icon, this)
            }

            itemView.findViewById<TextView>(R.id.l)!!.apply {
                text = juniorBadge.name
            }

            itemView.findViewById<TextView>(R.id.j)!!.apply {
                text = juniorBadge.gotway
            }

            val progressView = itemView.findViewById<ProgressBar>(R.id.m)!!
            val progressPercent = itemView.findViewById<TextView>(R.id.x)!!

            // Integer percent with multiplication before division, e.g. steps 3 and totalsteps 8
            // give 300 / 8 = 37; a totalsteps of 0 gives 0 instead of dividing by zero.
            progressView.progress = if (juniorBadge.totalsteps != 0) juniorBadge.steps * 100 / juniorBadge.totalsteps else 0
            // Shows the raw counts, e.g. "3/8", not the percent.
            progressPercent.text = "%d/%d".format(juniorBadge.steps, juniorBadge.totalsteps)

            itemView.findViewById<Button>(R.id.b)!!.apply {
                // Kept so onBindViewHolder can attach the click handler after bind returns.
                button = this
                val earnBadgeTv = itemView.findViewById<TextView>(R.id.z)!!
                // finish picks both the background drawable and the label, so the two always
                // change together.
                if (juniorBadge.finish) {
                    background = ResourcesUtils.getDrawable(itemView.context, R.drawable.b)
                    text = "分享领取"
                } else {
                    background = ResourcesUtils.getDrawable(itemView.context, R.drawable.a)
                    text = "去完成"
                }
                // Only positive rewards are shown, e.g. rewardnum 5 shows "+5"; 0 or below uses
                // GONE so the label takes no space.
                if (juniorBadge.rewardnum > 0) {
                    earnBadgeTv.visibility = View.VISIBLE
                    earnBadgeTv.text = "+${juniorBadge.rewardnum}"
                } else {
                    earnBadgeTv.visibility = View.GONE
                }
            }
        }

    }

    /**
     * Each bind replaces the click listener on the recycled holder, and the handler keeps the item
     * that was at position i when the row was bound.
     */
    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        holder.bind(list[i])
        val it = list[i]
        val adapter = this
        fun onBadgeClick(it: JuniorBadge, adapter: BadgeListAdapter, view: View) {
            LogEx.d("button index:${it.Index}")
            when {
                it.finish -> {
                    // A null router is sent as an empty string; with no listener set, only the
                    // analytics event fires.
                    adapter.listener?.onRouterSelected(it.router ?: "")
                    UMAnalyticsHelper.onEvent(BaseApp.getApplication(), Constants.CERTIFICATE_EVENT_ID,
                            "点击分享领取")

                }

                else -> {
                    // Any exception thrown while building or starting the request is swallowed
                    // silently.
                    try {
                        val listener = HttpTask.Listener { task ->
                            val result = task.result
                            if (result != null && result.success) {
                                val hasundo = result.data?.optJSONObject("ent")?.optBoolean("hasundo")
                                val toast = result.data?.optJSONObject("ent")?.optString("toast")
                                val router = result.data?.optJSONObject("ent")?.optString("router")
                                LogEx.d("router:" + router)
                                RendavelToastUtils.instance.showLongToast(toast)
                                // Navigation happens only when hasundo is true and a non-empty
                                // router came back; otherwise only the toast is shown.
                                if (hasundo == true && router != null && router.isNotEmpty()) {
                                    when {
                                        router.contains("http://") or router.contains("https://") ->
                                            adapter.listener?.onRouterSelected(
                                                "/web?url=" + URLEncoder.encode(router, "utf-8"))
                                        router.contains("selectclasstime") ->
                                            adapter.listener?.onRouterSelected(
                                                "/junior_appointment/appoint/teacher")
                                        else -> adapter.listener?.onRouterSelected(router)
                                    }
                                }
                            }
                        }

                        // The request carries the current user id and the badge kind, and is tied
                        // to the view model's lifeCycleOwner.
                        DataRepository.getData(adapter.viewModel.lifeCycleOwner, "/kidapi/kidachievement/achievement/todo", Param().apply {
                            put("stuid", AccountImpl.getImpl().getUserId())
                            put("kind", it.kind)
                        }.toJson(), listener)
                    } catch (e: Exception) {
                    }
                }
            }
        }

        // Relies on bind at the top of this method having already set holder.button.
        holder.button.setOnClickListener { view ->
            onBadgeClick(it, adapter, view)
        }
    }

    /**
     * attachToRoot is false because RecyclerView adds the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ViewHolder {
        return ViewHolder(
                LayoutInflater.from(parent.context).inflate(
                        R.layout.l,
                        parent,
                        false
                ),
                viewModel
        )

    }

    override fun getItemCount() = list.size

    /**
     * Null by default, in which case route changes are dropped.
     */
    var listener: OnClickListener? = null

    interface OnClickListener {
        fun onRouterSelected(router: String)
    }

}
