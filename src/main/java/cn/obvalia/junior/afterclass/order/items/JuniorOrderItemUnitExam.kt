/*
 * Inflates a unit-exam row and shows it only when the order's unit exam info asks to be displayed,
 * wiring a tap on its primary text to open the exam's route. The holder stores itself as the root
 * view's tag so it can be found again from the view.
 */
package cn.obvalia.junior.afterclass.order.items

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil

import cn.obvalia.junior.afterclass.R
import cn.obvalia.junior.afterclass.databinding.AfterClassItemUnitExamBinding
import cn.obvalia.junior.afterclass.order.JuniorOrderItemProvider
import cn.obvalia.junior.afterclass.order.model.JuniorOrder
import cn.obvalia.junior.afterclass.order.model.UnitExamInfo

import com.obvalia.talk.baseservice.route.RouterConstants

/**
 * 单元考试 item
 *
 */
class JuniorOrderItemUnitExam(
    private val mContext: Context, private val parent: ViewGroup
) : JuniorOrderItemProvider {
    private val binding: AfterClassItemUnitExamBinding

    init {
        // attachToRoot is false, so the parent does not receive the view here; whoever holds the
        // provider adds getItemView() itself.
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(mContext), R.layout.after_class_item_unit_exam, parent, false
        ) as AfterClassItemUnitExamBinding
        binding.root.tag = this@JuniorOrderItemUnitExam
    }

    override fun getItemView(): View {
        return binding.root
    }

    override fun bind(
        order: JuniorOrder, hasContinuePay: Boolean, isTeacherCommentReminded: Boolean,
        identity: String?, index: Int, abTestConfig: String
    ) {

        // When unitExamInfo is null or display is false or null, the whole row is hidden with GONE
        // so it takes no space.
        val unitExamInfo: UnitExamInfo? = order.unitExamInfo
        if (unitExamInfo?.display == true) {
            // The listener is replaced on every bind so a reused row always opens the route of the
            // order bound last.
            binding.primaryText.setOnClickListener { view -> navigateToRoute(unitExamInfo, view) }
            getItemView().visibility = View.VISIBLE
        } else {

            getItemView().visibility = View.GONE
        }

    }

    companion object {
        private fun navigateToRoute(unitExamInfo: UnitExamInfo, view: View) {
            // Opens the exam's route string through RouterConstants without passing an activity.
            RouterConstants.openRoute(null, unitExamInfo.route)

        }
    }

}
