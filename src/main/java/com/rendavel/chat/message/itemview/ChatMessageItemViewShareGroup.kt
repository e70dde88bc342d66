/*
 * Renders a chat message that shares a group as a card, with a left and a right variant in the
 * same layout. initView has to run before either bind method, because both reach their views only
 * through lateinit fields. Each bind parses the message content as JSON into a Group, fills the
 * card with the group's avatar and an invite text, and makes a tap open GroupApplyActivity for the
 * group's dialog id. The left card names the peer member as the inviter, and the right card names
 * the signed-in account's nickname.
 */
package com.rendavel.chat.message.itemview

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.weldalor.im.base.Group
import com.rendavel.chat.R
import com.rendavel.chat.group.GroupApplyActivity
import com.rendavel.chat.message.model.MessageItem
import com.rendavel.chat.message.model.Type
import com.obvalia.account.AccountImpl
import com.obvalia.baselogic.share.ViewModuleShare
import com.obvalia.image.imageloader.ImageLoadUtil
import org.json.JSONException
import org.json.JSONObject

class ChatMessageItemViewShareGroup(context: Context, type: Type, messageItem: MessageItem)
    : ChatMessageItemView(context, type, messageItem) {


    override fun getLayoutId(): Int = R.layout.x

    /**
     * Registers this item view as the long-press handler for both card containers, after whatever
     * super registers.
     */
    override fun setLongClickListeners() {
        super.setLongClickListeners()
        llLeftShareGroupContainer.setOnLongClickListener(this)
        llRightShareGroupContainer.setOnLongClickListener(this)
    }

    private lateinit var llLeftShareGroupContainer: LinearLayout
    private lateinit var tvLeftSharePrompt: TextView
    private lateinit var tvLeftGroupName: TextView
    private lateinit var tvLeftGroupDesc: TextView
    private lateinit var ivLeftGroupAvatar: ImageView

    private lateinit var llRightShareGroupContainer: LinearLayout
    private lateinit var tvRightSharePrompt: TextView
    private lateinit var tvRightGroupName: TextView
    private lateinit var tvRightGroupDesc: TextView
    private lateinit var ivRightGroupAvatar: ImageView

    /**
     * Fills every lateinit view field from the inflated layout, so a bind or long-click setup
     * before this throws UninitializedPropertyAccessException. A missing view, or one of a
     * different type, makes its cast throw.
     */
    override fun initView(rootView: View) {
        super.initView(rootView)
        llLeftShareGroupContainer = rootView.findViewById<View>(R.id.F0) as LinearLayout
        tvLeftSharePrompt = rootView.findViewById<View>(R.id.W1) as TextView
        tvLeftGroupName = rootView.findViewById<View>(R.id.N1) as TextView
        tvLeftGroupDesc = rootView.findViewById<View>(R.id.M1) as TextView
        ivLeftGroupAvatar = rootView.findViewById<View>(R.id.V) as ImageView

        llRightShareGroupContainer = rootView.findViewById<View>(R.id.K0) as LinearLayout
        tvRightSharePrompt = rootView.findViewById<View>(R.id.v2) as TextView
        tvRightGroupName = rootView.findViewById<View>(R.id.n2) as TextView
        tvRightGroupDesc = rootView.findViewById<View>(R.id.m2) as TextView
        ivRightGroupAvatar = rootView.findViewById<View>(R.id.m0) as ImageView
    }


    override fun bindLeftMessage(messageItem: MessageItem) {
        super.bindLeftMessage(messageItem)
        try {
            // Content that isn't valid JSON throws JSONException, which is caught below; the views
            // are then cleared of an earlier bind's text, avatar and click target.
            val group = Group().parseInfo(JSONObject(messageItem.message.content))
            tvLeftSharePrompt.text = context.getString(R.string.k0)
            ImageLoadUtil.getImageLoader().displayCircleImage(group.getAvatar(), ivLeftGroupAvatar, R.drawable.o)
            // The name row is hidden. The description, up to three lines, carries buildInviteText
            // built from the peer member's name and the group's name.
            tvLeftGroupName.visibility = View.GONE
            tvLeftGroupDesc.maxLines = 3
            tvLeftGroupDesc.text = ViewModuleShare.buildInviteText(messageItem.message.peerMemberInfo.name, group.name)
            // The listener closes over the group parsed in this bind, and each bind replaces it,
            // so a reused row opens the group it now shows.
            llLeftShareGroupContainer.setOnClickListener {
                GroupApplyActivity.start(context, group.getDialogId())
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            tvLeftGroupDesc.text = ""
            ivLeftGroupAvatar.setImageResource(R.drawable.o)
            llLeftShareGroupContainer.setOnClickListener(null)
        }

    }


    override fun bindRightMessage(messageItem: MessageItem) {
        super.bindRightMessage(messageItem)
        try {
            // Parse failure is handled as on the left side: the exception is printed and the
            // views are cleared.
            val group = Group().parseInfo(JSONObject(messageItem.message.content))
            tvRightSharePrompt.text = context.getString(R.string.k0)
            ImageLoadUtil.getImageLoader().displayCircleImage(group.getAvatar(), ivRightGroupAvatar, R.drawable.o)
            tvRightGroupName.visibility = View.GONE
            tvRightGroupDesc.maxLines = 3
            // Same as the left card, except that the inviter is the signed-in account's nickname
            // from AccountImpl rather than the peer's name.
            tvRightGroupDesc.text = ViewModuleShare.buildInviteText(AccountImpl.getImpl().nickName, group.name)
            llRightShareGroupContainer.setOnClickListener {
                GroupApplyActivity.start(context, group.getDialogId())
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            tvRightGroupDesc.text = ""
            ivRightGroupAvatar.setImageResource(R.drawable.o)
            llRightShareGroupContainer.setOnClickListener(null)

        }
    }


}
