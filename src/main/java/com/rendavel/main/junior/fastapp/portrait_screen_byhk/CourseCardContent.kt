/*
 * Lazy-list item that emits one layout node, whose measure policy comes from BoxKt.g, and fills it
 * with one of three things chosen from the course data and the action route. An official student
 * with a recent appointment gets the appointment card. Otherwise, a non-empty route gives a
 * clickable image, and if there is no route, suitable trial data gives a trial card. The node is
 * created on first insertion and reused afterwards. The click handler and the interaction source
 * are remembered, so recompositions reuse them.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_byhk

import android.content.Context
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.PainterResources_androidKt
import androidx.compose.ui.res.PrimitiveResources_androidKt
import androidx.compose.ui.unit.Dp
import com.rendavel.home.junior.model.AppointmentAndCourseData
import com.rendavel.home.junior.model.RecentAppointment
import com.rendavel.home.junior.model.TrialCardData
import com.rendavel.main.junior.R

// 单元格（课程框/图片入口）
internal class CourseCardContent(
    private val courseData: State<AppointmentAndCourseData?>,
    private val actionRoute: State<String?>,
    private val context: Context
) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(
        itemScope: LazyItemScope,
        composer: Composer,
        changedFlags: Int
    ) {
        // The body runs unless the changed-flag check passes and the composer is skipping; tracing
        // runs only while it is enabled.
        if ((changedFlags and 17) != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(905170535, changedFlags, -1, "com.rendavel.main.junior.fastapp.portrait_screen_byhk.JalroRiaHaoKeScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (PortraitAppScreen.kt:289)")
            }
            // The outer modifier passes Dp(345f) to SizeKt.y and clips to a shape built from
            // R.dimen.v.
            val logCatDelegate = SizeKt.y(
                Modifier.Companion,
                Dp(345f)
            ).clip(
                RoundedCornerShapeKt.c(PrimitiveResources_androidKt.a(R.dimen.v, composer, 0))
            )
            val centerAlignment = Alignment.Companion.e()
            val courseData = courseData
            val actionRoute = actionRoute
            val context = context
            composer.startReplaceableGroup(733328855)
            val boxMeasurePolicy = BoxKt.g(centerAlignment, false, composer, 6)
            composer.startReplaceableGroup(-1323940314)
            val density = ComposablesKt.a(composer, 0)
            val latestCompositionLocalMap = composer.currentCompositionLocalMap
            val compositeKeyHashCode = ComposeUiNode.Companion
            val composeUiNodeInitializer = compositeKeyHashCode.a()
            val measurePolicyBox = LayoutKt.d(logCatDelegate)
            if (composer.applier == null) {
                ComposablesKt.c()
            }
            composer.startReusableNode()
            // On insertion a new node is created with the initializer, and on later passes the
            // existing node is reused; endNode below closes it in both cases.
            if (composer.inserting) {
                composer.createNode(composeUiNodeInitializer)
            } else {
                composer.useNode()
            }
            val compositionLocalHashMap = Updater.a(composer)
            Updater.e(compositionLocalHashMap, boxMeasurePolicy, compositeKeyHashCode.e())
            Updater.e(compositionLocalHashMap, latestCompositionLocalMap, compositeKeyHashCode.g())
            val compositeKeyHashCode2 = compositeKeyHashCode.b()
            // Density is applied only on insertion or when it differs from the stored value, so
            // the node is not updated again with the same value.
            if (compositionLocalHashMap.inserting || compositionLocalHashMap.rememberedValue() != density) {
                compositionLocalHashMap.updateRememberedValue(density)
                compositionLocalHashMap.apply(density, compositeKeyHashCode2)
            }
            measurePolicyBox.invoke(SkippableUpdater.a(SkippableUpdater.b(composer)), composer, 0)
            composer.startReplaceableGroup(2058660585)
            val boxScope = BoxScopeInstance
            // Example: an official student with a recentAppointment gets the appointment card even
            // if actionRoute is set. A non-official student with route "x" gets the clickable
            // image. With an empty route and trial data of card type 900 or 100, nothing is drawn.
            if (courseData.value?.isOfficialStudent() != true || courseData.value?.recentAppointment == null) {
                if (!actionRoute.value.isNullOrEmpty()) {
                    composer.startReplaceableGroup(800247104)
                    composer.startReplaceableGroup(-666914838)
                    var rv = composer.rememberedValue()
                    if (rv == Composer.Empty) {
                        // The interaction source is created once and kept across recompositions.
                        // The indication is null, so no press indication is drawn.
                        rv = MutableInteractionSource()
                        composer.updateRememberedValue(rv)
                    }
                    composer.endReplaceableGroup()
                    composer.startReplaceableGroup(-666910698)
                    // OpenRouteAction is rebuilt only when a different actionRoute state object is
                    // passed. It reads the state's value when clicked, so a new value in the same
                    // state needs no rebuild.
                    val constraints = composer.changed(actionRoute)
                    var rv2 = composer.rememberedValue()
                    if (constraints || rv2 == Composer.Empty) {
                        rv2 = OpenRouteAction(actionRoute)
                        composer.updateRememberedValue(rv2)
                    }
                    composer.endReplaceableGroup()
                    val imageModifier = SizeKt.h(Modifier.Companion.clickable(interactionSource = rv as MutableInteractionSource, indication = null, onClick = rv2 as () -> Unit), 0f, 1, null)
                    ImageKt.a(
                        PainterResources_androidKt.d(R.drawable.g, composer, 0),
                        "",
                        imageModifier,
                        null,
                        null,
                        0f,
                        null,
                        composer,
                        48,
                        120
                    )
                    composer.endReplaceableGroup()
                } else if (courseData.value != null) {
                    composer.startReplaceableGroup(801188946)
                    val trialCardData = courseData.value!!.trialCardData
                    if (trialCardData != null && trialCardData.cardType != 900 && trialCardData.cardType != 100) {
                        JalroRiaHaoKeHomeTrialCard(trialCardData, composer, TrialCardData.`$stable`)
                    }
                    composer.endReplaceableGroup()
                } else {
                    // Draws nothing, though this case still opens and closes its own group.
                    composer.startReplaceableGroup(801743443)
                    composer.endReplaceableGroup()
                }
            } else {
                composer.startReplaceableGroup(-666935545)
                var recentAppointment: RecentAppointment? = null
                // recentAppointment is read again from the state and null-checked before the
                // appointment card is composed.
                if (courseData.value != null) {
                    recentAppointment = courseData.value?.recentAppointment
                }
                if (recentAppointment != null) {
                    JalroRiaHaoKeAppointmentCard(context, recentAppointment, composer, RecentAppointment.`$stable` shl 3)
                }
                composer.endReplaceableGroup()
            }
            // The closing calls run in reverse order of the opening ones: the content group, then
            // the node, then the two outer groups. Changing their order or count unbalances the
            // composer.
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
