/*
 * A cancelable dialog that shows a servicer's avatar and status. It is built from one layout by
 * attaching a view holder for each view id: the avatar holder, the status holder, and an inline
 * holder that closes the dialog when its view is tapped.
 */
package com.rendavel.profile.dialog

import android.app.Activity
import android.view.View
import com.rendavel.profile.R
import com.rendavel.profile.domain.ServicerProfile
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class ServicerStatusDialog : RendaVelDialog {
    constructor(activity: Activity, servicerProfile: ServicerProfile) : super(
        activity,
        R.layout.G
    ) {
        setCancelAble(true)
        // Along with back-cancel, a tap outside the dialog also closes it.
        setCancelableOutSide(true)

        addViewHolder(ServicerStatusAvatarHolder(servicerProfile, R.id.c))
        addViewHolder(ServicerStatusStatusHolder(servicerProfile, R.id.R))
        addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.f) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener { this@ServicerStatusDialog.dismiss(true) }
            }
        })
    }

}
