/*
 * Ties each destination spec to its navigation argument type T.
 */
package com.obvalia.junior_login.ui.screen.destinations

import com.ramcosta.composedestinations.spec.DestinationSpec

public interface TypedDestination<T> : DestinationSpec<T>
