/*
 * Renders a plain or HTML text chat message on the left or right side, with an optional
 * translation panel below it and a marker for messages saved to notes. Each bind chooses HTML or
 * link-aware rendering, colors the text by message type, and shows or clears the stored
 * translation. On first use it also attaches a pre-draw listener that sizes the divider to the
 * wider of the message and the translation. addMenuItems builds the long-press menu with numeric
 * ids that onMenuAction dispatches on: 1 copy, 4 translate, 5 hide translation, 6 add to notes and
 * 7 share. Results are written back into the message, so later binds show them.
 */
package com.rendavel.chat.message.itemview

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.cydevex.ResourcesUtils
import cn.cydevex.ui.widget.XCEditSheet
import cn.weldalor.im.chat.data.ChatMessageType
import cn.weldalor.im.chat.data.ChatType
import cn.weldalor.im.chat.group.GroupManager
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.chat.R
import com.rendavel.chat.message.model.MessageItem
import com.rendavel.chat.message.model.Type
import com.rendavel.chat.widgets.LinkTextView
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.share.RendaVelShareContent
import com.obvalia.baselogic.utils.ClipboardUtil
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.language.Language
import com.obvalia.talk.baseservice.language.LanguageOperation
import com.obvalia.talk.baseservice.service.RendaVelProvider

class ChatMessageItemViewText(context: Context, type: Type, messageItem: MessageItem) : ChatMessageItemView(context, type, messageItem) {


    /**
     * Registers this item view for long presses on both message texts, in addition to whatever
     * super registers.
     */
    override fun setLongClickListeners() {
        super.setLongClickListeners()
        tvLeftMessage.setOnLongClickListener(this)
        tvRightMessage.setOnLongClickListener(this)
    }


    /**
     * True only on a tablet when chatUserId is 3. The result is used only as the second argument
     * of setTextWithLinks.
     */
    private fun isSpecialUserChat(chatUserId: Long): Boolean {
        return BaseApp.isTablet() && chatUserId == 3L
    }

    /**
     * Counts a message as HTML only when it has both angle brackets and one of the closing tags
     * </html>, </body> or </font>. For example, "<font color=red>hi</font>" counts, while
     * "<b>hi</b>" does not and is rendered as plain text with links.
     */
    private fun isHtmlText(msg: String): Boolean {
        return msg.contains("<") && msg.contains(">") && (msg.contains("</html>")
                || msg.contains("</body>")
                || msg.contains("</font>"))
    }

    override fun bindLeftMessage(messageItem: MessageItem) {
        super.bindLeftMessage(messageItem)

        // The note marker follows isInNotes on every bind, so a reused row drops a marker left
        // over from another message.
        setViewVisible(ivLeftInNote, messageItem.message.isInNotes)

        // Null content binds as an empty string.
        val msg = messageItem.message.content ?: ""
        if (isHtmlText(msg)) {
            tvLeftMessage.setHtmlText(msg)
        } else {
            tvLeftMessage.setTextWithLinks(msg, isSpecialUserChat(messageItem.message.chatId))
        }


        // Text color is left untouched for the in-call type. Otherwise kText messages get color q
        // and every other message type gets color v.
        if (Type.kInCall != type) {
            if (ChatMessageType.kText == messageItem.message.messageType) {
                tvLeftMessage.setTextColor(ResourcesUtils.getColor(context, R.color.q))
            } else {
                tvLeftMessage.setTextColor(ResourcesUtils.getColor(context, R.color.v))
            }
        }

        // One pre-draw listener per side is added on the first bind only (a bind while detached
        // would add it again on attach), and it returns true so drawing goes on. The divider
        // width can only be read after layout.
        if (!::leftPreDrawListener.isInitialized) {
            leftPreDrawListener = ViewTreeObserver.OnPreDrawListener {
                adjustLeftDividerWidth(this@ChatMessageItemViewText)
            }
            tvLeftTranslation.viewTreeObserver.addOnPreDrawListener(leftPreDrawListener)
        }
        // The panel follows the stored translation. An empty or null translation hides the panel
        // and nulls its text, so a reused row never keeps an earlier message's translation.
        if (!TextUtils.isEmpty(messageItem.message.translation)) {
            rlLeftTranslation.visibility = View.VISIBLE
            tvLeftTranslation.text = messageItem.message.translation
        } else {
            rlLeftTranslation.visibility = View.GONE
            tvLeftTranslation.text = null
        }
    }

