/*
 * Abstract navigation contract for opening activity routes, going back with an optional request
 * code and Param, and adding fragments; openFragment does nothing by default.
 */
package com.belrano.baselogic.fragment

import androidx.fragment.app.Fragment
import com.obvalia.log.Param

abstract class FragmentTransactor {
    companion object

    abstract fun transactActivity(route: String, params: Param = Param()) : Boolean

    abstract fun transactBack(requestCode: Int = -1, param : Param? = null)

    abstract fun transactFragment(fragment: Fragment, params: Param)

    open fun openFragment(route : String, params:  Param){

    }


}
