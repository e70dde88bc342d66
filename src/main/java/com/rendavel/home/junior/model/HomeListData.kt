/*
 * Home item wrapping a list that defaults to empty but may be null.
 */
package com.rendavel.home.junior.model

class HomeListData<T>(override val dataId: Int, val list: ArrayList<T>? = ArrayList()) :
    BaseHomeOrderData()
