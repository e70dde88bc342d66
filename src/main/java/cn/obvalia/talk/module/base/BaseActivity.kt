/*
 * Base class for activities that use RendaVelViewModel, with data binding turned off by returning
 * false from supportDataBinding.
 */
package cn.obvalia.talk.module.base

import androidx.databinding.ViewDataBinding
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

/**
 * 程序基类
 */
abstract class BaseActivity : BaseBindingActivity<RendaVelViewModel, ViewDataBinding>() {

    override fun supportDataBinding(): Boolean {
        return false
    }
}
