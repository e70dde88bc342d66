/*
 * Shows one Airwallex form field whose title, hint, keyboard and validation regex come from an
 * AirewallexRule. setAirwallexData must run first: it stores the rule and compiles its regex.
 * checkInput then matches the trimmed text against that regex and shows the rule's tip as a toast
 * on a mismatch. getInputData packs the rule id, trimmed value and regex into one JSON object for
 * saving.
 */
package com.obvalia.wallet.salary.view

import android.content.Context
import android.text.InputType
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.wallet.R
import com.obvalia.wallet.databinding.SettingsViewAirwallexDataInputBinding
import com.obvalia.wallet.salary.model.AirewallexRule
import java.util.regex.Pattern
import org.json.JSONException
import org.json.JSONObject

/**
 * airwallex资料输入
 *
 */
class AirwallexDataInputView(context: Context) :
    FrameLayout(context) {

    private var binding: SettingsViewAirwallexDataInputBinding? = DataBindingUtil.inflate(
        LayoutInflater.from(context), R.layout.settings_view_airwallex_data_input, this, true)
    private var rule: AirewallexRule? = null
    private var pattern: Pattern? = null

    /**
     * The typed text (trimmed) must match the rule's regex; otherwise the rule's tip is shown.
     */
    fun checkInput(): Boolean {
        val text = binding?.inputField?.editableText?.toString()?.trim() ?: ""
        // A null pattern (no rule set yet) makes the whole chain null, and null != false, so the
        // field passes; only an actual mismatch returns false.
        if (pattern?.matcher(text)?.matches() != false) {
            return true
        }
        RendavelToastUtils.instance.showShortToast(rule?.tipMessage)
        return false
    }

    @Throws(JSONException::class)
    fun getInputData(): JSONObject {
        val data = JSONObject()
        data.put("id", rule?.id)
        // Trimmed the same way as in checkInput, so the saved value is the one that was validated.
        data.put("value", binding?.inputField?.editableText?.toString()?.trim()?.toString())
        data.put("regex", rule?.regex)
        return data
    }

    fun setAirwallexData(airwallexData: AirewallexRule) {
        rule = airwallexData
        // Compiled once per rule rather than on every check; an invalid regex throws
        // PatternSyntaxException here.
        pattern = Pattern.compile(airwallexData.regex)
        binding?.hintText?.setText(airwallexData.title)
        binding?.inputField?.setHint(airwallexData.hint)
        // Any other inputType keeps the keyboard type set by the layout.
        if ("number" == airwallexData.inputType) {
            binding?.inputField?.setInputType(InputType.TYPE_CLASS_NUMBER)
        }
    }
}
