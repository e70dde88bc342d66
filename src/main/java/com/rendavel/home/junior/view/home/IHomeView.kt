/*
 * Contract for home sections: expose one root view and bind nullable data; payload binding does
 * nothing unless overridden.
 */
package com.rendavel.home.junior.view.home

import android.view.View
import com.rendavel.home.junior.model.IHomeOrderData

interface IHomeView<T : IHomeOrderData> {
    fun getRootView(): View
    fun bind(data: T?)

    fun bindWithPayloads(data: T?, payloads: MutableList<Any>) {}
}
