/*
 * Wraps a DestinationSpec flow; each collect call collects the upstream through a new
 * TypedDestinationMapCollector that wraps the given downstream collector.
 */
package com.obvalia.junior_login.ui.screen

import com.ramcosta.composedestinations.spec.DestinationSpec
import com.obvalia.junior_login.ui.screen.destinations.TypedDestination
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits every [DestinationSpec] of the [upstream] flow cast to [TypedDestination].
 */
class TypedDestinationMapFlow(
    private val upstream: Flow<DestinationSpec<*>>,
) : Flow<TypedDestination<*>> {
    /**
     * A failed cast inside the wrapping collector propagates out of this call.
     */
    override suspend fun collect(collector: FlowCollector<TypedDestination<*>>) =
        upstream.collect(
            TypedDestinationMapCollector(collector)
        )
}
