/*
 * Composes the children of a ConstraintLayout scope: a card column of poster slots and a banner
 * box whose content depends on appointment and title state. scope.k() supplies two references. The
 * column is attached to the second with ClassroomSecondaryConstraints and the box to the first
 * with ClassroomTertiaryConstraints, each constraint object stored through composer.s on the first
 * pass. Poster slots go through PortraitAppScreenKt.PosterItem, while the box shows
 * AppointmentCardSmall, a clickable entry image that runs ClassroomLaunchAction, a TrialCard, or
 * nothing. scope.e() is sampled before and after composing, so onChanged fires only when the two
 * differ.
 */
package com.rendavel.main.junior.fastapp.portrait_screen_bysrhk

import android.content.Context

import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.ClickableKt
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.interaction.InteractionSourceKt
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.ColorResources_androidKt
import androidx.compose.ui.res.PainterResources_androidKt
import androidx.compose.ui.res.PrimitiveResources_androidKt
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutScope

import com.rendavel.home.junior.model.AppointmentAndCourseData
import com.rendavel.home.junior.model.RecentAppointment
import com.rendavel.home.junior.model.TrialCardData
import com.obvalia.talk.baseservice.service.Poster

import java.util.ArrayList

/**
 * Composable lambda that receives all its inputs at construction. Slots are filled by comparing
 * indexes with itemCount rather than posters.size, so itemCount must not exceed posters.size. Only
 * slot indexes 0 to 3 exist, so posters beyond the fourth are never shown. context is only
 * forwarded to AppointmentCardSmall, and titleState serves both as the condition for showing the
 * entry image and as the route opened on click.
 */
