/*
 * Copies the "option" and "permission_message" intent extras onto a SelectLocalPicturesActivity's
 * mOption and permissionMessage fields when injection runs. inject casts its argument to that
 * activity, so any other object throws ClassCastException.
 */
package cn.obvalia.picture.local

import cn.obvalia.picture.model.SelectLocalPictureOption
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

open class `SelectLocalPicturesActivity$$ARouter$$Autowired`: ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as SelectLocalPicturesActivity
        // If the "option" extra is missing, mOption becomes null here, and initData then builds an
        // option from the separate extras.
        substitute.mOption = substitute.intent.getSerializableExtra("option") as SelectLocalPictureOption?
        substitute.permissionMessage = substitute.intent.getStringExtra("permission_message")
    }
}
