/*
 * Drives Payoneer payout account actions: accepting the contractor protocol, logging in,
 * registering and unbinding. Each method sends one request tied to the view model's lifecycle
 * owner and hands the outcome to the caller's callbacks; nothing is stored here. Login and
 * register pass the redirect field of the response to success.
 */
package com.obvalia.wallet.salary.viewmodel

import com.obvalia.account.AccountImpl
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

class SalaryAccountPayonnerViewModel : RendaVelViewModel(){
  companion object {
  }

  fun fetchContractorProtocol(success: () -> Unit, failed: (String?) -> Unit) {
    HttpTaskBuilder("/trade/payoneer/contractor/protocol")
      .setLifecycleOwner(getLifeCycleOwner())
      .putParam("uid", AccountImpl.getImpl().accountIdNumber)
      .setListener { task -> handleProtocolResult(success, failed, task) }
      .build()
  }

  private fun handleProtocolResult(success: () -> Unit, failed: (String?) -> Unit, task: HttpTask) {
    if(task.result.success) {
      success()
      return
    }

    failed(task.result.errorMessage)
  }

  fun loginPayoneer(success: (String) -> Unit, failed: (String?) -> Unit) {
    HttpTaskBuilder("/trade/withdraw/account/payoneer/login")
      .setLifecycleOwner(getLifeCycleOwner())
      .setListener { task -> handleLoginResult(success, failed, task) }
      .build()
  }

  private fun handleLoginResult(success: (String) -> Unit, failed: (String?) -> Unit, task: HttpTask) {
    if(task.result.success) {
      // On success without an ent object neither callback runs; an ent with no redirect field
      // gives an empty string.
      val ent = task.result.data.optJSONObject("ent")
      if(ent != null) {
        val redirect = ent.optString("redirect")
        success(redirect)
      }
      return
    }

    failed(task.result.errorMessage)
  }

  fun registerPayoneer(success: (String) -> Unit, failed: (String?) -> Unit) {
    HttpTaskBuilder("/trade/withdraw/account/payoneer/register")
      .setLifecycleOwner(getLifeCycleOwner())
      .setListener { task -> handleRegisterResult(success, failed, task) }
      .build()
  }

  private fun handleRegisterResult(success: (String) -> Unit, failed: (String?) -> Unit, task: HttpTask) {
    if(task.result.success) {
      // Handled exactly like the login response.
      val ent = task.result.data.optJSONObject("ent")
      if(ent != null) {
        val redirect = ent.optString("redirect")
        success(redirect)
      }
      return
    }

    failed(task.result.errorMessage)
  }

  fun unbindPayoneer(result: (Boolean) -> Unit) {
    HttpTaskBuilder("/trade/withdraw/account/payoneer/unbind")
      .setLifecycleOwner(getLifeCycleOwner())
      .setListener { task -> handleUnbindResult(result, task) }
      .build()
  }

  private fun handleUnbindResult(result: (Boolean) -> Unit, task: HttpTask) {
    // Only the success flag reaches the caller; the error message is dropped.
    result(task.result.success)
  }
}
