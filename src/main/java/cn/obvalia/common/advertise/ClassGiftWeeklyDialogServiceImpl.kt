/*
 * Turns a server JSON payload into one of four weekly class-gift popups and reports the user's
 * choice back through a callback. showClassGiftWeeklyDialog reads the shared fields and builds up
 * to two buttons. It then picks a layout-specific builder by popuptype and attaches the close
 * icon, body text and button holders to whatever dialog that builder returned, before calling
 * show. Each builder only creates a RendaVelDialog for its own layout and registers holders for
 * that layout's own views, leaving the common views to the caller. Analytics events go out on
 * display, on close and on button clicks, and optional audio plays after the show call.
 */
package cn.obvalia.common.advertise

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.cydevex.ResourcesUtils
import cn.obvalia.common.advertise.model.ClassGiftLessonProgress
import cn.obvalia.common.advertise.model.ClassGiftWeeklyButton
import cn.obvalia.common.advertise.view.ClassGiftLessonProgressView

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.ClassGiftWeeklyDialogService
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.utils.voice.VoicePlayer
import com.obvalia.utils.bitmap.BitmapUtil
import com.obvalia.utils.extension.setPaddingTop

import org.json.JSONObject

/**
 * ARouter registers this implementation under this path, so changing it changes which lookups find
 * the service.
 */
@Route(path = "/advertise/service/class/gift/weekly")
class ClassGiftWeeklyDialogServiceImpl : ClassGiftWeeklyDialogService {

    /**
     * Nothing is prepared here; every dialog is built from the arguments of each show call.
     */
    override fun init(context: Context?) {
    }

