/*
 * Shows a permission-purpose dialog for the PermissionTipService interface. createPermissionTip
 * shows the dialog at once and returns a function that dismisses that same dialog, so the caller
 * decides when the tip closes. init does nothing, so no setup call has to come first.
 */
package com.obvalia.permission.component

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import androidx.databinding.ObservableArrayList
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.service.PermissionTipService
import com.obvalia.permission.PermissionTipDialog

@Route(path = "/permission/tip/diloag", name = "权限目的页")
@StabilityInferred(parameters = 0)
class PermissionTipServiceImpl : PermissionTipService {

    override fun init(context: Context?) {

    }

    private fun dismissDialog(dialog: PermissionTipDialog){
      dialog.dismiss(false)
    }

    override fun createPermissionTip(
        activity: Activity,
        type: Int,
        infos: ObservableArrayList<*>,
        callback: Function0<Unit>
    ): Function0<Unit> {
        // The cast is unchecked: generics are erased, so only the raw list type is checked here
        // and the elements are not.
        @Suppress("UNCHECKED_CAST")
        val dialog = PermissionTipDialog(activity, type, infos as ObservableArrayList<com.obvalia.baselogic.utils.permission.PermissionInfo>, callback)
        dialog.show()
        return {
            dismissDialog(dialog)
        }
    }


}
