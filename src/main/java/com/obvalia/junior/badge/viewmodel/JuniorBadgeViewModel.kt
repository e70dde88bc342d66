/*
 * Exposes a student's earned badges, undo certificates and old certificates, each fetched through
 * DataRepository with the base class's lifeCycleOwner. Badges and undo certificates go into public
 * MutableLiveData fields, while old certificates come back in a fresh LiveData on each call. The
 * callbacks read the ent object of the response. A failed response leaves the badge and undo
 * fields untouched instead of clearing them.
 */
package com.obvalia.junior.badge.viewmodel

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.obvalia.account.AccountImpl
import com.obvalia.junior.badge.model.AwardJuniorBadge
import com.obvalia.junior.badge.model.AwardJuniorBadgeList
import com.obvalia.junior.badge.model.Certificate
import com.obvalia.junior.badge.model.CertificateList
import com.obvalia.junior.badge.model.DataRepository
import com.obvalia.junior.badge.model.JuniorBadge
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.LogEx

class JuniorBadgeViewModel : RendaVelViewModel() {
    val undoCertificates = MutableLiveData<List<JuniorBadge>?>()
    /**
     * Each call creates and returns a new holder, so the caller must observe the returned
     * instance. It receives a list parsed from ent.items, with non-object entries skipped, or an
     * empty list when the response reports failure.
     */
    fun loadOldCertificates(): MutableLiveData<List<Certificate>?> {
        val certificates = MutableLiveData<List<Certificate>?>()
        repository.getData(
            lifeCycleOwner,
            "/kidapi/kidachievement/achievement/old/get", Param().toJson()
        ) {
            val result = it.result
            if (result.success) {
                val json = result.data
                val ent = json?.optJSONObject("ent")
                val itemsArray = ent?.optJSONArray("items")
                val certificateList = ArrayList<Certificate>()
                itemsArray?.let {
                    for (i in 0 until itemsArray.length()) {
                        itemsArray.optJSONObject(i)?.let {
                            val certificate = Certificate.fromJson(it)
                            certificateList.add(certificate)
                        }
                    }
                }
                certificates.setValue(certificateList)
            } else {
                certificates.setValue(ArrayList<Certificate>())
            }
        }
        return certificates
    }

    val badges = MutableLiveData<List<AwardJuniorBadge>?>()

    /**
     * Unlike the loadGotBadges in AwardBadgeAndCertificateViewModel, this sends no limit
     * parameter.
     */
    fun loadGotBadges() {
        try {
            val param = Param()
            param.put("stuid", AccountImpl.getImpl().accountIdNumber)
            repository.getData(
                lifeCycleOwner,
                "/kidapi/kidachievement/achievement/got/list",
                param.toJson()
            ) {
                val result = it.result
                // A null result publishes null and returns from the callback only, not from
                // loadGotBadges.
                if (result == null) {
                    this.badges.setValue(null as List<AwardJuniorBadge>?)
                    return@getData
                }
                // When success is false nothing is published, so observers keep whatever value
                // they had before.
                if (result.success) {
                    val ent = result.data.optJSONObject("ent")
                    LogEx.debug("ent:" + ent)
                    val badge = Gson().fromJson(ent.toString(), AwardJuniorBadgeList::class.java)
                    if (badge != null) this.badges.setValue(badge.items)
                }
            }
        } catch (ex: Exception) {

        }


    }

    /**
     * Used only inside methods, which run after construction, so declaring it below them does not
     * matter.
     */
    private val repository = DataRepository

    /**
     * Sends the account id as stuid. It publishes the items of a CertificateList parsed from ent
     * only when the result is present, successful and parses to non-null.
     */
    fun loadUndoCertificates() {
        try {
            val param = Param()
            param.put("stuid", AccountImpl.getImpl().accountIdNumber)
            repository.getData(
                lifeCycleOwner,
                "/kidapi/kidachievement/achievement/undo/list",
                param.toJson()
            ) {
                val result = it.result
                if (result != null && result.success) {
                    val ent = result.data.optJSONObject("ent")
                    LogEx.debug("ent:" + ent)
                    val list = Gson().fromJson(ent.toString(), CertificateList::class.java)
                    if (list != null) this.undoCertificates.setValue(list.items)
                }
            }
        } catch (ex: Exception) {

        }
    }
}
