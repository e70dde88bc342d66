/*
 * Renders a chat message with a prepare button on either side of the conversation. Tapping the
 * button parses the message content as JSON, builds a course from the "kid" id and "ctype" type
 * code, and opens its detail screen with rating shown, then logs an analytics event. initView must
 * run before binding or long-click setup, since it fills the lateinit fields. Malformed JSON is
 * caught and only printed, so no screen opens and no event is logged.
 */
package com.rendavel.chat.message.itemview

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import com.rendavel.chat.R
import com.rendavel.chat.message.model.MessageItem
import com.rendavel.chat.message.model.Type
import com.obvalia.course.base.Course
import com.obvalia.course.detail.CourseDetailOption
import com.obvalia.course.detail.single.oridinary.CourseDetailActivity
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.course.Channel
import com.obvalia.talk.baseservice.course.CourseType

import org.json.JSONException
import org.json.JSONObject

class ChatMessageItemViewPrepare(
    context: Context,
    type: Type,
    messageItem: MessageItem
) : ChatMessageItemView(context, type, messageItem) {
    private lateinit var llLeftPrepareContainer: LinearLayout
    private lateinit var btnLeftPrepare: Button

    private lateinit var llRightPrepareContainer: LinearLayout
    private lateinit var btnRightPrepare: Button

    /**
     * Both containers take the long-click listener so the base class menu works on either side.
     */
    public override fun setLongClickListeners() {
        super.setLongClickListeners()
        llLeftPrepareContainer.setOnLongClickListener(this)
        llRightPrepareContainer.setOnLongClickListener(this)
    }

    public override fun bindLeftMessage(messageItem: MessageItem) {
        super.bindLeftMessage(messageItem)
        // The click listener is rebound on each bind so a reused view acts on its current message.
        btnLeftPrepare.setOnClickListener { v -> onLeftPrepareClick(messageItem, this@ChatMessageItemViewPrepare, v) }
    }

    public override fun bindRightMessage(messageItem: MessageItem) {
        super.bindRightMessage(messageItem)
        btnRightPrepare.setOnClickListener { v -> onRightPrepareClick(messageItem, this@ChatMessageItemViewPrepare, v) }
    }

    override fun getLayoutId(): Int = R.layout.w

    /**
     * Assigns all four lateinit fields; they must be set before any bind or listener call.
     */
    public override fun initView(rootView: View) {
        super.initView(rootView)
        llLeftPrepareContainer = rootView.findViewById<View>(R.id.E0) as LinearLayout
        btnLeftPrepare = rootView.findViewById<View>(R.id.f) as Button
        llRightPrepareContainer = rootView.findViewById<View>(R.id.J0) as LinearLayout
        btnRightPrepare = rootView.findViewById<View>(R.id.i) as Button
    }

    companion object {
        /**
         * optLong and optInt return 0 for a missing key, so content lacking "kid" or "ctype" still
         * opens a course with id 0 or the type for code 0 instead of failing.
         */
        private fun onLeftPrepareClick(
            item: MessageItem,
            prepare: ChatMessageItemViewPrepare, v: View?
        ) {
            try {
                val json = JSONObject(item.message.content)
                val option = CourseDetailOption()
                option.channel = Channel.kAppLogic
                option.showRating = true
                CourseDetailActivity.start(
                    prepare.context,
                    Course(json.optLong("kid"), CourseType.fromCode(json.optInt("ctype"))), option
                )
                UMAnalyticsHelper.onEvent(prepare.context, "PreviewPage", "完成预习点击试听")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        /**
         * Same steps as onLeftPrepareClick, triggered from the right-side button.
         */
        private fun onRightPrepareClick(
            item: MessageItem,
            prepare: ChatMessageItemViewPrepare, v: View?
        ) {
            try {
                val json = JSONObject(item.message.content)
                val option = CourseDetailOption()
                option.channel = Channel.kAppLogic
                option.showRating = true
                CourseDetailActivity.start(
                    prepare.context,
                    Course(json.optLong("kid"), CourseType.fromCode(json.optInt("ctype"))), option
                )
                UMAnalyticsHelper.onEvent(prepare.context, "PreviewPage", "完成预习点击试听")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }
}
