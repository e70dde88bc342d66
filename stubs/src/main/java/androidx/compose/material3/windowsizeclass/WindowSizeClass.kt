// Stand-in for androidx.compose.material3:material3-window-size-class (androidx.compose.material3.windowsizeclass), not served by Maven Central: only the members this app calls.
package androidx.compose.material3.windowsizeclass

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration

@RequiresOptIn(level = RequiresOptIn.Level.WARNING)
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY)
annotation class ExperimentalMaterial3WindowSizeClassApi

/** Width buckets at 600 dp and 840 dp, as the library draws them. */
class WindowWidthSizeClass private constructor(private val value: Int) {
    override fun equals(other: Any?) = other is WindowWidthSizeClass && other.value == value
    override fun hashCode() = value

    companion object {
        val Compact = WindowWidthSizeClass(0)
        val Medium = WindowWidthSizeClass(1)
        val Expanded = WindowWidthSizeClass(2)

        internal fun fromWidth(widthDp: Int) =
            if (widthDp < 600) Compact else if (widthDp < 840) Medium else Expanded
    }
}

/** Height buckets at 480 dp and 900 dp, as the library draws them. */
class WindowHeightSizeClass private constructor(private val value: Int) {
    override fun equals(other: Any?) = other is WindowHeightSizeClass && other.value == value
    override fun hashCode() = value

    companion object {
        val Compact = WindowHeightSizeClass(0)
        val Medium = WindowHeightSizeClass(1)
        val Expanded = WindowHeightSizeClass(2)

        internal fun fromHeight(heightDp: Int) =
            if (heightDp < 480) Compact else if (heightDp < 900) Medium else Expanded
    }
}

class WindowSizeClass internal constructor(
    val widthSizeClass: WindowWidthSizeClass,
    val heightSizeClass: WindowHeightSizeClass
)

/** The size class of the activity's window, read from the current configuration. */
@ExperimentalMaterial3WindowSizeClassApi
@Composable
fun calculateWindowSizeClass(activity: Activity): WindowSizeClass {
    val configuration = LocalConfiguration.current
    return WindowSizeClass(
        WindowWidthSizeClass.fromWidth(configuration.screenWidthDp),
        WindowHeightSizeClass.fromHeight(configuration.screenHeightDp)
    )
}
