/*
 * Adapts the NoticeMessageManager's visibleMessages to a ListView, recycling rows through a
 * ViewHolder kept in each view's tag. Each row shows the peer's avatar and name, the "content"
 * field parsed from the message's JSON content, a formatted time, and name and time colours that
 * depend on isReadVoice. Tapping the avatar opens the peer's profile through the ARouter profile
 * service. Tapping the row reports analytics, marks the message read, schedules a redraw 500 ms
 * later and navigates by message type using ids from the same JSON. No copy of the data is kept,
 * so count and items follow the manager's list on every call.
 */
package com.rendavel.chat.notice

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.TextView

import cn.cydevex.ResourcesUtils
import cn.cydevex.ui.widget.PictureView
import cn.weldalor.im.chat.ChatMessage
import cn.weldalor.im.chat.data.ChatMessageType
import com.obvalia.baselogic.comment.Comment
import cn.weldalor.im.comment.NoticeMessageManager

import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.chat.R
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.autotracker.SensorsDataInstrumented
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.account.image.MemberInfo
import com.obvalia.image.PictureImpl
import com.obvalia.image.PictureManagerImpl
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.RendaVelProvider
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.TimeUtil

import org.json.JSONException
import org.json.JSONObject

/**
 * mContext serves inflation, colours, analytics and routing. The routes that cast it to Activity
 * need an Activity context.
 */
