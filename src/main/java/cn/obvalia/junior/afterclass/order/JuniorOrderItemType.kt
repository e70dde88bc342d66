/*
 * Maps an order to an integer row type and builds the matching JuniorOrderItemProvider. Both
 * methods must agree on the meaning of the values 0 to 3.
 */
package cn.obvalia.junior.afterclass.order

import android.content.Context
import android.view.ViewGroup
import cn.obvalia.junior.afterclass.order.items.JuniorOrderAbsenceHolder
import cn.obvalia.junior.afterclass.order.items.JuniorOrderItemHolder
import cn.obvalia.junior.afterclass.order.items.JuniorOrderItemUnitExam
import cn.obvalia.junior.afterclass.order.items.JuniorViceCourseOrderHolder
import cn.obvalia.junior.afterclass.order.items.TrainingAfterClassItemHolder
import cn.obvalia.junior.afterclass.order.model.JuniorOrder
import com.rendavel.rating.model.OrderType
import com.obvalia.baselogic.base.UIStyleController

object JuniorOrderItemType {
    /**
     * The branches are checked in order. Record and test lessons give 0 and unit exams give 3. Any
     * other order with courseWareId 0 gives 2, and everything else gives 1. A unit exam with
     * courseWareId 0 therefore still gets 3.
     */
    fun getItemViewType(order: JuniorOrder): Int {
        return when {
            OrderType.kRecordLesson.value == order.orderType.value || OrderType.kTestLesson.value == order.orderType.value -> {
                0
            }
            OrderType.kUnitExam.value == order.orderType.value -> {
                3
            }
            order.courseWareId == 0L -> {
                2
            }
            else -> {
                1
            }
        }
    }


    fun createItemProvider(
        viewType: Int,
        context: Context,
        parent: ViewGroup,
        selectable: Boolean
    ): JuniorOrderItemProvider {
        // Type 1 and any unrecognized value fall to the else branch, where UIStyleController picks
        // between two holders. The unit-exam holder is built without the selectable flag.
        return when (viewType) {
            0 -> {
                JuniorViceCourseOrderHolder(context, parent, selectable)
            }
            2 -> {
                JuniorOrderAbsenceHolder(context, parent, selectable)
            }
            3 -> {
                JuniorOrderItemUnitExam(
                    mContext = context,
                    parent = parent
                )
            }
            else -> {
                if (UIStyleController.isStyleSeven()) {
                    TrainingAfterClassItemHolder(context, parent, selectable)
                } else {
                    JuniorOrderItemHolder(context, parent, selectable)
                }
            }
        }
    }
}
