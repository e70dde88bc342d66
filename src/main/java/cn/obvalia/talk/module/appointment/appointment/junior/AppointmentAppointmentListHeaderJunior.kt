/*
 * Wraps the views of a junior appointment-list header, so callers can use one type whether the
 * header came from the standard or the global layout binding. Each constructor copies the same
 * eleven views from its binding into properties with private setters, and nothing in the class
 * reassigns them afterward. Only the global binding also supplies the optional text view.
 */
package cn.obvalia.talk.module.appointment.appointment.junior

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.obvalia.talk.databinding.AppointmentAppointmentListHeaderJuniorBinding
import cn.obvalia.talk.databinding.AppointmentAppointmentListHeaderJuniorGlobalBinding

class AppointmentAppointmentListHeaderJunior {

    /**
     * These non-null properties have no initializers, so every constructor must assign each one; a
     * new view added here has to be assigned in both constructors.
     */
    var headerText : TextView
        private set
    var emptyAppointmentLayout : LinearLayout
        private set
    var emptyPromptText : TextView
        private set
    var emptyPhoto : ImageView
        private set
    var startFreeTrialText : TextView
        private set
    var studyPlanEnter: View
        private set
    var weChatBindView : RelativeLayout
        private set
    /**
     * Nullable with a null default because only the global-binding constructor assigns it; callers
     * must handle null when the header was built from the standard binding.
     */
    var optionalText : TextView? = null
        private set
    var bindingTitleText : TextView
        private set
    var bindingTipText : TextView
        private set
    var starCountText : TextView
        private set
    var studyPlanImage: View
        private set

    /**
     * Standard layout: assigns the eleven shared views and leaves optionalText null.
     */
    constructor(dataBinding: AppointmentAppointmentListHeaderJuniorBinding) {
        headerText = dataBinding.tvHeaderText
        emptyAppointmentLayout = dataBinding.llEmptyAppointment
        emptyPromptText = dataBinding.tvEmptyPrompt
        emptyPhoto = dataBinding.ivEmptyPhoto
        startFreeTrialText = dataBinding.tvStartFreeTrial
        studyPlanEnter = dataBinding.flStudyPlanEnter
        weChatBindView = dataBinding.rlWeChatBindView
        bindingTitleText = dataBinding.tvBingingTitle
        bindingTipText = dataBinding.tvBindingTip
        starCountText = dataBinding.tvStarCount
        studyPlanImage = dataBinding.imgStudyPlan
    }

    /**
     * Global layout: assigns the same eleven views as the standard constructor, plus optionalText.
     */
    constructor(dataBinding: AppointmentAppointmentListHeaderJuniorGlobalBinding) {
        headerText = dataBinding.tvHeaderText
        emptyAppointmentLayout = dataBinding.llEmptyAppointment
        emptyPromptText = dataBinding.tvEmptyPrompt
        emptyPhoto = dataBinding.ivEmptyPhoto
        startFreeTrialText = dataBinding.tvStartFreeTrial
        studyPlanEnter = dataBinding.flStudyPlanEnter
        weChatBindView = dataBinding.rlWeChatBindView
        bindingTitleText = dataBinding.tvBingingTitle
        bindingTipText = dataBinding.tvBindingTip
        starCountText = dataBinding.tvStarCount
        studyPlanImage = dataBinding.imgStudyPlan
        optionalText = dataBinding.tvOptional
    }
}
