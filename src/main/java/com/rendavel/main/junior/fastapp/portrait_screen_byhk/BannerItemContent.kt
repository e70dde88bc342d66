/*
 * Lazy-list item that composes a constraint layout holding the jin-gang box and the banner. It
 * keeps a Measurer, a ConstraintLayoutScope and a Boolean state alive across recompositions and
 * hands them to ConstraintLayoutKt.o, which returns a measure policy and a callback. It then emits
 * the layout with ConstraintLayoutContent as its children. The same scope instance goes to both
 * calls, so whatever the children record in it is held by the object given to
 * ConstraintLayoutKt.o.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_byhk

import android.content.Context
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.semantics.semantics
import androidx.constraintlayout.compose.ConstraintLayoutKt
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Measurer
import com.obvalia.talk.baseservice.service.Poster

// banner单元格（金刚位框+Banner）
internal class BannerItemContent(
    private val jinGangPosters: State<ArrayList<Poster>?>,
    private val bannerPosters: State<ArrayList<Poster>?>,
    private val context: Context
) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(
        itemScope: LazyItemScope,
        composer: Composer,
        changedFlags: Int
    ) {
        // The body runs unless the changed-flag check passes and the composer is skipping; in that
        // case the output from the last composition is kept as it is.
        if ((changedFlags and 17) != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(1474516609, changedFlags, -1, "com.rendavel.main.junior.fastapp.portrait_screen_byhk.JalroRiaHaoKeScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (PortraitAppScreen.kt:164)")
            }
            val logCatDelegate = SizeKt.h(Modifier.Companion, 0f, 1, null)
            val jinGangPosters = jinGangPosters
            val bannerPosters = bannerPosters
            val context = context
            composer.startReplaceableGroup(-270265335)
            composer.startReplaceableGroup(-3687241)
            // Each remembered value is created only while its slot is still Composer.Empty, so the
            // Measurer, the scope and the Boolean state are the same instances on every later
            // pass.
            var rv = composer.rememberedValue()
            if (rv == Composer.Empty) {
                rv = Measurer()
                composer.updateRememberedValue(rv)
            }
            composer.endReplaceableGroup()
            val measurer = rv as Measurer
            composer.startReplaceableGroup(-3687241)
            var rv2 = composer.rememberedValue()
            if (rv2 == Composer.Empty) {
                rv2 = ConstraintLayoutScope()
                composer.updateRememberedValue(rv2)
            }
            composer.endReplaceableGroup()
            val constraintLayoutScope = rv2 as ConstraintLayoutScope
            composer.startReplaceableGroup(-3687241)
            var rv3 = composer.rememberedValue()
            if (rv3 == Composer.Empty) {
                rv3 = mutableStateOf(false)
                composer.updateRememberedValue(rv3)
            }
            composer.endReplaceableGroup()
            // The pair is unpacked by position: the first value is used as the MeasurePolicy, and
            // the second as the callback that ConstraintLayoutContent invokes when its helpers
            // hash changes.
            val pair = ConstraintLayoutKt.o(257, constraintLayoutScope, rv3 as MutableState<Boolean>, measurer, composer, 4544)
            val measurePolicy = pair.component1() as MeasurePolicy
            val onLayoutChanged = pair.component2() as () -> Unit
            // The children get the remembered scope, the callback and the poster states, and the
            // semantics block gets the remembered Measurer.
            LayoutKt.a(logCatDelegate.semantics(properties = ApplyMeasurerSemantics(measurer)), composableLambda(composer, -819891922, true, ConstraintLayoutContent(constraintLayoutScope, 6, onLayoutChanged, jinGangPosters, bannerPosters, context)), measurePolicy, composer, 48, 0)
            composer.endReplaceableGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
