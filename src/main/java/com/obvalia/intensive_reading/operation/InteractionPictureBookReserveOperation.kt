/*
 * Sends reservation actions for interactive class time slots and fetches lesson introductions,
 * reporting results through listener callbacks. Each request builds an HttpTaskBuilder with a
 * path, parameters, an optional lifecycle owner and a listener that passes the finished HttpTask
 * to a private handler. The hold, hold check, change and cancel calls all report through
 * OnReserve: onSuccess on success, or onFailure with the server's error message. No state is kept
 * between calls.
 */
package com.obvalia.intensive_reading.operation

import androidx.lifecycle.LifecycleOwner
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

object InteractionPictureBookReserveOperation {

    /**
     * The slot is identified by the stamp parameter, sent alongside kid.
     */
    fun requestHold(
            owner: LifecycleOwner?,
            kid: Long,
            stamp: Long,
            reserveListener: OnReserve?
    ) {
        HttpTaskBuilder("/ugc/interactclass/classroomtime/hold")
                .setLifecycleOwner(owner)
                .putParam("kid", kid)
                .putParam("stamp", stamp)
                .setListener {
                    handleHoldResponse(reserveListener, it)
                }.build()
    }

    private fun handleHoldResponse(
            reserveListener: OnReserve?,
            httpTask: HttpTask
    ) {
        if (httpTask.result.success) {
            reserveListener?.onSuccess()
        } else {
            reserveListener?.onFailure(
                    httpTask.result.errorMessage
            )
        }
    }

    /**
     * Checks a slot before holding it. It sends the same parameters as requestHold and uses a
     * handler of the same shape, so a listener sees no difference between the two except through
     * the call it made.
     */
    fun requestHoldCheck(
            owner: LifecycleOwner?,
            kid: Long,
            stamp: Long,
            reserveListener: OnReserve?
    ) {
        HttpTaskBuilder("/ugc/interactclass/classroomtime/hold/check")
                .setLifecycleOwner(owner)
                .putParam("kid", kid)
                .putParam("stamp", stamp)
                .setListener {
                    handleHoldCheckResponse(reserveListener, it)
                }.build()
    }

    private fun handleHoldCheckResponse(
            reserveListener: OnReserve?,
            httpTask: HttpTask
    ) {
        if (httpTask.result.success) {
            reserveListener?.onSuccess()
        } else {
            reserveListener?.onFailure(
                    httpTask.result.errorMessage
            )
        }
    }

    /**
     * Sends both the current stamp and the target changestamp, so callers must supply the slot
     * being left and the slot being moved to.
     */
    fun requestChange(
            owner: LifecycleOwner?,
            kid: Long,
            stamp: Long,
            changeStamp: Long,
            reserveListener: OnReserve?
    ) {
        HttpTaskBuilder("/ugc/interactclass/classroomtime/change")
                .setLifecycleOwner(owner)
                .putParam("kid", kid)
                .putParam("stamp", stamp)
                .putParam("changestamp", changeStamp)
                .setListener {
                    handleChangeResponse(reserveListener, it)
                }.build()
    }

    private fun handleChangeResponse(
            reserveListener: OnReserve?,
            httpTask: HttpTask
    ) {
        if (httpTask.result.success) {
            reserveListener?.onSuccess()
        } else {
            reserveListener?.onFailure(
                    httpTask.result.errorMessage
            )
        }
    }

    /**
     * Cancels the slot given by stamp. A null listener ignores the result.
     */
    fun requestCancel(
            owner: LifecycleOwner?,
            kid: Long,
            stamp: Long,
            reserveListener: OnReserve?
    ) {
        HttpTaskBuilder("/ugc/interactclass/classroomtime/cancel")
                .setLifecycleOwner(owner)
                .putParam("kid", kid)
                .putParam("stamp", stamp)
                .setListener {
                    handleCancelResponse(reserveListener, it)
                }.build()
    }

    private fun handleCancelResponse(
            reserveListener: OnReserve?,
            httpTask: HttpTask
    ) {
        if (httpTask.result.success) {
            reserveListener?.onSuccess()
        } else {
            reserveListener?.onFailure(
                    httpTask.result.errorMessage
            )
        }
    }

    /**
     * Unlike the reservation calls, this request is keyed by secid and cid, not kid.
     */
    fun requestLessonIntro(
            owner: LifecycleOwner?,
            secId: Long,
            cid: Long,
            listener: OnGetLessonIntro?
    ) {
        HttpTaskBuilder("/ugc/curriculum/classroom/get")
                .setLifecycleOwner(owner)
                .putParam("secid", secId)
                .putParam("cid", cid)
                .setListener {
                    handleLessonIntroResponse(listener, it)
                }.build()
    }

    private fun handleLessonIntroResponse(
            listener: OnGetLessonIntro?,
            httpTask: HttpTask
    ) {
        if (httpTask.result.success) {
            // Title, target and intro come from "info" nested inside "ent". A missing "ent" or
            // "info" makes those three arguments null.
            val info = httpTask.result.data.optJSONObject("ent")?.optJSONObject("info")
            // "ext" is read beside "ent" at the top level of the response data, so vocabulary and
            // note can be present even when "info" is absent.
            val extra = httpTask.result.data.optJSONObject("ext")

            // The values map by position: "target" arrives as the content parameter and "intro" as
            // intro.
            listener?.onLessonIntro(
                    info?.optString("title"),
                    extra?.optString("vocabulary"),
                    info?.optString("target"),
                    info?.optString("intro"),
                    extra?.optString("note")
            )
        } else {
            listener?.onLessonIntroFailure(
                    httpTask.result.errorMessage
            )
        }
    }


    interface OnGetLessonIntro {

        fun onLessonIntro(
                title: String?,
                vocabulary: String?,
                content: String?,
                intro: String?,
                note: String?
        )

        fun onLessonIntroFailure(errorMessage: String)
    }


    /**
     * Shared by all four reservation requests. The handlers call onSuccess when result.success is
     * true and onFailure with result.errorMessage otherwise.
     */
    interface OnReserve {
        fun onSuccess()
        fun onFailure(errorMessage: String)
    }
}
