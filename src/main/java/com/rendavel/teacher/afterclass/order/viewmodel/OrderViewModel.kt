/*
 * Requests a single order by id and publishes it through LiveData, and separately holds a current
 * order chosen by the caller.
 */
package com.rendavel.teacher.afterclass.order.viewmodel

import androidx.lifecycle.MutableLiveData

import com.rendavel.rating.model.Order
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

class OrderViewModel : RendaVelViewModel() {

    val orderLiveData: MutableLiveData<Order> = MutableLiveData()
    val currentOrderLiveData: MutableLiveData<Order> = MutableLiveData()

    fun fetchOrder(orderId: Long) {
        // Builds an HTTP task for /order/getmylist/v2 with the order id and filt 0, tied to
        // lifeCycleOwner; the response goes to handleOrderResponse.
        HttpTaskBuilder("/order/getmylist/v2")
            .putParam("orderid", orderId)
            .putParam("filt", 0)
            .setLifecycleOwner(lifeCycleOwner)
            .setListener { handleOrderResponse(this, it) }
            .build()
    }

    fun setCurrentOrder(currentOrder: Order) {
        currentOrderLiveData.postValue(currentOrder)
    }

    private fun handleOrderResponse(viewModel: OrderViewModel, task: HttpTask) {
        if (task.result.success) {
            val jsonArray = task.result.data?.optJSONArray("list")
            // Posts only when the list holds exactly one entry; a failed result, a missing list,
            // or zero or several entries posts nothing.
            if (jsonArray != null && jsonArray.length() == 1) {
                val order = Order().parse(jsonArray.getJSONObject(0))
                viewModel.orderLiveData.postValue(order)
            }
        }
    }
}
