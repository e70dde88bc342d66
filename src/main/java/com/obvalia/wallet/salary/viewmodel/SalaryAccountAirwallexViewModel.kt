package com.obvalia.wallet.salary.viewmodel

import androidx.lifecycle.MutableLiveData
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

/**
 * The loading and error states are private with no public LiveData view.
 */
class SalaryAccountAirwallexViewModel : RendaVelViewModel() {
  companion object {
  }

  private val loadingState = MutableLiveData<Boolean>()
  private val errorState = MutableLiveData<String?>()
}
