/*
 * Sends POST requests to four payoneer withdrawal endpoints and reports each outcome through
 * callbacks supplied by the caller, not through LiveData. register and login read a redirect
 * string from the response's ent object. unbind reduces the response to a success flag.
 * getProtocol sends the current account uid and reports either plain success or the server's error
 * message.
 */
package cn.obvalia.talk.module.my.salary.viewmodel

import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.common.HttpClient
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import org.json.JSONException
import org.json.JSONObject

class SalaryAccountPayonnerViewModel : RendaVelViewModel() {

    companion object

    /**
     * On success this passes ent's redirect value to success; optString returns an empty string
     * when the key is missing, so success still runs. On failure the server's error message goes
     * to failed.
     */
    fun register(success: (String) -> Unit, failed: (String) -> Unit) {
        HttpClient.post(
            "/trade/withdraw/account/payoneer/register",
            JSONObject()
        ) {
            if (it.result.success) {
                val ent = it.result.json.optJSONObject("ent")
                ent?.let { ent ->
                    success(ent.optString("redirect"))
                }
            } else {
                failed(it.result.errorMessage())
            }
        }
    }

    fun login(success: (String) -> Unit, failed: (String) -> Unit) {
        HttpClient.post(
            "/trade/withdraw/account/payoneer/login",
            JSONObject()
        ) {
            if (it.result.success) {
                val ent = it.result.json.optJSONObject("ent")
                // The inner it shadows the response, so optString reads from ent and not from the
                // top-level json.
                ent?.let {
                    success(it.optString("redirect"))
                }
            } else {
                failed(it.result.errorMessage())
            }
        }
    }

    //解绑
    fun unbind(result: (Boolean) -> Unit) {
        HttpClient.post(
            "/trade/withdraw/account/payoneer/unbind",
            JSONObject()
        ) {
            result(it.result.success)
        }
    }


    //获悉协议
    fun getProtocol(success: () -> Unit, failed: (String) -> Unit) {
        HttpClient.post(
            "/trade/payoneer/contractor/protocol",
            JSONObject()
                .apply {
                    // JSONObject.put declares JSONException; if it is thrown, the trace is printed
                    // and the request still goes out without uid.
                    try {
                        put("uid", AppInstances.getAccount().uid)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
        ) {
            if (it.result.success) {
               success()
            } else {
                failed(it.result.errorMessage())
            }
        }

    }
}
