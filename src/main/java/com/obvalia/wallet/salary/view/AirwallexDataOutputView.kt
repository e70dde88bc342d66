package com.obvalia.wallet.salary.view

import android.widget.FrameLayout
import com.obvalia.wallet.databinding.SettingsViewAirwallexDataOutputBinding
import com.obvalia.wallet.salary.model.AirewallexData

/**
 * airwallex资料展示
 *
 */
class AirwallexDataOutputView protected constructor() :
        FrameLayout(null) {

    private var binding: SettingsViewAirwallexDataOutputBinding? = null
    private var data: AirewallexData? = null

    /**
     * The value goes into the hint, not the text, so it shows greyed and the field's text stays
     * empty.
     */
    fun setAirwallexData(airwallexData: AirewallexData) {
        data = airwallexData
        binding?.hintText?.setText(airwallexData.title)
        binding?.outputField?.setHint(airwallexData.value)
    }

}