class ClassroomLayoutContent(
    private val scope: ConstraintLayoutScope,
    private val groupKey: Int,
    private val onChanged: () -> Unit,
    private val itemCount: Int,
    private val posters: ArrayList<Poster>,
    private val appointmentState: State<AppointmentAndCourseData?>,
    private val titleState: State<String?>,
    private val context: Context,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // The whole body runs unless changed masked with 11 equals 2 and composer.j() returns
        // true; in that case only composer.M() is called and none of the states are read.
        if ((changed and 11) != 2 || !composer.j()) {
            // Sampled before scope.g() and before any child is constrained, so the comparison at
            // the end covers everything this lambda adds to the scope.
            val previousHelpersHash = scope.e()
            scope.g()

            composer.B(-1400252496)
            // Both references come from one scope.k() result: secondaryRef positions the poster
            // column and primaryRef the banner box.
            val constraintResult = scope.k()
            val primaryRef = constraintResult.a()
            val secondaryRef = constraintResult.b()

            composer.B(-1707738430)
            var constrainAs = composer.C()
            // On the first pass composer.C() yields the Composer.a.a() marker, so
            // ClassroomSecondaryConstraints is stored via composer.s; later passes reuse the value
            // read back, which is the same singleton.
            if (constrainAs == Composer.a.a()) {
                constrainAs = ClassroomSecondaryConstraints
                composer.s(constrainAs)
            }
            val recommendationPrimaryConstraints = constrainAs as (ConstrainScope) -> Unit
            composer.T()

            val recommendationColumnModifier = Modifier
            // The column modifier starts from the constrained Modifier for secondaryRef, then
            // takes the 175.dp and 195.dp sizes, the card background colour with a 20.dp rounded
            // shape, and the classroom_card_padding dimension, with the colour and dimension read
            // from resources on every pass.
            val columnModifier = PaddingKt.i(
                BackgroundKt.c(
                    SizeKt.i(SizeKt.y(
                        scope.i(recommendationColumnModifier, secondaryRef, recommendationPrimaryConstraints),
                        175.dp
                    ), 195.dp),
                    ColorResources_androidKt.a(com.rendavel.main.junior.R.color.classroom_card_background, composer, 0),
                    RoundedCornerShapeKt.c(20.dp)
                ),
                PrimitiveResources_androidKt.a(com.rendavel.main.junior.R.dimen.classroom_card_padding, composer, 0)
            )
            val columnAlignment = Alignment.a.g()
            val columnArrangement = Arrangement.a.f()
            composer.B(-483455358)
            val columnPolicy = ColumnKt.a(columnArrangement, columnAlignment, composer, 54)
            composer.B(-1323940314)
            // This node-emission sequence, from the key hash through the content call, appears
            // again for each row and for the box, and every copy keeps the same order of calls.
            val columnKeyHash = ComposablesKt.a(composer, 0)
            val columnLocals = composer.q()
            val columnNode = ComposeUiNode.j0
            val columnFactory = columnNode.a()
            val columnContent = LayoutKt.d(columnModifier)
            if (composer.k() == null) {
                ComposablesKt.c()
            }
            composer.H()
            if (composer.f()) {
                composer.L(columnFactory)
            } else {
                composer.r()
            }
            val columnUpdater = Updater.a(composer)
            Updater.e(columnUpdater, columnPolicy, columnNode.e())
            Updater.e(columnUpdater, columnLocals, columnNode.g())
            val columnSetKeyHash = columnNode.b()
            // The key hash is rewritten only when columnUpdater.f() is true or the value from
            // columnUpdater.C() differs, so an unchanged hash is not written again.
            if (columnUpdater.f() || columnUpdater.C() != columnKeyHash) {
                columnUpdater.s(columnKeyHash)
                columnUpdater.n(columnKeyHash, columnSetKeyHash)
            }
            // Every composer.B call in this lambda is matched by a later composer.T in reverse
            // order, per node and per branch, so an added branch needs its own matched pair.
            columnContent(SkippableUpdater.a(SkippableUpdater.b(composer)), composer, 0)
            composer.B(2058660585)
            composer.B(-955548087)
            // Two rows of two posters each; missing posters leave an empty spacer
            for (rowIndex in 0 until 2) {
                val rowWeight = Modifier
                val leftRowModifier = SizeKt.y(rowWeight, 145.dp)
                val rowStartGravity = Alignment.a.i()
                val rowHorizontalArrangement = Arrangement.a.f()
                composer.B(693286680)
                val rowPolicy = RowKt.a(rowHorizontalArrangement, rowStartGravity, composer, 54)
                composer.B(-1323940314)
                val rowKeyHash = ComposablesKt.a(composer, 0)
                val rowLocals = composer.q()
                val rowNode = ComposeUiNode.j0
                val rowFactory = rowNode.a()
                val rowContent = LayoutKt.d(leftRowModifier)
                if (composer.k() == null) {
                    ComposablesKt.c()
                }
                composer.H()
                if (composer.f()) {
                    composer.L(rowFactory)
                } else {
                    composer.r()
                }
                val rowUpdater = Updater.a(composer)
                Updater.e(rowUpdater, rowPolicy, rowNode.e())
                Updater.e(rowUpdater, rowLocals, rowNode.g())
                val rowSetKeyHash = rowNode.b()
                if (rowUpdater.f() || rowUpdater.C() != rowKeyHash) {
                    rowUpdater.s(rowKeyHash)
                    rowUpdater.n(rowKeyHash, rowSetKeyHash)
                }
                rowContent(SkippableUpdater.a(SkippableUpdater.b(composer)), composer, 0)
                composer.B(2058660585)
                // Slot indexes are 2*rowIndex and 2*rowIndex+1. With itemCount 3, row 0 shows
                // posters 0 and 1 and row 1 shows poster 2 followed by a spacer; with itemCount 0
                // both rows hold only spacers.
                var index = rowIndex * 2
                if (index < itemCount) {
                    composer.B(-1019867944)
                    // Only the poster's imageUrl, title and route are passed to PosterItem.
                    val item = posters[index]
                    val path = item.imageUrl
                    val text = item.title
                    val route = item.route
                    PortraitAppScreenKt.PosterItem(path, text, route, composer, 0)
                    composer.T()
                } else {
                    composer.B(-1019429542)
                    // An empty slot gets a Box built from the plain Modifier with 62.5.dp and
                    // 70.dp, not from the row's 145.dp modifier.
                    BoxKt.a(SizeKt.i(SizeKt.y(rowWeight, 62.5f.dp), 70.dp), composer, 6)
                    composer.T()
                }
                // Moves to the row's second slot, for example from 2 to 3 in row 1. The index is
                // recomputed from rowIndex for the next row, so this increment does not carry
                // over.
                index++
                if (index < itemCount) {
                    composer.B(-1019021768)
                    val item = posters[index]
                    val path = item.imageUrl
                    val text = item.title
                    val route = item.route
                    PortraitAppScreenKt.PosterItem(path, text, route, composer, 0)
                    composer.T()
                } else {
                    composer.B(-1018583366)
                    BoxKt.a(SizeKt.i(SizeKt.y(rowWeight, 62.5f.dp), 70.dp), composer, 6)
                    composer.T()
                }
                composer.T()
                composer.u()
                composer.T()
                composer.T()
            }
            composer.T()
            composer.T()
            composer.u()
            composer.T()
            composer.T()

            val recommendationModifier = Modifier
            composer.B(-1707639510)
            var constrainAs2 = composer.C()
            if (constrainAs2 == Composer.a.a()) {
                // Stored on the first pass in the same way as above, here for
                // ClassroomTertiaryConstraints, which the box applies with primaryRef.
                constrainAs2 = ClassroomTertiaryConstraints
                composer.s(constrainAs2)
            }
            val recommendationSecondaryConstraints = constrainAs2 as (ConstrainScope) -> Unit
            composer.T()

            // The box modifier applies the tertiary constraints to primaryRef, the 162.dp size and
            // a rounded shape whose radius comes from classroom_banner_radius.
            val boxModifier = ClipKt.a(
                SizeKt.y(
                    scope.i(recommendationModifier, primaryRef, recommendationSecondaryConstraints),
                    162.dp
                ),
                RoundedCornerShapeKt.c(PrimitiveResources_androidKt.a(com.rendavel.main.junior.R.dimen.classroom_banner_radius, composer, 0))
            )
            val boxAlignment = Alignment.a.e()
            composer.B(733328855)
            val boxPolicy = BoxKt.g(boxAlignment, false, composer, 6)
            composer.B(-1323940314)
            val boxKeyHash = ComposablesKt.a(composer, 0)
            val boxLocals = composer.q()
            val boxNode = ComposeUiNode.j0
            val boxFactory = boxNode.a()
            val boxContent = LayoutKt.d(boxModifier)
            if (composer.k() == null) {
                ComposablesKt.c()
            }
            composer.H()
            if (composer.f()) {
                composer.L(boxFactory)
            } else {
                composer.r()
            }
            val boxUpdater = Updater.a(composer)
            Updater.e(boxUpdater, boxPolicy, boxNode.e())
            Updater.e(boxUpdater, boxLocals, boxNode.g())
            val boxSetKeyHash = boxNode.b()
            if (boxUpdater.f() || boxUpdater.C() != boxKeyHash) {
                boxUpdater.s(boxKeyHash)
                boxUpdater.n(boxKeyHash, boxSetKeyHash)
            }
            boxContent(SkippableUpdater.a(SkippableUpdater.b(composer)), composer, 0)
            composer.B(2058660585)
            val appointment = appointmentState.value
            // Branch order sets priority: an official student with a recent appointment always
            // gets AppointmentCardSmall. Otherwise a non-empty title takes precedence over the
            // trial card, even when appointment data exists.
            if (appointment != null && appointment.isOfficialStudent && appointmentState.value?.recentAppointment != null) {
                composer.B(-955456879)
                val recent = appointmentState.value?.recentAppointment
                // appointmentState is read again here instead of reusing appointment, so recent is
                // null-checked a second time before the card is drawn.
                if (recent != null) {
                    AppointmentCardSmall(context, recent, composer, RecentAppointment.`$stable` shl 3)
                }
                composer.T()
            } else {
                val title = titleState.value
                // Example: with isOfficialStudent false, a non-empty title shows the entry image,
                // while the same data with an empty or null title falls through to the trial-card
                // check.
                if (title != null && title.length > 0) {
                    composer.B(446091239)
                    composer.B(-955432737)
                    var interactionSource = composer.C()
                    // The interaction source is created once, on the first pass, and the stored
                    // one is handed to the clickable on later passes.
                    if (interactionSource == Composer.a.a()) {
                        interactionSource = InteractionSourceKt.a()
                        composer.s(interactionSource)
                    }
                    val source = interactionSource as MutableInteractionSource
                    composer.T()

                    composer.B(-955428061)
                    val launchAction = composer.U(titleState)
                    var action = composer.C()
                    // The click action is rebuilt when composer.U(titleState) returns true or
                    // nothing is stored yet. It keeps the State, not its value, so the route
                    // opened is the title current at click time.
                    if (launchAction || action == Composer.a.a()) {
                        action = ClassroomLaunchAction(titleState)
                        composer.s(action)
                    }
                    val actionLambda = action as () -> Unit
                    composer.T()
                    val imageModifier = SizeKt.h(
                        ClickableKt.c(Modifier, source, null, false, null, null, actionLambda, 28, null),
                        1.0f
                    )
                    val painter = PainterResources_androidKt.d(com.rendavel.main.junior.R.drawable.classroom_entry, composer, 0)
                    // The classroom_entry drawable is shown with an empty content description, and
                    // its modifier carries actionLambda and the source above.
                    ImageKt.a(painter, "", imageModifier, null, null, 0.0f, null, composer, 48, 120)
                    composer.T()
                } else if (appointmentState.value != null) {
                    composer.B(447178130)
                    val trial = appointmentState.value!!.trialCardData
                    // Card types 900 and 100 are excluded. For example, cardType 100 draws
                    // nothing, cardType 200 draws TrialCard, and a null trialCardData draws
                    // nothing.
                    if (trial != null && trial.cardType != 900 && trial.cardType != 100) {
                        TrialCard(trial, composer, TrialCardData.`$stable`)
                    }
                    composer.T()
                } else {
                    // With no appointment and no title, an empty B/T pair is still emitted and the
                    // box gets no children.
                    composer.B(447820078)
                    composer.T()
                }
            }
            composer.T()
            composer.u()
            composer.T()
            composer.T()
            composer.T()
            // Helper constraints changed while composing: notify the layout
            if (scope.e() != previousHelpersHash) {
                onChanged()
            }
        } else {
            composer.M()
        }
    }
}
