/*
 * Turns a practice-result JSON payload into a modal dialog, shows it, and reports how the user
 * left it through a callback. showFinishClassProgressWebDialog first checks the "enable" flag and
 * the "reportinfo" object. It then parses the "buttons" and "items" arrays into model lists and
 * reads the score fields into locals. createDialog builds the dialog and binds the step list, and
 * a chain of view holders fills each remaining view from those captured locals. Every exit path
 * hands onClose a Param: "pupop" when nothing is shown, "refresh", "close" or "processed_route"
 * for buttons, and an empty Param for the plain close view.
 */
package cn.obvalia.common.advertise

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.cydevex.ResourcesUtils
import cn.obvalia.common.advertise.model.ClassGiftWeeklyButton
import cn.obvalia.common.advertise.model.FinishClassStatusItem
import cn.obvalia.common.advertise.view.FinishClassProgressViewWeb

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.FinishClassProgressWebDialogService
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.utils.voice.VoicePlayer
import com.obvalia.utils.bitmap.BitmapUtil

import java.util.ArrayList

import org.json.JSONObject

/**
 * The route path registers this implementation with ARouter, so callers look it up as a
 * FinishClassProgressWebDialogService by this path instead of constructing it.
 */
@Route(path = "/advertise/service/class/progress/web")
class FinishClassProgressDialogWebServiceImpl : FinishClassProgressWebDialogService {

    /**
     * Intentionally empty: the service keeps no fields, and all state lives in locals of each show
     * call that the view-holder closures capture.
     */
    override fun init(context: Context?) {
    }

    /**
     * Inflates R.layout.j and registers a holder that passes the step list to the
     * FinishClassProgressViewWeb with id R.id.C. The dialog comes back unshown, so the caller can
     * chain more holders before calling show().
     */
    private fun createDialog(activity: Activity, list: ArrayList<FinishClassStatusItem>): RendaVelDialog {
        return object : RendaVelDialog(activity, R.layout.j) {
        }.addViewHolder(object : RendaVelDialog.Companion.ViewHolder<FinishClassProgressViewWeb>(R.id.C) {
            override fun onGetView(dialog: RendaVelDialog?, view: FinishClassProgressViewWeb) {
                view.setStepNodes(list)
            }
        })


    }


    /**
     * Parses the payload, logs the report event, builds and shows the dialog, then plays the
     * praise voice. The caller learns the result only through onClose, either immediately when the
     * payload is disabled or later from a click.
     */
    override fun showFinishClassProgressWebDialog(activity: Activity, data: JSONObject,onClose : (Param) -> Unit) {
        val reportInfo = data.optJSONObject("reportinfo")

        // Both conditions must hold to continue: "enable" must be true and "reportinfo" must be a
        // JSON object. Otherwise no dialog is created, and onClose gets Param "pupop" = false
        // right away.
        if (!data.optBoolean("enable") || reportInfo == null) {
            val param = Param()
            param.put("pupop", false)
            onClose.invoke(param)
            return
        }

        // optString returns an empty string for a missing key, so the global practice_report event
        // is logged only when the payload carries a non-empty "report".
        val report = data.optString("report")
        if (!TextUtils.isEmpty(report)) {
            UMAnalyticsHelper.onEventGlobal("practice_report", report)
        }

        // Buttons are kept in JSON order. Index 0 later binds to R.id.b and index 1 to R.id.c, so
        // any further entries are parsed but never shown. The colour defaults apply only when the
        // key is absent; an explicit empty string stays empty.
        val finishClassGiftWeeklies = ArrayList<ClassGiftWeeklyButton>()
        val buttons = data.optJSONArray("buttons");
        if (buttons != null && buttons.length() > 0) {
            val size = buttons.length()
            // The range 0..size - 1 is inclusive, so every index from 0 to length - 1 is visited
            // exactly once.
            for (i in 0..size - 1) {
                val button = buttons.optJSONObject(i)
                val type = button.optInt("type")
                val text = button.optString("name")
                val textColor = button.optString("textcolour", "#FFFFFF")
                val buttonColor = button.optString("btncolour", "#32d2ff")
                val route = button.optString("jumpurl")
                val report = button.optString("report")
                finishClassGiftWeeklies.add(
                    ClassGiftWeeklyButton(type, text, textColor, buttonColor, route, report)
                )
            }
        }


        // The step items keep their JSON order and go to createDialog. A missing or empty "items"
        // array yields an empty list rather than skipping the step view.
        val stepList = data.optJSONArray("items")
        val finishClassPlanItems = ArrayList<FinishClassStatusItem>()
        if (stepList != null && stepList.length() > 0) {
            val size = stepList.length()
            for (i in 0..size - 1) {
                val step = stepList.optJSONObject(i)
                val type = step.optInt("type")
                val status = step.optInt("status")
                val cover = step.optString("cover")
                val lottie = step.optString("lottie")
                finishClassPlanItems.add(
                    FinishClassStatusItem(type, status, cover, lottie)
                )
            }
        }


        // These values are read once, before any view is bound, and the holder closures below
        // capture them. A missing key yields 0 for the numbers and an empty string for
        // "passvoice", which disables the voice playback at the end.
        val praiseVoiceUrl = reportInfo.optString("passvoice")
        val correctNum = reportInfo.optInt("correctnum", 0)
        val wrongNum = reportInfo.optInt("wrongnum", 0)
        val correctRate = reportInfo.optInt("correctrate", 0)
        val spendSeconds = reportInfo.optInt("totaltime", 0)



        // Each addViewHolder returns the dialog so the chain can continue, and the view is filled
        // when onGetView is called for that id. Clicking R.id.l closes the dialog with an empty
        // Param, which carries none of the keys the buttons set.
        createDialog(activity, finishClassPlanItems).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.l) {
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.setOnClickListener {
                    dismissAndClose(dialog, onClose, it)
                }
            }

