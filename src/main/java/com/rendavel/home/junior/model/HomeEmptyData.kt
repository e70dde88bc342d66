/*
 * Home item that carries only an id and gets its order through HomeCard.
 */
package com.rendavel.home.junior.model

class HomeEmptyData(override val dataId: Int) : BaseHomeOrderData()
