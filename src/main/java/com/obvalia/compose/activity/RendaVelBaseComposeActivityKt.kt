/*
 * Hosts a Fragment inside Compose. A FrameLayout carrying the given id is remembered across
 * recompositions and embedded full-size through AndroidView. Whenever AndroidView runs its update
 * block, the fragment replaces whatever that container holds, with a fade transition.
 */
package com.obvalia.compose.activity

import android.widget.FrameLayout
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment

/**
 * 封装一个将 Fragment 挂到到 FragmentContainer 中的方法
 * 参数 viewId 为 FragmentContainer 的 id
 */
@Composable
fun RendaVelBaseComposeActivity.showNativeFragment(viewId: Int, fragment: Fragment?) {
    // A null fragment emits nothing, so no container is created.
    if (fragment == null) return
    // Remembering the view keeps one container with a stable id for the transaction to target.
    val view = remember {
        FrameLayout(this).apply { id = viewId }
    }
    AndroidView(
        factory = { view },
        modifier = Modifier.fillMaxWidth().fillMaxHeight(),
        update = {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            fragmentTransaction.replace(viewId, fragment)
            fragmentTransaction.commit()
        }
    )
}
