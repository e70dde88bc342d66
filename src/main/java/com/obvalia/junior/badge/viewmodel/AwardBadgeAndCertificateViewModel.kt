/*
 * Loads a student's earned badges and old certificates from two achievement endpoints and
 * publishes each result through a read-only LiveData backed by a private mutable holder. Each load
 * method builds a JSON parameter object, calls DataRepository.getData with a null lifecycle owner,
 * and parses the ent object of the response in the callback. When a request fails, observers
 * receive null for badges or an empty certificate list.
 */
package com.obvalia.junior.badge.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.obvalia.account.AccountImpl
import com.obvalia.junior.badge.model.AwardJuniorBadge
import com.obvalia.junior.badge.model.AwardJuniorBadgeList
import com.obvalia.junior.badge.model.Certificate
import com.obvalia.junior.badge.model.DataRepository
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

class AwardBadgeAndCertificateViewModel : RendaVelViewModel() {


    /**
     * Only this view model writes the holder; observers get the read-only view below.
     */
    private val mutableCertificates = MutableLiveData<ArrayList<Certificate>>()
    val certificates: LiveData<ArrayList<Certificate>> = mutableCertificates


    private val mutableBadges = MutableLiveData<List<AwardJuniorBadge>?>()
    val badges: LiveData<List<AwardJuniorBadge>?> = mutableBadges

    /**
     * Sends the account id as stuid with a limit of 6. On success, Gson maps the ent object onto
     * AwardJuniorBadgeList and its items are published; otherwise null is published.
     */
    fun loadGotBadges() {
        // Exceptions thrown while building the request are swallowed, so badges is left unchanged.
        try {
            val param = Param()
            param.put("stuid", AccountImpl.getImpl().accountIdNumber)
            param.put("limit", 6)
            DataRepository.getData(null, "/kidapi/kidachievement/achievement/got/list", param.toJson()) {
                val ent = it.result?.data?.optJSONObject("ent")
                if (ent != null && it.result?.success == true) {
                    val badge = Gson().fromJson(ent.toString(), AwardJuniorBadgeList::class.java)
                    // setValue, not postValue, so this callback must run on the main thread.
                    this.mutableBadges.setValue(badge.items)
                } else {
                    this.mutableBadges.setValue(null)
                }
            }
        } catch (ex: Exception) {

        }
    }

    /**
     * A missing ent or items gives an empty list, and entries that are not JSON objects are
     * skipped. A failed response also publishes an empty list, so observers cannot tell a failure
     * from having no certificates.
     */
    fun loadOldCertificates() {
        try {
            DataRepository.getData(null, "/kidapi/kidachievement/achievement/old/get", Param().toJson()) {

                val result = it.result
                if (result.success) {
                    val json = result.data
                    val ent = json?.optJSONObject("ent")
                    val itemsArray = ent?.optJSONArray("items")
                    val certificates = ArrayList<Certificate>()
                    itemsArray?.let {
                        for (i in 0 until itemsArray.length()) {
                            itemsArray.optJSONObject(i)?.let {
                                val certificate = Certificate.fromJson(it)
                                certificates.add(certificate)
                            }
                        }
                    }
                    this.mutableCertificates.setValue(certificates)
                } else {
                    this.mutableCertificates.setValue(ArrayList<Certificate>())
                }
            }
        } catch (ex: Exception) {

        }
    }
}
