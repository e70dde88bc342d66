/*
 * Fetches interactive picture book classroom data for one kid and hands the parsed results to
 * caller-supplied listener interfaces. Each public request method configures an HttpTaskBuilder
 * with a server path, the kid parameter, a lifecycle owner and a listener that forwards the
 * finished HttpTask to a private handler. Each handler checks result.success, reads the "ent"
 * object from the response data with org.json opt getters, and calls one callback on the listener.
 * There is no shared state between requests.
 */
package com.obvalia.intensive_reading.operation

import androidx.lifecycle.LifecycleOwner
import com.obvalia.intensive_reading.model.InteractivePictureBookAppointmentRecord
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

object InteractionPictureBookOperation {

    fun requestLearnProgress(
            lifecycleOwner: LifecycleOwner,
            kid: Long,
            listener: OnLearnProgress?
    ) {
        HttpTaskBuilder("/ugc/interactclass/classroomtime/learn/progress")
                .putParam("kid", kid)
                .setLifecycleOwner(lifecycleOwner)
                .setListener {
                    handleLearnProgressResponse(listener, it)
                }.build()
    }

    /**
     * Missing keys do not throw: optBoolean returns false for an absent "isofficial", while a
     * missing "ent" makes both callback arguments null.
     */
    private fun handleLearnProgressResponse(
            listener: OnLearnProgress?,
            httpTask: HttpTask
    ) {
        if (httpTask.result.success) {
            val ent = httpTask.result.data.optJSONObject("ent")

            // The items array is not parsed here; the listener gets the array's JSON text, or null
            // when "items" is absent.
            listener?.onLearnProgress(
                    ent?.optBoolean("isofficial"),
                    ent?.optJSONArray("items")?.toString()
            )
        } else {
            // With a null listener the result of either branch is dropped without notice.
            listener?.onLearnProgressFailure(httpTask.result.errorMessage)
        }
    }

    /**
     * For each task it receives, the handler calls exactly one of these two methods, chosen by
     * result.success.
     */
    interface OnLearnProgress {

        fun onLearnProgress(isOfficial: Boolean?, items: String?)

        fun onLearnProgressFailure(errorMessage: String)
    }

    fun requestAppointmentProgress(
            lifecycleOwner: LifecycleOwner,
            kid: Long,
            listener: OnGetAppointmentProgress?
    ) {
        HttpTaskBuilder("/ugc/interactclass/classroomtime/audition/progress")
                .putParam("kid", kid)
                .setLifecycleOwner(lifecycleOwner)
                .setListener {
                    handleAppointmentProgressResponse(listener, it)
                }.build()
    }

    /**
     * Parses appointment progress into header strings, one joined explanation text and a typed
     * list of appointment records.
     */
    private fun handleAppointmentProgressResponse(
            listener: OnGetAppointmentProgress?,
            httpTask: HttpTask
    ) {
        if (httpTask.result.success) {
            val ent = httpTask.result.data.optJSONObject("ent")
            // Array entries for which InteractivePictureBookAppointmentRecord.parse returns null
            // are skipped, so the list can be shorter than "items". It stays empty when "ent" or
            // "items" is missing.
            val items = ArrayList<InteractivePictureBookAppointmentRecord>()
            ent?.optJSONArray("items")?.let {
                if (it.length() > 0) {
                    for (i in 0 until it.length()) {
                        InteractivePictureBookAppointmentRecord.parse(it.optJSONObject(i))?.let {
                            items.add(it)
                        }
                    }
                }
            }

            val explainList = ArrayList<String>()
            ent?.optJSONArray("explaincontext")?.let {
                if (it.length() > 0) {
                    for (i in 0 until it.length()) {
                        // With org.json, optString turns a missing or null entry into an empty
                        // string and other values into their text, so every index adds a line.
                        it.optString(i)?.let {
                            explainList.add(it)
                        }
                    }
                }
            }
            // Kotlin's reduce throws on an empty collection, which is why an empty list maps to
            // "". For example, lines "a" and "b" become "a\nb".
            listener?.onAppointmentProgress(
                    ent?.optString("title"),
                    ent?.optString("checkmarkbefore"),
                    ent?.optString("checkmarkafter"),
                    ent?.optString("explaintitle"),
                    // explanation lines joined one per line
                    if (explainList.isEmpty()) "" else explainList.reduce { acc, line ->
                        "$acc\n$line"
                    },
                    items
            )
        } else {
            listener?.onAppointmentProgressFailure(httpTask.result.errorMessage)
        }
    }

    interface OnGetAppointmentProgress {


        fun onAppointmentProgress(
                title: String?,
                checkMarkBefore: String?,
                checkMarkAfter: String?,
                explainTitle: String?,
                explainContent: String,
                items: ArrayList<InteractivePictureBookAppointmentRecord>
        )

        fun onAppointmentProgressFailure(errorMessage: String)
    }


