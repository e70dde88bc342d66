/*
 * Picks the drawer state for the current layout: a remembered state or, for compact layouts, a
 * fresh closed one.
 */
package com.rendavel.main.junior.navigation.navcontroll

import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable

@Composable
fun rememberSizeAwareDrawerState(isCompact:Boolean):DrawerState{
    // This is called before the branch, so the remembered slot exists in both layouts.
    val drawerState= rememberDrawerState(initialValue = DrawerValue.Closed)
    if (isCompact){
        // A new closed state is built on each call here, not the remembered one.
        val compactDrawerState= DrawerState(DrawerValue.Closed)
        return compactDrawerState
    }
    return drawerState
}
