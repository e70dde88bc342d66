/*
 * Maps each chat message item to one of twelve integer view types, 0 to 11, and builds the item
 * view class that draws that type. getViewType picks the number from the item's row kind and
 * message type, createItemView turns that number back into a view, and getViewTypeCount reports
 * how many numbers the adapters may see. Both adapters call getViewType for their row types and
 * createItemView when they need a new row, so the numbers in the two when blocks must stay in
 * step.
 */
package com.rendavel.chat.message

import android.content.Context
import cn.weldalor.im.chat.data.ChatMessageType
import com.rendavel.chat.message.itemview.ChatMessageItemView
import com.rendavel.chat.message.itemview.ChatMessageItemViewCheckIn
import com.rendavel.chat.message.itemview.ChatMessageItemViewCheckInShare
import com.rendavel.chat.message.itemview.ChatMessageItemViewPackage
import com.rendavel.chat.message.itemview.ChatMessageItemViewRendaVelCard
import com.rendavel.chat.message.itemview.ChatMessageItemViewRendaVelLink
import com.rendavel.chat.message.itemview.ChatMessageItemViewPicture
import com.rendavel.chat.message.itemview.ChatMessageItemViewPrepare
import com.rendavel.chat.message.itemview.ChatMessageItemViewShareGroup
import com.rendavel.chat.message.itemview.ChatMessageItemViewText
import com.rendavel.chat.message.itemview.ChatMessageItemViewTip
import com.rendavel.chat.message.itemview.ChatMessageItemViewTransfer
import com.rendavel.chat.message.itemview.ChatMessageItemViewVoice
import com.rendavel.chat.message.model.MessageItem
import com.rendavel.chat.message.model.MessageItemType
import com.rendavel.chat.message.model.Type
import com.obvalia.baselogic.share.RendaVelCard
import org.json.JSONException
import org.json.JSONObject

object ChatMessageItemViewType {

    fun getViewType(messageItem: MessageItem): Int {
        // Time and tip rows share type 0 and are drawn by the tip view whatever message they
        // carry; only other rows look at the message type.
        return if (messageItem.type == MessageItemType.kTime || messageItem.type == MessageItemType.kTip) {
            0
        } else {
            when (messageItem.message.messageType) {
                ChatMessageType.kText -> 1
                ChatMessageType.kPicture,
                ChatMessageType.kFlashCard -> 2
                ChatMessageType.kVoice -> 3
                ChatMessageType.kShareGroup,
                ChatMessageType.kShareCheckInGroup -> 4
                ChatMessageType.kCheckInMessage -> 5
                ChatMessageType.kCheckInRedPaper -> 6
                // Types 8 and 9 are each shared by many share kinds: the kinds in this group
                // render as the link view, and the group below renders as the card view.
                ChatMessageType.kShareTeacher,
                ChatMessageType.kRendaVelLink,
                ChatMessageType.kShareCourse,
                ChatMessageType.kDirectBroadcastingShare,
                ChatMessageType.kShareCourseOld,
                ChatMessageType.kShareCourseCategory,
                ChatMessageType.kShareCourseSpecial,
                ChatMessageType.kSharePodcast,
                ChatMessageType.kShareBanner,
                ChatMessageType.kShareNote,
                ChatMessageType.kRecommendPodcast,
                ChatMessageType.kReadingInviteFriends,
                ChatMessageType.kReadingProductNew,
                ChatMessageType.kReadingProductShare,
                ChatMessageType.kCommonLink -> 8
                ChatMessageType.kShareAlbum,
                ChatMessageType.kShareProgram,
                ChatMessageType.kShareOfficialCourse,
                ChatMessageType.kShareCourseClass,
                ChatMessageType.kLargeImageCard, -> 9
                // A RendaVel card picks link or card layout from its own JSON. A null contentJson
                // is parsed as an empty object, kSmallCard gives 8 and any other show type gives
                // 9.
                ChatMessageType.kRendaVelCard -> {
                    try {
                        when (RendaVelCard().parseFromJson(messageItem.message.contentJson
                                ?: JSONObject()).showType) {
                            RendaVelCard.ShowType.kSmallCard -> 8
                            else -> 9
                        }

                    } catch (ex: JSONException) {
                        // A parse failure is logged and falls back to the card layout, 9, so a
                        // malformed card still gets a row.
                        ex.printStackTrace()
                        9
                    }
                }
                ChatMessageType.kTransfer -> 10
                ChatMessageType.kCheckInShare -> 7
                // Below, any message type not listed falls back to type 1, the text view.
                ChatMessageType.kPrepareLessonCommand -> 11
                else -> 1
            }
        }
    }

    /**
     * Must equal the number of distinct values getViewType can return; 12 covers 0 to 11, and the
     * list adapter recycles rows by these indices.
     */
    fun getViewTypeCount(): Int {
        return 12
    }

    /**
     * Callers inflate the returned view themselves, as both adapters do right after this call.
     */
    fun createItemView(context: Context, type: Type, messageItem: MessageItem): ChatMessageItemView {
        return when (getViewType(messageItem)) {
            0 -> ChatMessageItemViewTip(context, type, messageItem)
            1 -> ChatMessageItemViewText(context, type, messageItem)
            2 -> ChatMessageItemViewPicture(context, type, messageItem)
            3 -> ChatMessageItemViewVoice(context, type, messageItem)
            4 -> ChatMessageItemViewShareGroup(context, type, messageItem)
            5 -> ChatMessageItemViewCheckIn(context, type, messageItem)
            6 -> ChatMessageItemViewPackage(context, type, messageItem)
            7 -> ChatMessageItemViewCheckInShare(context, type, messageItem)
            8 -> ChatMessageItemViewRendaVelLink(context, type, messageItem)
            9 -> ChatMessageItemViewRendaVelCard(context, type, messageItem)
            10 -> ChatMessageItemViewTransfer(context, type, messageItem)
            11 -> ChatMessageItemViewPrepare(context, type, messageItem)
            else -> ChatMessageItemViewText(context, type, messageItem)
        }
    }
}
