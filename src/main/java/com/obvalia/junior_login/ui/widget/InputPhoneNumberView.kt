/*
 * Renders a phone-number input row for a login screen: a tappable country-code chip, a text field
 * for the number, and optional clear and dropdown icons, with a divider underneath. Tapping the
 * chip opens CountryActivity through an activity-result launcher, and a successful result is
 * turned into a code and sent to onCountryCodeChange. The component keeps none of the values it
 * shows: phone, country code and dropdown state all come from the caller, and each change is
 * passed back through a callback. The only state it holds is whether the field has focus, which
 * sets the divider's colour.
 */
package com.obvalia.junior_login.ui.widget

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvalia.baselogic.country.CountryActivity
import com.obvalia.baselogic.utils.CountryUtils
import com.obvalia.junior_login.R

@Composable
fun InputPhoneNumberView(
    countryCode: String = "86",
    onCountryCodeChange: (String) -> Unit,
    phone: String = "",
    onPhoneChange: (String) -> Unit,
    onClear: (() -> Unit)? = null,
    isDropdownExpanded: Boolean = true,
    onDropdownClick: ((Boolean) -> Unit)? = null,
    placeholder: String = stringResource(id = R.string.phone_number_hint),
    excludeChina: Boolean = false,
    modifier: Modifier = Modifier,
    showDropdown: Boolean = false
) {

    // Set only by the text field's onFocusChanged and read only by the divider at the bottom, so
    // the line changes colour while the number is being edited.
    var isFocused by remember { mutableStateOf(false) }
    val context = LocalContext.current
    // The result is used only when the code is RESULT_OK; a cancelled picker leaves the code
    // unchanged. The "CountryCode" extra may be missing, so a nullable string goes to
    // CountryUtils.getCountryCode, and whatever that returns is reported to the caller.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val countryCodeStr = result.data?.getStringExtra("CountryCode")
            onCountryCodeChange(CountryUtils.getCountryCode(countryCodeStr))
        }
    }

    // The fixed 55dp height fits the content exactly: 15dp top padding, plus the 24dp row, plus
    // 15dp bottom padding, plus the 1dp divider, gives 55dp.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(55.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 15.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // A 40×24dp chip that shows the code with a leading plus sign, so the default "86"
                // appears as "+86".
                Surface(
                    modifier = Modifier.size(40.dp, 24.dp),
                    shape = RoundedCornerShape(4.dp),
                    color = colorResource(id = R.color.country_code_background)
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .fillMaxHeight()
                            .clickable {
                                // The result is delivered to the launcher callback above, not to
                                // onActivityResult, so request_code travels only as an extra.
                                // merge_china is always false here, while exclude_china comes from
                                // the caller's excludeChina.
                                val intent = Intent(context, CountryActivity::class.java)
                                intent.putExtra("merge_china", false)
                                intent.putExtra("request_code", 1000)
                                intent.putExtra("exclude_china", excludeChina)
                                launcher.launch(intent)
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "+$countryCode",
                            color = colorResource(id = R.color.input_text),
                            fontSize = 14.sp
                        )
                    }
                }
                // The field is fully controlled: it shows phone and sends every edit to
                // onPhoneChange. The caller must feed the new string back, or the text will not
                // change. weight(1f) gives it all the width left after the chip and the icons.
                // Compose visual transformations change only how the text is drawn, so
                // onPhoneChange receives the unformatted input.
                BasicTextField(
                    value = phone,
                    onValueChange = onPhoneChange,
                    modifier = Modifier
                        .height(24.dp)
                        .onFocusChanged { focusState -> isFocused = focusState.isFocused }
                        .weight(1f)
                        .padding(start = 20.dp),
                    textStyle = TextStyle(
                        color = colorResource(id = R.color.input_text),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal
                    ),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Phone
                    ),
                    visualTransformation = PhoneNumberVisualTransformation(countryCode),
                    cursorBrush = SolidColor(Color.Black),
                    singleLine = false,
                    maxLines = 1,
                    decorationBox = { innerTextField ->
                        Box(
                            modifier = Modifier,
                            contentAlignment = Alignment.CenterStart
                        ) {
                            // The hint is drawn in the same box as innerTextField, so the cursor
                            // still shows over it. It disappears as soon as phone is non-empty.
                            if (phone.isEmpty()) {
                                Text(
                                    text = placeholder,
                                    color = colorResource(R.color.input_hint),
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Normal
                                )
                            }
                            innerTextField()
                        }
                    }
                )
                // Shown only while there is text. A click runs the optional onClear hook first and
                // then reports an empty string through onPhoneChange.
                if (phone.isNotEmpty()) {
                    Image(
                        painter = painterResource(R.drawable.ic_clear_input),
                        contentDescription = "清空输入框",
                        modifier = Modifier
                            .padding(5.dp)
                            .clickable {
                                onClear?.invoke()
                                onPhoneChange("")
                            }
                    )
                }
                // The icon follows isDropdownExpanded as passed in. A click sends the opposite
                // value, e.g. true becomes false, and the caller must update isDropdownExpanded
                // for the icon to change.
                if (showDropdown) {
                    Image(
                        painter = if (isDropdownExpanded) painterResource(R.drawable.ic_dropdown_expanded)
                        else painterResource(R.drawable.ic_dropdown_collapsed),
                        contentDescription = "下拉选择已登录过的账号",
                        modifier = Modifier
                            .padding(5.dp)
                            .clickable {
                                onDropdownClick?.invoke(!isDropdownExpanded)
                            }
                    )
                }
            }
            // A 1dp underline whose colour switches between the focused and normal divider
            // colours, based on isFocused.
            Spacer(
                modifier = Modifier
                    .height(1.dp)
                    .fillMaxWidth()
                    .background(
                        if (isFocused) colorResource(id = R.color.divider_focused)
                        else colorResource(id = R.color.divider_normal)
                    )
            )
        }
    }
}