            // The dialog is dismissed before onClose runs, so the caller's callback always sees it
            // already closed.
            private fun dismissAndClose(dialog: RendaVelDialog?, onClose: (Param) -> Unit, it: View) {
                if (dialog != null) {
                    dialog.dismiss(true)
                }
                onClose.invoke(Param())
            }

        }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.M) {
            // The text is built by appending spans after whatever the view already holds, and each
            // span covers its whole piece (0 to length). For example, correctRate 85 gives a bold
            // "85", then a "%" at the R.dimen.f size, then the label.
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.append(
                    SpanUtils.applyColorSizeBold(0, correctRate.toString().length,
                        correctRate.toString(), ResourcesUtils.getColor(activity, R.color.c),
                        ResourcesUtils.getDimension(activity, R.dimen.h).toInt(), Typeface.BOLD)
                )

                view.append(
                    SpanUtils.applyColorAndSize(0, 1, "%",
                        ResourcesUtils.getColor(activity, R.color.c),
                        ResourcesUtils.getDimension(activity, R.dimen.f).toInt())
                )

                // The label uses colour R.color.d and size R.dimen.e, unlike the number before it,
                // so only the number stands out.
                var shengyin_lv =  activity.resources.getString(R.string.a)
                view.append(
                    SpanUtils.applyColorAndSize(0, shengyin_lv.length,
                        shengyin_lv, ResourcesUtils.getColor(activity, R.color.d),
                        ResourcesUtils.getDimension(activity, R.dimen.e).toInt())
                )

            }

        }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.U) {
            // The layout is the bold count, then a space and the R.string.d unit in the same
            // colour, then a newline and the label. The label therefore sits on its own second
            // line, e.g. correctNum 12 gives "12 <unit>" over "<label>".
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.append(
                    SpanUtils.applyColorSizeBold(0, correctNum.toString().length,
                        correctNum.toString(), ResourcesUtils.getColor(activity, R.color.a),
                        ResourcesUtils.getDimension(activity, R.dimen.g).toInt(), Typeface.BOLD)
                )

                var ci = " "+  activity.resources.getString(R.string.d)
                view.append(
                    SpanUtils.applyColorAndSize(0, ci.length,
                        ci, ResourcesUtils.getColor(activity, R.color.a),
                        ResourcesUtils.getDimension(activity, R.dimen.e).toInt())
                )

                var zhengque = "\n"+activity.resources.getString(R.string.e)
                view.append(
                    SpanUtils.applyColorAndSize(0, zhengque.length,
                        zhengque, ResourcesUtils.getColor(activity, R.color.d),
                        ResourcesUtils.getDimension(activity, R.dimen.e).toInt())
                )
            }

        }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.f0) {
            // This mirrors the correct-count holder but uses wrongNum and the R.string.g label, so
            // a change to one layout usually needs the same change in the other.
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                view.append(
                    SpanUtils.applyColorSizeBold(0, wrongNum.toString().length,
                        wrongNum.toString(), ResourcesUtils.getColor(activity, R.color.a),
                        ResourcesUtils.getDimension(activity, R.dimen.g).toInt(), Typeface.BOLD)
                )

                var ci = " " + activity.resources.getString(R.string.d)
                view.append(
                    SpanUtils.applyColorAndSize(0, ci.length,
                        ci, ResourcesUtils.getColor(activity, R.color.a),
                        ResourcesUtils.getDimension(activity, R.dimen.e).toInt())
                )

                var cuowu = "\n" + activity.resources.getString(R.string.g)
                view.append(
                    SpanUtils.applyColorAndSize(0, cuowu.length,
                        cuowu, ResourcesUtils.getColor(activity, R.color.d),
                        ResourcesUtils.getDimension(activity, R.dimen.e).toInt())
                )
            }

        }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.d0) {
            // The total is split with integer division and remainder, e.g. 125 seconds gives 2 and
            // 5 and renders "2 <min> 5 <sec>", while exactly 60 gives only "1 <min>".
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                val minutes = spendSeconds / 60
                val seconds = spendSeconds % 60
                // A zero part is left out entirely. A spendSeconds of 0 shows only the newline and
                // the label, with no number at all.
                if (minutes > 0) {
                    view.append(
                        SpanUtils.applyColorSizeBold(0, minutes.toString().length,
                            minutes.toString(), ResourcesUtils.getColor(activity, R.color.a),
                            ResourcesUtils.getDimension(activity, R.dimen.g).toInt(), Typeface.BOLD)
                    )

                    var fen = " " + activity.resources.getString(R.string.c)
                    view.append(
                        SpanUtils.applyColorAndSize(0, fen.length,
                            fen, ResourcesUtils.getColor(activity, R.color.a),
                            ResourcesUtils.getDimension(activity, R.dimen.e).toInt())
                    )
                }

                if (seconds > 0) {
                    view.append(
                        SpanUtils.applyColorSizeBold(0, seconds.toString().length,
                            seconds.toString(), ResourcesUtils.getColor(activity, R.color.a),
                            ResourcesUtils.getDimension(activity, R.dimen.g).toInt(), Typeface.BOLD)
                    )

                    var second_str = " " + activity.resources.getString(R.string.f)
                    view.append(
                        SpanUtils.applyColorAndSize(0, second_str.length,
                            second_str, ResourcesUtils.getColor(activity, R.color.a),
                            ResourcesUtils.getDimension(activity, R.dimen.e).toInt())
                    )
                }

                var shijian = "\n" + activity.resources.getString(R.string.b)
                view.append(
                    SpanUtils.applyColorAndSize(0, shijian.length,
                        shijian, ResourcesUtils.getColor(activity, R.color.d),
                        ResourcesUtils.getDimension(activity, R.dimen.e).toInt())
                )
            }

        }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.W) {
            override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                // The cutoff of 80 is inclusive and also appears in the R.id.q and R.id.r holders
                // below, where q and r get opposite visibility so exactly one of them shows.
                // Changing the threshold means changing all three holders together.
                if (correctRate >= 80) {
                    view.setImageResource(R.drawable.j)
                } else {
                    view.setImageResource(R.drawable.k)
                }
            }

        }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.q) {
            override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                if (correctRate >= 80) {
                    view.visibility = View.VISIBLE
                } else {
                    view.visibility = View.GONE
                }
            }

        }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.r) {
            override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                if (correctRate < 80) {
                    view.visibility = View.VISIBLE
                } else {
                    view.visibility = View.GONE
                }
            }

        }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.b) {
            // This view shows the first parsed button and stays hidden when the payload has no
            // buttons.
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                if (finishClassGiftWeeklies.size > 0) {
                    val button = finishClassGiftWeeklies.get(0)
                    view.text = button.text
                    // Colour strings are accepted with or without a leading '#'; for example,
                    // "FF8800" is prefixed to "#FF8800" before parsing. An empty value leaves the
                    // colour from the layout in place.
                    if (!TextUtils.isEmpty(button.textColor)) {
                        if (button.textColor.startsWith("#")) {
                            view.setTextColor(Color.parseColor(button.textColor))
                        } else {
                            view.setTextColor(Color.parseColor("#" + button.textColor))
                        }
                    }

                    // The background is R.drawable.a tinted with the button colour. If buttonColor
                    // is empty, the drawable is fetched but never applied, and the background is
                    // left unchanged.
                    val src = ResourcesUtils.getDrawable(activity, R.drawable.a)
                    if (!TextUtils.isEmpty(button.buttonColor)) {
                        if (button.buttonColor.startsWith("#")) {
                            view.background = BitmapUtil.tintDrawable(
                                src, Color.parseColor(button.buttonColor)
                            )
                        } else {
                            view.background = BitmapUtil.tintDrawable(
                                src, Color.parseColor("#" + button.buttonColor)
                            )
                        }
                    }

                    view.setOnClickListener {
                        onButtonClick(dialog, button, onClose, activity, it)
                    }
                } else {
                    view.visibility = View.GONE
                }
            }

            // Handles a click by dismissing the dialog first, then logging the button's report if
            // it has one, then branching on type. Type 1 reports "refresh", type 2 reports
            // "close", and type 3 opens the route and reports it as "processed_route". Any other
            // type dismisses the dialog without ever calling onClose.
            private fun onButtonClick(
                dialog: RendaVelDialog?,
                button: ClassGiftWeeklyButton,
                onClose: (Param) -> Unit,
                activity: Activity,
                it: View?
            ) {
                if (dialog != null) {
                    dialog.dismiss(true)
                }
                if (!TextUtils.isEmpty(button.report)) {
                    UMAnalyticsHelper.onEventGlobal("practice_report", button.report)
                }

                when (button.type) {
                    1 -> {
                        val param = Param()
                        param.put("refresh", true)
                        onClose.invoke(param)
                    }
                    2 -> {
                        val param = Param()
                        param.put("close", true)
                        onClose.invoke(param)
                    }
                    3 -> {
                        // The route is opened before onClose runs, so the "processed_route" value
                        // tells the caller that the navigation has already been started.
                        RouterConstants.openRoute(activity, button.route, Param())
                        val param = Param()
                        param.put("processed_route", button.route)
                        onClose.invoke(param)
                    }
                }

            }

        }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.c) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                // This is the second-button twin of the R.id.b holder and is hidden when fewer
                // than two buttons were parsed. Its binding and click handling are copied, so
                // edits must be made in both places.
                if (finishClassGiftWeeklies.size > 1) {
                    val button = finishClassGiftWeeklies.get(1)
                    view.text = button.text
                    if (!TextUtils.isEmpty(button.textColor)) {
                        if (button.textColor.startsWith("#")) {
                            view.setTextColor(Color.parseColor(button.textColor))
                        } else {
                            view.setTextColor(Color.parseColor("#" + button.textColor))
                        }
                    }

                    val src = ResourcesUtils.getDrawable(activity, R.drawable.a)
                    if (!TextUtils.isEmpty(button.buttonColor)) {
                        if (button.buttonColor.startsWith("#")) {
                            view.background = BitmapUtil.tintDrawable(
                                src, Color.parseColor(button.buttonColor)
                            )
                        } else {
                            view.background = BitmapUtil.tintDrawable(
                                src, Color.parseColor("#" + button.buttonColor)
                            )
                        }
                    }

                    view.setOnClickListener {
                        onButtonClick(dialog, button, onClose, activity, it)
                    }
                } else {
                    view.visibility = View.GONE
                }
            }

            // This is a duplicate of the first holder's onButtonClick with the same order of
            // dismiss, log and dispatch, and the same silence on unknown types. Keep the two in
            // step.
            private fun onButtonClick(
                dialog: RendaVelDialog?,
                button: ClassGiftWeeklyButton,
                onClose: (Param) -> Unit,
                activity: Activity,
                it: View?
            ) {
                if (dialog != null) {
                    dialog.dismiss(true)
                }

                if (!TextUtils.isEmpty(button.report)) {
                    UMAnalyticsHelper.onEventGlobal("practice_report", button.report)
                }

                when (button.type) {
                    1 -> {
                        val param = Param()
                        param.put("refresh", true)
                        onClose.invoke(param)
                    }
                    2 -> {
                        val param = Param()
                        param.put("close", true)
                        onClose.invoke(param)
                    }
                    3 -> {
                        RouterConstants.openRoute(activity, button.route, Param())
                        val param = Param()
                        param.put("processed_route", button.route)
                        onClose.invoke(param)
                    }
                }


            }

        }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<View>(R.id.a) {
            // This holder only forces R.id.a to VISIBLE at bind time, whatever the layout declares
            // for it.
            override fun onGetView(dialog: RendaVelDialog?, view: View) {
                view.visibility = View.VISIBLE
            }
        }).setWindowBackgroundP(0.7f).show()


        // Playback starts right after show() returns and does not depend on how the dialog later
        // closes. It is skipped when "passvoice" was missing or empty.
        if (!TextUtils.isEmpty(praiseVoiceUrl)) {
            VoicePlayer.getInstance().play(activity, praiseVoiceUrl)
        }


    }

    /**
     * The companion object is declared empty and adds no members.
     */
    companion object

}
