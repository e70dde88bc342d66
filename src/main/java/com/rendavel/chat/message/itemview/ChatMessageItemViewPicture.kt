/*
 * Renders a picture or flash-card chat message as a bubble on the left or right side, sizing the
 * bubble from the thumbnail's dimensions and loading the thumbnail into it. initView must run
 * before any bind or long-click setup, because it fills the lateinit view fields those methods
 * use. Tapping a bubble gathers every picture and flash-card message in the same chat, in chat
 * order, and opens a full-size viewer at this message's position. The long-press menu offers
 * sharing, plus adding to notes when a note service is routable and the device is not a tablet.
 */
package com.rendavel.chat.message.itemview

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import cn.cydevex.ui.widget.XCEditSheet
import cn.weldalor.im.chat.ChatManager
import cn.weldalor.im.chat.data.ChatMessageType
import cn.weldalor.im.chat.data.ChatType
import cn.weldalor.im.chat.group.GroupManager
import cn.weldalor.im.picture.PictureMessageContent

import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.chat.R
import com.rendavel.chat.message.model.MessageItem
import com.rendavel.chat.message.model.Type
import com.obvalia.account.image.InnerPhoto
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.share.RendaVelShareContent
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baseservice.picture.Picture
import com.obvalia.talk.baseservice.picture.ShowBigPictureOption
import com.obvalia.talk.baseservice.service.RendaVelProvider
import com.obvalia.utils.AndroidPlatformUtil

/**
 * One instance serves both sides; the base class decides which of bindLeftMessage or
 * bindRightMessage runs for the current message.
 */
