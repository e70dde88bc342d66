/*
 * A dialog view holder that passes the servicer's status to the StatusView matching its id.
 */
package com.rendavel.profile.dialog

import com.rendavel.profile.domain.ServicerProfile
import com.obvalia.baselogic.widgets.StatusView
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class ServicerStatusStatusHolder(
    private val servicerProfile: ServicerProfile,
    viewId: Int
) : RendaVelDialog.Companion.ViewHolder<StatusView>(viewId) {
    override fun onGetView(dialog: RendaVelDialog?, view: StatusView) {
        view.setData(servicerProfile.servicerStatus)
    }
}
