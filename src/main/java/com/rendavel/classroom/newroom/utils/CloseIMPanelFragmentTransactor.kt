/*
 * A FragmentTransactor that does nothing for fragment routing and returns false for activity
 * routing. Its only action is to turn a back transaction into a call to the given callback.
 */
package com.rendavel.classroom.newroom.utils

import androidx.fragment.app.Fragment
import com.obvalia.baselogic.fragment.FragmentTransactor
import com.obvalia.log.Param

class CloseIMPanelFragmentTransactor(private val callback: () -> Unit) : FragmentTransactor() {
    override fun transactFragment(fragment: Fragment, params: Param) {
    }

    override fun transactActivity(route: String, params: Param): Boolean {
        return false
    }

    override fun transactBack(backIntentFromModule: Int, params: Param?) {
        callback()
    }

}