    /**
     * Requests advert display settings for the kid; the response goes to handleAdvertInfoResponse.
     */
    fun requestAdvertInfo(
            lifecycleOwner: LifecycleOwner,
            kid: Long,
            listener: OnGetAdvertInfo?
    ) {
        HttpTaskBuilder("/ugc/interactclass/classroomtime/advert/info/get")
                .putParam("kid", kid)
                .setLifecycleOwner(lifecycleOwner)
                .setListener {
                    handleAdvertInfoResponse(listener, it)
                }.build()
    }

    private fun handleAdvertInfoResponse(
            listener: OnGetAdvertInfo?,
            httpTask: HttpTask
    ) {
        if (httpTask.result.success) {
            val ent = httpTask.result.data.optJSONObject("ent")

            // The arguments map by position: "show" goes to showFloatWindow, "adverturl" to
            // floatAdUrl, "motion" to showBottomWindow and "picture" to bottomAdUrl. All four are
            // null when "ent" is missing.
            listener?.onAdvertInfo(
                    ent?.optBoolean("show"),
                    ent?.optString("adverturl"),
                    ent?.optString("motion"),
                    ent?.optString("picture")
            )
        } else {
            listener?.onAdvertInfoFailure(httpTask.result.errorMessage)
        }
    }

    interface OnGetAdvertInfo {


        fun onAdvertInfo(
                showFloatWindow: Boolean?,
                floatAdUrl: String?,
                showBottomWindow: String?,
                bottomAdUrl: String?
        )

        fun onAdvertInfoFailure(errorMessage: String)
    }

    fun requestDailyMessage(
            lifecycleOwner: LifecycleOwner,
            kid: Long,
            listener: OnGetDailyMessage
    ) {
        HttpTaskBuilder("/ugc/interactclass/curriculum/show/dayshow")
                .putParam("kid", kid)
                .setLifecycleOwner(lifecycleOwner)
                .setListener {
                    handleDailyMessageResponse(listener, it)
                }.build()
    }

    /**
     * This interface has no failure callback, so a failed request is reported as an empty message.
     * A successful response without "ent" passes null instead.
     */
    private fun handleDailyMessageResponse(
            listener: OnGetDailyMessage,
            httpTask: HttpTask
    ) {
        if (httpTask.result.success) {
            listener.onDailyMessage(
                    httpTask.result.data.optJSONObject("ent")?.optString("showmsg")
            )
        } else {
            listener.onDailyMessage("")
        }
    }

    interface OnGetDailyMessage {
        fun onDailyMessage(message: String?)
    }

    fun requestTipsInfo(
            lifecycleOwner: LifecycleOwner,
            kid: Long,
            listener: OnGetTipsInfo?
    ) {
        HttpTaskBuilder("/ugc/interactclass/order/audition/starttime/tips/get")
                .putParam("kid", kid)
                .setLifecycleOwner(lifecycleOwner)
                .setListener {
                    handleTipsInfoResponse(listener, it)
                }.build()
    }

    /**
     * Success and failure both go through onTips: on failure the server's error message arrives as
     * the tip text, so the listener cannot tell the two cases apart.
     */
    private fun handleTipsInfoResponse(
            listener: OnGetTipsInfo?,
            httpTask: HttpTask
    ) {
        if (httpTask.result.success) {
            listener?.onTips(
                    httpTask.result.data.optJSONObject("ent")?.optString("tip")
            )
        } else {
            listener?.onTips(
                    httpTask.result.errorMessage
            )
        }
    }

    fun requestLeftLessonCount(
            lifecycleOwner: LifecycleOwner,
            kid: Long,
            listener: OnGetLeftLessonCount
    ) {
        HttpTaskBuilder("/ugc/interactclass/classroomtime/lesson/mylessoncn")
                .setLifecycleOwner(lifecycleOwner)
                .putParam("kid", kid)
                .setListener {
                    handleLeftLessonCountResponse(listener, it)
                }.build()
    }

    private fun handleLeftLessonCountResponse(
            listener: OnGetLeftLessonCount,
            httpTask: HttpTask
    ) {
        // Both counts fall back to 0. The elvis operator handles a missing "ent", and optInt
        // returns 0 for a missing key. For example, a response with no "remaincn" reports
        // remainCount 0.
        if (httpTask.result.success) {
            val ent = httpTask.result.data.optJSONObject("ent")
            listener.onLeftLessonCount(
                    ent?.optInt("lessoncn") ?: 0,
                    ent?.optInt("remaincn") ?: 0
            )
        } else {
            listener.onLeftLessonCountFailure(
                    httpTask.result.errorMessage
            )
        }
    }

    /**
     * The handler passes "lessoncn" as totalCount and "remaincn" as remainCount.
     */
    interface OnGetLeftLessonCount {

        fun onLeftLessonCount(
                totalCount: Int,
                remainCount: Int
        )

        fun onLeftLessonCountFailure(errorMessage: String)
    }

    interface OnGetTipsInfo {

        fun onTips(message: String?)
    }
}
