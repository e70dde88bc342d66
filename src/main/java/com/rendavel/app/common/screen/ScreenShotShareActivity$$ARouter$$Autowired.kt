/*
 * Copies three string extras from the launching intent into the activity's autowired fields when
 * ARouter injection runs.
 */
package com.rendavel.app.common.screen

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Fills the autowired fields of [ScreenShotShareActivity] from its intent extras.
 */
class `ScreenShotShareActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null
  
  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as ScreenShotShareActivity
    // Absent extras become empty strings, and an empty path or QR code URL makes initData fail;
    // the QR code URL is read under the field's own name.
    substitute.screenShotFilePath = substitute.intent.getStringExtra("filepath") ?: ""
    substitute.generateSuffix = substitute.intent.getStringExtra("generate_suffix") ?: ""
    substitute.qrCodeUrl = substitute.intent.getStringExtra("qrCodeUrl") ?: ""
  }
}
