/*
 * Shows a post-lesson rating dialog after asking a server whether feedback is still due.
 * checkHaveFeedback sends the caller's JSON to the have-feedback endpoint and hands the same
 * object to onHaveFeedbackResult. That method reads the server's committed, elapse and
 * correct-count fields, picks a title, message, sound and delay, and calls show. show plays the
 * result sound, schedules a spoken question chosen at random, and builds the dialog, whose view
 * holders share two captured locals: the star count and the typed text. Submitting needs both; it
 * then closes the dialog and posts the rating through postFeedback.
 */
package cn.obvalia.junior.afterclass.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.obvalia.junior.afterclass.R
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.utils.PlaySoundUtil
import java.util.Random
import org.json.JSONObject

object ViceCourseFeedBackDialog {
    /**
     * Registered as the have-feedback listener; when the request did not succeed it does nothing,
     * so no dialog appears. The param object must carry questionCount plus the uid, lessonId,
     * stamp and secid that are later sent with the feedback.
     */
    private fun onHaveFeedbackResult(param: JSONObject, httpTask: HttpTask) {
        if (httpTask.result.success) {

            // All three values come from data.ent.data of the response; the opt getters give false
            // or 0 for a missing key, so a missing committed flag counts as not committed.
            val committed: Boolean = httpTask.result.data.optJSONObject("ent").optJSONObject("data").optBoolean("committed")
            val elapse: Int = httpTask.result.data.optJSONObject("ent").optJSONObject("data").optInt("elapse")
            val correctCount: Int = httpTask.result.data.optJSONObject("ent").optJSONObject("data").optInt("correctcount")

            // Percentage answered correctly: 6 of 10 gives 6f / 10f * 100 = 60.0, shown as 60.
            // With questionCount missing or 0 the float division does not throw: 0/0 is NaN, which
            // toInt turns into 0, and a positive count over 0 is Infinity, which toInt turns into
            // Int.MAX_VALUE.
            val rate = correctCount.toFloat() / param.optInt("questionCount").toFloat() * 100
            val correctRate = rate.toInt()
            // These defaults cover a correct count of 0: the try-again text, title and sound, with
            // a 6000 ms delay before the question prompt. Every nonzero count replaces them and
            // shortens the delay to 4000 ms.
            var msg = "下次加油！努力学习的小朋友最可爱~"
            var tip =  R.raw.feedback_try_again
            var title = "下次加油"
            var time:Long = 6000
            // The dialog is only shown once elapse reaches 360 and no feedback was committed yet
            if (elapse >= 360 && committed == false) {
                // Thresholds are tested from the top and the first match wins: 9 correct gives
                // well done, 6 gives Great, 3 gives good, and 0 keeps the defaults.
                if (correctCount >= 8) {
                    msg = "共答对了${correctCount}道题，正确率达到${correctRate}%"
                    title = "well done ！"
                    tip = R.raw.feedback_well_done
                    time = 4000
                } else if (correctCount >= 5) {
                    msg = "共答对了${correctCount}道题，正确率达到${correctRate}%"
                    title = "Great ！"
                    tip = R.raw.feedback_great
                    time = 4000
                } else if (correctCount > 0) {
                    msg = "共答对了${correctCount}道题，正确率达到${correctRate}%"
                    title = "good！"
                    tip = R.raw.feedback_good
                    time = 4000
                }
            } else {
                // Returning here skips show entirely, so neither the result sound nor the spoken
                // question is played.
                return
            }

            // The identifiers are taken from the request param, not the response, so the later
            // create request carries the same uid, lessonId, stamp and secid values that were sent
            // with the check.
            ViceCourseFeedBackDialog.show(
                param.optLong("uid"),
                param.optLong("lessonId"),
                param.optLong("stamp"),
                param.optLong("secid"),
                title,  msg, tip, time
            )
        }
    }

    /**
     * Sends the rating to the create endpoint. level is the star count from 1 to 5 and content is
     * the typed text. No listener is set, so the response is not handled here.
     */
    private fun postFeedback(uid:Long,lessonId:Long,stamp:Long,secid:Long,content:String,level:Int){
        HttpTaskBuilder("/kidapi/ugc/curriculm/record/lesson/feedback/create")
            .putParam("uid",uid)
            .putParam("lessonid",lessonId)
            .putParam("stamp",stamp)
            .putParam("secid",secid)
            .putParam("content",content)
            .putParam("level",level)
            .build()
    }

