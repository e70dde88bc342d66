/*
 * Asks the audition router endpoint whether the current student should see a free-trial entry and
 * where it leads, then publishes the answer as a FreeTrial to a StateFlow and a LiveData.
 * loadFreeTrial sends the request, and handleRouterResult publishes to both holders on every
 * response. updateData replaces only the flow value.
 */
package com.rendavel.home.data.freetrial

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.rendavel.home.common.IDataRepository
import com.rendavel.home.model.FreeTrial
import com.obvalia.account.AccountImpl
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.utils.storage.AppKeyValueStore

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import org.json.JSONObject

class FreeTrialRepository : IDataRepository<FreeTrial> {
    private val mutex = Mutex()
    private val freeTrialFlow = MutableStateFlow(FreeTrial())
    private val freeTrialLiveData = MutableLiveData<FreeTrial>()
    fun loadFreeTrial(){
        // The stored "auto_password" flag chooses sourcetype 100, or 200 when the flag is false or
        // was never stored.
        val isAutoReg = AppKeyValueStore.getBooleanWithDefault("auto_password", false)
        HttpTaskBuilder("/teacherapi/audition/official/applyauditionrouter/get")
            .putParam("stuid", AccountImpl.getImpl().accountIdNumber)
            .putParam("sourcetype", if(isAutoReg) 100 else 200)
            .setListener {
                handleRouterResult(it)
            }
            .build()
    }
    override fun getFlow(): Flow<FreeTrial> {
        return freeTrialFlow
    }

    override fun getLiveData(): LiveData<FreeTrial> {
        return freeTrialLiveData
    }

    override suspend fun updateData(data: FreeTrial) {
        mutex.withLock {
            freeTrialFlow.update { data }
        }
    }

    private fun handleRouterResult(task: HttpTask){
        val result = task.result
        val entObj: JSONObject?
        if (result.success) {
            entObj = result.data.optJSONObject("ent")
        } else {
            entObj = null
        }
        // With no "ent", this default is published, which clears any earlier show or route instead
        // of keeping it.
        var freeTrial = FreeTrial()
        entObj?.let {
            freeTrial = FreeTrial(
                show = it.optBoolean("isshow", false),
                route = it.optString("router")
            )
        }
        freeTrialFlow.update { freeTrial }
        freeTrialLiveData.value = freeTrial
    }
}
