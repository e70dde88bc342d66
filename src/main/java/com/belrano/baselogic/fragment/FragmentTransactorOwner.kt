/*
 * Lets an activity expose a transactor, which BaseFragment uses when none was set on the fragment
 * directly.
 */
package com.belrano.baselogic.fragment

interface FragmentTransactorOwner {
    val fragmentTransactor : FragmentTransactor?
}
