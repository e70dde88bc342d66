/*
 * Adapts six generated vice-course layout bindings to one set of nullable view properties that
 * JuniorViceCourseOrderHolder reads. Each constructor assigns the views its layout has and leaves
 * the rest null, and only root is always set. Property names do not always describe what they
 * hold. For example, titleTextView holds the course-name view in most layouts, yet the holder
 * writes the start time into it.
 */
package cn.obvalia.junior.afterclass.order.items

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.obvalia.junior.afterclass.databinding.AfterClassItemViceCourseRecordBinding
import cn.obvalia.junior.afterclass.databinding.AfterClassItemViceCourseRecordGlobalBinding
import cn.obvalia.junior.afterclass.databinding.AfterClassItemViceCourseRecordPadBinding
import cn.obvalia.junior.afterclass.databinding.AfterClassItemViceCourseRecordSingaporeBinding
import cn.obvalia.junior.afterclass.databinding.AfterClassItemViceCourseRecordSinologyBinding
import cn.obvalia.junior.afterclass.databinding.AfterClassItemViceCourseRecordTrainingBinding

import cn.obvalia.talk.utils.widgets.CornerImageView

class JuniorViceCourseOrderHolderBinding {
    /**
     * Every constructor assigns root; the private setters keep all properties fixed after
     * construction.
     */
    lateinit var root: View
        private set
    var coverImage: CornerImageView?=null
        private set
    var titleTextView: TextView?=null
        private set
    var descriptionTextView: TextView?=null
        private set
    var timeTextView: TextView?=null
        private set
    var experienceTag: View?=null
        private set
    var actionImage: TextView?=null
        private set
    var statusTextView: TextView?=null
        private set
    var avatarImage: ImageView? = null
        private set

    /**
     * The default layout has no status, action or avatar views, so the holder's course-title,
     * lesson-title and avatar steps skip it.
     */
    constructor(binding: AfterClassItemViceCourseRecordBinding) {
        experienceTag = binding.tvTagTestLesson
        coverImage = binding.ivPoster
        titleTextView = binding.tvCourseName
        descriptionTextView = binding.tvLessonName
        timeTextView = binding.tvTime
        root = binding.root
    }
    /**
     * Pad maps tvTime to statusTextView and tvDate to timeTextView, so the date view receives the
     * card click and test-lesson visibility.
     */
    constructor(binding: AfterClassItemViceCourseRecordPadBinding) {
        experienceTag = binding.tvTagTestLesson
        coverImage = binding.ivPoster
        titleTextView = binding.tvCourseName
        descriptionTextView = binding.tvLessonName
        statusTextView = binding.tvTime
        timeTextView = binding.tvDate
        root = binding.root
    }
    /**
     * No cover image here, so neither the poster load nor the image click applies. actionImage
     * holds the date view.
     */
    constructor(binding: AfterClassItemViceCourseRecordSingaporeBinding) {
        experienceTag = binding.tvTagTestLesson
        coverImage = null
        titleTextView = binding.tvCourseName
        descriptionTextView = binding.tvLessonName
        timeTextView = binding.tvTime
        root = binding.root
        statusTextView = binding.tvCourseTitle
        actionImage = binding.tvDate
        avatarImage = binding.ivAvatar
    }
    /**
     * Like the Singapore mapping but with no avatar view.
     */
    constructor(binding: AfterClassItemViceCourseRecordGlobalBinding) {
        experienceTag = binding.tvTagTestLesson
        coverImage = null
        titleTextView = binding.tvCourseName
        descriptionTextView = binding.tvLessonName
        timeTextView = binding.tvTime
        root = binding.root
        statusTextView = binding.tvCourseTitle
        actionImage = binding.tvDate
    }
    /**
     * experienceTag is null, so the holder applies no card shadow for this layout.
     */
    constructor(binding: AfterClassItemViceCourseRecordSinologyBinding) {
        experienceTag = null
        coverImage = null
        titleTextView = binding.tvCourseName
        descriptionTextView = binding.tvLessonName
        timeTextView = binding.tvTime
        root = binding.root
        statusTextView = binding.tvCourseTitle
        actionImage = binding.tvDate
        avatarImage = binding.ivAvatar
    }
    /**
     * No cover, tag or time view is set. The course-time view becomes titleTextView, the course
     * name becomes descriptionTextView, the date-time view becomes statusTextView, and the lesson
     * name becomes actionImage.
     */
    constructor(binding: AfterClassItemViceCourseRecordTrainingBinding) {
        titleTextView = binding.tvCoursetime
        descriptionTextView = binding.tvCourseName
        root = binding.root
        statusTextView = binding.tvDateTime
        actionImage = binding.tvLessonName
        avatarImage = binding.ivTeacherAvatar
    }



}
