/*
 * Fetches two badge lists for the signed-in student and exposes them as LiveData for the UI to
 * observe. Each load method builds a request with the account's user id as "stuid" and sends it to
 * its own endpoint through DataRepository. The callback parses the "ent" object of a successful
 * response with Gson and passes the parsed items to the matching LiveData through its b method.
 * The two loads share no state and may be called in any order.
 */
package cn.obvalia.talk.module.certificate.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.module.certificate.model.AwardCertificate
import cn.obvalia.talk.module.certificate.model.AwardCertificateList
import cn.obvalia.talk.module.certificate.model.Certificate
import cn.obvalia.talk.module.certificate.model.CertificateList
import cn.obvalia.talk.module.certificate.model.DataRepository
import com.google.gson.Gson
import com.obvalia.data.ParamBuilder
import com.obvalia.network.NetworkResponse
import com.obvalia.utils.Logger

class JuniorBadgeViewModel(application : Application) : AndroidViewModel(application) {
    /**
     * DataRepository is referenced as an object, so every instance of this view model uses the
     * same repository.
     */
    private val repository = DataRepository
    /**
     * Filled only by loadUndoCertificates, and only after a successful response whose parsed list
     * has non-null items.
     */
    val certificates = MutableLiveData<List<Certificate>>()
    /**
     * Filled only by loadGotCertificates, under the same rule as certificates.
     */
    val awardCertificates  = MutableLiveData<List<AwardCertificate>>()

    init {
        init()
    }

    fun init() {

    }

    // Badges the current student has not earned yet
    fun loadUndoCertificates() {
        // Exceptions thrown while building or sending the request are caught and dropped, leaving
        // the LiveData unchanged.
        try {
            val callback = object : NetworkResponse.TaskCallback {
                override fun onTaskFinish(response: NetworkResponse) {
                    // Both a result object and its success flag are required, so a failed or empty
                    // response leaves certificates as it was.
                    if (response.result != null && response.result.success) {
                        val entity = response.result.data.optJSONObject("ent")
                        Logger.e("ent:$entity")
                        // The "ent" JSON object is turned back into a string so that Gson can map
                        // it onto CertificateList.
                        val certificateList = Gson().fromJson(entity.toString(), CertificateList::class.java)
                        // A parsed list with no items field is skipped, so observers keep the
                        // previous value instead of receiving null.
                        if (certificateList.items != null) {
                            certificates.b(certificateList.items)
                        }
                    }
                }
            }
            val params = ParamBuilder()
            val me = AppInstances.getAccount()
            // The student id is the only parameter; the two loads differ only in endpoint path and
            // result type.
            params.put("stuid", me.getUserId())
            repository.getData("/kidapi/kidachievement/achievement/undo/list", params.build(), callback)
        } catch (ignored: Exception) { }
    }

    // Badges the current student has already earned
    fun loadGotCertificates() {
        try {
            val callback = object : NetworkResponse.TaskCallback {
                override fun onTaskFinish(response: NetworkResponse) {
                    if (response.result != null && response.result.success) {
                        val entity = response.result.data.optJSONObject("ent")
                        Logger.e("ent:$entity")
                        // Same parsing as loadUndoCertificates, but into AwardCertificateList.
                        val awardCertificateList = Gson().fromJson(entity.toString(), AwardCertificateList::class.java)
                        if (awardCertificateList.items != null) {
                            awardCertificates.b(awardCertificateList.items)
                        }
                    }
                }
            }
            val params = ParamBuilder()
            val me = AppInstances.getAccount()
            params.put("stuid", me.getUserId())
            repository.getData("/kidapi/kidachievement/achievement/got/list", params.build(), callback)
        } catch (ignored: Exception) { }
    }
}