    /**
     * When popup is false, nothing is shown and onClose is invoked at once. Otherwise the dialog
     * chosen by popuptype is built and shown. onClose later receives an empty Param from the close
     * icon, a refresh or close flag from button types 1 and 2, and processed_route from type 3.
     */
    override fun showClassGiftWeeklyDialog(
        activity: Activity,
        data: JSONObject,
        onClose: ((data: Param) -> Unit)
    ) {
        // optBoolean yields false for a missing key, so a payload without popup is treated the
        // same as popup false.
        if (!data.optBoolean("popup")) {
            val param = Param()
            param.put("pupop", false)
            onClose(param)
            return
        }
        // This display event is sent before any dialog is built, so it also fires when popuptype
        // matches none of the builders.
        val report = data.optString("report")
        if (!TextUtils.isEmpty(report)) {
            UMAnalyticsHelper.onEventGlobal("wish_gift", report)
        }

        val popupType = data.optInt("popuptype")
        val title = data.optString("title")
        // Declared as a var CharSequence so it can be replaced by the spanned version and still be
        // read later by the tvText holder.
        var text: CharSequence = data.optString("text")
        val textHighlight = data.optString("texthighlight")
        val textHighlightColor = data.optString("texthighlightcolour")
        // For text "Win 3 gifts" and highlight "3 gifts", the check passes and applyColor gets
        // start 4 and length 7. An empty highlight also passes contains, giving start 0 and length
        // 0. The colour must begin with # before Color.parseColor is attempted.
        if (!TextUtils.isEmpty(text)
            && text.contains(textHighlight)
            && !TextUtils.isEmpty(textHighlightColor)
            && textHighlightColor.startsWith("#")
        ) {
            text = SpanUtils.applyColor(
                text.indexOf(textHighlight),
                textHighlight.length,
                text, Color.parseColor(textHighlightColor)
            )
        }

        // Buttons keep their JSON order: index 0 feeds tvButtonFirst and index 1 feeds
        // tvButtonSecond. Entries past the second are parsed but have no view to bind to.
        val buttons = arrayListOf<ClassGiftWeeklyButton>()
        val buttonList = data.optJSONArray("button")
        if (buttonList != null && buttonList.length() > 0) {
            val buttonCount = buttonList.length()
            for (i in 0 until buttonCount) {
                val buttonData = buttonList.optJSONObject(i)
                val type = buttonData.optInt("type")
                val name = buttonData.optString("name")
                // An entry without colours gets white text on a #32d2ff background.
                val textColor = buttonData.optString("textcolour", "#FFFFFF")
                val btncolour = buttonData.optString("btncolour", "#32d2ff")
                val jumpUrl = buttonData.optString("jumpurl")
                val buttonReport = buttonData.optString("report")
                val button = ClassGiftWeeklyButton(
                    type = type,
                    text = name,
                    textColor = textColor,
                    buttonColor = btncolour,
                    route = jumpUrl,
                    report = buttonReport
                )
                buttons.add(button)
            }
        }

        // For a popuptype outside 1 to 4 the dialog stays null. The safe-call chain then skips
        // every holder and show, so onClose is never invoked, but the audio below still plays.
        var dialog: RendaVelDialog? = null
        when (popupType) {
            1 -> {
                dialog = showLessonProgressDialog(activity, data)
            }
            2 -> {
                dialog = showLessonIndexDialog(activity, data)
            }
            3 -> {
                dialog = showImageDialog(activity, data)
            }
            4 -> {
                dialog = showBubbleDialog(activity, title, data)
            }
        }
        // These holders are shared by all four layouts and target views by id in whichever layout
        // the builder chose. They are added after the builder's own holders.
        dialog?.addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.viewClose) {

            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener {
                    // The dialog is dismissed before the report and the callback run, so the
                    // caller can open another popup from onClose.
                    dialog?.dismiss(true)
                    val closereport = data.optString("closereport")
                    if (!TextUtils.isEmpty(closereport)) {
                        UMAnalyticsHelper.onEventGlobal("wish_gift", closereport)
                    }
                    // An empty Param lets the caller tell the close icon apart from the keyed
                    // results of the buttons.
                    onClose(Param())
                }
            }
        })?.addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvText) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                // Blank text hides the view instead of leaving an empty gap.
                if (TextUtils.isEmpty(text)) {
                    view.visibility = View.GONE
                } else {
                    view.text = text
                }
            }
        })?.addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvButtonFirst) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                // With no buttons in the payload, this view is hidden.
                if (buttons.size > 0) {
                    val button = buttons[0]
                    view.text = button.text
                    view.setTextColor(Color.parseColor(button.textColor))
                    // The shared button background is tinted per button, and both colour strings
                    // are parsed here at bind time.
                    view.background = BitmapUtil.tintDrawable(
                        ResourcesUtils.getDrawable(activity, R.drawable.bg_class_gift_weekly_button),
                        Color.parseColor(button.buttonColor)
                    )
                    view.setOnClickListener {
                        dialog?.dismiss(true)
                        if (!TextUtils.isEmpty(button.report)) {
                            UMAnalyticsHelper.onEventGlobal("wish_gift", button.report)
                        }
                        // For any type other than 1 to 3, the dialog is still dismissed and the
                        // report sent, but onClose is not invoked.
                        when (button.type) {
                            1 -> {//刷新
                                val param = Param()
                                param.put("refresh", true)
                                onClose(param)
                            }
                            2 -> {//关闭
                                val param = Param()
                                param.put("close", true)
                                onClose(param)
                            }
                            3 -> { //跳转路由
                                // The route is opened before onClose runs, so the caller is told
                                // which route was already handled.
                                RouterConstants.openRoute(activity, button.route, Param())
                                val param = Param()
                                param.put("processed_route", button.route)
                                onClose(param)
                            }
                        }
                    }
                } else {
                    view.visibility = View.GONE
                }
            }
        })?.addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvButtonSecond) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                // Mirrors the first button but needs at least two entries, so a single-button
                // payload hides this view.
                if (buttons.size > 1) {
                    val button = buttons[1]
                    view.text = button.text
                    view.setTextColor(Color.parseColor(button.textColor))
                    view.background = BitmapUtil.tintDrawable(
                        ResourcesUtils.getDrawable(activity, R.drawable.bg_class_gift_weekly_button),
                        Color.parseColor(button.buttonColor)
                    )
                    view.setOnClickListener {
                        dialog?.dismiss(true)
                        if (!TextUtils.isEmpty(button.report)) {
                            UMAnalyticsHelper.onEventGlobal("wish_gift", button.report)
                        }
                        when (button.type) {
                            1 -> {//刷新
                                val param = Param()
                                param.put("refresh", true)
                                onClose(param)
                            }
                            2 -> {//关闭
                                val param = Param()
                                param.put("close", true)
                                onClose(param)
                            }
                            3 -> { //跳转路由
                                RouterConstants.openRoute(activity, button.route, Param())
                                val param = Param()
                                param.put("processed_route", button.route)
                                onClose(param)
                            }
                        }
                    }
                } else {
                    view.visibility = View.GONE
                }
            }
        })?.show()
        // Audio depends only on the payload, not on whether a dialog was created, and starts after
        // show.
        val audio = data.optString("audio")
        if (!TextUtils.isEmpty(audio)) {
            VoicePlayer.getInstance().play(activity, audio)
        }
    }

    /**
     * Builds the popuptype 4 layout. It receives the title already read by the caller, so that
     * string both fills tvTitle and selects the bubble image.
     */
    private fun showBubbleDialog(activity: Activity, title: String, data: JSONObject): RendaVelDialog {
        return object : RendaVelDialog(activity, R.layout.dialog_class_gift_weekly_bubble) {
        }.addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(
            R.id.tvTitle
        ) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.text =title
            }
        })
            .addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(
                R.id.tvBubble
            ) {
                override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                    view.text = data.optString("bubble")
                }
            }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ImageView>(
                R.id.imgBubble
            ) {
                override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                    // The fail drawable is used whenever the title contains this substring
                    // anywhere. Any other title, including an empty one, gets the success
                    // drawable.
                    if (title.contains("可惜")) {
                        view.setImageResource(R.drawable.img_class_gift_weekly_bubble_fail)
                    } else {
                        view.setImageResource(R.drawable.img_class_gift_weekly_bubble_success)
                    }
                }
            })

    }

    /**
     * Builds the popuptype 1 layout. It turns each lessonmodel entry into a
     * ClassGiftLessonProgress of status and name, keeping array order, when the view is bound.
     */
    private fun showLessonProgressDialog(activity: Activity, data: JSONObject): RendaVelDialog {
        return object : RendaVelDialog(activity, R.layout.dialog_class_gift_weekly_lesson_progress) {

        }.addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ClassGiftLessonProgressView>(
            R.id.lessonProgressView
        ) {
            override fun onGetView(dialog: RendaVelDialog?, view: ClassGiftLessonProgressView) {
                val lessonModel = data.optJSONArray("lessonmodel")
                val nodes = arrayListOf<ClassGiftLessonProgress>()
                if (lessonModel != null && lessonModel.length() > 0) {
                    val lessonCount = lessonModel.length()
                    for (i in 0 until lessonCount) {
                        val lesson = lessonModel.optJSONObject(i)
                        val status = lesson.optInt("status")
                        val name = lesson.optString("name")
                        nodes.add(ClassGiftLessonProgress(status, name))
                    }
                }
                // Called even when lessonmodel is missing or empty, so the view then receives an
                // empty list.
                view.setStepNodes(nodes)
            }

        })
    }

    /**
     * Builds the popuptype 2 layout. It adds one TextView to llLessons for each integer in the
     * lesson array at bind time.
     */
    private fun showLessonIndexDialog(activity: Activity, data: JSONObject): RendaVelDialog {
        return object : RendaVelDialog(activity, R.layout.dialog_class_gift_weekly_lesson_index) {
        }.addViewHolder(object : RendaVelDialog.Companion.ViewHolder<LinearLayout>(
            R.id.llLessons
        ) {
            override fun onGetView(dialog: RendaVelDialog?, view: LinearLayout) {
                val lessons = data.optJSONArray("lesson")
                if (lessons != null && lessons.length() > 0) {
                    val lessonCount = lessons.length()
                    for (i in 0 until lessonCount) {
                        // Each element is read as an integer status by position, and 2 selects the
                        // finished style.
                        val lesson = lessons.optInt(i)
                        val tvLesson = TextView(activity)
                        val lp = LinearLayout.LayoutParams(
                            ResourcesUtils.getDimension(activity, R.dimen.class_gift_weekly_lesson_width).toInt(),
                            ResourcesUtils.getDimension(activity, R.dimen.class_gift_weekly_lesson_height).toInt()
                        )
                        // One dimension value serves as both horizontal margins and the top
                        // padding of each label.
                        val margin = ResourcesUtils.getDimension(activity, R.dimen.class_gift_weekly_lesson_margin).toInt()
                        lp.leftMargin = margin
                        lp.rightMargin = margin
                        tvLesson.layoutParams = lp
                        tvLesson.gravity = Gravity.CENTER
                        tvLesson.setPaddingTop(margin)
                        tvLesson.textSize = 14f
                        // Labels come from the position, not from the value: entry 0 shows the
                        // first of the five LessonNames.
                        tvLesson.text = LessonNames[i]
                        // For lesson [2, 2, 0], the first two labels get the finished background
                        // and text colour and the third gets the normal ones. Any value other than
                        // 2 counts as normal.
                        if (lesson == 2) {
                            tvLesson.setBackgroundResource(R.drawable.bg_class_gift_weekly_lesson_finished)
                            tvLesson.setTextColor(ResourcesUtils.getColor(activity, R.color.class_gift_weekly_lesson_text_finished))
                        } else {
                            tvLesson.setBackgroundResource(R.drawable.bg_class_gift_weekly_lesson_normal)
                            tvLesson.setTextColor(ResourcesUtils.getColor(activity, R.color.class_gift_weekly_lesson_text_normal))
                        }
                        view.addView(tvLesson)
                    }
                }
            }
        })
    }

    /**
     * Builds the popuptype 3 layout. It loads the prizepic address into imgPrize through the
     * shared image loader when the view is bound.
     */
    private fun showImageDialog(activity: Activity, data: JSONObject): RendaVelDialog {
        return object : RendaVelDialog(activity, R.layout.dialog_class_gift_weekly_image) {
        }.addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ImageView>(
            R.id.imgPrize
        ) {
            override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                ImageLoadUtil.getImageLoader().displayImage(data.optString("prizepic"), view)
            }

        })
    }

    companion object {
        /**
         * Five fixed labels, indexed by each entry's position in showLessonIndexDialog.
         */
        private val LessonNames = arrayListOf("第一节", "第二节", "第三节", "第四节", "第五节")
    }
}