class ChatMessageItemViewPicture(
    context: Context,
    type: Type,
    messageItem: MessageItem
) : ChatMessageItemView(context, type, messageItem) {
    private lateinit var flLeftPictureContainer: FrameLayout
    private lateinit var ivLeftPictureMessage: ImageView
    private lateinit var ivLeftPictureInNote: ImageView
    private lateinit var ivLeftPictureMask: ImageView

    private lateinit var flRightPictureContainer: FrameLayout
    private lateinit var ivRightPictureMessage: ImageView
    private lateinit var ivRightPictureInNote: ImageView
    private lateinit var ivRightPictureMask: ImageView

    /**
     * Scales the view so the picture fits inside maxWidth by maxHeight, using the smaller of the
     * two scale factors so neither bound is passed; small pictures are scaled up as well. Example:
     * 400x1000 with 160x160 bounds is clamped to 400x800, zoom = min(160/800, 160/400) = 0.2,
     * giving 80x160.
     */
    private fun resizeView(
        view: View, maxWidth: Int, maxHeight: Int, width: Int,
        height: Int
    ) {
        var pictureWidth = width
        var pictureHeight = height
        var layoutParams = view.layoutParams
        // keep the aspect ratio within 2:1
        if (pictureHeight > pictureWidth * 2) {
            pictureHeight = pictureWidth * 2
        } else if (pictureWidth > pictureHeight * 2) {
            pictureWidth = pictureHeight * 2
        }
        val zoom = (maxHeight / pictureHeight.toFloat())
            .coerceAtMost(maxWidth / pictureWidth.toFloat())
        // A view with no layout params yet gets new MarginLayoutParams; otherwise the existing
        // object is edited in place, so its other fields are kept.
        if (layoutParams == null) {
            layoutParams = ViewGroup.MarginLayoutParams(
                (pictureWidth * zoom).toInt(),
                (pictureHeight * zoom).toInt()
            )
        } else {
            layoutParams.height = (pictureHeight * zoom).toInt()
            layoutParams.width = (pictureWidth * zoom).toInt()
        }
        view.layoutParams = layoutParams
    }

    private fun setViewVisible(v: View, visible: Boolean) {
        if (visible) {
            v.visibility = View.VISIBLE
        } else {
            v.visibility = View.GONE
        }
    }


    /**
     * Both containers get the long-click listener whichever side is shown, so either bubble opens
     * the menu built by addMenuItems.
     */
    public override fun setLongClickListeners() {
        super.setLongClickListeners()
        flLeftPictureContainer.setOnLongClickListener(this)
        flRightPictureContainer.setOnLongClickListener(this)
    }

    /**
     * Shows the in-notes badge, loads the thumbnail, picks size bounds by message kind and resizes
     * the container to match.
     */
    public override fun bindLeftMessage(messageItem: MessageItem) {
        super.bindLeftMessage(messageItem)
        setViewVisible(
            ivLeftPictureInNote,
            messageItem.message.isInNotes
        )
        val content = PictureMessageContent().fromJson(
            messageItem.message.getDisplayContent()
        )
        ImageLoadUtil.imageLoader.displayImage(content.tinyUrl, ivLeftPictureMessage)

        val maxHeight: Int
        val maxWidth: Int
        // The flash-card check comes first, so a flash card keeps its 246x170 dp box even in the
        // in-call view; other pictures get a 133 dp square with no mask in a call, or a 160 dp
        // square with the mask elsewhere.
        if (messageItem.message.messageType == ChatMessageType.kFlashCard) {
            ivLeftPictureMask.visibility = View.VISIBLE
            maxHeight = AndroidPlatformUtil.dpToPx(170f, BaseApp.getApplication())
            maxWidth = AndroidPlatformUtil.dpToPx(246f, BaseApp.getApplication())
        } else if (type === Type.kInCall) {
            ivLeftPictureMask.visibility = View.GONE
            maxHeight = AndroidPlatformUtil.dpToPx(133f, BaseApp.getApplication())
            maxWidth = AndroidPlatformUtil.dpToPx(133f, BaseApp.getApplication())
        } else {
            ivLeftPictureMask.visibility = View.VISIBLE
            maxHeight = AndroidPlatformUtil.dpToPx(160f, BaseApp.getApplication())
            maxWidth = AndroidPlatformUtil.dpToPx(160f, BaseApp.getApplication())
        }

        // When either thumbnail dimension is 0 the bounds are passed as the picture size, so the
        // bubble fills its whole box and resizeView never divides by zero.
        if (0 == content.tinyWidth || 0 == content.tinyHeight) {
            resizeView(flLeftPictureContainer, maxWidth, maxHeight, maxWidth, maxHeight)
        } else {
            resizeView(
                flLeftPictureContainer, maxWidth, maxHeight, content.tinyWidth,
                content.tinyHeight
            )
        }
        // The listener is set again on every bind, so a reused view opens the viewer for the
        // message it currently shows.
        flLeftPictureContainer.setOnClickListener { v ->
            showLeftBigPicture(
                messageItem, this@ChatMessageItemViewPicture, v
            )
        }
    }

    /**
     * Same steps as bindLeftMessage, with the same bounds and zero-size fallback, applied to the
     * right-side views.
     */
    public override fun bindRightMessage(messageItem: MessageItem) {
        super.bindRightMessage(messageItem)
        setViewVisible(
            ivRightPictureInNote,
            messageItem.message.isInNotes
        )
        val content = PictureMessageContent().fromJson(
            messageItem.message.getDisplayContent()
        )
        ImageLoadUtil.imageLoader.displayImage(
            content.tinyUrl,
            ivRightPictureMessage
        )
        val maxHeight: Int
        val maxWidth: Int
        if (messageItem.message.messageType == ChatMessageType.kFlashCard) {
            ivRightPictureMask.visibility = View.VISIBLE
            maxHeight = AndroidPlatformUtil.dpToPx(170f, BaseApp.getApplication())
            maxWidth = AndroidPlatformUtil.dpToPx(246f, BaseApp.getApplication())
        } else if (type === Type.kInCall) {
            ivRightPictureMask.visibility = View.GONE
            maxHeight = AndroidPlatformUtil.dpToPx(133f, BaseApp.getApplication())
            maxWidth = AndroidPlatformUtil.dpToPx(133f, BaseApp.getApplication())
        } else {
            ivRightPictureMask.visibility = View.VISIBLE
            maxHeight = AndroidPlatformUtil.dpToPx(160f, BaseApp.getApplication())
            maxWidth = AndroidPlatformUtil.dpToPx(160f, BaseApp.getApplication())
        }

        if (0 == content.tinyWidth || 0 == content.tinyHeight) {
            resizeView(flRightPictureContainer, maxWidth, maxHeight, maxWidth, maxHeight)
        } else {
            resizeView(
                flRightPictureContainer, maxWidth, maxHeight, content.tinyWidth,
                content.tinyHeight
            )
        }
        flRightPictureContainer.setOnClickListener { v ->
            showRightBigPicture(
                messageItem, this@ChatMessageItemViewPicture, v
            )
        }
    }

    /**
     * Ids 6 and 7 are the values onMenuAction dispatches on. A null navigation result means
     * nothing is routed at the note service path, and the notes entry is left out.
     */
    public override fun addMenuItems(items: ArrayList<XCEditSheet.Item>) {
        val noteService = ARouter.getInstance().build("/note/service/data").navigation()
        if (!BaseApp.isTablet()
            && noteService != null
        ) {
            items.add(XCEditSheet.Item(6, context.getString(R.string.a)))
        }
        items.add(XCEditSheet.Item(7, context.getString(R.string.V0)))
    }

    override fun getLayoutId(): Int = R.layout.v

    /**
     * Assigns every lateinit view field; reading any of them before this call throws
     * UninitializedPropertyAccessException.
     */
    public override fun initView(rootView: View) {
        super.initView(rootView)
        flLeftPictureContainer = rootView.findViewById<View>(R.id.t) as FrameLayout
        ivLeftPictureMessage = rootView.findViewById<View>(R.id.c0) as ImageView
        ivLeftPictureInNote = rootView.findViewById<View>(R.id.a0) as ImageView
        ivLeftPictureMask = rootView.findViewById<View>(R.id.b0) as ImageView

        flRightPictureContainer = rootView.findViewById<View>(R.id.u) as FrameLayout
        ivRightPictureMessage = rootView.findViewById<View>(R.id.t0) as ImageView
        ivRightPictureInNote = rootView.findViewById<View>(R.id.r0) as ImageView
        ivRightPictureMask = rootView.findViewById<View>(R.id.s0) as ImageView
    }

    public override fun onMenuAction(menuItemId: Int) {
        //add to note
        if (6 == menuItemId) {
            UMAnalyticsHelper.onEvent(BaseApp.getApplication(), "message_tab", "点击“添加到笔记”")
            val draftName: String
            // Single chats name the draft after the peer; any other chat type looks up a group by
            // the message's id and uses its name.
            if (messageItem.message.type == ChatType.kSingleChat) {
                draftName = context.getString(
                    R.string.s,
                    messageItem.message.peerMemberInfo.name
                )
            } else {
                val group =
                    GroupManager.getInstance().getGroup(
                        messageItem.message.id
                    )
                draftName = context.getString(R.string.r, group.name)
            }
            val content = PictureMessageContent().fromJson(
                messageItem.message.getDisplayContent()
            )
            var photo: InnerPhoto
            // A msgId of 0 means the message has no server id yet, so the note gets the local
            // thumbnail and original paths flagged true; otherwise it gets the remote URLs flagged
            // false.
            if (0L == messageItem.message.msgId) {
                photo = InnerPhoto(content.tinyPath, content.originPath, true)
            } else {
                photo = InnerPhoto(content.tinyUrl, content.originUrl, false)
            }

            val provider = ARouter.getInstance().build("/note/service/data").navigation()
            var functionService: RendaVelProvider? = null
            // The note service is called only when the routed object is a RendaVelProvider;
            // otherwise the menu action does nothing further.
            if (provider is RendaVelProvider) {
                functionService = provider
            }

            val params = Bundle()
            params.putLong("note_id", messageItem.message.id)
            params.putString("draft_name", draftName)
            params.putSerializable("note_photo", photo)
            if (functionService != null) {
                val result = functionService.startService(context as Activity, params)
                // Only a non-null, successful result marks the message as in notes, saves it, and
                // refreshes the badge on the side chosen by send.
                if (null != result && result.isSuccess) {
                    messageItem.message.markInNotes()
                    messageItem.message.saveToDb(context)

                    setViewVisible(
                        if (send) ivRightPictureInNote else ivLeftPictureInNote,
                        messageItem.message.isInNotes
                    )
                }
            }
        } else if (7 == menuItemId) {
            val content = RendaVelShareContent(
                ChatMessageType.kPicture, messageItem.message.getDisplayContent()
            )
            // False only for an outgoing message that is neither uploaded nor given a server id;
            // every received message counts as saved.
            val isSaved = !messageItem.message.isSent
                    || messageItem.message.isUploaded || 0L != messageItem.message.msgId
            content.isShared = isSaved
            ARouter.getInstance().build("/message/activity/rendavel/share")
                .withBoolean("transmit", true)
                .withSerializable("object", content).navigation()
        }
    }

    companion object {
        /**
         * Collects the original URL of each picture and flash-card message in the chat, in chat
         * order. startIndex counts within that list, not the chat: for items [text, A, text, B]
         * with B tapped, the list is [A, B] and startIndex is 1. If no msgId matches, startIndex
         * stays 0; if several match, the last one wins.
         */
        private fun showLeftBigPicture(
            item: MessageItem, picture: ChatMessageItemViewPicture,
            v: View?
        ) {
            val chat = ChatManager.getInstance().findChat(
                item.message
            )
            val pictures = ArrayList<Picture>()
            var startIndex = 0
            if (null != chat) {
                val count = chat.itemCount()
                for (i in 0..<count) {
                    val message = chat.itemAt(i)
                    if (message.messageType == ChatMessageType.kPicture
                        || message.messageType == ChatMessageType.kFlashCard
                    ) {
                        val content =
                            PictureMessageContent().fromJson(
                                chat.itemAt(
                                    i
                                ).getDisplayContent()
                            )
                        val path = content.originUrl
                        // An entry counts as cached when the image loader returns a non-empty
                        // cache path for its original URL.
                        val isInCache = !TextUtils.isEmpty(
                            ImageLoadUtil.imageLoader
                                .getCachePath(path)
                        )
                        val picture = Picture(path, isInCache)
                        pictures.add(picture)
                        if (chat.itemAt(i).msgId == item.message.msgId) {
                            startIndex = pictures.size - 1
                        }
                    }
                }
            }
            // Nothing opens when the chat is not found or holds no pictures.
            if (pictures.isNotEmpty()) {
                val options = ShowBigPictureOption().setStartIndex(startIndex).setPictures(pictures)
                ARouter.getInstance().build("/image_select/activity/show/big")
                    .withSerializable("options", options)
                    .navigation(picture.context as Activity, 0)
            }
        }

        /**
         * Same walk and viewer launch as showLeftBigPicture, reached from the right-side
         * container.
         */
        private fun showRightBigPicture(
            item: MessageItem,
            picture: ChatMessageItemViewPicture, v: View?
        ) {
            val chat = ChatManager.getInstance().findChat(
                item.message
            )
            val pictures = ArrayList<Picture>()
            var startIndex = 0
            if (null != chat) {
                val count = chat.itemCount()
                for (i in 0..<count) {
                    val message = chat.itemAt(i)
                    if (message.messageType == ChatMessageType.kPicture
                        || message.messageType == ChatMessageType.kFlashCard
                    ) {
                        val content =
                            PictureMessageContent().fromJson(
                                chat.itemAt(
                                    i
                                ).getDisplayContent()
                            )
                        val path = content.originUrl
                        val isInCache = !TextUtils.isEmpty(
                            ImageLoadUtil.imageLoader
                                .getCachePath(path)
                        )
                        val picture = Picture(path, isInCache)
                        pictures.add(picture)
                        if (chat.itemAt(i).msgId == item.message.msgId) {
                            startIndex = pictures.size - 1
                        }
                    }
                }
            }
            if (pictures.isNotEmpty()) {
                val options = ShowBigPictureOption().setStartIndex(startIndex).setPictures(pictures)

                ARouter.getInstance().build("/image_select/activity/show/big")
                    .withSerializable("options", options)
                    .navigation(picture.context as Activity, 0)
            }
        }
    }
}
