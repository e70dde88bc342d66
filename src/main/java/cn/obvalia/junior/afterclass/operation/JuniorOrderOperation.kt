/*
 * Sends after-class order requests through HttpTaskBuilder and turns each response into a callback
 * for the caller. The requests cover the homework coin status, the share image, the share
 * messages, audio-play reports, weekly coin sharing and growth diary share info. Each public
 * request method sets a path and parameters and binds the task to a lifecycle owner made from the
 * context. It then passes the finished HttpTask to a private handler. The handlers read the
 * response's "ent" or "ext" objects and call the listener. No state is kept between calls, and
 * most listeners are nullable, so a null listener simply drops the result.
 */
package cn.obvalia.junior.afterclass.operation

import android.content.Context
import android.graphics.Color
import cn.weldalor.im.picture.PictureMessageContent
import cn.obvalia.junior.afterclass.model.OrderDialogBean
import cn.obvalia.junior.afterclass.model.ShareCoinSuccessInfo
import com.obvalia.compose.extension.forEachJsonItem
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import org.json.JSONException
import org.json.JSONObject

object JuniorOrderOperation {
    fun requestAssessmentLessonHomeworkStatus(
        context: Context?,
        homeworkId: Long,
        lessonId: Long,
        uid: Long,
        onGetAssessmentLessonHomeworkStatus: OnGetAssessmentLessonHomeworkStatus?
    ) {
        // This is the only request here that calls setCacheOptions, and it passes true for both
        // flags.
        HttpTaskBuilder(
            "/kidhomework/eval/hasrewarestar/evalunitscore"
        ).putParam(
            "homeworkid", homeworkId
        ).putParam(
            "lessonid", lessonId
        ).putParam(
            "uid", uid
        ).setLifecycleOwner(
            HttpTaskBuilder.asLifecycleOwner(
                context
            )
        ).setCacheOptions(true, true).setListener {
            handleAssessmentLessonHomeworkStatus(onGetAssessmentLessonHomeworkStatus, it)
        }.build()
    }

    /**
     * Reads the counters from "ent" when that key exists, otherwise from the top-level data. For
     * example, {"ent":{"coincnt":5,"isshare":true}} gives (5, true). If "ent" is present but is
     * not an object, optJSONObject returns null, and the listener gets (0, false).
     */
    private fun handleAssessmentLessonHomeworkStatus(
        onGetAssessmentLessonHomeworkStatus: OnGetAssessmentLessonHomeworkStatus?, httpTask: HttpTask
    ) {
        if (httpTask.result.success) {
            val data: JSONObject?
            if (httpTask.result.data.has("ent")) {
                data = httpTask.result.data.optJSONObject("ent")
            } else {
                data = httpTask.result.data
            }
            onGetAssessmentLessonHomeworkStatus?.onStatusLoaded(
                data?.optInt("coincnt") ?: 0,
                data?.optBoolean("isshare") == true
            )
        } else {
            // A failed request reports zero coins and isShared as true, not false.
            onGetAssessmentLessonHomeworkStatus?.onStatusLoaded(0, true)
        }
    }

    fun requestShareImage(
        context: Context?,
        imageType: Int,
        lessonId: Long,
        orderId: Long,
        uid: Long,
        onGetShareImage: OnGetShareImage?
    ) {
        // The keys are literals and the values are integers, so these org.json puts do not throw,
        // and the catch is not expected to run.
        val params = JSONObject()
        try {
            params.put("orderid", orderId)
            params.put("uid", uid)
            params.put("lessonid", lessonId)
            params.put("imagetype", imageType)
        } catch (ignored: JSONException) {
        }

        HttpTaskBuilder(
            "/order/student/share/get/image"
        )
            .putParams(params)
            .setLifecycleOwner(
                HttpTaskBuilder.asLifecycleOwner(
                    context
                )
            ).setListener {
                handleShareImage(onGetShareImage, it)
            }.build()
    }

    /**
     * "ent" carries the picture and "ext" carries the channel and the background color. The color
     * falls back to "#32D2FF" when ext or its sharebackcolor key is missing, and Color.parseColor
     * turns it into an ARGB int.
     */
    private fun handleShareImage(
        onGetShareImage: OnGetShareImage?, httpTask: HttpTask
    ) {
        if (httpTask.result.success) {
            val wholePic = httpTask.result.data?.optJSONObject("ent")
            val ext = httpTask.result?.data?.optJSONObject("ext")
            val backgroundColor =
                ext?.optString("sharebackcolor", "#32D2FF") ?: "#32D2FF"
            val color = Color.parseColor(backgroundColor)

            val content = PictureMessageContent()
            // When there is no "ent", the listener still gets onImageLoaded, with an empty
            // PictureMessageContent and channel 0, rather than onImageFailed.
            if (wholePic != null) {
                onGetShareImage?.onImageLoaded(
                    content.fromJson(wholePic.toString()),
                    ext?.optInt("channel") ?: 0, color
                )
            } else {
                onGetShareImage?.onImageLoaded(content, 0, color)
            }
        } else {
            onGetShareImage?.onImageFailed(httpTask.result.errorMessage)
        }
    }

    /**
     * Receives the result of requestShareImage. channel is ext.channel, or 0 when it is absent,
     * and color is the parsed ARGB int.
     */
    interface OnGetShareImage {
        fun onImageLoaded(
            content: PictureMessageContent, channel: Int, color: Int
        )

        fun onImageFailed(message: String)
    }

