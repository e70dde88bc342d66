/*
 * Backs the account edit page: the payout platforms that exist, the one selected, and the bank
 * locations an account can be opened in. Platforms come from the server on every fetchPlatformList
 * call. Locations are cached in the AccountCreateLocationManager singleton, so only a
 * fetchLocations call that finds it empty goes to the network, and later calls post the cached
 * list at once. selectPlatform posts a new selection only when the platform id changes.
 */
package com.obvalia.wallet.salary.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.wallet.salary.model.AccountCreateLocation
import com.obvalia.wallet.salary.model.AccountCreateLocationManager
import com.obvalia.wallet.salary.model.AccountPlatform

class SalaryAccountEditViewModel : RendaVelViewModel() {
    private val locations = MutableLiveData<ArrayList<AccountCreateLocation>>()
    val locationsLive: LiveData<ArrayList<AccountCreateLocation>> = locations
    private val countries = MutableLiveData<ArrayList<String>>()
    private val countriesLive: LiveData<ArrayList<String>> = countries
    private val platforms = MutableLiveData<ArrayList<AccountPlatform>>()
    val platformsLive: LiveData<ArrayList<AccountPlatform>> = platforms
    private val selectedPlatform = MutableLiveData<AccountPlatform>()
    val selectedPlatformLive: LiveData<AccountPlatform> = selectedPlatform
    private val createLocation = MutableLiveData<AccountCreateLocation>()

    fun getCreateLocation(): LiveData<AccountCreateLocation> = createLocation

    var editing: Boolean = false
    fun fetchPlatformList() {
        // On success the parsed list is posted even when empty, so observers can clear a stale
        // list; a failure only shows a toast and leaves platforms as it was.
        HttpTaskBuilder("/finance/basepay/teacher/account/payout/type/list")
                .setLifecycleOwner(getLifeCycleOwner())
                .setListener { task ->
                    if (task.result.success) {
                        var list = ArrayList<AccountPlatform>()
                        var ent = task.result.data.optJSONArray("ent")
                        var len = ent?.length() ?: 0
                        if (len > 0) {
                            for (i in 0 until len) {
                                var info = ent?.optJSONObject(i)
                                if (info != null) {
                                    // A missing name or url becomes an empty string and a missing
                                    // pay_type becomes 0, through optString and optInt.
                                    list.add(AccountPlatform(info.optString("pay_type_name"), info.optInt("pay_type"), info.optString("pay_url")))
                                }
                            }
                        }
                        platforms.value = list
                    } else {
                        RendavelToastUtils.instance.showLongToast(task.result.errorMessage)
                    }
                }
                .build()
    }

    fun fetchLocations() {
        val accountCreateLocations = AccountCreateLocationManager.instance().getAccountCreateLocations()
        // The manager keeps locations across view models, so a filled cache skips the request
        // entirely.
        if (accountCreateLocations.isEmpty()) {
            HttpTaskBuilder("/finance/basepay/currencyconf/get")
                    .setLifecycleOwner(getLifeCycleOwner())
                    .setListener { task ->
                        if (task.result.success) {
                            var ent = task.result.data.optJSONArray("ent")
                            var len = ent?.length() ?: 0
                            if (len > 0) {
                                for (i in 0 until len) {
                                    var info = ent?.optJSONObject(i)
                                    if (info != null) {
                                        // Each entry is added to the shared manager rather than to
                                        // a local list, and later fetchLocations calls read from
                                        // that manager.
                                        AccountCreateLocationManager.instance().addAccountCreateLocation(
                                                AccountCreateLocation(info.optString("areaOfBank"), info.optString("currency"), info.optInt("currencyTemplate"), info.optString("country"))
                                        )
                                    }
                                }
                            }
                            val loadedLocations = AccountCreateLocationManager.instance().getAccountCreateLocations()
                            // An empty result posts nothing, leaving any earlier value of
                            // locations in place.
                            if (loadedLocations.isNotEmpty()) {
                                locations.value = loadedLocations
                            }
                        } else {
                            RendavelToastUtils.instance.showLongToast(task.result.errorMessage)
                        }
                    }
                    .build()
        } else {
            locations.value = accountCreateLocations
        }
    }

    fun selectPlatform(accountPlatform: AccountPlatform) {
        var old = selectedPlatformLive.value
        // Compared by platformId, not by object, so picking an equal platform again doesn't notify
        // observers a second time.
        if (old == null || accountPlatform.platformId != old.platformId) {
            selectedPlatform.value = accountPlatform
        }
    }

}
