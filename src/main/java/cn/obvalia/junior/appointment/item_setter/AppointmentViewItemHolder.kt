/*
 * Wraps one inflated appointment row and exposes its widgets under shared names, so setters such
 * as AiClassroomSetter and CourseClassSetter can fill any of six row layouts the same way. create
 * inflates the layout, and the init block checks the binding's generated class and copies that
 * layout's views into the matching properties. Each mapping sets only the views its layout has.
 * Properties a mapping doesn't touch stay null, which is why callers reach every view through safe
 * calls. One property can point to differently named views per layout; for example, nameView is
 * tvTeacherName in the customer and junior rows but tvCourseName in the others.
 */
package cn.obvalia.junior.appointment.item_setter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import cn.obvalia.junior.appointment.databinding.ViewItemAppointmentListCustomerBinding
import cn.obvalia.junior.appointment.databinding.ViewItemAppointmentListJuniorBinding
import cn.obvalia.junior.appointment.databinding.ViewItemAppointmentListJuniorGlobalBinding
import cn.obvalia.junior.appointment.databinding.ViewItemAppointmentListJuniorSingaporeBinding
import cn.obvalia.junior.appointment.databinding.ViewItemAppointmentListJuniorSinologyBinding
import cn.obvalia.junior.appointment.databinding.ViewItemAppointmentListJuniorTrainingBinding
import cn.obvalia.talk.utils.widgets.CornerImageView
import android.view.View

/**
 * The private constructor means instances come only from create, which guarantees a freshly
 * inflated binding.
 */
class AppointmentViewItemHolder private constructor(binding: ViewDataBinding) {
    var nameView: TextView? = null
        private set
    /**
     * Only bindJunior assigns container.
     */
    var container: ViewGroup? = null
        private set
    var teacherView: TextView? = null
        private set
    var courseNameView: TextView? = null
        private set
    var titleView: TextView? = null
        private set
    /**
     * Only bindCustomer gives priceView a view; the other mappings leave it null or set it to
     * null, so price calls are no-ops there.
     */
    var priceView: TextView? = null
        private set
    /**
     * Typed as View rather than TextView, so callers can change only visibility and listeners.
     */
    var lessonButton: View? = null
        private set
    var statusView: TextView? = null
        private set
    var tagView: TextView? = null
        private set
    var enterButton: TextView? = null
        private set
    var avatarView: ImageView? = null
        private set
    var rootView: View? = null
        private set
    var extraView: View? = null
        private set
    var coverImageView: CornerImageView? = null
        private set

    var footerView: View? = null
        private set

    /**
     * No mapping shown here assigns contentView, so it stays null.
     */
    var contentView: View? = null
        private set

    /**
     * Set by the junior, global and Singapore mappings only.
     */
    var badgeView: TextView? = null
        private set

    /**
     * Set by the junior and sinology mappings only; in the other layouts AiClassroomSetter's hint
     * text goes nowhere.
     */
    var hintView: TextView? = null
        private set

    init {
        chooseDataBinding(binding)
    }

    /**
     * The checks are separate ifs rather than else-if, but each generated binding is its own
     * class, so at most one matches. A binding of any other type leaves every property null.
     */
    private fun chooseDataBinding(binding: ViewDataBinding) {
        if (binding is ViewItemAppointmentListCustomerBinding) {
            bindCustomer(binding)
        }
        if (binding is ViewItemAppointmentListJuniorBinding) {
            bindJunior(binding)
        }
        if (binding is ViewItemAppointmentListJuniorGlobalBinding) {
            bindJuniorGlobal(binding)
        }
        if (binding is ViewItemAppointmentListJuniorTrainingBinding) {
            bindJuniorTraining(binding)
        }
        if (binding is ViewItemAppointmentListJuniorSinologyBinding) {
            bindJuniorSinology(binding)
        }
        if (binding is ViewItemAppointmentListJuniorSingaporeBinding) {
            bindJuniorSingapore(binding)
        }
    }

    /**
     * These bind methods are public. Calling one after another overwrites only the properties it
     * names, and the rest keep the earlier layout's views.
     */
    fun bindCustomer(dataBinding: ViewItemAppointmentListCustomerBinding) {
        nameView = dataBinding.tvTeacherName
        teacherView = dataBinding.tvTutorLabel
        courseNameView = dataBinding.tvCourseName
        titleView = dataBinding.tvCourseTitle
        priceView = dataBinding.tvLessonPrice
        lessonButton = dataBinding.btnJoinGroupLesson
        statusView = dataBinding.tvLessonStatus
        tagView = dataBinding.tvLessonTypeTag
        enterButton = dataBinding.btnLessonEnter
        avatarView = dataBinding.imgTeacherAvatar
        rootView = dataBinding.root
        // These explicit null assignments only matter when the method is called again on a holder
        // that already holds views.
        extraView = null
        coverImageView = null
        footerView = null
    }