    /**
     * Mirrors bindLeftMessage with the right-side views, and registers its own pre-draw listener
     * on tvRightTranslation.
     */
    override fun bindRightMessage(messageItem: MessageItem) {
        super.bindRightMessage(messageItem)

        setViewVisible(ivRightInNote, messageItem.message.isInNotes)

        val msg = messageItem.message.content ?: ""
        if (isHtmlText(msg)) {
            tvRightMessage.setHtmlText(msg)
        } else {
            tvRightMessage.setTextWithLinks(msg, isSpecialUserChat(messageItem.message.chatId))
        }


        if (Type.kInCall != type) {
            if (ChatMessageType.kText == messageItem.message.messageType) {

                tvRightMessage.setTextColor(ResourcesUtils.getColor(context, R.color.q))
            } else {
                tvRightMessage.setTextColor(ResourcesUtils.getColor(context, R.color.v))
            }
        }

        if (!::rightPreDrawListener.isInitialized) {
            rightPreDrawListener = ViewTreeObserver.OnPreDrawListener {
                adjustRightDividerWidth(this@ChatMessageItemViewText)
            }
            tvRightTranslation.viewTreeObserver.addOnPreDrawListener(rightPreDrawListener)
        }
        if (!TextUtils.isEmpty(messageItem.message.translation)) {
            rlRightTranslation.visibility = View.VISIBLE
            tvRightTranslation.text = messageItem.message.translation
        } else {
            rlRightTranslation.visibility = View.GONE
            tvRightTranslation.text = null
        }
    }


    /**
     * Builds the long-press menu; each numeric id must match a branch in onMenuAction.
     */
    override fun addMenuItems(items: java.util.ArrayList<XCEditSheet.Item>) {

        // The note route is resolved through ARouter. Add-to-notes (6) is offered only on phones
        // and only when that route yields a service.
        val service = ARouter.getInstance().build("/note/service/data").navigation()
        if (!BaseApp.isTablet() && null != service) {
            items.add(XCEditSheet.Item(6, context.getString(R.string.a)))
        }

        // Offers hide translation (5) when a sent message's right panel is visible, or else when
        // the left panel is visible; otherwise it offers translate (4). The visibility read here
        // is whatever the last bind or translation result set.
        if (send && rlRightTranslation.visibility == View.VISIBLE) {
            items.add(XCEditSheet.Item(5, context.getString(R.string.V)))
        } else if (rlLeftTranslation.visibility != View.VISIBLE) {
            items.add(XCEditSheet.Item(4, context.getString(R.string.U0)))
        } else {
            items.add(XCEditSheet.Item(5, context.getString(R.string.V)))
        }


        // Copy (1) is offered only for non-HTML content. Share (7) is always added last.
        val msg = messageItem.message.content
        if (!isHtmlText(msg ?: "")) {
            items.add(XCEditSheet.Item(1, context.getString(R.string.l)))
        }

        items.add(XCEditSheet.Item(7, context.getString(R.string.V0)))
    }


    override fun getLayoutId(): Int = R.layout.y

    private lateinit var tvLeftMessage: LinkTextView
    private lateinit var ivLeftInNote: ImageView
    private lateinit var rlLeftTranslation: RelativeLayout
    private lateinit var tvLeftTranslation: TextView
    private lateinit var tvLeftTranslating: TextView
    private lateinit var viewLeftTranslationDivider: View

    private lateinit var tvRightMessage: LinkTextView
    private lateinit var ivRightInNote: ImageView
    private lateinit var rlRightTranslation: RelativeLayout
    private lateinit var tvRightTranslation: TextView
    private lateinit var tvRightTranslating: TextView
    private lateinit var viewRightTranslationDivider: View

    /**
     * Each listener is created on the first bind of its side. Its isInitialized check is what
     * stops a second listener from being added.
     */
    private lateinit var leftPreDrawListener: ViewTreeObserver.OnPreDrawListener
    private lateinit var rightPreDrawListener: ViewTreeObserver.OnPreDrawListener

