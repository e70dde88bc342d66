/*
 * Shows a lesson introduction panel as an overlay attached to the activity's decor view. show
 * reuses an overlay already attached under its id or inflates and attaches a new one, then
 * bindContent fills a title and four optional sections, each a heading plus body hidden when its
 * text is empty. The close image or a press outside the inner frame removes the overlay from its
 * parent, and presses inside go to normal click handling, which only records the click. Nothing is
 * reported back to the caller.
 */
package cn.obvalia.talk.module.course.interactive_pic_book.dialog

import android.app.Activity
import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.obvalia.talk.AppResources

class AppointmentLessonIntroDlg:FrameLayout {

    companion object {
        fun show(activity: Activity, title: String?, vocabulary: String?, target: String?,
            lesson: String?, schedule: String?): AppointmentLessonIntroDlg {
            val inflater = LayoutInflater.from(activity)
            val decorView = activity.window.decorView as FrameLayout
            // A second show while attached rebinds the existing overlay rather than adding
            // another.
            var result = decorView.findViewById<View>(AppResources.id.view_appointment_lesson_intro) as? AppointmentLessonIntroDlg
            if (result == null) {
                // With attachToRoot false, inflate returns the root, which must be this class for
                // the cast; it is added by hand afterwards.
                result = inflater.inflate(AppResources.layout.dlg_appointment_lesson_intro, decorView, false) as AppointmentLessonIntroDlg
                decorView.addView(result)
            }

            // onFinishInflate has run by now, so the lateinit text fields that bindContent uses
            // are set.
            result.bindContent(title, vocabulary, target, lesson, schedule)
            return result
        }

        fun dismiss(activity: Activity): Boolean {
            return removeDialog(activity)
        }

        /**
         * true means an overlay was found and removed; false means none was attached.
         */
        private fun removeDialog(activity: Activity): Boolean {
            val decorView = activity.window.decorView as FrameLayout
            val dlgView = decorView.findViewById<View>(AppResources.id.view_appointment_lesson_intro) as? AppointmentLessonIntroDlg
            if (dlgView != null) {
                dlgView.dismiss()
                return true
            }
            return false
        }
    }

    constructor(context: Context):super(context)

    constructor(context: Context, attrs: AttributeSet?):super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int): super(context, attrs, defStyleAttr, defStyleRes)

    private lateinit var textTitle: TextView
    private lateinit var textVocabulary: TextView
    private lateinit var textVocabularyTitle: TextView
    private lateinit var textTarget: TextView
    private lateinit var textTargetTitle: TextView
    private lateinit var textLessonIntro: TextView
    private lateinit var textLessonIntroTitle: TextView
    private lateinit var textScheduleNote: TextView
    private lateinit var textScheduleNoteTitle: TextView
    private lateinit var alertDialogFrame: RelativeLayout

    override fun onFinishInflate() {
        super.onFinishInflate()
        alertDialogFrame = findViewById(AppResources.id.alert_dialog_frame)
        textTitle = findViewById(AppResources.id.text_title)
        textVocabularyTitle = findViewById(AppResources.id.text_vocabulary_title)
        textVocabulary = findViewById(AppResources.id.text_vocabulary)
        textTargetTitle = findViewById(AppResources.id.text_target_title)
        textTarget = findViewById(AppResources.id.text_target)
        textLessonIntro = findViewById(AppResources.id.text_lesson_intro)
        textLessonIntroTitle = findViewById(AppResources.id.text_lesson_intro_title)
        textScheduleNote = findViewById(AppResources.id.text_schedule_note)
        textScheduleNoteTitle = findViewById(AppResources.id.text_schedule_note_title)
        findViewById<ImageView>(AppResources.id.img_close).setOnClickListener(object : OnClickListener {
            @AutoClick
            override fun onClick(view: View?) {
                AutoClickHelper.trackClick(view)
                dismiss()
            }
        })
        // Setting a click listener also makes the overlay clickable, so super.onTouchEvent
        // consumes touches inside the frame instead of letting them reach views beneath.
        setOnClickListener(ClickTrackingListener)
    }

    /**
     * Shared stateless listener that only records the click and takes no other action.
     */
    private object ClickTrackingListener: OnClickListener{
        @AutoClick
        override fun onClick(v: View?) {
            AutoClickHelper.trackClick(v)
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A null event is rejected with an exception rather than passed on.
        if (event == null) {
            throw NullPointerException()
        }

        if (event.action == MotionEvent.ACTION_DOWN) {
            val x = event.rawX.toInt()
            val y = event.rawY.toInt()
            // Inside the frame the event goes to FrameLayout's handling, so a tap there fires
            // ClickTrackingListener; outside, the press removes the overlay and is consumed.
            if (isTouchInside(alertDialogFrame, x, y)) {
                return super.onTouchEvent(event)
            }

            dismiss()
            return true
        } else {
            // Later events of a gesture are not checked, so a press that started inside stays with
            // normal handling even if it moves out.
            return super.onTouchEvent(event)
        }
    }

    /**
     * Compares screen position plus measured size with inclusive edges: for left 100 and width
     * 200, x from 100 to 300 is inside and 301 is not. A null view counts as outside, so every
     * press would dismiss.
     */
    private fun isTouchInside(wholeView: View?, x: Int, y: Int): Boolean {
        if (wholeView != null) {
            val pos = IntArray(2)
            wholeView.getLocationOnScreen(pos)
            val top = pos[1]
            val left = pos[0]
            if (!(y < top || y > top + wholeView.getMeasuredHeight()
                        || x < left || x > left + wholeView.getMeasuredWidth())
            ) {
                return true
            }
        }
        return false
    }

    fun dismiss() {
        // A detached overlay has no parent, so a second call does nothing.
        if (parent != null && parent is ViewGroup) {
            (parent as ViewGroup).removeView(this)
        }
    }

    private fun bindContent(title: String?, vocabulary: String?, target: String?,
                           lesson: String?, schedule: String?) {
        // The title is always set, even when null, and is never hidden.
        textTitle.text = title
        // TextUtils.isEmpty treats null and an empty string alike, so either hides both heading
        // and body; the same pattern repeats for each section below.
        if (TextUtils.isEmpty(vocabulary)) {
            textVocabularyTitle.visibility = View.GONE
            textVocabulary.visibility = View.GONE
        } else {
            // Visibility is reset each time because a reused overlay may have hidden this section
            // on an earlier show.
            textVocabulary.visibility = View.VISIBLE
            textVocabularyTitle.visibility = View.VISIBLE
            textVocabulary.text = vocabulary
        }

        if (TextUtils.isEmpty(target)) {
            textTarget.visibility = View.GONE
            textTargetTitle.visibility = View.GONE
        } else {
            textTarget.visibility = View.VISIBLE
            textTargetTitle.visibility = View.VISIBLE
            textTarget.text = target
        }

        if (TextUtils.isEmpty(lesson)) {
            textLessonIntro.visibility = View.GONE
            textLessonIntroTitle.visibility = View.GONE
        } else {
            textLessonIntro.visibility = View.VISIBLE
            textLessonIntroTitle.visibility = View.VISIBLE
            textLessonIntro.text = lesson
        }

        if (TextUtils.isEmpty(schedule)) {
            textScheduleNote.visibility = View.GONE
            textScheduleNoteTitle.visibility = View.GONE
        } else {
            textScheduleNote.visibility = View.VISIBLE
            textScheduleNoteTitle.visibility = View.VISIBLE
            textScheduleNote.text = schedule
        }
    }
}
