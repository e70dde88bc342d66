/*
 * Renders a money-transfer message as a left or right bubble, both filled from a JSON string
 * stored in the message content. initView finds the eight views for both sides and must run before
 * the bind and long-click methods, because the lateinit fields are unset until then.
 * bindLeftMessage and bindRightMessage parse the JSON, show the amount and avatar, and attach a
 * click handler that opens the transfer detail route. The left handler passes the peer member's
 * id, while the right handler passes the current account's user id.
 */
package com.rendavel.chat.message.itemview

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.rendavel.chat.R
import com.rendavel.chat.message.model.MessageItem
import com.rendavel.chat.message.model.Type
import com.obvalia.account.AccountImpl
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import org.json.JSONException
import org.json.JSONObject

/**
 * 转账消息
 */
class ChatMessageItemViewTransfer(
    context: Context, type: Type, messageItem: MessageItem
) : ChatMessageItemView(context, type, messageItem) {
    /**
     * Left-side views are assigned in initView, and reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var llLeftTransfer: LinearLayout
    private lateinit var ivLeftTransferAvatar: ImageView
    private lateinit var tvLeftTransferMessage: TextView
    private lateinit var tvLeftTransferAmount: TextView
    private lateinit var llRightTransfer: LinearLayout
    private lateinit var ivRightTransferAvatar: ImageView
    private lateinit var tvRightTransferMessage: TextView
    private lateinit var tvRightTransferAmount: TextView
    /**
     * Both bubbles get the long-click handler whichever side is shown, so a long press works on
     * either.
     */
    override fun setLongClickListeners() {
        super.setLongClickListeners()
        llRightTransfer.setOnLongClickListener(this)
        llLeftTransfer.setOnLongClickListener(this)
    }

    override fun bindLeftMessage(messageItem: MessageItem) {
        super.bindLeftMessage(messageItem)
        // If the content is not valid JSON, the constructor throws before any view is touched, so
        // the labels, avatar and click listener keep whatever an earlier bind set.
        try {
            val jsonObject = JSONObject(messageItem.message.content)
            tvLeftTransferMessage.text = context.getString(R.string.S0)
            // A missing amount key does not throw, because optString yields an empty string and
            // the amount label is simply blank.
            tvLeftTransferAmount.text = jsonObject.optString("amount")
            ImageLoadUtil.getImageLoader()
                .displayImage(jsonObject.optString("avatar"), ivLeftTransferAvatar)
            // The listener captures this bind's parsed JSON, so a click reports the amount shown
            // at bind time.
            llLeftTransfer.setOnClickListener {
                onLeftTransferClick(jsonObject, messageItem, this, it)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun bindRightMessage(messageItem: MessageItem) {
        super.bindRightMessage(messageItem)
        try {
            val jsonObject = JSONObject(messageItem.message.content)
            tvRightTransferMessage.text = context.getString(R.string.T0)
            tvRightTransferAmount.text = jsonObject.optString("amount")
            ImageLoadUtil.getImageLoader()
                .displayImage(jsonObject.optString("avatar"), ivRightTransferAvatar)
            llRightTransfer.setOnClickListener {
                onRightTransferClick(jsonObject, this, it)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.A
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        llLeftTransfer = rootView.findViewById<LinearLayout>(R.id.G0)!!
        ivLeftTransferAvatar = rootView.findViewById<ImageView>(R.id.e0)!!
        tvLeftTransferMessage = rootView.findViewById<TextView>(R.id.Y1)!!
        tvLeftTransferAmount = rootView.findViewById<TextView>(R.id.X1)!!
        llRightTransfer = rootView.findViewById<LinearLayout>(R.id.L0)!!
        ivRightTransferAvatar = rootView.findViewById<ImageView>(R.id.v0)!!
        tvRightTransferMessage = rootView.findViewById<TextView>(R.id.x2)!!
        tvRightTransferAmount = rootView.findViewById<TextView>(R.id.w2)!!
    }

    companion object {
        /**
         * Builds the route parameters from the captured JSON amount and the message's peer member
         * id, then opens the detail screen; the as? cast passes null when the context is not an
         * Activity.
         */
        private fun onLeftTransferClick(
            jsonObject: JSONObject, messageItem: MessageItem,
            itemView: ChatMessageItemViewTransfer, view: View
        ) {
            val param = Param()
            param.put("amount", jsonObject.optString("amount"))
            param.put("userid", messageItem.message.peerMemberInfo.id)
            RouterConstants.openRoute(
                itemView.context as? Activity, "/pay/transfer/detail/activity", param
            )
        }

        /**
         * Same as the left handler, except the user id comes from AccountImpl's current user
         * rather than the message's peer.
         */
        private fun onRightTransferClick(
            jsonObject: JSONObject, itemView: ChatMessageItemViewTransfer, view: View
        ) {
            val param = Param()
            param.put("amount", jsonObject.optString("amount"))
            param.put("userid", AccountImpl.getInstance().getUserId())
            RouterConstants.openRoute(
                itemView.context as? Activity, "/pay/transfer/detail/activity", param
            )
        }
    }
}
