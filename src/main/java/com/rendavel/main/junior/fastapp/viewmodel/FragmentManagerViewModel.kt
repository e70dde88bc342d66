/*
 * Tracks fragments on a FixCapacityStack built with 10 and republishes each change as a
 * FragmentAction on LiveData for an observer to apply. A push emits the new fragment, and a pop
 * emits the fragment left on top, or null when none remains.
 */
package com.rendavel.main.junior.fastapp.viewmodel

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import cn.cydevex.util.collection.FixCapacityStack
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

class FragmentManagerViewModel : RendaVelViewModel() {

    private val backStack = FixCapacityStack<Fragment>(10)

    private val _fragmentAction: MutableLiveData<FragmentAction?> = MutableLiveData()

    val fragmentAction: MutableLiveData<FragmentAction?>
        get() = _fragmentAction

    fun pushFragment(fragment: Fragment) {
        backStack.push(fragment)
        _fragmentAction.setValue(FragmentAction(false, fragment))
    }

    fun popFragment() {
        if (backStack.isNotEmpty()) {
            backStack.pop()
        }
        if (backStack.isNotEmpty()) {
            val frag = backStack.peek()
            _fragmentAction.setValue(FragmentAction(true, frag))
        } else {
            _fragmentAction.setValue(null)
        }
    }

    /**
     * Emits null only when clear() returns true, leaving observers untouched otherwise.
     */
    fun clearCurrent() {
        if (backStack.clear()) {
            _fragmentAction.setValue(null)
        }
    }
}
