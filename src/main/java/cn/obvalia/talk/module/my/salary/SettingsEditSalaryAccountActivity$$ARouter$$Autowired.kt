/*
 * Copies the editMode boolean extra from the launching intent into
 * SettingsEditSalaryAccountActivity.isEditMode when ARouter injection runs for that activity.
 */
package cn.obvalia.talk.module.my.salary

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe

class `SettingsEditSalaryAccountActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as SettingsEditSalaryAccountActivity
        // The field's current value is the default, so a missing extra leaves isEditMode
        // unchanged, false unless set earlier.
        substitute.isEditMode = substitute.intent.getBooleanExtra("editMode", substitute.isEditMode)
    }
}