    override fun initView(rootView: View) {
        super.initView(rootView)
        tvLeftMessage = rootView.findViewById<View>(R.id.O1) as LinkTextView
        ivLeftInNote = rootView.findViewById<View>(R.id.W) as ImageView
        rlLeftTranslation = rootView.findViewById<View>(R.id.f1) as RelativeLayout
        tvLeftTranslation = rootView.findViewById<View>(R.id.a2) as TextView
        tvLeftTranslating = rootView.findViewById<View>(R.id.Z1) as TextView
        viewLeftTranslationDivider = rootView.findViewById<View>(R.id.d3)!!

        tvRightMessage = rootView.findViewById<View>(R.id.o2) as LinkTextView
        ivRightInNote = rootView.findViewById<View>(R.id.n0) as ImageView
        rlRightTranslation = rootView.findViewById<View>(R.id.k1) as RelativeLayout
        tvRightTranslation = rootView.findViewById<View>(R.id.z2) as TextView
        tvRightTranslating = rootView.findViewById<View>(R.id.y2) as TextView
        viewRightTranslationDivider = rootView.findViewById<View>(R.id.e3)!!
    }

    /**
     * Dispatches the menu ids from addMenuItems. In each branch, send selects the right-side views
     * and otherwise the left-side ones.
     */
    override fun onMenuAction(menuId: Int) {
        if (1 == menuId) {
            val tvMessage: TextView
            val viewTranslation: View
            val tvTranslation: TextView

            tvMessage = if (send) {
                tvRightMessage
            } else {
                tvLeftMessage
            }

            viewTranslation = if (send) {
                rlRightTranslation
            } else {
                rlLeftTranslation
            }
            tvTranslation = if (send) {
                tvRightTranslation
            } else {
                tvLeftTranslation
            }

            // Copies the text as displayed, then the translation on a new line if its panel is
            // visible. For a message "Hi" with a visible translation "Hola", the clipboard gets
            // "Hi", a newline, then "Hola".
            UMAnalyticsHelper.onEvent(context, "message_tab", "复制消息")
            val text = tvMessage.text
            val translation: String
            translation = if (viewTranslation.visibility == View.VISIBLE) {
                "\n" + tvTranslation.text
            } else {
                ""
            }
            ClipboardUtil.copyText(context, text.toString() + translation)
        } else if (4 == menuId) {


            val tvTranslating: TextView
            val tvMessage: TextView
            val rlTranslation: RelativeLayout
            val tvTranslation: TextView
            tvTranslating = if (send) {
                tvRightTranslating
            } else {
                tvLeftTranslating
            }

            tvMessage = if (send) {
                tvRightMessage
            } else {
                tvLeftMessage
            }

            rlTranslation = if (send) {
                rlRightTranslation
            } else {
                rlLeftTranslation
            }
            tvTranslation = if (send) {
                tvRightTranslation
            } else {
                tvLeftTranslation
            }

            UMAnalyticsHelper.onEvent(BaseApp.getApplication(), "message_tab", "点击翻译")

            // With no saved target language and an Activity context, the language settings screen
            // opens and nothing is translated; the user has to choose translate again.
            if (Language.load() == null && context is Activity) {
                val homeAgent = ARouter.getInstance().build("/rendavel_settings/trans/language")
                homeAgent.navigation()
                return
            }




            // The translating label stays visible until onTranslationResult runs. The request
            // sends the text currently shown in the message view.
            tvTranslating.visibility = View.VISIBLE
            // The callback gets this view and the side's views as captured now; they are not
            // looked up again when the answer arrives.
            val text1 = this
            val finalTvTranslation = tvTranslation
            LanguageOperation.translateText(context, Language.load(), tvMessage.text.toString()) { httpTask ->
                onTranslationResult(tvTranslating, rlTranslation, text1, finalTvTranslation, httpTask)
            }

        } else if (5 == menuId) {
            val rlTranslation: View
            rlTranslation = if (send) {
                rlRightTranslation
            } else {
                rlLeftTranslation
            }


            // Clearing the stored translation, not just hiding the panel, keeps the next bind from
            // showing it again, because a bind shows the panel whenever the translation is
            // non-empty.
            messageItem.message.translation = null
            rlTranslation.visibility = View.GONE
        } else if (6 == menuId) {
            UMAnalyticsHelper.onEvent(BaseApp.getApplication(), "message_tab", "点击“添加到笔记”")
            val title: String
            // The note title names the peer member for a single chat, and otherwise the group that
            // GroupManager returns for the chat id.
            if (messageItem.message.chatType == ChatType.kSingleChat) {
                title = context.getString(R.string.s, messageItem.message.peerMemberInfo.name)
            } else {
                val group = GroupManager.getInstance().getGroup(messageItem.message.chatId)
                title = context.getString(R.string.r, group.name)
            }

            // Unlike copy, the note uses the raw content and the stored translation, whether or
            // not the panel is visible.
            val translation = messageItem.message.content + if (!TextUtils.isEmpty(messageItem.message.translation)) "\n" + messageItem.message.translation else ""

            val postcard = ARouter.getInstance().build("/note/service/data")
            val service = postcard.navigation()
            // A missing service, or one of another type, ends the action with nothing done. The
            // context must be an Activity here, or the cast throws ClassCastException.
            if (service is RendaVelProvider) {
                val bundle = Bundle()
                bundle.putLong("note_id", messageItem.message.chatId)
                bundle.putString("draft_name", title)
                bundle.putString("note_text", translation)
                val baseResult = service.startService(context as Activity, bundle)
                // Only a successful result marks the message, persists it with saveToDb, and shows
                // the note marker on this message's side.
                if (null != baseResult && baseResult.isSuccess) {
                    messageItem.message.markInNotes()
                    messageItem.message.saveToDb(context)

                    setViewVisible(if (send) ivRightInNote else ivLeftInNote, messageItem.message.isInNotes)

                }
            }

        } else if (7 == menuId) {
            // Shares the raw content as a text message through the share screen, with transmit set
            // to true.
            val shareContent = RendaVelShareContent(ChatMessageType.kText,
                    messageItem.message.content)
            ARouter.getInstance().build("/message/activity/rendavel/share").withBoolean("transmit", true)
                    .withSerializable("object", shareContent).navigation()
        }
    }

