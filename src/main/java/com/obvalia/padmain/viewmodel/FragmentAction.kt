/*
 * Carries a fragment to display plus a flag: popFragment sets it true, pushFragment sets it false.
 */
package com.obvalia.padmain.viewmodel

import androidx.fragment.app.Fragment

data class FragmentAction(val removeCurrent: Boolean, val fragment: Fragment)
