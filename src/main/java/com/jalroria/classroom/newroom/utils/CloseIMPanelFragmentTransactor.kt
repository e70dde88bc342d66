/*
 * Adapts a FragmentTransactor so that a back transition runs the given callback, while route
 * requests return false and fragment transactions are ignored.
 */
package com.jalroria.classroom.newroom.utils

import androidx.fragment.app.Fragment
import com.obvalia.baselogic.fragment.FragmentTransactor
import com.obvalia.log.Param

class CloseIMPanelFragmentTransactor(private val callback:() -> Unit) : FragmentTransactor() {
    override fun transactActivity(route: String, params: Param): Boolean {
        return false
    }

    override fun transactFragment(fragment: Fragment, params: Param) {

    }

    override fun transactBack(statusCode: Int, param: Param?) {
        callback()
    }
}
