/*
 * Composes one screen inside an outer constraint layout scope: a background image, a nested
 * constraint layout for the cover area, an overlay image, a release button, a toggle button, an
 * optional box and a subtitle line, each tied to its own reference through a constraint lambda.
 * Constraint lambdas and interaction sources are created once and then taken back from the
 * composer, while click actions and reference-dependent constraints are rebuilt when their inputs
 * report a change. The toggle image and the box both follow pausedState. Once all children are
 * emitted, a changed scope.e() value triggers onLayoutChanged.
 */
package com.rendavel.tecnentaidialog

import androidx.compose.foundation.ClickableKt
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.interaction.InteractionSourceKt
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.AspectRatioKt
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material.TextKt
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.SnapshotStateKt
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.PainterResources_androidKt
import androidx.compose.ui.res.PrimitiveResources_androidKt
import androidx.compose.ui.semantics.SemanticsModifierKt
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnitKt
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutKt
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Measurer
import com.rendavel.tecnentaidialog.model.BottomState

/**
 * pausedState decides both the toggle image and whether the box appears, bottomState picks the box
 * content, subtitleState supplies the text, and aiLottieState is only forwarded to
 * ComposeLayoutLambda for the cover layout.
 */
class ConstraintLayoutContentLambda(
    private val scope: ConstraintLayoutScope,
    private val index: Int,
    private val onLayoutChanged: () -> Unit,
    private val activity: TencentAiActivity,
    private val pausedState: State<Boolean?>,
    private val aiLottieState: State<Any?>,
    private val bottomState: State<BottomState?>,
    private val subtitleState: State<String?>,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // Skip path: the bits of changed selected by 0xb must equal exactly 2 and composer.j()
        // must return true; for example changed = 6 gives 6 and 0xb = 2, so the skip is possible,
        // while changed = 3 gives 3, xor 2 = 1, and the whole body runs.
        if (((changed and 0xb) xor 2) == 0 && composer.j()) {
            composer.M()
            return
        }
        // Taken before any child is added, so the check after the last child compares against the
        // value from the start of this run; reading it later would not reflect changes made while
        // the children were built.
        val helpersHashCode = this.scope.e()
        this.scope.g()
        val constraintLayoutScope = this.scope
        composer.B(148319489)
        // Seven references come from three separate scope.k() results: the first gives the
        // background and cover references, the second only the overlay reference, and the third
        // the release, toggle, box and subtitle references.
        val references = constraintLayoutScope.k()
        val reference = references.a()
        val reference1 = references.b()
        val reference2 = constraintLayoutScope.k().a()
        val references1 = constraintLayoutScope.k()
        val reference3 = references1.a()
        val reference4 = references1.b()
        val reference5 = references1.c()
        val reference6 = references1.d()
        val modifierCompanion = Modifier.g0
        composer.B(-1657789604)
        // Slot pattern used throughout: the composer returns a stored value, and only when it
        // equals the sentinel from composerCompanion.a() is a new value made and handed to
        // composer.s; otherwise the returned value is used as is.
        var backgroundConstraint: Any? = composer.C()
        val composerCompanion = Composer.a
        if (backgroundConstraint == composerCompanion.a()) {
            backgroundConstraint = ParentBoundsConstraint
            composer.s(backgroundConstraint)
        }
        val backgroundConstrain = backgroundConstraint as (ConstrainScope) -> Unit
        composer.T()
        val backgroundModifier = SizeKt.f(
            constraintLayoutScope.i(modifierCompanion, reference, backgroundConstrain), 0.0f, 1, null
        )
        // Every image here except the click-break one picks its drawable by
        // activity.isAlternateStyle(), the _alt variant when it returns true and the plain one
        // otherwise; the check runs on each call, so a changed style shows up on the next run.
        val backgroundPainter = PainterResources_androidKt.d(
            if (this.activity.isAlternateStyle()) R.drawable.bg_full_page_alt else R.drawable.bg_full_page, composer, 0
        )
        val contentScaleCompanion = ContentScale.a
        ImageKt.a(
            backgroundPainter,
            "full page background",
            backgroundModifier,
            null,
            contentScaleCompanion.a(),
            0.0f,
            null,
            composer,
            24624,
            104
        )
        composer.B(-1657765764)
        var coverConstraint: Any? = composer.C()
        if (coverConstraint == composerCompanion.a()) {
            coverConstraint = ConstrainToParentEdgesLambda
            composer.s(coverConstraint)
        }
        val coverConstrain = coverConstraint as (ConstrainScope) -> Unit
        composer.T()
        // The cover layout's size comes from R.dimen.cover_size, read through the composer, and
        // its placement from ConstrainToParentEdgesLambda tied to reference1.
        val coverModifier = SizeKt.d(
            SizeKt.y(
                constraintLayoutScope.i(modifierCompanion, reference1, coverConstrain),
                PrimitiveResources_androidKt.a(R.dimen.cover_size, composer, 0)
            ),
            0.0f,
            1,
            null
        )
        // The cover is its own nested constraint layout: a Measurer, a ConstraintLayoutScope and a
        // MutableState<Boolean> starting at false are each made only when their own slot yields
        // the sentinel, then passed together to ConstraintLayoutKt.o.
        composer.B(-270265335)
        composer.B(-3687241)
        var measurerValue: Any? = composer.C()
        if (measurerValue == composerCompanion.a()) {
            measurerValue = Measurer()
            composer.s(measurerValue)
        }
        composer.T()
        val measurer = measurerValue as Measurer
        composer.B(-3687241)
        var coverScopeValue: Any? = composer.C()
        if (coverScopeValue == composerCompanion.a()) {
            coverScopeValue = ConstraintLayoutScope()
            composer.s(coverScopeValue)
        }
        composer.T()
        val coverScope = coverScopeValue as ConstraintLayoutScope
        composer.B(-3687241)
        var remeasureValue: Any? = composer.C()
        if (remeasureValue == composerCompanion.a()) {
            remeasureValue = SnapshotStateKt.j(false, null, 2, null)
            composer.s(remeasureValue)
        }
        composer.T()
        // The result is a pair: its first element is the MeasurePolicy for LayoutKt.a and its
        // second a no-argument callback that goes into ComposeLayoutLambda next to coverScope,
        // activity and aiLottieState.
        val coverPair = ConstraintLayoutKt.o(
            257,
            coverScope,
            remeasureValue as MutableState<Boolean>,
            measurer,
            composer,
            4544
        )
        val measurePolicy = coverPair.a() as MeasurePolicy
        val coverHelpersChanged = coverPair.b() as () -> Unit
        // The semantics block and the measure policy share the same measurer instance, so both
        // work on the one object taken from the slot above.
        LayoutKt.a(
            SemanticsModifierKt.d(coverModifier, false,
                InnerLayoutSemanticsLambda(measurer), 1, null),
            ComposableLambdaKt.b(composer, -819891922, true,
                ComposeLayoutLambda(coverScope, 0, coverHelpersChanged, activity, aiLottieState)),
            measurePolicy, composer, 48, 0)
        composer.T()
        composer.B(-1657579738)
        var overlayConstraint: Any? = composer.C()
        if (overlayConstraint == composerCompanion.a()) {
            overlayConstraint = ConstrainWithFortyPercentWidthLambda
            composer.s(overlayConstraint)
        }
        val overlayConstrain = overlayConstraint as (ConstrainScope) -> Unit
        composer.T()
        // The overlay is placed by ConstrainWithFortyPercentWidthLambda on reference2 and uses the
        // same content scale value, contentScaleCompanion.a(), as the background.
        val overlayModifier = SizeKt.h(
            constraintLayoutScope.i(modifierCompanion, reference2, overlayConstrain), 0.0f, 1, null
        )
        ImageKt.a(
            PainterResources_androidKt.d(
                if (this.activity.isAlternateStyle()) R.drawable.bg_overlay_alt else R.drawable.bg_overlay, composer, 0
            ),
            "full page background",
            overlayModifier,
            null,
            contentScaleCompanion.a(),
            0.0f,
            null,
            composer,
            24624,
            104
        )
        composer.B(-1657555782)
        var releaseConstraint: Any? = composer.C()
        if (releaseConstraint == composerCompanion.a()) {
            releaseConstraint = ConstrainWithFixedOffsetsLambda
            composer.s(releaseConstraint)
        }
        val releaseConstrain = releaseConstraint as (ConstrainScope) -> Unit
        composer.T()
        // Release button: the image itself is clickable, and its modifier chain starts from
        // reference3, which the box and subtitle constraints also depend on.
        val releaseModifier = constraintLayoutScope.i(modifierCompanion, reference3, releaseConstrain)
        composer.B(-1657547898)
        var releaseSourceValue: Any? = composer.C()
        if (releaseSourceValue == composerCompanion.a()) {
            releaseSourceValue = InteractionSourceKt.a()
            composer.s(releaseSourceValue)
        }
        val releaseSource = releaseSourceValue as MutableInteractionSource
        composer.T()
        composer.B(-1657546540)
        // A new ReleaseRoomAction is built when composer.E(activity) returns true or the slot
        // yields the sentinel; otherwise the action already returned by the composer is kept.
        val activityChanged = composer.E(activity)
        var releaseActionValue: Any? = composer.C()
        if (activityChanged || releaseActionValue == composerCompanion.a()) {
            releaseActionValue = ReleaseRoomAction(activity)
            composer.s(releaseActionValue)
        }
        val releaseAction = releaseActionValue as () -> Unit
        composer.T()
        val clickableModifier = ClickableKt.c(
            releaseModifier,
            releaseSource,
            null,
            false,
            null,
            null,
            releaseAction,
            28,
            null
        )
        ImageKt.a(
            PainterResources_androidKt.d(
                if (activity.isAlternateStyle()) R.drawable.ic_release_room_alt else R.drawable.ic_release_room, composer, 0
            ),
            "full page background",
            clickableModifier,
            null,
            null,
            0.0f,
            null,
            composer,
            48,
            120
        )
        composer.B(-1657529858)
        var toggleConstraint: Any? = composer.C()
        if (toggleConstraint == composerCompanion.a()) {
            toggleConstraint = ConstrainTopStartWithOffsetsLambda
            composer.s(toggleConstraint)
        }
        val toggleConstrain = toggleConstraint as (ConstrainScope) -> Unit
        composer.T()
        // Toggle button on reference4; both its click action and its drawable depend on
        // pausedState.
        val toggleModifier = constraintLayoutScope.i(modifierCompanion, reference4, toggleConstrain)
        composer.B(-1657521850)
        var toggleSourceValue: Any? = composer.C()
        if (toggleSourceValue == composerCompanion.a()) {
            toggleSourceValue = InteractionSourceKt.a()
            composer.s(toggleSourceValue)
        }
        val toggleSource = toggleSourceValue as MutableInteractionSource
        composer.T()
        composer.B(-1657520332)
        // Kotlin's or on Booleans evaluates both operands, so composer.U(pausedState) and
        // composer.E(activity) are both called on every run, and ToggleStateAction is rebuilt if
        // either returns true.
        val toggleChanged = composer.U(pausedState) or composer.E(activity)
        var toggleActionValue: Any? = composer.C()
        if (toggleChanged || toggleActionValue == composerCompanion.a()) {
            toggleActionValue = ToggleStateAction(activity, pausedState)
            composer.s(toggleActionValue)
        }
        val toggleAction = toggleActionValue as () -> Unit
        composer.T()
        val clickableModifier2 = ClickableKt.c(
            toggleModifier,
            toggleSource,
            null,
            false,
            null,
            null,
            toggleAction,
            28,
            null
        )
        // Only a true value selects an on drawable; false and null both select the off one, so
        // with the alternate style off and pausedState null the toggle shows ic_toggle_off.
        val resourceId = if (TencentAiActivity.getBooleanState(pausedState) == true) {
                if (this.activity.isAlternateStyle()) R.drawable.ic_toggle_on_alt else R.drawable.ic_toggle_on
            } else {
                if (this.activity.isAlternateStyle()) R.drawable.ic_toggle_off_alt else R.drawable.ic_toggle_off
            }
        ImageKt.a(
            PainterResources_androidKt.d(resourceId, composer, 0),
            "full page background",
            clickableModifier2,
            null,
            null,
            0.0f,
            null,
            composer,
            48,
            120
        )
        composer.B(-1657487268)
        // The box and everything in it exist only while pausedState is not true; null is treated
        // like false, so the box shows on a run where the state is still null.
        if (TencentAiActivity.getBooleanState(this.pausedState) != true) {
            composer.B(-1657486459)
            val referencesChanged = composer.U(reference4) or composer.U(reference3)
            var bottomConstraint: Any? = composer.C()
            if (referencesChanged || bottomConstraint == composerCompanion.a()) {
                // The box constraint links to both the toggle and release references and is
                // rebuilt when composer.U returns true for either of them.
                bottomConstraint = ConstrainToReferenceLambda(reference4, reference3)
                composer.s(bottomConstraint)
            }
            val bottomConstrain = bottomConstraint as (ConstrainScope) -> Unit
            composer.T()
            val boxModifier = AspectRatioKt.b(
                constraintLayoutScope.i(modifierCompanion, reference5, bottomConstrain),
                1.0f,
                false,
                2,
                null
            )
            composer.B(733328855)
            // From here to the closing calls below, a Box is built by hand: BoxKt.g gives its
            // measure policy from a fixed alignment, and the composite key and local map are
            // captured before the node step.
            val boxPolicy = BoxKt.g(Alignment.a.o(), false, composer, 0)
            composer.B(-1323940314)
            val compositeKeyHash = ComposablesKt.a(composer, 0)
            val localMap = composer.q()
            val nodeCompanion = ComposeUiNode.j0
            val nodeFactory = nodeCompanion.a()
            val skippableContent = LayoutKt.d(boxModifier)
            if (composer.k() == null) {
                ComposablesKt.c()
            }
            composer.H()
            // When composer.f() is true the node is made with nodeFactory; otherwise composer.r()
            // is called instead, and in both cases the policy and local map are then written
            // through Updater.e.
            if (composer.f()) {
                composer.L(nodeFactory)
            } else {
                composer.r()
            }
            val updaterComposer = Updater.a(composer)
            Updater.e(updaterComposer, boxPolicy, nodeCompanion.e())
            Updater.e(updaterComposer, localMap, nodeCompanion.g())
            val setCompositeKeyHash = nodeCompanion.b()
            // The composite key hash is written only when updaterComposer.f() is true or the
            // stored value differs from compositeKeyHash, so an unchanged hash causes no extra
            // write.
            if (updaterComposer.f() || updaterComposer.C() != compositeKeyHash) {
                updaterComposer.s(compositeKeyHash)
                updaterComposer.n(compositeKeyHash, setCompositeKeyHash)
            }
            skippableContent.q(SkippableUpdater.a(SkippableUpdater.b(composer)), composer, 0)
            composer.B(2058660585)
            // Worked cases: a null bottom gives -1, which falls to the else branch and shows the
            // click-break image; a bottom whose ordinal maps to 1 or 2 shows the nested text
            // layout; any other mapped value also takes the else branch.
            val bottom = TencentAiActivity.getBottomState(bottomState)
            // Branch index from the compiler's enum mapping table for BottomState
            val branch = if (bottom == null) {
                -1
            } else {
                TencentAiActivity.WhenMappings.`$SwitchMap$com$rendavel$tecnentaidialog$model$BottomState`[bottom.ordinal]
            }
            when (branch) {
                1, 2 -> {
                    // Second nested constraint layout, with its own measurer, scope and remeasure
                    // state in slots separate from the cover's; ComposeBottomTextLambda receives
                    // bottomState to draw inside it.
                    composer.B(-1692275047)
                    composer.B(-270265335)
                    composer.B(-3687241)
                    var bottomMeasurerValue: Any? = composer.C()
                    if (bottomMeasurerValue == composerCompanion.a()) {
                        bottomMeasurerValue = Measurer()
                        composer.s(bottomMeasurerValue)
                    }
                    composer.T()
                    val bottomMeasurer = bottomMeasurerValue as Measurer
                    composer.B(-3687241)
                    var bottomScopeValue: Any? = composer.C()
                    if (bottomScopeValue == composerCompanion.a()) {
                        bottomScopeValue = ConstraintLayoutScope()
                        composer.s(bottomScopeValue)
                    }
                    composer.T()
                    val bottomScope = bottomScopeValue as ConstraintLayoutScope
                    composer.B(-3687241)
                    var bottomRemeasureValue: Any? = composer.C()
                    if (bottomRemeasureValue == composerCompanion.a()) {
                        bottomRemeasureValue = SnapshotStateKt.j(false, null, 2, null)
                        composer.s(bottomRemeasureValue)
                    }
                    composer.T()
                    val bottomPair = ConstraintLayoutKt.o(
                        257,
                        bottomScope,
                        bottomRemeasureValue as MutableState<Boolean>,
                        bottomMeasurer,
                        composer,
                        4544
                    )
                    val bottomMeasurePolicy = bottomPair.a() as MeasurePolicy
                    val bottomHelpersChanged = bottomPair.b() as () -> Unit
                    // Unlike the cover layout, the semantics here use ApplyMeasurerLambda and
                    // start from the bare modifierCompanion value rather than a reference-bound
                    // modifier.
                    LayoutKt.a(
                        SemanticsModifierKt.d(modifierCompanion, false,
                            ApplyMeasurerLambda(bottomMeasurer), 1, null),
                        ComposableLambdaKt.b(composer, -819891922, true,
                            ComposeBottomTextLambda(bottomScope, 0, bottomHelpersChanged, bottomState)),
                        bottomMeasurePolicy, composer, 48, 0)
                    composer.T()
                    composer.T()
                }
                else -> {
                    // Else branch: a clickable click-break image whose EnterRtcRoomAction is
                    // rebuilt when composer.E(activity) returns true or the slot yields the
                    // sentinel.
                    composer.B(-1689837393)
                    composer.B(-1439978159)
                    var breakSourceValue: Any? = composer.C()
                    if (breakSourceValue == composerCompanion.a()) {
                        breakSourceValue = InteractionSourceKt.a()
                        composer.s(breakSourceValue)
                    }
                    val breakSource = breakSourceValue as MutableInteractionSource
                    composer.T()
                    composer.B(-1439974256)
                    val breakActivityChanged = composer.E(activity)
                    var breakActionValue: Any? = composer.C()
                    if (breakActivityChanged || breakActionValue == composerCompanion.a()) {
                        breakActionValue = EnterRtcRoomAction(activity)
                        composer.s(breakActionValue)
                    }
                    val breakAction = breakActionValue as () -> Unit
                    composer.T()
                    // The clickable starts from modifierCompanion, not from a reference, so this
                    // image is not tied to any constraint reference itself and sits inside the
                    // box.
                    val clickableModifier3 = ClickableKt.c(
                        modifierCompanion,
                        breakSource,
                        null,
                        false,
                        null,
                        null,
                        breakAction,
                        28,
                        null
                    )
                    ImageKt.a(
                        PainterResources_androidKt.d(R.drawable.ic_click_break, composer, 0),
                        "click break",
                        clickableModifier3,
                        null,
                        null,
                        0.0f,
                        null,
                        composer,
                        48,
                        120
                    )
                    composer.T()
                }
            }
            // These closing calls mirror, in reverse, the B, H, B and B calls made while opening
            // the box; keep the two sides in step when editing either.
            composer.T()
            composer.u()
            composer.T()
            composer.T()
        }
        // Closes the call made before the pausedState check, so it runs whether or not the box was
        // built.
        composer.T()
        composer.B(-1657357896)
        // The subtitle depends only on the release reference;
        // ConstrainBelowReferenceSmallMarginLambda is rebuilt when composer.U(reference3) returns
        // true.
        val subtitleReferenceChanged = composer.U(reference3)
        var subtitleConstraint: Any? = composer.C()
        if (subtitleReferenceChanged || subtitleConstraint == composerCompanion.a()) {
            subtitleConstraint = ConstrainBelowReferenceSmallMarginLambda(reference3)
            composer.s(subtitleConstraint)
        }
        val subtitleConstrain = subtitleConstraint as (ConstrainScope) -> Unit
        composer.T()
        // The padding value comes from R.dimen.subtitle_horizontal_padding, read through the
        // composer.
        val subtitleModifier = PaddingKt.k(
            SizeKt.h(
                constraintLayoutScope.i(modifierCompanion, reference6, subtitleConstrain),
                0.0f,
                1,
                null
            ),
            PrimitiveResources_androidKt.a(R.dimen.subtitle_horizontal_padding, composer, 0),
            0.0f,
            2,
            null
        )
        val subtitle = TencentAiActivity.getSubtitle(subtitleState)
        // A null subtitle becomes an empty string, so TextKt.c always gets text; the font size is
        // built from the number 18.
        val text = subtitle ?: ""
        val fontSize = TextUnitKt.f(18)
        TextKt.c(
            text,
            subtitleModifier,
            Color.b.h(),
            fontSize,
            null,
            null,
            null,
            0L,
            null,
            TextAlign.h(TextAlign.b.a()),
            0L,
            0,
            false,
            0,
            0,
            null,
            null,
            composer,
            3456,
            0,
            130544
        )
        // Closes the call opened right after the skip check; the scope.e() comparison that follows
        // uses the value saved at the start of invoke.
        composer.T()
        // Notify when the scope's helpers changed during this composition
        if (this.scope.e() != helpersHashCode) this.onLayoutChanged()
    }
}
