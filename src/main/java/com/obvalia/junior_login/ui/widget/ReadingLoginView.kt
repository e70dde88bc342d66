/*
 * Draws a rounded, bordered button for a reading-based login, composed only when
 * ReadingHelper.isReadingLoginEnabled is true. A tap goes to the local onReadingLoginClick. It
 * opens the login link through ReadingHelper.openReadingLogin at once, or, when the caller's
 * agreed flag is false, first shows an AgreeProtocolDialog whose callback opens the same link.
 * Agreement is not held here, so the caller must recompose with a new agreed value.
 */
package com.obvalia.junior_login.ui.widget

import android.app.Activity
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obvalia.baselogic.utils.ReadingHelper
import com.obvalia.junior_login.R
import com.obvalia.junior_login.ui.dialog.AgreeProtocolDialog

/**
 * The default modifier sets a 44dp height; a caller passing its own modifier replaces it and must
 * set a height, because the inner column fills the maximum height it is given.
 */
@Composable
fun ReadingLoginView(
    modifier: Modifier = Modifier.height(44.dp),
    agreed: Boolean = false
) {
    val context = LocalContext.current

    // Takes agreed as a parameter that shadows the composable's own agreed, though the only call
    // passes that same value.
    fun onReadingLoginClick(agreed: Boolean) {
        val url = "://app.example/applinks/junior/login"
        // Without prior agreement the link is opened only from the dialog's callback, never
        // directly.
        if (!agreed) {
            AgreeProtocolDialog(3, context as Activity) {
                ReadingHelper.openReadingLogin(context, url)
            }.show()

        } else {
            ReadingHelper.openReadingLogin(context, url)
        }
    }

    // Returning here emits nothing, so a disabled feature takes no layout space; the flag is read
    // again on each recomposition.
    if (!ReadingHelper.isReadingLoginEnabled) return
    Surface(
        modifier = modifier.fillMaxWidth().clickable {
            onReadingLoginClick(agreed)
        },
        shape = RoundedCornerShape(28.dp),
        border = BorderStroke(1.dp, colorResource(id = R.color.reading_login_border)),
        color = colorResource(id = R.color.reading_login_background),
    ) {
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(painter = painterResource(id = R.drawable.reading_login_icon), contentDescription = null)

            Spacer(modifier = Modifier.width(4.dp))

            // fillMaxHeight with centered arrangement keeps the title and subtitle centered
            // vertically within the button height.
            Column(
                verticalArrangement = Arrangement.Center,
                modifier = Modifier.fillMaxHeight()
            ) {
                Text(
                    text = stringResource(id = R.string.reading_login_title),
                    style = TextStyle(
                        fontSize = 16.sp,
                        color = colorResource(id = R.color.reading_login_title)
                    )
                )

                Spacer(modifier = Modifier.width(8.dp))

                Text(
                    text = stringResource(id = R.string.reading_login_subtitle),
                    style = TextStyle(
                        fontSize = 9.sp,
                        color = colorResource(id = R.color.reading_login_subtitle)
                    )
                )
            }
        }
    }
}