    /**
     * Hides the translating label. On success it stores the result's "rs" string in the message
     * and shows it; on failure it hides the panel. If "rs" is absent, optString yields an empty
     * string: the panel shows blank now, and a later bind hides it.
     */
    private fun onTranslationResult(tvTranslating: TextView, rlTranslation: RelativeLayout,
                                    text: ChatMessageItemViewText, tvTranslation: TextView,
                                    httpTask: HttpTask) {
        tvTranslating.visibility = View.GONE
        if (httpTask.result.success) {
            rlTranslation.visibility = View.VISIBLE
            text.messageItem.message.translation = httpTask.result.data.optString("rs")

            tvTranslation.text = text.messageItem.message.translation
        } else {
            rlTranslation.visibility = View.GONE
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden view takes no layout space.
     */
    private fun setViewVisible(view: View, visible: Boolean) {
        if (visible)
            view.visibility = View.VISIBLE
        else
            view.visibility = View.GONE
    }


    /**
     * 必须等到TextView布局完成后才能获取Width值
     */
    private fun adjustLeftDividerWidth(text: ChatMessageItemViewText): Boolean {
        val vDivider = text.viewLeftTranslationDivider
        // The width is the larger of the message's laid-out width and the translation's measured
        // width. A 200 px message over a 260 px translation gives a divider 260 px wide and 1 px
        // high.
        val w = Math.max(text.tvLeftMessage.width, text.tvLeftTranslation.measuredWidth)
        // A new RelativeLayout.LayoutParams replaces the old one, dropping any rules set for the
        // divider in the layout. Only when the width changed: new params ask for a layout, which
        // ends in another pre-draw, so setting them every time laid the list out on every frame.
        if (vDivider.layoutParams?.width != w) vDivider.layoutParams = RelativeLayout.LayoutParams(w, 1)
        return true
    }

    /**
     * Right-side counterpart of adjustLeftDividerWidth, driven by rightPreDrawListener.
     */
    private fun adjustRightDividerWidth(text: ChatMessageItemViewText): Boolean {
        val vDivider = text.viewRightTranslationDivider
        val w = Math.max(text.tvRightMessage.width, text.tvRightTranslation.measuredWidth)
        if (vDivider.layoutParams?.width != w) vDivider.layoutParams = RelativeLayout.LayoutParams(w, 1)
        return true
    }
}
