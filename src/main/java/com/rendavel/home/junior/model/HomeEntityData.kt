/*
 * Home item wrapping one optional entity, ordered through its dataId.
 */
package com.rendavel.home.junior.model

class HomeEntityData<T>(override val dataId: Int, val entity: T? = null) : BaseHomeOrderData()