class NoticeMessageAdapter(val mContext: Context, private val mManager: NoticeMessageManager) :
        BaseAdapter() {
    /**
     * Same effect as refresh(); it is used by the delayed redraw after a row click.
     */
    private fun refreshList() {
        notifyDataSetChanged()
    }

    fun refresh() {
        notifyDataSetChanged()
    }

    /**
     * Read live on each call, so any change to visibleMessages must be followed by
     * notifyDataSetChanged before the ListView uses the new size.
     */
    override fun getCount(): Int {
        return mManager.visibleMessages.size
    }

    override fun getItem(position: Int): Any {
        // Position must be within 0 until getCount(), and a null entry throws NullPointerException
        // because of !!.
        return mManager.visibleMessages[position]!!
    }

    override fun getItemId(position: Int): Long {
        // Every row reports the same id, 0.
        return 0
    }

    @SuppressLint("InflateParams")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var cv = convertView
        // Builds a row only when no recycled view is given. Recycled rows reuse the holder in
        // their tag and keep the height set here.
        if (cv == null) {
            val holder = ViewHolder()
            // Inflated with no parent, so the layout root's own params are not applied; the params
            // below supply them instead.
            cv = LayoutInflater.from(mContext).inflate(R.layout.view_item_notice, null)!!
            holder.cover = cv.findViewById(R.id.pvCover)
            holder.name = cv.findViewById(R.id.tvName)
            holder.content = cv.findViewById(R.id.tvContent)
            holder.time = cv.findViewById(R.id.tvTime)
            holder.rootView = cv.findViewById(R.id.rootView)
            holder.divider = cv.findViewById(R.id.viewDivider)
            cv.tag = holder
            // Fixes the row height at 70 dp. Existing params only get their height replaced;
            // otherwise new params are made with width -1 (MATCH_PARENT) and that height.
            var params = cv.layoutParams as AbsListView.LayoutParams?
            if (params == null) {
                params = AbsListView.LayoutParams(-1, AndroidPlatformUtil.dpToPx(
                    70F, mContext))
            } else {
                params.height = AndroidPlatformUtil.dpToPx(70F, mContext)
            }
            cv.layoutParams = params
        }

        val holder = cv.tag as ViewHolder
        val message = getItem(position) as ChatMessage
        holder.cover?.setData(PictureManagerImpl.getInstance().getPicture(mContext, PictureImpl.Type.kAvatar, message.peerMemberInfo.avatar))
        // Set on every bind, which replaces the listener left from the message this recycled row
        // showed before.
        holder.cover?.setOnClickListener { v ->
            openProfile(
                message,
                v
            )
        }
        holder.name?.text = message.peerMemberInfo.remarkOrName

        // If the content is not valid JSON the row's text and click handler are cleared, so
        // nothing from the recycled view it reuses remains.
        try {
            val jsonObject = JSONObject(message.content)
            // optString yields an empty string when the "content" key is absent.
            holder.content?.text = jsonObject.optString("content")
            // The listener captures this row's parsed object, so a click does not parse the
            // content again.
            holder.rootView?.setOnClickListener { v ->
                onItemClick(
                    holder,
                    message,
                    jsonObject,
                    v
                )
            }
        } catch (e: JSONException) {
            holder.content?.text = ""
            holder.rootView?.setOnClickListener(null)
            e.printStackTrace()
        }

        holder.time?.text = TimeUtil.formatChatTime(message.createTime)

        // Both branches set visibility explicitly because a recycled row may arrive in either
        // state. Only the last row hides its divider.
        if (position == count - 1) {
            holder.divider?.visibility = View.GONE
        } else {
            holder.divider?.visibility = View.VISIBLE
        }

        // Read messages show name and time in c_999999. Unread ones use c_666666 for the name and
        // c_555555 for the time.
        if (message.isReadVoice) {
            holder.name?.setTextColor(ResourcesUtils.getColor(mContext, R.color.c_999999))
            holder.time?.setTextColor(ResourcesUtils.getColor(mContext, R.color.c_999999))
        } else {
            holder.name?.setTextColor(ResourcesUtils.getColor(mContext, R.color.c_666666))
            holder.time?.setTextColor(ResourcesUtils.getColor(mContext, R.color.c_555555))
        }
        return cv
    }

    @SensorsDataInstrumented
    private fun onItemClick(holder: ViewHolder, message: ChatMessage, jsonObject: JSONObject, v: View) {
        handleNoticeClick(holder.rootView, message, jsonObject)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    @SensorsDataInstrumented
    private fun openProfile(message: ChatMessage,v:View) {
        // If navigation yields no ProfileService, the as? cast gives null and no profile opens,
        // but the tap is still tracked.
        val service = ARouter.getInstance().build("/app_common/service/profile")
            .navigation() as? ProfileService
        service?.openMemberProfile(mContext, message.peerMemberInfo)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun handleNoticeClick(v: View?, message: ChatMessage, jsonObject: JSONObject) {
        // The event id depends on BaseApp.isTablet(), and both branches send the same label.
        if (BaseApp.isTablet()) {
            UMAnalyticsHelper.reportEvent(mContext, "podcast_comment_servicer", "\u70b9\u51fb\u8bc4\u8bba\u63d0\u9192")
        }else{
            UMAnalyticsHelper.reportEvent(mContext, "podcast_comment_customer", "\u70b9\u51fb\u8bc4\u8bba\u63d0\u9192")
        }

        // The message is marked read at once, but the redraw waits 500 ms, posted on the row view.
        // If v is null, no redraw is scheduled.
        mManager.markAsRead(message)
        v?.postDelayed({
            refreshList()
        }, 500)

        // Each type reads its target from the content JSON: most read "lid", follow reads "uid"
        // and "cate", and general comments read "commenttype" and "bussid". Any other type is only
        // reported and marked read.
        if (message.messageType == ChatMessageType.kPodcastCommentMessage
                || message.messageType == ChatMessageType.kLikeMessage) {
            val param = Param()
            // opt returns the raw value, which is turned to text and then Long. For example, 42 or
            // "42" both become 42L.
            param.put("podcastId", jsonObject.opt("lid").toString().toLong())
            RouterConstants.openRoute(mContext as Activity, "/moments/podcast/detail", param)
            if (BaseApp.isTablet()) {
                // Reports a second event for this tap, with a label that differs between comment
                // and like messages.
                UMAnalyticsHelper.reportEvent(mContext, "podcast_comment_servicer", if (message.messageType == ChatMessageType.kPodcastCommentMessage) "\u70b9\u51fb\u8bc4\u8bba\u63d0\u9192" else "\u70b9\u51fb\u8d5e\u63d0\u9192")
            }else{
                UMAnalyticsHelper.reportEvent(mContext, "podcast_comment_customer", if (message.messageType == ChatMessageType.kPodcastCommentMessage) "\u70b9\u51fb\u8bc4\u8bba\u63d0\u9192" else "\u70b9\u51fb\u8d5e\u63d0\u9192")
            }

        }else if (message.messageType == ChatMessageType.kNoteCommentMessage){
            // This is the only route here that adds FLAG_ACTIVITY_NEW_TASK.
            ARouter.getInstance().build("/note/activity/detail")
                .withLong("note_id",jsonObject.opt("lid").toString().toLong())
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation()
        }else if (message.messageType == ChatMessageType.kDirectBroadcastingComment){
            ARouter.getInstance().build("/livecast/directbroadcasting/detail")
                .withLong("room_id", jsonObject.opt("lid").toString().toLong())
                .withLong("refer_id", 0)
                .navigation()
        } else if (message.messageType == ChatMessageType.kProgramComment) {
            // Program and course routes open only when mContext is an Activity; otherwise the tap
            // just marks the message read.
            if (mContext is Activity) {
                // The "lid" value is inserted as text, so lid 7 gives "/program/7".
                RouterConstants.openRoute(mContext,"/program/${jsonObject.opt("lid")}")
            }
        }else if (message.messageType == ChatMessageType.kCourseComment) {
            if (mContext is Activity) {
                RouterConstants.openRoute(mContext,"/course/record")
            }
        } else if (message.messageType == ChatMessageType.kFollowMessage) {
            UMAnalyticsHelper.reportEvent(mContext, if (BaseApp.isTablet()) "podcast_comment_servicer" else "podcast_comment_customer", "\u70b9\u51fb\u5173\u6ce8\u63d0\u9192")
            val service = ARouter.getInstance().build("/app_common/service/profile")
                .navigation() as? ProfileService
            // Builds a minimal MemberInfo from only "uid" and "cate", with empty strings for the
            // rest. optLong and optInt give 0 when a key is missing.
            service?.openMemberProfile(mContext, MemberInfo(jsonObject.optLong("uid"), "", "", "", jsonObject.optInt("cate")))
        } else if (message.messageType == ChatMessageType.kGeneralComment) {
            // Only topic comments navigate; other comment types stop after the read marking and
            // analytics above.
            val type = Comment.CommentType.fromValue(jsonObject.optInt("commenttype"))
            val id = jsonObject.optLong("bussid")
            if (type == Comment.CommentType.kTopic) {
                val service = ARouter.getInstance().build("/topic/service/data")
                        .navigation() as? RendaVelProvider
                val bundle = Bundle()
                bundle.putLong("topicId", id)
                // The topic id travels to the service in the Bundle under "topicId".
                service?.startService(mContext as Activity, bundle)
            }
        }
    }

    /**
     * Holds the row's views, found once when the row is inflated so later binds skip findViewById.
     * A field stays null if its id is missing from the layout, and every use is a safe call.
     */
    inner class ViewHolder {
        var cover: PictureView? = null
        var name: TextView? = null
        var content: TextView? = null
        var time: TextView? = null
        var rootView: View? = null
        var divider: View? = null
    }
}
