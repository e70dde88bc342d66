/*
 * Lets each subclass fetch its instance from an owner's ViewModel store through one factory
 * method.
 */
package com.obvalia.talk.baseui.viewmodel

import android.app.Application
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelStoreOwner
import android.support.annotation.NonNull

open class RendaVelViewModel : ViewModel() {
    companion object Factory {
        fun <T : RendaVelViewModel> createViewModel(application: Application,
                                                   owner: ViewModelStoreOwner,
                                                   @NonNull modelClass: Class<T>): T {
            // Reuses an instance already stored for this class; otherwise the factory builds one,
            // which needs a no-argument constructor unless the class extends AndroidViewModel.
            return ViewModelProvider(owner, ViewModelProvider.AndroidViewModelFactory(application)).get(modelClass)
        }
    }
}