    /**
     * This is the only mapping that sets container. It also sets both badgeView and hintView, so
     * every view AiClassroomSetter touches exists in this layout.
     */
    fun bindJunior(dataBinding: ViewItemAppointmentListJuniorBinding) {
        nameView = dataBinding.tvTeacherName
        container = dataBinding.tvLessonStatusContainer
        teacherView = dataBinding.tvTutorLabel
        courseNameView = dataBinding.tvCourseName
        titleView = dataBinding.tvCourseTitle
        lessonButton = dataBinding.btnJoinGroupLesson
        statusView = dataBinding.tvLessonStatus
        tagView = dataBinding.tvLessonTypeTag
        enterButton = dataBinding.btnLessonEnter
        avatarView = dataBinding.imgTeacherAvatar
        rootView = dataBinding.root
        extraView = dataBinding.btnJoinExperienceTip
        badgeView = dataBinding.tvEntranceTypeTag
        hintView = dataBinding.tvHint
        coverImageView = null
        footerView = null
    }


    /**
     * Here the course name view becomes nameView and the course title becomes courseNameView.
     * teacherView is never set, so teacher text calls do nothing. This is the only mapping that
     * gives coverImageView a view.
     */
    fun bindJuniorGlobal(dataBinding: ViewItemAppointmentListJuniorGlobalBinding) {
        nameView = dataBinding.tvCourseName
        courseNameView = dataBinding.tvCourseTitle
        titleView = dataBinding.tvLessonTitle
        priceView = null
        lessonButton = dataBinding.btnJoinGroupLesson
        statusView = dataBinding.tvLessonStatus
        tagView = dataBinding.tvLessonTypeTag
        enterButton = dataBinding.btnLessonEnter
        avatarView = dataBinding.imgTeacherAvatar
        rootView = dataBinding.root
        extraView = dataBinding.groupLessonNotePrompt
        coverImageView = dataBinding.imgCourse
        footerView = dataBinding.llContainer
        badgeView = dataBinding.tvEntranceTypeTag
    }


    /**
     * This matches bindJuniorGlobal except that coverImageView is set to null.
     */
    fun bindJuniorSingapore(dataBinding: ViewItemAppointmentListJuniorSingaporeBinding) {
        nameView = dataBinding.tvCourseName
        courseNameView = dataBinding.tvCourseTitle
        titleView = dataBinding.tvLessonTitle
        priceView = null
        lessonButton = dataBinding.btnJoinGroupLesson
        statusView = dataBinding.tvLessonStatus
        tagView = dataBinding.tvLessonTypeTag
        enterButton = dataBinding.btnLessonEnter
        avatarView = dataBinding.imgTeacherAvatar
        rootView = dataBinding.root
        extraView = dataBinding.groupLessonNotePrompt
        coverImageView = null
        footerView = dataBinding.llContainer
        badgeView = dataBinding.tvEntranceTypeTag
    }


    /**
     * This mapping sets the fewest views; extraView, coverImageView, footerView, badgeView,
     * hintView and priceView all stay null.
     */
    fun bindJuniorTraining(dataBinding: ViewItemAppointmentListJuniorTrainingBinding) {
        nameView = dataBinding.tvCourseName
        teacherView = dataBinding.tvTutorLabel
        courseNameView = dataBinding.tvCourseTitle
        titleView = dataBinding.tvLessonTitle
        lessonButton = dataBinding.btnJoinGroupLesson
        statusView = dataBinding.tvLessonStatus
        tagView = dataBinding.tvLessonTypeTag
        enterButton = dataBinding.btnLessonEnter
        avatarView = dataBinding.imgTeacherAvatar
        rootView = dataBinding.root
    }

    fun bindJuniorSinology(dataBinding: ViewItemAppointmentListJuniorSinologyBinding) {
        nameView = dataBinding.tvCourseName
        // In this layout, text meant for the course name lands in tvTeacherName.
        courseNameView = dataBinding.tvTeacherName
        titleView = dataBinding.tvLessonTitle
        priceView = null
        lessonButton = dataBinding.btnJoinGroupLesson
        statusView = dataBinding.tvLessonStatus
        tagView = dataBinding.tvLessonTypeTag
        enterButton = dataBinding.btnLessonEnter
        avatarView = dataBinding.imgTeacherAvatar
        rootView = dataBinding.root
        extraView = null
        coverImageView = null
        // The note prompt that global and Singapore expose as extraView is exposed here as
        // footerView.
        footerView = dataBinding.groupLessonNotePrompt
        hintView = dataBinding.tvHint
    }

    companion object {
        /**
         * Passing parent with attachToParent false lets the row take layout params from parent
         * without being added to it; the caller attaches the root.
         */
        fun create(context: Context, layoutId: Int, parent: ViewGroup): AppointmentViewItemHolder {
            return AppointmentViewItemHolder(
                DataBindingUtil.inflate(
                    LayoutInflater.from(context),
                    layoutId,
                    parent,
                    false
                )
            )
        }
    }
}
