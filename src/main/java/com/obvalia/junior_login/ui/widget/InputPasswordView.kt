/*
 * Renders a single-line password field whose text is owned by the caller. The field shows the
 * `password` it is given and sends every edit through `onPasswordChange`, so it changes only when
 * the caller passes a new value back. Characters are masked, a hint shows while the value is
 * empty, and a clear icon resets the value through the same callback. Focus is tracked locally in
 * `isFocused`, which picks the colour of the 1dp underline below the row. Optional `trailing`
 * content is placed after the clear icon.
 */
package com.obvalia.junior_login.ui.widget

import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvalia.junior_login.R

@Composable
fun InputPasswordView(
    modifier: Modifier = Modifier,
    password: String = "",
    onPasswordChange: (String) -> Unit,
    placeholder: String = "",
    trailing: @Composable (() -> Unit)? = null
) {
    // Remembered across recompositions and set only by the field's focus events; only the
    // underline colour reads it.
    var isFocused by remember { mutableStateOf(false) }

    // The 55dp height is the row's 15dp top padding, 24dp field and 15dp bottom padding (54dp)
    // plus the 1dp underline.
    Box(modifier = modifier
        .fillMaxWidth()
        .height(55.dp)) {
        Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

            Row(modifier = Modifier
                .fillMaxWidth()
                .padding(top = 15.dp, bottom = 15.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {

                // weight(1f) gives the field whatever width is left after the clear icon and
                // trailing content take their natural size.
                BasicTextField(
                    value = password,
                    onValueChange = onPasswordChange,
                    modifier = Modifier
                        .height(24.dp)
                        .onFocusChanged { isFocused = it.hasFocus }
                        .weight(1f),
                    textStyle = TextStyle(color = colorResource(id = R.color.input_text), fontSize = 16.sp, fontWeight = FontWeight.Medium),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                    maxLines = 1,
                    visualTransformation = PasswordVisualTransformation(),
                    decorationBox = { innerTextField ->
                        Box(contentAlignment = Alignment.CenterStart) {
                            // The hint shares the Box with innerTextField, drawn underneath it at
                            // the start edge, and disappears as soon as any character is typed.
                            if (password.isEmpty()) {
                                // Falls back to the default hint when no placeholder is given
                                Text(text = placeholder.takeIf { !TextUtils.isEmpty(it) } ?: stringResource(id = R.string.input_password_hint), color = colorResource(id = R.color.input_hint), fontSize = 16.sp, fontWeight = FontWeight.Medium)
                            }
                            // BasicTextField needs the decorationBox to call innerTextField once,
                            // or no editable text is shown.
                            innerTextField()
                        }
                    }
                )

                // The icon appears only when there is text, so clearing is never offered on an
                // empty field.
                if (password.isNotEmpty()) {
                    Image(painterResource(id = R.drawable.ic_clear_input), contentDescription = "清空输入框",
                        modifier  = Modifier.padding(5.dp).clickable {
                            // This only asks the caller for an empty value; the field clears when
                            // the caller updates `password`.
                            onPasswordChange.invoke("")
                        })
                }

                // Trailing content is drawn last, at the row's end, after the clear icon.
                trailing?.invoke()
            }

            // 边框效果
            Spacer(modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(color = if (isFocused) colorResource(id = R.color.input_line_focused) else colorResource(
                    id = R.color.input_line_normal
                )))
        }
    }
}
