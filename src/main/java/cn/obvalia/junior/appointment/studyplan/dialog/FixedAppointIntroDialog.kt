/*
 * Builds a dialog from a fixed layout and registers one holder, so clicking the view with id f2
 * closes it.
 */
package cn.obvalia.junior.appointment.studyplan.dialog

import android.app.Activity

import cn.obvalia.junior.appointment.R

import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class FixedAppointIntroDialog(activity: Activity ): RendaVelDialog(activity, R.layout.t) {

    init {
        addViewHolder(DismissButtonHolder(R.id.f2))
    }
}
