/*
 * Adapts a collector of TypedDestination values so it can collect DestinationSpec values by
 * casting each one; a value of any other type throws ClassCastException.
 */
package com.obvalia.junior_login.ui.screen

import com.ramcosta.composedestinations.spec.DestinationSpec
import com.obvalia.junior_login.ui.screen.destinations.TypedDestination
import kotlinx.coroutines.flow.FlowCollector

class TypedDestinationMapCollector(
    private val collector: FlowCollector<TypedDestination<*>>,
) : FlowCollector<DestinationSpec<*>> {
    override suspend fun emit(value: DestinationSpec<*>) =
        collector.emit(value as TypedDestination<*>)

}
