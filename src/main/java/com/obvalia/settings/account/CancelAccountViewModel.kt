/*
 * Sends the account-cancellation requests and turns each response into LiveData values. The check
 * yields canForceLogoff and a list of reasons, the operator lookup yields a numeric id, and a
 * failed request yields an error message. The activity calls checkLogoff first; once the user
 * confirms the dialog built from those reasons, it calls logoff with the force flag the check
 * reported. Each request is tied to lifeCycleOwner, and its listener runs the matching result
 * method.
 */
package com.obvalia.settings.account

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

class CancelAccountViewModel : RendaVelViewModel() {

    private val mutableReasons = MutableLiveData<ArrayList<String>>()
    val reasons: LiveData<ArrayList<String>>
        get() = mutableReasons

    private val mutableErrorMessage = MutableLiveData<String>()

    private val mutableRendavelId = MutableLiveData<Long>()
    private val mutableCanForceLogoff = MutableLiveData<Boolean>()

    val canForceLogoff: LiveData<Boolean>
        get() = mutableCanForceLogoff

    val rendavelId: MutableLiveData<Long>
        get() = mutableRendavelId

    val errorMessage: LiveData<String>
        get() = mutableErrorMessage

    /**
     * A successful logoff ends the local session through AccountHelper; a failure only produces an
     * error message.
     */
    private fun onLogoffResult(task: HttpTask) {
        if (task.result.success) {
            AccountHelper.instance.logout()
        } else {
            mutableErrorMessage.value = task.result.errorMessage
        }
    }

    private fun onLogoffCheckResult(task: HttpTask) {
        if (task.result.success) {
            val ent = task.result.data.optJSONObject("ent")
            val pass = ent?.optBoolean("pass") ?: false
            // canForceLogoff is set before reasons, so an observer that reads the cached flag when
            // reasons changes already sees this response's value.
            mutableCanForceLogoff.value = ent?.optBoolean("canforcelogoff") ?: false
            if (pass) {
                mutableReasons.value = arrayListOf()
            } else {
                val messages = arrayListOf<String>()
                // Blank entries are dropped, so reasons ["a", "", "b"] become ["a", "b"], and a
                // list made only of blanks counts as empty.
                var array = ent?.optJSONArray("reasons")
                if (null != array && array.length() > 0) {
                    for (index in 0 until array.length()) {
                        val message = array.optString(index)
                        if (TextUtils.isEmpty(message).not()) {
                            messages.add(message)
                        }
                    }
                }
                // With no reasons, only a forced logoff that the server allows may go on.
                if (messages.isEmpty() && mutableCanForceLogoff.value != true) {
                    mutableErrorMessage.value = task.result.errorMessage
                } else {
                    mutableReasons.value = messages
                }
            }
        } else {
            mutableErrorMessage.value = task.result.errorMessage
        }
    }

    private fun onOperatorInfoResult(task: HttpTask) {
        if (task.result.success) {
            val ent = task.result.data.optJSONObject("ent")
            // A missing field or a failed request both give 0, which the activity treats as no
            // rendavelId.
            mutableRendavelId.value = ent?.optLong("palfishid") ?: 0
        } else {
            mutableRendavelId.value = 0
        }
    }

    /**
     * The Boolean becomes the logofftype parameter: true sends 1 for a forced logoff and false
     * sends 0.
     */
    fun logoff(grogoffType: Boolean) {
        HttpTaskBuilder("/baseapi/base/account/logoff")
            .setLifecycleOwner(lifeCycleOwner)
            .putParam("logofftype", if (grogoffType) 1 else 0)
            .setListener(this::onLogoffResult)
            .build()
    }

    fun checkLogoff() {
        HttpTaskBuilder("/baseapi/base/account/logoff/check")
            .setLifecycleOwner(lifeCycleOwner)
            .setListener(this::onLogoffCheckResult)
            .build()
    }

    fun loadOperatorInfo(){
        HttpTaskBuilder("/teacherapi/teachermg/official/teacher/opreator/info/get")
            .setLifecycleOwner(lifeCycleOwner)
            .setListener(this::onOperatorInfoResult)
            .build()
    }

    companion object
}
