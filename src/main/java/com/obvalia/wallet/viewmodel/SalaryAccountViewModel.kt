/*
 * Exposes a salary account, its pay frequency and exception flag, a deposit amount and the wallet
 * balance as read-only LiveData for the wallet screens. Each public load or update method builds
 * an HTTP task bound to the view model's lifecycle owner. That task hands its response to one
 * private handler, and the handler alone writes the matching MutableLiveData. Each private mutable
 * field has a public read-only view, so observers can read but only this class writes. Success and
 * failure are handled per request: some toast the server message, some reset or roll back a value,
 * and some ignore failure silently.
 */
package com.obvalia.wallet.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.obvalia.account.AccountImpl
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.wallet.salary.model.identity.IdentityDataManager
import com.obvalia.wallet.wallet.model.SalaryAccount
import org.json.JSONObject

class SalaryAccountViewModel : RendaVelViewModel() {

    /**
     * Has no initial value, so observers receive nothing until a successful info load parses a
     * non-null account.
     */
    private val mutableAccount = MutableLiveData<SalaryAccount>()
    val account: LiveData<SalaryAccount> = mutableAccount

    /**
     * Holds the server amount divided by 100, so 12345 from the server is stored as 123.45, and it
     * starts at 0.0.
     */
    private val mutableBalance = MutableLiveData(0.0)
    val balance: LiveData<Double> = mutableBalance

    /**
     * Starts at 1 until account info or a frequency update replaces it.
     */
    private val mutablePayFrequency = MutableLiveData(1)
    val payFrequency: LiveData<Int> = mutablePayFrequency

    /**
     * Set from the parsed account and cleared only by a successful status update.
     */
    private val mutableAccountException = MutableLiveData(false)
    val accountException: LiveData<Boolean> = mutableAccountException

    /**
     * Starts at 0 and is reset to 0 when the deposit request fails.
     */
    private val mutableDeposit = MutableLiveData(0L)
    val deposit: LiveData<Long> = mutableDeposit

    /**
     *  加载账户信息
     */
    fun loadAccountInfo() {
        // The uid comes from the current account's id number, and the response is handled by load.
        HttpTaskBuilder("/finance/basepay/teacher/account/info/get")
            .putParam("uid", AccountImpl.getImpl().accountIdNumber)
            .setLifecycleOwner(lifeCycleOwner)
            .setListener { load(it) }
            .build()
    }

    private fun load(task: HttpTask) {
        val result = task.result
        if (result.success) {
            // A missing ent or account object makes the argument to parse null.
            val account = SalaryAccount.parse(result.data?.optJSONObject("ent")?.optJSONObject("account"))
            // When parsing yields null, all three values keep their previous contents.
            if (null != account) {
                mutableAccount.value = account!!
                mutablePayFrequency.value = account.payFrequency
                // Pay frequency and the exception flag get their own LiveData so later updates can
                // change them without replacing the whole account.
                mutableAccountException.value = account.accountException
            }
        } else {
            // On failure the server message is shown as a long toast and no value changes.
            RendavelToastUtils.instance.showLongToast(result.errorMessage)
        }
    }

    /**
     *  身份信息初始化后刷新账户信息
     */
    fun refreshAfterIdentityInit() {
        // Account info is loaded only from inside the callback passed to IdentityDataManager.init.
        IdentityDataManager.init {
            loadAccountInfo()
        }
    }

    /**
     * 加载优秀教师押金
     */
    fun loadDeposit() {
        HttpTaskBuilder("/teacherapi/teachermg/excellent/deposit")
            .putParam("teaid", AccountImpl.getImpl().accountIdNumber)
            .setLifecycleOwner(lifeCycleOwner)
            .setListener { onDepositLoad(it) }
            .build()
    }

    private fun onDepositLoad(task: HttpTask) {
        val result = task.result
        if (result.success) {
            result.data?.optJSONObject("ent")?.run {
                // A missing deposit key gives 0.
                val deposit = optLong("deposit", 0)
                mutableDeposit.value = deposit
            }
        } else {
            // A failed request clears any earlier deposit rather than keeping it.
            mutableDeposit.value = 0
        }
    }

    /**
     *  更新账户状态
     */
    fun updateAccountStatus() {
        HttpTaskBuilder("/finance/basepay/teacher/account/status/update")
            .putParam("uid", AccountImpl.getImpl().accountIdNumber)
            .setLifecycleOwner(lifeCycleOwner)
            .setListener { onAccountStatusUpdated(it) }
            .build()
    }

    fun loadBalance() {
        // Sends an empty JSON body with no uid, unlike the other requests.
        HttpTaskBuilder("/trade/wallet/balance")
            .putParams(JSONObject())
            .setLifecycleOwner(lifeCycleOwner)
            .setListener { onLoadBalance(it) }
            .build()
    }

    /**
     *  更新发薪频率，失败时恢复为 preFrequency
     */
    fun updatePayFrequency(payFrequency: Int, preFrequency: Int) {
        // Both frequencies are captured in the listener so the handler can roll back on failure.
        HttpTaskBuilder("/finance/basepay/teacher/account/payout/frequency/update")
            .putParam("payout_frequency", payFrequency)
            .putParam("uid", AccountImpl.getImpl().accountIdNumber)
            .setLifecycleOwner(lifeCycleOwner)
            .setListener { onPayFrequencyUpdated(payFrequency, preFrequency, it) }
            .build()
    }

    private fun onAccountStatusUpdated(task: HttpTask) {
        val result = task.result
        if (result.success) {
            // Only the exception flag changes here; the account itself is not reloaded.
            mutableAccountException.value = false
        } else {
            RendavelToastUtils.instance.showLongToast(result.errorMessage)
        }
    }

    private fun onLoadBalance(task: HttpTask) {
        val result = task.result
        if (result.success) {
            // On failure the balance keeps its last value and no toast is shown.
            result.data.optJSONObject("ent")?.run {
                val balance = optDouble("balance")
                mutableBalance.value = balance / 100
            }
        }
    }

    private fun onPayFrequencyUpdated(payFrequency: Int, preFrequency: Int, task: HttpTask) {
        if (task.result.success) {
            mutablePayFrequency.value = payFrequency
        } else {
            // Restores the earlier frequency so observers that already showed the new choice
            // revert to it.
            mutablePayFrequency.value = preFrequency
            RendavelToastUtils.instance.showLongToast(task.result.errorMessage)
        }
    }
}
