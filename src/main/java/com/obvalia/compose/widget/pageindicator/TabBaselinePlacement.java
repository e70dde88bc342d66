/*
 * Captures two measured placeables with their heights and baselines so they can be placed later as
 * a Kotlin lambda. When Compose calls invoke with a Placeable.PlacementScope, every captured value
 * plus that scope goes to TabKt$TabBaselineLayout$2$1.place, which does the positioning.
 */
package com.obvalia.compose.widget.pageindicator;

import androidx.compose.ui.layout.MeasureScope;
import androidx.compose.ui.layout.Placeable;

import kotlin.jvm.functions.Function1;

public final class TabBaselinePlacement implements Function1 {
    public final Placeable firstPlaceable;
    public final Placeable secondPlaceable;
    public final MeasureScope scope;
    public final int firstHeight;
    public final int secondHeight;
    public final Integer firstBaseline;
    public final Integer secondBaseline;

    public TabBaselinePlacement(Placeable firstPlaceable, Placeable secondPlaceable, MeasureScope scope, int firstHeight, int secondHeight, Integer firstBaseline, Integer secondBaseline) {
        this.firstPlaceable = firstPlaceable;
        this.secondPlaceable = secondPlaceable;
        this.scope = scope;
        this.firstHeight = firstHeight;
        this.secondHeight = secondHeight;
        this.firstBaseline = firstBaseline;
        this.secondBaseline = secondBaseline;
    }

    @Override
    public final Object invoke(Object object) {
        return TabKt$TabBaselineLayout$2$1.place(this.firstPlaceable, this.secondPlaceable, this.scope, this.firstHeight, this.secondHeight, this.firstBaseline, this.secondBaseline, (Placeable.PlacementScope)object);
    }
}
