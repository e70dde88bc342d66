/*
 * Binds the shared base activity to RendaVelViewModel with a generic binding type, and turns data
 * binding off by returning false.
 */
package com.obvalia.main.base

import androidx.databinding.ViewDataBinding

import com.belrano.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

abstract class BaseActivity : BaseBindingActivity<RendaVelViewModel, ViewDataBinding>() {

    override fun supportDataBinding(): Boolean {
        return false
    }
}