    fun requestShareMessages(
        context: Context?,
        orderId: Long,
        onGetShareMessages: ((ArrayList<OrderDialogBean>) -> Unit),
    ) {
        HttpTaskBuilder(
            "/kidhomework/sharecontentbyorderid/get"
        ).putParam(
            "orderid", orderId
        ).setLifecycleOwner(
            HttpTaskBuilder.asLifecycleOwner(
                context
            )
        ).setListener {
            handleShareMessages(onGetShareMessages, it)
        }.build()
    }

    /**
     * Calls back exactly once, every time. The list is empty when the request fails or when
     * ent.items is missing.
     */
    private fun handleShareMessages(
        onGetShareMessages: ((ArrayList<OrderDialogBean>) -> Unit),
        httpTask: HttpTask
    ) {
        val list = ArrayList<OrderDialogBean>()

        if (httpTask.result.success) {
            val itemsArray = httpTask.result?.data?.optJSONObject("ent")
                ?.optJSONArray("items")
            itemsArray?.forEachJsonItem {
                addOrderDialogBean(list, it)
            }
        }
        onGetShareMessages(list)
    }

    /**
     * Array entries that are not JSON objects, such as nulls or primitives, are skipped without
     * notice.
     */
    private fun addOrderDialogBean(
        list: ArrayList<OrderDialogBean>,
        item: Any?
    ) {
        if (item is JSONObject) {
            list.add(OrderDialogBean.parse(item))
        }
    }


    /**
     * coinCount comes from "coincnt" and isShared from "isshare". For their defaults on a missing
     * key or a failed request, see handleAssessmentLessonHomeworkStatus.
     */
    interface OnGetAssessmentLessonHomeworkStatus {
        fun onStatusLoaded(coinCount: Int, isShared: Boolean)
    }

    /**
     * Reports playback start for a room, with "from" sent as the constant 3. handleAudioPlayResult
     * ignores the response.
     */
    fun reportAudioPlay(
        context: Context?,
        roomId: Long,
        startTs: Long,
    ) {
        val params = JSONObject()
        try {
            params.put("roomid", roomId)
            params.put("from", 3)
            params.put("startts", startTs)
        } catch (ignored: JSONException) {
        }

        HttpTaskBuilder(
            "/rtcsyncrecord/audioplay"
        )
            .putParams(params)
            .setLifecycleOwner(
                HttpTaskBuilder.asLifecycleOwner(
                    context
                )
            ).setListener {
                handleAudioPlayResult(it)
            }.build()
    }

    // The report's response is not used.
    private fun handleAudioPlayResult(httpTask: HttpTask) {
    }

    /**
     * The oderId argument is sent as the "orderid" parameter.
     */
    fun requestShareWeeklyCoin(
        context: Context?,
        oderId: Long,
        onNotifyShareSuccess: OnNotifyShareSuccess?
    ) {
        HttpTaskBuilder(
            "/order/student/order/shareweeklycoin"
        ).putParam(
            "orderid", oderId
        ).setLifecycleOwner(
            HttpTaskBuilder.asLifecycleOwner(
                context
            )
        ).setListener {
            handleShareSuccess(onNotifyShareSuccess, it)
        }.build()
    }

    interface OnNotifyShareSuccess {
        fun onResult(success: Boolean)
    }

    /**
     * On a failed request or a null task, the listener is not called at all, so it never receives
     * onResult(false) for a failure. On success, a missing "grant" gives false.
     */
    private fun handleShareSuccess(
        onNotifyShareSuccess: OnNotifyShareSuccess?, httpTask: HttpTask?
    ) {
        if (httpTask?.result?.success == true) {
            onNotifyShareSuccess?.onResult(
                httpTask.result?.data?.optJSONObject("ent")?.optBoolean("grant")
                    ?: false
            )
        }

    }

    /**
     * Sends uid, order, lesson, stype and coin, and returns a parsed ShareCoinSuccessInfo through
     * the generic success or failure callback.
     */
    fun requestGrowthDiaryShareInfo(
        context: Context?,
        uid: Long,
        orderId: Long,
        lessonId: Long,
        stype: Long,
        coin: Long,
        onGetApplyAuditionStatus: ConsumptionLevelOperation.OnGetApplyAuditionStatus<ShareCoinSuccessInfo>?,
    ) {
        val params = JSONObject()
        try {
            params.put("uid", uid)
            params.put("orderid", orderId)
            params.put("lessonid", lessonId)
            params.put("stype", stype)
            params.put("coin", coin)
        } catch (ignored: JSONException) {
        }

        HttpTaskBuilder(
            "/cottage/growthdiary/share/info/get"
        )
            .putParams(params)
            .setLifecycleOwner(
                HttpTaskBuilder.asLifecycleOwner(
                    context
                )
            )
            .setListener {
                handleShareCoinSuccessInfo(onGetApplyAuditionStatus, it)
            }.build()
    }

    private fun handleShareCoinSuccessInfo(
        onGetApplyAuditionStatus: ConsumptionLevelOperation.OnGetApplyAuditionStatus<ShareCoinSuccessInfo>?,
        httpTask: HttpTask
    ) {
        if (httpTask.result.success) {
            val info = ShareCoinSuccessInfo.parse(httpTask.result.data)
            // When a successful response parses to null, it is reported through onFailure with
            // that response's errorMessage.
            if (info == null) {
                onGetApplyAuditionStatus?.onFailure(httpTask.result.errorMessage)
            } else {
                onGetApplyAuditionStatus?.onSuccess(info)
            }
        } else {
            onGetApplyAuditionStatus?.onFailure(httpTask.result.errorMessage)
        }
    }
}
