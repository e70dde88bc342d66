/*
 * Shows an activity whose Compose content is only an empty GlobalTheme block, hosted by the base
 * Compose activity.
 */
package com.obvalia.cabin.ui

import androidx.compose.runtime.Composable
import com.obvalia.compose.activity.RendaVelBaseComposeActivity
import com.obvalia.compose.theme.GlobalTheme

class MyCabinActivity : RendaVelBaseComposeActivity() {

    @Composable
    override fun SetComposeContent() {
        GlobalTheme {
        }
    }
}
