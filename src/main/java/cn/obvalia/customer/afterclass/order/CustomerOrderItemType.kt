/*
 * Sorts orders into three row types and creates the matching holder. getItemType, createHolder and
 * getItemTypeCount must agree on the numbering 0, 1 and 2.
 */
package cn.obvalia.customer.afterclass.order

import android.content.Context
import android.view.ViewGroup
import cn.obvalia.customer.afterclass.order.item.CustomerOrderAbsenceHolder
import cn.obvalia.customer.afterclass.order.item.CustomerOrderItemHolder
import cn.obvalia.customer.afterclass.order.item.CustomerViceCourseOrderHolder
import cn.obvalia.junior.afterclass.order.model.JuniorOrder
import com.rendavel.rating.model.OrderType

object CustomerOrderItemType {

    /**
     * Record and test lessons give 0 whatever their courseWareId. Other orders give 2 when
     * courseWareId is 0 and 1 otherwise, so a regular order with courseware 5 gives 1.
     */
    fun getItemType(order: JuniorOrder): Int {
        var type = 1
        if (OrderType.kRecordLesson.value == order.orderType.value
            || OrderType.kTestLesson.value == order.orderType.value
        ) {
            type = 0
        } else {
            if (order.courseWareId == 0L) {
                type = 2
            }
        }
        return type
    }

    fun getItemTypeCount(): Int {
        return 3
    }

    /**
     * Any type other than 0 or 2, including unexpected values, gets the default
     * CustomerOrderItemHolder.
     */
    fun createHolder(viewType: Int, context: Context, parent: ViewGroup): CustomerOrderItemProvider {
        when (viewType) {
            0 -> {
                return CustomerViceCourseOrderHolder(context, parent)
            }
            2 -> {
                return CustomerOrderAbsenceHolder(context, parent)
            }
            else -> {
                return CustomerOrderItemHolder(context, parent)
            }
        }
    }
}
