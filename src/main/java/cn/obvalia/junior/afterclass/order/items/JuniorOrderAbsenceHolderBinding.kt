/*
 * Wraps one of six generated absence-record layout bindings and exposes their views through one
 * set of nullable getters, so callers can fill any layout variant with the same code. Each
 * constructor copies the views its layout has into the private fields and leaves the rest null. A
 * caller must therefore treat every getter except root as possibly null. The getter names do not
 * always match the field they return, so check the field behind a getter before relying on its
 * name.
 */
package cn.obvalia.junior.afterclass.order.items

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.obvalia.junior.afterclass.databinding.AfterClassItemAbsenceRecordBinding
import cn.obvalia.junior.afterclass.databinding.AfterClassItemAbsenceRecordGlobalBinding
import cn.obvalia.junior.afterclass.databinding.AfterClassItemAbsenceRecordPadBinding
import cn.obvalia.junior.afterclass.databinding.AfterClassItemAbsenceRecordSingaporeBinding
import cn.obvalia.junior.afterclass.databinding.AfterClassItemAbsenceRecordSinologyBinding
import cn.obvalia.junior.afterclass.databinding.AfterClassItemAbsenceRecordTrainingBinding

class JuniorOrderAbsenceHolderBinding {
    /**
     * Every constructor assigns root, so it is initialized once construction ends, and only this
     * class can reassign it.
     */
    lateinit var root: View private set

    /**
     * Which of these fields are filled depends only on the constructor used; a field the chosen
     * constructor does not assign keeps its null default.
     */
    private var recordContainer: View? = null
    private var statusIcon: View? = null
    private var avatarImage: ImageView? = null
    private var titleText: TextView? = null
    private var descriptionText: TextView? = null
    private var tagText: View? = null
    private var timeText: TextView? = null
    private var teacherAvatar: ImageView? = null
    private var lessonTimeText: TextView? = null
    private var timeText2: TextView? = null

    /**
     * The default layout fills the container, status icon, avatar, title, description, tag and
     * time slots; the course, lesson and teacher-avatar slots stay null.
     */
    constructor(binding: AfterClassItemAbsenceRecordBinding) {
        recordContainer = binding.clRecordContainer
        statusIcon = binding.icAbsenceTag
        avatarImage = binding.ivAvatar
        titleText = binding.tvArrangeName
        descriptionText = binding.tvDescription
        tagText = binding.tvTextTag
        timeText = binding.tvTime
        root = binding.root
    }

    /**
     * Same slots as the default layout, except the status icon comes from the view named icTag.
     */
    constructor(binding: AfterClassItemAbsenceRecordSingaporeBinding) {
        recordContainer = binding.clRecordContainer
        statusIcon = binding.icTag
        avatarImage = binding.ivAvatar
        titleText = binding.tvArrangeName
        descriptionText = binding.tvDescription
        tagText = binding.tvTextTag
        timeText = binding.tvTime
        root = binding.root
    }

    /**
     * No status icon, tag or time slot here; the title slot takes the layout's timeText view and
     * the course slot (timeText2) takes its titleText view.
     */
    constructor(binding: AfterClassItemAbsenceRecordGlobalBinding) {
        recordContainer = binding.itemLayout
        titleText = binding.timeText
        descriptionText = binding.descriptionText
        avatarImage = binding.avatarImage
        timeText2 = binding.titleText
        root = binding.root
    }
    /**
     * The pad layout has no record container, so getRecordContainer returns null; its time view
     * goes to the lesson slot and its avatar goes to teacherAvatar, while avatarImage is set to
     * null.
     */
    constructor(binding:AfterClassItemAbsenceRecordPadBinding){
        titleText = binding.tvArrangeName
        descriptionText = binding.tvDescription
        lessonTimeText = binding.tvTime
        teacherAvatar = binding.ivAvatar
        avatarImage = null
        root = binding.root
    }
    /**
     * Only title, description and avatar are filled; the description slot holds the layout's
     * timeText view.
     */
    constructor(binding: AfterClassItemAbsenceRecordSinologyBinding){
        titleText = binding.nameText
        descriptionText = binding.timeText
        avatarImage = binding.avatar
        root = binding.root
    }
    /**
     * Only title, description and avatar are filled, from the subtitle, status and icon views.
     */
    constructor(binding: AfterClassItemAbsenceRecordTrainingBinding){
        titleText = binding.subtitleText
        descriptionText = binding.statusText
        avatarImage = binding.iconView
        root = binding.root
    }
    fun getRecordContainer(): View? {
        return recordContainer
    }

    fun getTitleView(): TextView? {
        return titleText
    }

    /**
     * Returns descriptionText, not timeText, so the view behind it is tvDescription,
     * descriptionText, timeText or statusText depending on the constructor.
     */
    fun getTimeView(): TextView? {
        return descriptionText
    }

    fun getAvatarView(): ImageView? {
        return avatarImage
    }

    fun getStatusIcon(): View? {
        return statusIcon
    }

    fun getTagView(): View? {
        return tagText
    }

    /**
     * Backed by timeText, which only the default and Singapore constructors set.
     */
    fun getDurationView(): TextView? {
        return timeText
    }

    /**
     * Backed by timeText2, which only the global constructor sets.
     */
    fun getCourseView(): TextView? {
        return timeText2
    }

    /**
     * Only the pad constructor sets lessonTimeText.
     */
    fun getLessonView(): TextView? {
        return lessonTimeText
    }

    /**
     * Only the pad constructor sets teacherAvatar.
     */
    fun getTeacherAvatar(): ImageView? {
        return teacherAvatar
    }



}
