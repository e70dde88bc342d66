/*
 * Read-only counterpart of the input view: inflates its layout into itself and shows one saved
 * AirewallexData entry, with its title in the label and its value in the output field.
 */
package com.obvalia.wallet.salary.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import com.obvalia.wallet.R
import com.obvalia.wallet.databinding.SettingsViewAirwallexDataOutputBinding
import com.obvalia.wallet.salary.model.AirewallexData

/**
 * airwallex资料展示
 *
 */
class AirwallexDataOutputView(context: Context) :
        FrameLayout(context) {

    private var binding: SettingsViewAirwallexDataOutputBinding? = DataBindingUtil.inflate(
        LayoutInflater.from(context), R.layout.settings_view_airwallex_data_output, this, true)
    private var data: AirewallexData? = null

    fun setAirwallexData(airwallexData: AirewallexData) {
        data = airwallexData
        binding?.hintText?.setText(airwallexData.title)
        // The value goes in as the field's hint, so it shows only while the field has no text of
        // its own.
        binding?.outputField?.setHint(airwallexData.value)
    }

}
