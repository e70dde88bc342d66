/*
 * A dialog view holder that loads the servicer's avatar as a circle into the ImageView matching
 * its id, and passes a drawable resource to the loader along with the URL.
 */
package com.rendavel.profile.dialog

import android.widget.ImageView
import com.rendavel.profile.R
import com.rendavel.profile.domain.ServicerProfile
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog

class ServicerStatusAvatarHolder(
    private val servicerProfile: ServicerProfile,
    viewId: Int
) : RendaVelDialog.Companion.ViewHolder<ImageView>(viewId) {
    override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
        ImageLoadUtil.getImageLoader().displayCircleImage(
            servicerProfile.avatarUrl(),
            view,
            R.drawable.o
        )
    }
}
