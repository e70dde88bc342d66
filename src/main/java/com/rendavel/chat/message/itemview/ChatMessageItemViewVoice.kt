/*
 * Renders a voice message on the left or right, with an unread dot, a player view and, on the left
 * only, an optional text translation. Each bind parses the message content into voiceContent and
 * sets the unread dot from the read flag. It also wires the player so that starting playback marks
 * the message read, saves it and hides the dot. Translation comes either automatically from
 * bindLeftMessage or from the menu: addMenuItems offers translate or hide, and onMenuAction
 * handles the chosen tag. translateVoice then shows cached text or requests it from ChatOperation.
 * initView must run before any bind or menu call, because all views are lateinit.
 */
package com.rendavel.chat.message.itemview

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.cydevex.ui.widget.XCEditSheet
import cn.weldalor.im.voice.VoiceMessageContent
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.chat.R
import com.rendavel.chat.message.model.MessageItem
import com.rendavel.chat.message.model.Type
import com.rendavel.chat.operation.ChatOperation
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.language.Language
import com.obvalia.talk.baseui.utils.voice.VoicePlayerAction
import com.obvalia.talk.baseui.utils.voice.VoicePlayerTagInterface
import com.obvalia.talk.baseui.utils.voice.view.VoiceMessageView
import org.json.JSONObject

