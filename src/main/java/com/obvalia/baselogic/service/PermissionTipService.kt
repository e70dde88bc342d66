/*
 * Declares an ARouter provider that creates a permission tip for an activity and returns a
 * callback.
 */
package com.obvalia.baselogic.service

import android.app.Activity
import androidx.databinding.ObservableArrayList
import com.alibaba.android.arouter.facade.template.IProvider

interface PermissionTipService : IProvider {
    /**
     * onCancel is a separate callback from the returned function.
     */
    fun createPermissionTip(activity: Activity, defaultId: Int, restArray: ObservableArrayList<*>, onCancel: () -> Unit): () -> Unit
}
