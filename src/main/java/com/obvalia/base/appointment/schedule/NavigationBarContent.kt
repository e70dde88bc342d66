/*
 * Composable that draws a NavigationBar only when showNavBar is true, and sends that bar's back
 * button clicks to onBack.
 */
package com.obvalia.base.appointment.schedule

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.obvalia.compose.widget.NavigationBar

internal class NavigationBarContent(
    private val showNavBar: Boolean,
    private val title: String?,
    private val isBackEnabled: Boolean,
    private val onBack: () -> Unit
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        if (showNavBar) {
            // Only the button at index 0 triggers onBack.
            val onButtonClick = remember(onBack) {
                { index: Int ->
                    if (index == 0) {
                        onBack()
                    }
                }
            }
            // A null title is shown as an empty string, and isBackEnabled decides whether the back
            // icon is shown.
            NavigationBar(
                title = title ?: "",
                showBackIcon = isBackEnabled,
                onBackClick = onButtonClick
            )
        }
    }
}
