/*
 * Renders a one-line numeric verification-code field with a tappable send label on its right and a
 * 1dp underline below. The caller owns the text through value and onVCodeChange, and this view
 * owns only focus and a countdown. A tap on the label calls sendVerifyCode, but the countdown
 * starts only when the caller then passes restart as true. While it runs, the label shows the
 * seconds left and ignores taps. When it reaches -1 the label becomes tappable again.
 */
package com.obvalia.junior_login.ui.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvalia.junior_login.R
import kotlinx.coroutines.delay

/**
 * The text is passed to onVCodeChange unfiltered, because KeyboardType.Number only asks for a
 * numeric keyboard and does not reject other characters.
 */
@Composable
fun InputVerifyCodeView(
    modifier: Modifier = Modifier,
    value: String = "",
    onVCodeChange: (String) -> Unit,
    restart: Boolean = false,
    sendVerifyCode: () -> Unit,
) {
    // Plain remember is enough here, since focus is lost on recreation anyway, whereas the
    // countdown uses rememberSaveable so it survives configuration changes.
    val isFocusedState = remember { mutableStateOf(false) }
    val isFocused = isFocusedState.value
    // -2: code not sent yet, -1: countdown finished, 0..60: seconds left
    val countdownState = rememberSaveable {
        mutableStateOf(-2)
    }
    // Keying on the counter means each decrement relaunches this effect, which produces one tick
    // per second. From -1 or -2 the body does nothing, so the chain stops there.
    LaunchedEffect(key1 = countdownState.value) {
        if (countdownState.value >= 0) {
            delay(1000)
            countdownState.value -= 1
        }
    }
    // This reacts only when restart changes value, so the caller must switch it from false to true
    // to start a countdown.
    LaunchedEffect(key1 = restart) {
        if (restart) {
            // Starting at 59 shows 59 down to 0, which is 60 one-second steps. The next tick sets
            // -1 and ends the countdown.
            countdownState.value = 59
        }
    }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(55.dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth()
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 15.dp, bottom = 15.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                BasicTextField(
                    value = value,
                    onValueChange = onVCodeChange,
                    modifier = Modifier
                        .height(24.dp)
                        .onFocusChanged {
                            // The focus flag drives only the underline colour below.
                            isFocusedState.value = it.isFocused
                        }
                        .weight(1f),
                    textStyle = TextStyle(
                        color = colorResource(id = R.color.colorResJ),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal
                    ),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number
                    ),
                    maxLines = 1,
                    decorationBox = { innerTextField ->
                        Box(
                            contentAlignment = Alignment.CenterStart
                        ) {
                            // The placeholder appears only while value is empty and sits in the
                            // same box as the real text, so the two never show together.
                            if (value.isEmpty()) {
                                Text(
                                    text = stringResource(id = R.string.stringResL),
                                    color = colorResource(id = R.color.colorResE),
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Normal
                                )
                            }
                            innerTextField()
                        }
                    }
                )
                // Worked example: s = 5 gives the countdown string followed by "(5)" in the
                // countdown colour, s = -1 gives the same string without a number, and s = -2
                // gives the initial send string.
                val s = countdownState.value
                val btnText = when (s) {
                    in 0..60 -> {
                        "${stringResource(id = R.string.stringResG)}(${countdownState.value})"
                    }
                    -1 -> {
                        stringResource(id = R.string.stringResG)
                    }
                    -2 -> {
                        stringResource(id = R.string.stringResH)
                    }
                    else -> {
                        ""
                    }
                }
                val btnTextColor = if (s in 0..60) {
                    colorResource(id = R.color.colorResD)
                } else {
                    colorResource(id = R.color.colorResH)
                }
                // Taps are enabled only for negative states (-2 or -1), so sendVerifyCode cannot
                // fire while seconds remain.
                Box(modifier = Modifier
                    .padding(start = 5.dp, end = 5.dp)
                    .clickable(enabled = countdownState.value < 0, onClick = sendVerifyCode),
                contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = btnText,
                        color = btnTextColor,
                        fontSize = 14.sp
                    )
                }
            }
            // This 1dp strip is the field's underline, and it switches colour as focus changes.
            Spacer(
                modifier = Modifier
                    .height(1.dp)
                    .fillMaxWidth()
                    .background(
                        if (isFocused) {
                            colorResource(id = R.color.colorResH)
                        } else {
                            colorResource(id = R.color.colorResF)
                        }
                    )
            )
        }
    }
}
