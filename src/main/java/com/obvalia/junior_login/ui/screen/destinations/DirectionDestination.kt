/*
 * A typed destination that takes no navigation arguments, so its argument type is Unit.
 */
package com.obvalia.junior_login.ui.screen.destinations

import com.ramcosta.composedestinations.spec.DirectionDestinationSpec

public interface DirectionDestination : TypedDestination<Unit>, DirectionDestinationSpec
