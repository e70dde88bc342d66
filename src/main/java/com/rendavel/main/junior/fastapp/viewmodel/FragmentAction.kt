/*
 * Navigation instruction from FragmentManagerViewModel: removeCurrent is false after a push and
 * true after a pop.
 */
package com.rendavel.main.junior.fastapp.viewmodel

import androidx.fragment.app.Fragment

data class FragmentAction(
    val removeCurrent: Boolean,
    val fragment: Fragment
)
