/*
 * A captcha entry row. A single-line text field sits beside a tappable image, with a 1dp underline
 * below. The field keeps no text of its own: it shows the caller's value and passes each edit to
 * onCodeChange, so the caller must pass the new value back in. The only local state is the focus
 * flag, which sets the underline colour. The image is loaded by Coil from imgUrl, and a tap on it
 * is handed to refreshUrl.
 */
package com.obvalia.junior_login.ui.widget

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
import androidx.compose.foundation.text.BasicTextField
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.obvalia.junior_login.R

/**
 * 带有图形验证码的输入框组件，点击验证码图片可刷新
 */
@Composable
fun InputPictureCodeView(
    modifier: Modifier = Modifier,
    imgUrl: String,
    value: String = "",
    onCodeChange: ((String) -> Unit),
    refreshUrl: (() -> Unit)? = null
) {

    // Remembered across recompositions. It is written only by the field's onFocusChanged and read
    // only by the underline Spacer, so gaining or losing focus recolours the line.
    var isFocused by remember {
        mutableStateOf(false)
    }

    // The 55dp height fits the content: the 35dp image plus 10dp and 9dp of row padding makes
    // 54dp, and the 1dp underline brings it to 55dp.
    Box(
        modifier = modifier.fillMaxWidth().height(55.dp)
    ) {
        Column(
            modifier = Modifier.fillMaxHeight().fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 10.dp, bottom = 9.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Edits go straight to onCodeChange with no filtering or length limit. weight(1f)
                // gives the field all the width left after the fixed 110dp image.
                BasicTextField(
                    value = value,
                    onValueChange = onCodeChange,
                    modifier = Modifier
                        .height(24.dp)
                        .onFocusChanged { isFocused = it.isFocused }
                        .weight(1f),
                    textStyle = TextStyle(
                        color = colorResource(id = R.color.input_text_color),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal,
                    ),
                    maxLines = 1,
                    decorationBox = {
                        Box(contentAlignment = Alignment.CenterStart) {
                            // The hint is drawn only while value is empty. It shares the Box with
                            // the inner field, so the cursor shows over the hint.
                            if (value.isEmpty()) {
                                Text(
                                    text = stringResource(id = R.string.input_picture_code_hint),
                                    color = colorResource(id = R.color.input_hint_color),
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Normal,
                                )
                            }
                            // The inner text field must be invoked here, or typed text and the
                            // cursor are not shown.
                            it()
                        }
                    }
                )

                AsyncImage(
                    model = imgUrl,
                    contentDescription = "图形验证码",
                    modifier = Modifier
                        .size(110.dp, 35.dp)
                        .clickable {
                            // With no refreshUrl the tap does nothing. The image only changes once
                            // the caller supplies a different imgUrl.
                            refreshUrl?.invoke()
                        }
                )
            }

            // The 1dp underline switches between the focused and normal colour resources according
            // to isFocused.
            Spacer(
                modifier = Modifier
                    .height(1.dp)
                    .fillMaxWidth()
                    .background(
                        color = if (isFocused) colorResource(
                            id = R.color.input_line_focused
                        )
                        else colorResource(
                            id = R.color.input_line_normal
                        )
                    )
            )

        }
    }
}