class ChatMessageItemViewVoice(
    context: Context, type: Type, messageItem: MessageItem
    ) : ChatMessageItemView(context, type, messageItem) {
    private lateinit var vmLeftVoiceMessage: VoiceMessageView
    private lateinit var ivLeftVoiceUnRead: ImageView
    private lateinit var tvLeftTranslation: TextView
    private lateinit var tvLeftTranslating: TextView
    private lateinit var ivRightVoiceUnRead: ImageView
    private lateinit var vmRightVoiceMessage: VoiceMessageView
    /**
     * Parsed once at construction and replaced on every bind, so menu actions work on the content
     * of the most recently bound message.
     */
    private var voiceContent: VoiceMessageContent = VoiceMessageContent().fromJson(messageItem.message.content)

    override fun setLongClickListeners() {
        super.setLongClickListeners()
        vmRightVoiceMessage.setOnLongClickListener(this)
        vmLeftVoiceMessage.setOnLongClickListener(this)
    }

    override fun bindLeftMessage(messageItem: MessageItem) {
        super.bindLeftMessage(messageItem)
        voiceContent = VoiceMessageContent().fromJson(messageItem.message.content)
        if (messageItem.message.isReadVoice) {
            ivLeftVoiceUnRead.visibility = View.GONE
        } else {
            ivLeftVoiceUnRead.visibility = View.VISIBLE
        }
        vmLeftVoiceMessage.bindData(
            voiceContent.url, voiceContent.duration
        )
        vmLeftVoiceMessage.setOnVoicePlayerActionListener { vpti: VoicePlayerTagInterface, kAction: VoicePlayerAction ->
            onLeftVoicePlay(messageItem, this, vpti, kAction) }
        // Both translation labels are reset first, because a view bound again may still show text
        // or progress from the previous message.
        tvLeftTranslation.visibility = View.GONE
        tvLeftTranslating.visibility = View.GONE
        if (voiceContent.isAutoTrans) {
            translateVoice()
        }
    }

    override fun bindRightMessage(messageItem: MessageItem) {
        super.bindRightMessage(messageItem)
        voiceContent = VoiceMessageContent().fromJson(messageItem.message.content)
        if (messageItem.message.isReadVoice) {
            ivRightVoiceUnRead.visibility = View.GONE
        } else {
            ivRightVoiceUnRead.visibility = View.VISIBLE
        }
        vmRightVoiceMessage.bindData(
            voiceContent.url, voiceContent.duration
        )
        vmRightVoiceMessage.setOnVoicePlayerActionListener { vpti: VoicePlayerTagInterface, kAction: VoicePlayerAction ->
            onRightVoicePlay(
                messageItem, this, vpti, kAction
            )
        }
    }

    private fun translateVoice() {
        // A non-empty translatedText is shown directly without a request; otherwise the
        // translating label stays visible while the request runs.
        if (TextUtils.isEmpty(voiceContent.translatedText)) {
            tvLeftTranslating.visibility = View.VISIBLE
            // The content and item are captured in locals so the callback writes to the message
            // that was requested, even if the view is bound to another message meanwhile.
            val requestContent = voiceContent
            val requestItem = messageItem
            ChatOperation.translateVoice(
                requestItem.message.msgId, requestContent.language,
                object : ChatOperation.OnTransVoiceMessage {
                    override fun onSuccess(jsonObject: JSONObject?) {
                        if (jsonObject != null) {
                            requestContent.setTransText(jsonObject)
                            // The translation is saved into the requested message's content
                            // whether or not the view still shows it, so later binds find it
                            // cached in translatedText.
                            requestItem.message.setContentAndSave(
                                context, requestContent.toJson().toString()
                            )
                            // This identity check leaves the UI alone if the view now holds a
                            // different message, so that bubble does not show this translation.
                            if (requestItem.message !== messageItem.message) return
                            tvLeftTranslating.visibility = View.GONE
                            tvLeftTranslation.visibility =
                                View.VISIBLE
                            tvLeftTranslation.text = requestContent.translatedText
                        } else {
                            if (requestItem.message === messageItem.message) tvLeftTranslating.visibility  =View.GONE
                        }
                    }

                    override fun onError(error: String?) {
                        if (requestItem.message === messageItem.message) tvLeftTranslating.visibility = View.GONE
                    }
                })
        } else {
            tvLeftTranslation.visibility = View.VISIBLE
            tvLeftTranslation.text = voiceContent.translatedText
        }
    }


    /**
     * Items are added only for received messages without automatic translation, and none while a
     * translation is in progress. Tag 5 hides a visible translation and tag 4 requests one; for
     * example, a received message with its translation label hidden gets tag 4.
     */
    override fun addMenuItems(items: ArrayList<XCEditSheet.Item>) {
        if (!send && !voiceContent.isAutoTrans) {
            if (tvLeftTranslating.visibility == View.VISIBLE) {
                return
            }
            if (tvLeftTranslation.visibility == View.VISIBLE) {
                items.add(XCEditSheet.Item(5, context.getString(R.string.V)))
            } else {
                items.add(
                    XCEditSheet.Item(
                        4, context.getString(R.string.U0)
                    )
                )
            }
        }
    }

    override fun onMenuAction(actionTag: Int) {
        if (4 == actionTag) {
            UMAnalyticsHelper.onEvent(BaseApp.getApplication(), "message_tab", "\u70b9\u51fb\u7ffb\u8bd1\u8bed\u97f3\u6d88\u606f")
            // With no saved language and an Activity context, the user is sent to the language
            // settings route and translation does not start in this call.
            if (Language.load() == null && context is Activity) {
                ARouter.getInstance().build("/rendavel_settings/trans/language").navigation()
                return
            }
            // The chosen language code is stored on the content before translating, so the request
            // in translateVoice uses it.
            voiceContent.setLanguage(Language.load()?.languageCode)
            translateVoice()
        }
        if (5 == actionTag) {
            // Hiding also clears the text, but the cached translatedText stays in the content, so
            // choosing translate again shows it without a new request.
            tvLeftTranslation.visibility = View.GONE
            tvLeftTranslation.text = ""
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.B
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        vmLeftVoiceMessage = rootView.findViewById<VoiceMessageView>(R.id.g3)!!
        ivLeftVoiceUnRead = rootView.findViewById<ImageView>(R.id.g0)!!
        tvLeftTranslation = rootView.findViewById<TextView>(R.id.a2)!!
        tvLeftTranslating = rootView.findViewById<TextView>(R.id.Z1)!!
        ivRightVoiceUnRead = rootView.findViewById<ImageView>(R.id.w0)!!
        vmRightVoiceMessage = rootView.findViewById<VoiceMessageView>(R.id.h3)!!
    }

    companion object {
        private fun onLeftVoicePlay(
            messageItem: MessageItem,
            itemView: ChatMessageItemViewVoice, vpti: VoicePlayerTagInterface,
            kAction: VoicePlayerAction
        ) {
            // Only a start action changes state: the message is marked read, saved through the
            // item view's context and its unread dot hidden, while other actions are ignored.
            when (kAction) {
                VoicePlayerAction.kStart -> {
                    messageItem.message.markReadVoice()
                    messageItem.message.saveToDb(itemView.context)
                    itemView.ivLeftVoiceUnRead.visibility = View.GONE
                }
                else -> {
                }
            }
        }

        private fun onRightVoicePlay(
            messageItem: MessageItem,
            itemView: ChatMessageItemViewVoice,
            vpti: VoicePlayerTagInterface, kAction: VoicePlayerAction
        ) {
            // Mirrors the left handler, but hides the right-side unread dot.
            when (kAction) {
                VoicePlayerAction.kStart -> {
                    messageItem.message.markReadVoice()
                    messageItem.message.saveToDb(itemView.context)
                    itemView.ivRightVoiceUnRead.visibility = View.GONE
                }
                else -> {
                }
            }
        }
    }
}
