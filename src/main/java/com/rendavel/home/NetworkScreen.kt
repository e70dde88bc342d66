/*
 * Draws a full-size box with the caller's content, overlaying a network-error view or a loading
 * view based on a three-state finished flag.
 */
package com.rendavel.home

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.rendavel.home.training.view.HomeNetworkError
import com.obvalia.compose.widget.LoadingView
import com.obvalia.network.util.NetworkUtil

@Composable
fun NetworkScreen(
    context: Context,
    dataFinished: State<Any?>,
    backgroundColor: Color = Color.White,
    refresh: () -> Unit,
    content: @Composable () -> Unit
) {
    // Starts true so no error view shows before the first finished check.
    var isConnected by remember {
        mutableStateOf(true)
    }

    Box(
        modifier = Modifier
            .background(backgroundColor)
            .fillMaxSize()
    ) {
        content()

        if (!isConnected) {
            HomeNetworkError { refresh() }
        }

        // Children later in the Box draw on top, so the loader covers both the content and the
        // error view while dataFinished is null.
        if (dataFinished.value == null) LoadingView()

        // Connectivity is re-read during composition only when loading finished with true; false
        // leaves the last result in place.
        if (dataFinished.value == true) {
            isConnected = NetworkUtil.isNetworkAvailable(context)
        }
    }
}
