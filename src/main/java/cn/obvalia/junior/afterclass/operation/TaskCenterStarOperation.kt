/*
 * Queries the weekly-share status and the class share tips over HTTP and passes the results to
 * listeners. The same /cottage/hasshareweekly endpoint is called in two ways. With
 * fromhomepage=false, the request is bound to a lifecycle owner and its data is parsed into
 * StudyDiaryWeeklyShareInfo. With fromhomepage=true, it is unbound and split into separate fields
 * for OnStudyDiaryWeeklyShare. Every handler sends a failed request to onFailure with the
 * response's errorMessage.
 */
package cn.obvalia.junior.afterclass.operation

import androidx.lifecycle.LifecycleOwner
import cn.obvalia.junior.afterclass.model.StudyDiaryWeeklyShareInfo
import cn.obvalia.junior.afterclass.studydiary.ClassShareTips
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

object TaskCenterStarOperation {
    fun requestWeeklyShareStatus(
        owner: LifecycleOwner?,
        listener: ConsumptionLevelOperation.OnGetApplyAuditionStatus<StudyDiaryWeeklyShareInfo?>
    ) {
        HttpTaskBuilder(
            "/cottage/hasshareweekly"
        ).putParam("fromhomepage", false)
            .setLifecycleOwner(owner).setListener {
                handleWeeklyShareInfo(listener, it)
            }.build()
    }

    /**
     * Unlike the other two requests, this one sets no lifecycle owner.
     */
    fun requestWeeklyShareFromHomepage(listener: OnStudyDiaryWeeklyShare) {
        HttpTaskBuilder(
            "/cottage/hasshareweekly"
        ).putParam("fromhomepage", true)
            .setListener {
                handleWeeklyShareStatus(listener, it)
            }.build()
    }

    fun requestClassShareTips(
        owner: LifecycleOwner?,
        listener: ConsumptionLevelOperation.OnGetApplyAuditionStatus<ClassShareTips>
    ) {
        HttpTaskBuilder(
            "/cottage/growthdiary/share/tips/get"
        ).setLifecycleOwner(owner).setListener {
            handleClassShareTips(listener, it)
        }.build()
    }

    /**
     * When "ent" is missing, buttonText falls back to "", shouldShare to false and both counts to
     * 0, while the other strings become null. When "ent" exists but a key is missing, optString
     * returns "" for that key rather than null.
     */
    private fun handleWeeklyShareStatus(
        listener: OnStudyDiaryWeeklyShare, httpTask: HttpTask
    ) {
        if (httpTask.result.success) {
            val ent = httpTask.result.data.optJSONObject("ent")
            listener.onSuccess(
                ent?.optString("buttontext") ?: "",
                ent?.optBoolean("shouleshare") ?: false,
                ent?.optInt("coin") ?: 0,
                ent?.optString("extra"),
                ent?.optString("color"),
                ent?.optString("firstpagealerttext"),
                ent?.optInt("shouldrewardcoin") ?: 0,
                ent?.optString("lessonreporttext"),
                ent?.optString("lessonreportroute")
            )
        } else {
            listener.onFailure(httpTask.result.errorMessage)
        }
    }

    interface OnStudyDiaryWeeklyShare {
        fun onSuccess(
            buttonText: String,
            shouldShare: Boolean,
            coin: Int,
            extra: String?,
            color: String?,
            alertText: String?,
            shouldRewardCoin: Int,
            lessonReportText: String?,
            lessonReportRoute: String?,
        )

        fun onFailure(message: String)
    }

    /**
     * parse receives the whole data object, not "ent", and its result, which the type allows to be
     * null, goes to onSuccess unchanged.
     */
    private fun handleWeeklyShareInfo(
        listener: ConsumptionLevelOperation.OnGetApplyAuditionStatus<StudyDiaryWeeklyShareInfo?>, httpTask: HttpTask
    ) {
        if (httpTask.result.success) {
            listener.onSuccess(
                StudyDiaryWeeklyShareInfo.parse(httpTask.result.data)
            )
        } else {
            listener.onFailure(httpTask.result.errorMessage)
        }
    }


    private fun handleClassShareTips(
        listener: ConsumptionLevelOperation.OnGetApplyAuditionStatus<ClassShareTips>,
        httpTask: HttpTask
    ) {
        if (httpTask.result.success) {
            // A success response without "ent" is reported through onFailure.
            val ent = httpTask.result.data.optJSONObject("ent")
            if (ent != null) {
                listener.onSuccess(ClassShareTips.parse(ent))
            } else {
                listener.onFailure(httpTask.result.errorMessage)
            }
        } else {
            listener.onFailure(httpTask.result.errorMessage)
        }
    }
}
