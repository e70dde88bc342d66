/*
 * Holds one shared lazy-list item lambda per course detail screen. Each lambda emits a 20dp
 * spacer, is built once when its object first loads, and is then reused by every reader.
 */
package cn.obvalia.junior.afterclass.wordcourse.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Compose Lambda 单例：列表中 20dp 高的间隔项
 */
internal object ComposableSingletons {
    internal object WorldCourseDetailScreenKt {
        @JvmField
        var spacerItemLambda: @Composable LazyItemScope.() -> Unit = {
            Spacer(Modifier.height(20.dp))
        }
    }
    internal object ReadCourseDetailScreenKt {
        @JvmField
        var spacerItemLambda: @Composable LazyItemScope.() -> Unit = {
            Spacer(Modifier.height(20.dp))
        }
    }
}
