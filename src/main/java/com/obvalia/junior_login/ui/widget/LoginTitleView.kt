/*
 * Renders the login heading as a classic TextView inside Compose. The text is the debug helper's
 * environment description when that is non-empty, otherwise the title argument. The view is also
 * handed to the helper to bind a click listener.
 */
package com.obvalia.junior_login.ui.widget

import android.app.Activity
import android.text.TextUtils
import android.widget.TextView
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import cn.cydevex.ResourcesUtils
import com.obvalia.baselogic.utils.DebugHelper
import com.obvalia.junior_login.R

@Composable
fun LoginTitleView(
    title: String,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // The cast requires an Activity context and throws ClassCastException for any other. A new
    // helper is built on every recomposition.
    val debugHelper = DebugHelper(context as Activity)
    val environment = debugHelper.getEnvDescription()
    // Remembered so that the factory gives AndroidView the same TextView across recompositions.
    val tvTitle = remember {
        TextView(context).also{tv ->
            tv.id = R.id.login_title
        }
    }

    Box(modifier = modifier){
        AndroidView(
            factory = { tvTitle },
            update = { textView ->
                // Show the environment description instead of the title when one is set
                if (!TextUtils.isEmpty(environment)) {
                    textView.text = environment
                } else {
                    textView.text = title
                }

                textView.setTextColor(ResourcesUtils.getColor(tvTitle.context, R.color.login_title_text))
                textView.textSize = 30f

                debugHelper.bindClickListener(textView)
            }

        )
    }

}