    /**
     * Builds and shows the rating dialog over the current activity. titlePara and descPara fill
     * the header, tipPara is the raw sound played at once, and timePara is the delay in
     * milliseconds before the spoken question.
     */
    fun show(
        uid:Long,lessonId:Long,stamp:Long,secid:Long, titlePara:String,
        descPara:String, tipPara: Int,
        timePara:Long,
    ) {
        // Without a current activity the method returns before any sound plays or any dialog is
        // built.
        val context: Activity = BaseApp.currentActivity ?: return
        // Both locals are captured by the view-holder closures below. Star clicks, text edits and
        // the submit handler therefore read and write the same values for this one dialog. A value
        // of 0 or an empty string means nothing has been chosen yet.
        var selectStarCount = 0
        var feedBackContent = ""
        // Takes the value 0, 1 or 2. The same value is both the message code posted to the handler
        // and the index of the question text, so the spoken prompt matches the one shown.
        val tips = Random().nextInt(3)
        PlaySoundUtil.play(context, tipPara)
        // Plays the spoken prompt of the randomly chosen question after the result sound
        @SuppressLint("HandlerLeak")
        val handler : Handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    0 -> {
                        PlaySoundUtil.play(context, R.raw.feedback_question_lesson_style)
                    }
                    1 -> {
                        PlaySoundUtil.play(context, R.raw.feedback_question_lesson_time)
                    }
                    2 -> {
                        PlaySoundUtil.play(context, R.raw.feedback_question_teacher_content)
                    }
                }
            }
        }
        // msg.what is tips, delivered on the main looper after timePara milliseconds, for example
        // 4000 ms after a good result.
        handler.sendEmptyMessageDelayed(tips, timePara)
        // A local subclass whose only job is to bind RendaVelDialog to this context and the
        // feedback layout.
        class RateFeedBackHolder(): RendaVelDialog(context, R.layout.dialog_vice_course_feedback) {

        }

        RateFeedBackHolder()
            .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tv_feedback_tips) {
                override fun onGetView(dlg: RendaVelDialog?, tvFeedBackTips: TextView) {
                    // Shows the same question that the delayed sound reads aloud.
                    when (tips) {
                        0 -> {
                            tvFeedBackTips.text = "喜欢这种答题上课的方式吗？"
                        }
                        1 -> {
                            tvFeedBackTips.text = "喜欢在这个时间点上课吗？"
                        }
                        2 -> {
                            tvFeedBackTips.text = "老师讲的内容听得懂吗？"
                        }
                    }
                }
            })
            .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.layoutClose) {
                override fun onGetView(dlg: RendaVelDialog?, view: View) {
                    // Closing here sends no feedback; the dialog is simply dismissed.
                    view.setOnClickListener { dismissDialog(dlg, it) }
                }

                private fun dismissDialog(dlg: RendaVelDialog?, view: View) {
                    dlg?.dismiss(true)
                }
            })
            .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvTitle) {
                override fun onGetView(dlg: RendaVelDialog?, view: TextView) {
                    view.text = titlePara
                }
            })
            .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvDesc) {
                override fun onGetView(dlg: RendaVelDialog?, view: TextView) {
                    view.text = descPara
                }
            })
            .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvSubmit) {
                // Wires the submit button and all five stars. The stars are looked up from the
                // dialog rather than given their own holders, and each star's click goes to the
                // matching select function below.
                override fun onGetView(dlg: RendaVelDialog?, btnConfirm: TextView) {
                    btnConfirm.text = "收取5星币"
                    btnConfirm.setOnClickListener { onSubmitClick(dlg, it) }
                    val star1 = dlg?.findViewById<ImageView>(R.id.iv_star1)
                    val star2 = dlg?.findViewById<ImageView>(R.id.iv_star2)
                    val star3 = dlg?.findViewById<ImageView>(R.id.iv_star3)
                    val star4 = dlg?.findViewById<ImageView>(R.id.iv_star4)
                    val star5 = dlg?.findViewById<ImageView>(R.id.iv_star5)
                    star1?.setOnClickListener {
                        selectOneStar(btnConfirm, context, star1, star2, star3, star4, star5, it)
                    }
                    star2?.setOnClickListener {
                        selectTwoStars(btnConfirm, context, star1, star2, star3, star4, star5, it)
                    }
                    star3?.setOnClickListener {
                        selectThreeStars(btnConfirm, context, star1, star2, star3, star4, star5, it)
                    }
                    star4?.setOnClickListener {
                        selectFourStars(btnConfirm, context, star1, star2, star3, star4, star5, it)
                    }
                    star5?.setOnClickListener {
                        selectFiveStars(btnConfirm, context, star1, star2, star3, star4, star5, it)
                    }
                }

                // Each select function sets the shared count to N, shows stars 1 to N as selected
                // and the rest as normal, and switches the submit background to enabled even if
                // nothing has been typed yet. For example, tapping star 3 after star 5 sets the
                // count to 3 and returns stars 4 and 5 to normal.
                private fun selectFiveStars(
                    submitView: TextView, context: Activity, star1: ImageView?,
                    star2: ImageView?, star3: ImageView?, star4: ImageView?, star5: ImageView?,
                    it: View?
                ) {
                    selectStarCount = 5
                    submitView.background = context.getDrawable(R.drawable.bg_feedback_submit_enable)
                    star1?.setImageResource(R.drawable.ic_feedback_star_selected)
                    star2?.setImageResource(R.drawable.ic_feedback_star_selected)
                    star3?.setImageResource(R.drawable.ic_feedback_star_selected)
                    star4?.setImageResource(R.drawable.ic_feedback_star_selected)
                    star5?.setImageResource(R.drawable.ic_feedback_star_selected)
                }

                private fun selectFourStars(
                    submitView: TextView, context: Activity, star1: ImageView?,
                    star2: ImageView?, star3: ImageView?, star4: ImageView?, star5: ImageView?,
                    it: View?
                ) {
                    selectStarCount = 4
                    submitView.background = context.getDrawable(R.drawable.bg_feedback_submit_enable)
                    star1?.setImageResource(R.drawable.ic_feedback_star_selected)
                    star2?.setImageResource(R.drawable.ic_feedback_star_selected)
                    star3?.setImageResource(R.drawable.ic_feedback_star_selected)
                    star4?.setImageResource(R.drawable.ic_feedback_star_selected)
                    star5?.setImageResource(R.drawable.ic_feedback_star_normal)
                }

                private fun selectThreeStars(
                    submitView: TextView, context: Activity, star1: ImageView?,
                    star2: ImageView?, star3: ImageView?, star4: ImageView?, star5: ImageView?,
                    it: View?
                ) {
                    selectStarCount = 3
                    submitView.background = context.getDrawable(R.drawable.bg_feedback_submit_enable)
                    star1?.setImageResource(R.drawable.ic_feedback_star_selected)
                    star2?.setImageResource(R.drawable.ic_feedback_star_selected)
                    star3?.setImageResource(R.drawable.ic_feedback_star_selected)
                    star4?.setImageResource(R.drawable.ic_feedback_star_normal)
                    star5?.setImageResource(R.drawable.ic_feedback_star_normal)
                }

                private fun selectTwoStars(
                    submitView: TextView, context: Activity, star1: ImageView?,
                    star2: ImageView?, star3: ImageView?, star4: ImageView?, star5: ImageView?,
                    it: View?
                ) {
                    selectStarCount = 2
                    submitView.background = context.getDrawable(R.drawable.bg_feedback_submit_enable)
                    star1?.setImageResource(R.drawable.ic_feedback_star_selected)
                    star2?.setImageResource(R.drawable.ic_feedback_star_selected)
                    star3?.setImageResource(R.drawable.ic_feedback_star_normal)
                    star4?.setImageResource(R.drawable.ic_feedback_star_normal)
                    star5?.setImageResource(R.drawable.ic_feedback_star_normal)
                }

                // The lowest rating; postFeedback then receives 1 as level.
                private fun selectOneStar(
                    submitView: TextView, context: Activity, star1: ImageView?,
                    star2: ImageView?, star3: ImageView?, star4: ImageView?, star5: ImageView?,
                    it: View?
                ) {
                    selectStarCount = 1
                    submitView.background = context.getDrawable(R.drawable.bg_feedback_submit_enable)
                    star1?.setImageResource(R.drawable.ic_feedback_star_selected)
                    star2?.setImageResource(R.drawable.ic_feedback_star_normal)
                    star3?.setImageResource(R.drawable.ic_feedback_star_normal)
                    star4?.setImageResource(R.drawable.ic_feedback_star_normal)
                    star5?.setImageResource(R.drawable.ic_feedback_star_normal)
                }

                // Both checks must pass: a star count above 0 and non-empty typed text. Otherwise
                // the tap is ignored and the dialog stays open.
                private fun onSubmitClick(dlg: RendaVelDialog?, it: View) {
                    if (selectStarCount == 0 || TextUtils.isEmpty(feedBackContent)) {
                        return
                    }
                    // The dialog is closed before the request is built. The text that is sent is
                    // read again from the EditText rather than taken from feedBackContent.
                    dlg?.dismiss(true)
                    val editFeedBackContent = dlg?.findViewById<EditText>(R.id.etInputFeedBackContent)?.text.toString()
                    ViceCourseFeedBackDialog.postFeedback(
                        uid,
                        lessonId,
                        stamp,
                        secid,
                        editFeedBackContent,
                        selectStarCount
                    )
                }
            })
            .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<EditText>(R.id.etInputFeedBackContent) {
                override fun onGetView(dlg: RendaVelDialog?, editText: EditText) {
                    editText.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }

                        override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                        }

                        override fun afterTextChanged(s: Editable?) {
                            // Keeps the shared text in step with every edit so that onSubmitClick
                            // can check it. The submit background here depends only on the star
                            // count: with no star chosen it shows as disabled, otherwise as
                            // enabled, whatever the text is.
                            feedBackContent = s.toString()
                            if (selectStarCount == 0) {
                                dlg?.findViewById<TextView>(R.id.tvSubmit)?.background = context.getDrawable(R.drawable.bg_feedback_submit_disable)
                            } else {
                                dlg?.findViewById<TextView>(R.id.tvSubmit)?.background = context.getDrawable(R.drawable.bg_feedback_submit_enable)
                            }
                        }
                    })
                }
            })
            .setCancelableOutSide(false)
            .show()
    }

    /**
     * Entry point: posts param unchanged to the have-feedback endpoint and registers a listener
     * that passes the same param, together with the task, to onHaveFeedbackResult.
     */
    fun checkHaveFeedback(param: JSONObject) {
        HttpTaskBuilder("/kidapi/ugc/curriculm/record/lesson/have/feedback")
            .putParams(param)
            .setListener { ViceCourseFeedBackDialog.onHaveFeedbackResult(param, it) }
            .build()
    }

}
