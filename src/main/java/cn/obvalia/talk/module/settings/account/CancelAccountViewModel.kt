/*
 * Holds the LiveData behind the cancellation screen and makes its server calls. loadFailReasons
 * fetches the pending lesson count. checkLogoffEligibility posts the check and then publishes the
 * force flag and either the fail reasons (an empty list on a pass) or an error message.
 * requestLogoff posts the logoff and, on success, logs the account out and removes it from the
 * login manager. Within the check callback forceCancelable is always set before failReasons, and
 * the activity relies on that order.
 */
package cn.obvalia.talk.module.settings.account

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.common.HttpClient
import cn.obvalia.talk.module.homepage.model.LessonCountModel
import com.obvalia.login.account.LoginAccountManager
import com.obvalia.network.NetworkResponse
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import org.json.JSONObject

class CancelAccountViewModel : RendaVelViewModel() {

    /**
     * An empty list is ambiguous on its own: it means passed, unless forceCancelable is true, in
     * which case the check failed with no listed reasons.
     */
    private val failReasons: MutableLiveData<ArrayList<String>> = MutableLiveData()

    private val errorMessage = MutableLiveData<String>()

    private val pendingLessonCount: MutableLiveData<Long> = MutableLiveData()

    private val forceCancelable: MutableLiveData<Boolean> = MutableLiveData()

    fun getFailReasons(): LiveData<ArrayList<String>> {
        return failReasons
    }

    fun getErrorMessage(): LiveData<String> {
        return errorMessage
    }

    fun getPendingLessonCount(): MutableLiveData<Long> {
        return pendingLessonCount
    }

    fun getForceCancelable(): LiveData<Boolean> {
        return forceCancelable
    }

    /**
     * Despite its name, this only loads the pending lesson count.
     */
    fun loadFailReasons() {
        LessonCountModel.loadPendingLessonCount(object : LessonCountModel.OnLessonCountLoaded {
            override fun onLoaded(count: Long) {
                pendingLessonCount.value = count
            }
        })
    }

    /**
     * Posts an empty JSON body and reads pass, canforcelogoff and reasons from the ent object in
     * the response data.
     */
    fun checkLogoffEligibility() {
        val params = JSONObject()
        HttpClient.post(
            "/baseapi/base/account/logoff/check",
            params,
            object : NetworkResponse.TaskCallback {
                override fun onTaskFinish(response: NetworkResponse) {
                    if (response.result.success) {
                        val obj = response.result.data.optJSONObject("ent")
                        // When ent is missing, pass is null and the check is treated as failed;
                        // with no reasons and no force flag, that ends in errorMessage.
                        val pass = obj?.optBoolean("pass")
                        // This must come before any failReasons update below, because the activity
                        // reads its cached copy when failReasons fires.
                        forceCancelable.value = obj?.optBoolean("canforcelogoff") ?: false
                        if (pass == true) {
                            failReasons.value = ArrayList()
                        } else {
                            var list = ArrayList<String>()
                            val reasons = obj?.optJSONArray("reasons")
                            if ((reasons?.length() ?: 0) > 0) {
                                reasons?.let {
                                    // Empty entries are dropped; for example, ["A", "", "B"]
                                    // becomes ["A", "B"].
                                    for (index in 0 until it.length()) {
                                        val reason = it.optString(index)
                                        if (!TextUtils.isEmpty(reason)) {
                                            list.add(reason)
                                        }
                                    }
                                }
                            }
                            // With no reasons, only a forced logoff that the server allows may go on.
                            if (list.isEmpty() && forceCancelable.value != true) {
                                errorMessage.value = response.result.errorMessage()
                            } else {
                                failReasons.value = list
                            }
                        }
                    } else {
                        errorMessage.value = response.result.errorMessage()
                    }
                }
            })
    }

    fun requestLogoff(forceCancel: Boolean) {
        // The key is captured before the request, so the account that asked for the logoff is the
        // one removed after logout.
        val accountKey = AppInstances.getAccount().getAccountKey()
        val params = JSONObject()
        // 1 asks for a forced logoff and 0 for a normal one.
        params.put("logofftype", if (forceCancel) 1 else 0)
        HttpClient.post(
            "/baseapi/base/account/logoff",
            params,
            object : NetworkResponse.TaskCallback {
                override fun onTaskFinish(response: NetworkResponse) {
                    if (response.result.success) {
                        // On success the current account logs out and is then removed from
                        // LoginAccountManager; a failure is shown as an error toast instead.
                        AppInstances.getAccount()?.logout()
                        LoginAccountManager.getInstance().removeAccount(accountKey)
                    } else {
                        errorMessage.value = response.result.errorMessage()
                    }
                }
            })
    }
}
