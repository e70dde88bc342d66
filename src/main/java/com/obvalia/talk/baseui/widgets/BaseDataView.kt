/*
 * Base class for frame views that are fed through a LiveData. Each value set on bindingData
 * reaches the subclass's onBindingData while the hosting activity's lifecycle is active.
 */
package com.obvalia.talk.baseui.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData

abstract class BaseDataView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    var bindingData = MutableLiveData<Any>()

    init {
         (getContext() as FragmentActivity).apply {
            bindingData.observe(this) {
                onBindingData(it)
            }
        }
    }

    abstract fun onBindingData(data: Any?)
}
