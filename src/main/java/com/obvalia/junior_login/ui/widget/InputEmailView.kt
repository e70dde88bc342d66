/*
 * Renders a single-line email input whose text belongs to the caller: the current value arrives as
 * text, and every edit, including the clear button, goes out through onEmailChange. The field
 * therefore changes only when the caller passes the new value back in. Local state tracks only
 * focus, which picks the color of the underline drawn beneath the input. A hint shows while the
 * text is empty, and a clear icon shows while it is not.
 */
package com.obvalia.junior_login.ui.widget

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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvalia.junior_login.R

/**
 * Callers must write the callback's value back into text, or typing will have no visible effect;
 * the empty default shows the hint.
 */
@Composable
fun InputEmailView(modifier: Modifier = Modifier, text: String = "", onEmailChange: (String) -> Unit) {
	// Remembered across recompositions and updated only by the onFocusChanged handler below.
	var isFocused by remember { mutableStateOf(false) }
	// The 55 dp height fits the 15 dp top padding, the 24 dp field and the 15 dp bottom padding
	// (54 dp), plus the 1 dp underline.
	Box(modifier = modifier.fillMaxWidth().height(55.dp)) {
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
				.padding(vertical = 15.dp)
		) {
			// weight(1f, false) lets the field take the leftover row space without forcing it to
			// fill that space, which leaves room for the clear icon.
			BasicTextField(
				value = text,
				onValueChange = onEmailChange,
				modifier = Modifier
					.height(24.dp)
					.onFocusChanged { focusState ->
						isFocused = focusState.isFocused
					}
					.weight(1f, false),
				textStyle = TextStyle(
					color = colorResource(id = R.color.input_text),
					fontSize = 16.sp,
					fontWeight = FontWeight.Normal
				),
				keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
				maxLines = 1,
				decorationBox = { innerTextField ->
					Box(
						contentAlignment = Alignment.CenterStart
					) {
						// The hint sits in the same box as the real field and disappears as soon
						// as the text is non-empty.
						if (text.isEmpty()) {
							Text(
								text = stringResource(R.string.input_email_hint),
								color = colorResource(id = R.color.input_hint),
								fontSize = 16.sp,
								fontWeight = FontWeight.Normal
							)
						}
						// This call must stay, or the editable text and the cursor will not
						// render.
						innerTextField()
					}
				}
			)

			if (text.isNotEmpty()) {
				Image(
					painter = painterResource(R.drawable.ic_clear_input),
					contentDescription = "清空输入框",
					modifier = Modifier
						.padding(5.dp)
						.clickable {
							// Clears by reporting an empty string to the caller, which then hides
							// this icon and brings back the hint.
							onEmailChange("")
						}
				)
			}
		}


		// Each focus change recomposes this line and swaps between the focused and the normal
		// underline color.
		val color = if (isFocused) colorResource(id = R.color.input_line_focused) else colorResource(
			id = R.color.input_line
		)

		Spacer(
			modifier = Modifier
				.height(1.dp)
				.fillMaxWidth()
				.background(color = color)
		)

	}
	}
}
