/*
 * Builds and shows an end-of-class report dialog from a server JSON payload, or reports back at
 * once that no dialog was shown. showFinishClassProgressWebDialog checks the enable flag and
 * reportinfo, parses the button list, the step-node list, the report counts and the share info,
 * then chains one ViewHolder per view onto the dialog from createProgressDialog and shows it.
 * Every way out of the dialog ends in a call to onClose, and the keys of the Param it passes tell
 * the caller what happened. The first button can start a WeChat web-page share through
 * shareToWeChat. When that share succeeds with a positive lesson id, the share listener sends a
 * sync-check request, builds a clock-in request, and may open SendToMiniProgram after a delay.
 */
package cn.obvalia.common.advertise

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.cydevex.ResourcesUtils
import cn.obvalia.common.advertise.model.ClassGiftWeeklyButton
import cn.obvalia.common.advertise.model.FinishClassStatusItem
import cn.obvalia.common.advertise.view.FinishClassProgressViewWeb

import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.web.callback.OnShareReturnListener
import com.obvalia.baselogic.share.SocialType
import com.obvalia.baselogic.share.ViewModuleShare
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.FinishClassProgressWebDialogService
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog.Companion.ViewHolder
import com.obvalia.utils.Util
import com.obvalia.utils.bitmap.BitmapUtil

import org.json.JSONObject

/**
 * FinishClassProgressDialogWebPunchServiceImpl
 * @description 使用web的下课弹窗
 */
@Route(path = "/advertise/service/class/progress/web/punch")
class FinishClassProgressDialogWebPunchServiceImpl : FinishClassProgressWebDialogService {
    /**
     * Builds the base dialog from the layout and binds the parsed step nodes, in array order, to
     * the FinishClassProgressViewWeb holder. The dialog is returned unshown so the caller can keep
     * chaining addViewHolder calls before show().
     */
    private fun createProgressDialog(activity: Activity, list: ArrayList<FinishClassStatusItem>): RendaVelDialog {
        return object : RendaVelDialog(activity, R.layout.k) {
        }.addViewHolder(object : ViewHolder<FinishClassProgressViewWeb>(R.id.C) {
            override fun onGetView(dialog: RendaVelDialog?, view: FinishClassProgressViewWeb) {
                view.setStepNodes(list)
            }
        })
    }

    /**
     * Shares a web page to WeChat with the given title, description, URL and picture. lessonId
     * acts as a switch: a value above 0 turns on the post-share sync and clock-in requests, and 0
     * turns off everything after the share.
     */
    fun shareToWeChat(activity: Activity, url: String, title: String, des: String, picture: String, lessonId: Long) {
        val share = ViewModuleShare(
            activity,
            ViewModuleShare.WXMediaType.kWebPage
        )
        share.setMediaType(ViewModuleShare.WXMediaType.kWebPage)
        // title, des and picture may be empty strings when the payload had no shareinfo; the
        // fourth argument is passed as null.
        share.setWebShareContent(title, des, url, null, picture)

        // The listener must be registered before shareTo at the end of this method, so that the
        // share result reaches onShareReturn.
        share.setShareReturnListener(object : OnShareReturnListener {
            override fun onShareClick(type: Int) {
            }

            // Nothing runs after a failed share, or when the caller passed 0 to switch off the
            // follow-up steps.
            override fun onShareReturn(isSuccess: Boolean, type: Int) {
                if (isSuccess && lessonId > 0) {
                    // The listener receives the finished task and hands it to
                    // syncMomentAfterShare, which decides from the response whether to open the
                    // mini-program step.
                    HttpTaskBuilder(
                    "/kidapi/kidstudentother/wechat/class/moment/sync/check"
                )
                    .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(activity))
                    .setListener { task ->
                        syncMomentAfterShare(activity, lessonId, task)
                    }.build()

                    // Builds a second request carrying lessonid and no listener, so nothing here
                    // reads its result.
                    HttpTaskBuilder("/kidapi/kidstudentother/wechat/class/exam/clockin")
                        .putParam("lessonid", lessonId)
                        .build()
                }
            }

            // Follows the response through three checks. For example, data
            // {"ent":{"hasset":false}} schedules the mini-program step, and so does an ent object
            // with no hasset key, because optBoolean returns false for a missing key.
            // {"ent":{"hasset":true}}, a missing ent object or an unsuccessful result do nothing.
            private fun syncMomentAfterShare(activity: Activity, lessonId: Long, task: HttpTask) {
                val result = task.result
                if (result.success) {
                    val ent = result.data.optJSONObject("ent")
                    if (ent != null) {
                        if (!ent.optBoolean("hasset")) {
                            // A Handler built with no arguments posts to the Looper of the calling
                            // thread. The mini-program step runs 800 ms after the response is
                            // handled.
                            Handler().postDelayed(Runnable {
                                sendToMiniProgram(activity, task, lessonId)
                            }, 800)
                        }
                    }
                }
            }

            // Passes the whole data object of the sync-check response, not only its ent child,
            // together with the lesson id.
            private fun sendToMiniProgram(activity: Activity, task: HttpTask, lessonId: Long) {
                val jsonObject = task.result.data
                SendToMiniProgram.show(
                    activity, jsonObject, lessonId
                )
            }
        })

        share.shareTo(SocialType.kWeiXin)
    }

    /**
     * Entry point of the service. data must carry enable=true and a reportinfo object, or the
     * dialog is skipped. The caller learns the outcome only through onClose: "pupop"=false when no
     * dialog was shown, "refresh", "close" or "processed_route" from the second button, and an
     * empty Param for every other exit.
     */
    override fun showFinishClassProgressWebDialog(
        activity: Activity,
        data: JSONObject,
        onClose: (param: Param) -> Unit
    ) {
        // This exposure event is sent before any check, so it is reported even when the dialog is
        // then skipped.
        UMAnalyticsHelper.reportBuriedEvent(activity, false, 1, Util.toJsonString(), "1.2_A608552_page.2_Default_area.2_A608553_ele")

        //课后数据content
        val reportInfo = data.optJSONObject("reportinfo")
        //分享信息
        val shareInfo = data.optJSONObject("shareinfo")

        // A missing enable key reads as false, so a payload without it is treated the same as
        // enable=false.
        if (!data.optBoolean("enable")|| reportInfo == null) {
            // The early exit reports "pupop"=false so the caller can tell that no dialog appeared.
            onClose.invoke(Param().apply {
                put("pupop", false)
            })
            return
        }

        // optString returns an empty string for a missing key, so the global report event fires
        // only when the payload names one.
        val report = data.optString("report")
        if (!TextUtils.isEmpty(report)) {
            UMAnalyticsHelper.onEventGlobal("practice_report", report)
        }

        //步骤条的文案
        val buttonTag = data.optString("buttontag")
        // A missing lessonid becomes 0, which later switches off the post-share requests even when
        // buttontag is set.
        val lessonId = data.optLong("lessonid")

        //底部按钮list
        val buttons = ArrayList<ClassGiftWeeklyButton>()
        //底部按钮
        val buttonsArray = data.optJSONArray("buttons")
        // Buttons keep their array order, but only index 0 and index 1 are bound to views below;
        // any further entries are parsed and never shown. When textcolour or btncolour is missing,
        // the color falls back to the default written on that line.
        if (buttonsArray != null && buttonsArray.length() > 0) {
            for (index in 0 until buttonsArray.length()) {
                //单个按钮加入list
                val item = buttonsArray.optJSONObject(index)
                // type is read only for the second button, where 1, 2 and 3 select different close
                // results.
                val type = item.optInt("type")
                val name = item.optString("name")
                val textColor = item.optString("textcolour", "#FFFFFF")
                val buttonColor = item.optString("btncolour", "#32d2ff")
                val routeUrl = item.optString("jumpurl")
                val report = item.optString("report")

                buttons.add(
                    ClassGiftWeeklyButton(
                        type, name, textColor, buttonColor, routeUrl, report
                    )
                )
            }
        }

        //底部按钮
        data.optJSONArray("buttons")

        //步骤条item节点list
        val itemsArray = data.optJSONArray("items")
        //步骤条item
        val nodeItems = java.util.ArrayList<FinishClassStatusItem>()
        // Step nodes keep their array order, and each keeps its type, status, cover and lottie
        // exactly as sent.
        if (itemsArray != null && itemsArray.length() > 0) {
            for (index in 0 until itemsArray.length()) {
                //单个节点加入list
                val item = itemsArray.optJSONObject(index)
                val type = item.optInt("type")
                val status = item.optInt("status")
                val cover = item.optString("cover")
                val lottie = item.optString("lottie")

                nodeItems.add(
                    FinishClassStatusItem(type, status, cover, lottie)
                )
            }
        }

        //正确数量
        val correctNum = reportInfo.optInt("correctnum", 0)
        //错误数量
        val wrongNum = reportInfo.optInt("wrongnum", 0)
        //正确率
        val correctRate = reportInfo.optInt("correctrate", 0)
        //用时时间
        val totalTime = reportInfo.optInt("totaltime", 0)


        //分享信息 标题
        val title = shareInfo?.optString("title") ?: ""
        //分享信息 描述信息
        val desc = shareInfo?.optString("desc") ?: ""
        //分享信息 分享图片
        val picture = shareInfo?.optString("picture") ?: ""


        // Each chained ViewHolder is tied to one view id and fills that view through onGetView.
        // The values it uses (counts, rate, buttons, share info) are captured from the locals
        // parsed above.
        createProgressDialog(activity, nodeItems)
            .addViewHolder(object : ViewHolder<View>(R.id.l) {
                override fun onGetView(dialog: RendaVelDialog?, view: View) {
                    // Dismisses first, then calls onClose with an empty Param, so the caller
                    // receives no action key for this exit.
                    view.setOnClickListener {
                        dialog?.dismiss(true)
                        onClose.invoke(Param())
                    }
                }
            })
            .addViewHolder(object : ViewHolder<TextView>(R.id.M) {
                // Builds three spans on the view's existing text: the rate in bold, a smaller "%",
                // then a resource label in a second color. For example, correctRate 85 shows "85%"
                // followed by the label. append adds to any text the layout already holds, so that
                // text would stay in front.
                override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                    val accuracy = correctRate
                    view.append(
                        SpanUtils.applyColorSizeBold(
                            0,
                            accuracy.toString().length,
                            accuracy.toString(),
                            ResourcesUtils.getColor(activity, R.color.c),
                            ResourcesUtils.getDimension(activity, R.dimen.h).toInt(),
                            Typeface.BOLD
                        )
                    )

                    val unit = "%"
                    view.append(
                        SpanUtils.applyColorAndSize(
                            0,
                            unit.length,
                            unit,
                            ResourcesUtils.getColor(activity, R.color.c),
                            ResourcesUtils.getDimension(activity, R.dimen.f).toInt()
                        )
                    )

                    val accuracyString = activity.getString(R.string.a)
                    view.append(
                        SpanUtils.applyColorAndSize(
                            0,
                            accuracyString.length,
                            accuracyString,
                            ResourcesUtils.getColor(activity, R.color.d),
                            ResourcesUtils.getDimension(activity, R.dimen.e).toInt()
                        )
                    )
                }
            })
            .addViewHolder(object : ViewHolder<TextView>(R.id.U) {
                override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                    // Builds the correct-count text: the number in bold, then a space and a
                    // resource string in the same color, then a new line with a second label in
                    // another color. With correctNum 0 the bold part is "0".
                    val numberFormat = correctNum
                    view.append(
                        SpanUtils.applyColorSizeBold(
                            0,
                            numberFormat.toString().length,
                            numberFormat.toString(),
                            ResourcesUtils.getColor(activity, R.color.a),
                            ResourcesUtils.getDimension(activity, R.dimen.g).toInt(),
                            Typeface.BOLD
                        )
                    )

                    val refreshText = " " + activity.resources.getString(R.string.d)
                    view.append(
                        SpanUtils.applyColorAndSize(
                            0,
                            refreshText.length,
                            refreshText,
                            ResourcesUtils.getColor(activity, R.color.a),
                            ResourcesUtils.getDimension(activity, R.dimen.e).toInt()
                        )
                    )

                    // The leading "\n" puts this label on its own line under the number.
                    val dictationSuccessText = "\n" + activity.getString(R.string.e)
                    view.append(
                        SpanUtils.applyColorAndSize(
                            0,
                            dictationSuccessText.length,
                            dictationSuccessText,
                            ResourcesUtils.getColor(activity, R.color.d),
                            ResourcesUtils.getDimension(activity, R.dimen.e).toInt()
                        )
                    )
                }
            })
            .addViewHolder(object : ViewHolder<TextView>(R.id.f0) {
                override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                    // Mirrors the correct-count block for wrongNum, with a different label string
                    // on the second line.
                    val numberFormat = wrongNum
                    view.append(
                        SpanUtils.applyColorSizeBold(
                            0,
                            numberFormat.toString().length,
                            numberFormat.toString(),
                            ResourcesUtils.getColor(activity, R.color.a),
                            ResourcesUtils.getDimension(activity, R.dimen.g).toInt(),
                            Typeface.BOLD
                        )
                    )

                    val refreshText = " " + activity.resources.getString(R.string.d)
                    view.append(
                        SpanUtils.applyColorAndSize(
                            0,
                            refreshText.length,
                            refreshText,
                            ResourcesUtils.getColor(activity, R.color.a),
                            ResourcesUtils.getDimension(activity, R.dimen.e).toInt()
                        )
                    )

                    val dictationFailureText = "\n" + activity.getString(R.string.g)
                    view.append(
                        SpanUtils.applyColorAndSize(
                            0,
                            dictationFailureText.length,
                            dictationFailureText,
                            ResourcesUtils.getColor(activity, R.color.d),
                            ResourcesUtils.getDimension(activity, R.dimen.e).toInt()
                        )
                    )
                }
            })
            .addViewHolder(object : ViewHolder<TextView>(R.id.d0) {
                override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                    // Splits totalTime into whole minutes and remaining seconds. For example, 125
                    // gives 2 and 5; 120 gives 2 and 0, so the seconds part is left out; 45 gives
                    // 0 and 45, so the minutes part is left out.
                    val durationMinutes = totalTime / 60
                    val durationSeconds = totalTime % 60

                    // Each unit is appended only when it is above zero. With totalTime 0 neither
                    // is shown, and the view holds only the label line that starts with a new
                    // line.
                    if (durationMinutes > 0) {
                        view.append(
                            SpanUtils.applyColorSizeBold(
                                0,
                                durationMinutes.toString().length,
                                durationMinutes.toString(),
                                ResourcesUtils.getColor(activity, R.color.a),
                                ResourcesUtils.getDimension(activity, R.dimen.g).toInt(),
                                Typeface.BOLD
                            )
                        )

                        val minutesText = " " + activity.resources.getString(R.string.c)
                        view.append(
                            SpanUtils.applyColorAndSize(
                                0,
                                minutesText.length,
                                minutesText,
                                ResourcesUtils.getColor(activity, R.color.a),
                                ResourcesUtils.getDimension(activity, R.dimen.e).toInt()
                            )
                        )
                    }

                    if (durationSeconds > 0) {
                        view.append(
                            SpanUtils.applyColorSizeBold(
                                0,
                                durationSeconds.toString().length,
                                durationSeconds.toString(),
                                ResourcesUtils.getColor(activity, R.color.a),
                                ResourcesUtils.getDimension(activity, R.dimen.g).toInt(),
                                Typeface.BOLD
                            )
                        )

                        val secondsText = " " + activity.resources.getString(R.string.f)
                        view.append(
                            SpanUtils.applyColorAndSize(
                                0,
                                secondsText.length,
                                secondsText,
                                ResourcesUtils.getColor(
                                    activity,
                                    R.color.a
                                ), ResourcesUtils.getDimension(activity, R.dimen.e).toInt()
                            )
                        )
                    }

                    // This label is appended whatever the duration, so it always closes the time
                    // text.
                    val spentTimeText = "\n" + activity.resources.getString(R.string.b)
                    view.append(
                        SpanUtils.applyColorAndSize(
                            0,
                            spentTimeText.length,
                            spentTimeText,
                            ResourcesUtils.getColor(activity, R.color.d),
                            ResourcesUtils.getDimension(activity, R.dimen.e).toInt()
                        )
                    )
                }
            })
            .addViewHolder(object : ViewHolder<ImageView>(R.id.W) {
                override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                    // 80 is the inclusive threshold. For example, correctRate 80 selects drawable
                    // j and shows q, while 79 selects drawable k and shows r.
                    if (correctRate >= 80) {
                        view.setImageResource(
                            R.drawable.j
                        )
                    } else {
                        view.setImageResource(
                            R.drawable.k
                        )
                    }

                }
            })
            .addViewHolder(object : ViewHolder<ImageView>(R.id.q) {
                override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                    // This check and the next one use opposite conditions on the same threshold,
                    // so exactly one of q and r is visible.
                    if (correctRate >= 80) {
                        view.visibility = View.VISIBLE
                    } else {
                        view.visibility = View.GONE
                    }
                }
            })
            .addViewHolder(object : ViewHolder<ImageView>(R.id.r) {
                override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                    if (correctRate < 80) {
                        view.visibility = View.VISIBLE
                    } else {
                        view.visibility = View.GONE
                    }
                }
            })
            //底部1号按钮
            .addViewHolder(object : ViewHolder<TextView>(R.id.b) {
                // Binds the first button, or hides its view when the payload had no buttons.
                override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                    if (buttons.size > 0) {
                        //第一个按钮
                        val buttonItem = buttons[0]

                        view.text = buttonItem.text
                        // A color without a leading "#" gets one added; for example "FF6600"
                        // becomes "#FF6600". Color.parseColor throws IllegalArgumentException for
                        // text that is not a valid color. An empty string skips the call and keeps
                        // the layout's color.
                        if (!TextUtils.isEmpty(buttonItem.textColor)) {
                            if (buttonItem.textColor.startsWith("#")) {
                                view.setTextColor(Color.parseColor(buttonItem.textColor))
                            } else {
                                view.setTextColor(Color.parseColor("#" + buttonItem.textColor))
                            }
                        }

                        // Tints a fresh copy of the background drawable with the button color. If
                        // btncolour arrived as an empty string, the layout's own background is
                        // kept.
                        val buttonBackground = ResourcesUtils.getDrawable(activity, R.drawable.a)
                        if (!TextUtils.isEmpty(buttonItem.buttonColor)) {
                            if (buttonItem.buttonColor.startsWith("#")) {
                                view.background = BitmapUtil.tintDrawable(buttonBackground, Color.parseColor(buttonItem.buttonColor))
                            } else {
                                view.background = BitmapUtil.tintDrawable(buttonBackground, Color.parseColor("#" + buttonItem.buttonColor))
                            }
                        }

                        // The click runs in this order: analytics event, dismiss, optional global
                        // report, optional share, and finally onClose with an empty Param.
                        view.setOnClickListener {
                            UMAnalyticsHelper.reportBuriedEvent(activity, false, 2, Util.toJsonString("target_url", buttonItem.route), "1.2_A608552_page.2_Default_area.2_A514844_ele")
                            dialog?.dismiss(true)

                            if (!TextUtils.isEmpty(buttonItem.report)) {
                                UMAnalyticsHelper.onEventGlobal("practice_report", buttonItem.report)
                            }

                            // The button's jumpurl is used as the shared page URL; with no URL, no
                            // share is started. The lesson id is passed only when buttontag is
                            // non-empty, and otherwise 0 switches off the sync and clock-in steps.
                            if (!TextUtils.isEmpty(buttonItem.route)) {
                                if (!TextUtils.isEmpty(buttonTag)) {
                                    shareToWeChat(
                                        activity,
                                        buttonItem.route,
                                        title!!,
                                        desc!!,
                                        picture!!,
                                        lessonId
                                    )
                                } else {
                                    shareToWeChat(
                                        activity,
                                        buttonItem.route,
                                        title!!,
                                        desc!!,
                                        picture!!,
                                        0
                                    )
                                }
                            }

                            // onClose is called right after the share is started, so the caller
                            // does not wait for the share result.
                            onClose.invoke(Param())
                        }
                    } else {
                        view.visibility = View.GONE
                    }
                }
            })
            //底部2号按钮
            .addViewHolder(object : ViewHolder<TextView>(R.id.c) {
                override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                    // Binds the second button as an underlined text link, or hides it when fewer
                    // than two buttons were parsed. Unlike the first button, it receives no
                    // colors.
                    if (buttons.size > 1) {
                        //第二个按钮，点了关闭弹窗
                        val buttonItem = buttons[1]
                        view.text = buttonItem.text
                        // Assigning flags replaces every paint flag, which also clears
                        // anti-aliasing; the next line turns anti-aliasing back on.
                        view.paint.flags = Paint.UNDERLINE_TEXT_FLAG

                        view.paint.isAntiAlias = true
                        view.setOnClickListener {
                            UMAnalyticsHelper.reportBuriedEvent(activity, false, 2, Util.toJsonString("target_url", buttonItem.route), "1.2_A608552_page.2_Default_area.2_A608741_ele")
                            dialog?.dismiss(true)
                            if (!TextUtils.isEmpty(buttonItem.report)) {
                                UMAnalyticsHelper.onEventGlobal("practice_report", buttonItem.report)
                            }

                            // type decides what the caller is told after dismissal: 1 sends
                            // "refresh"=true, 2 sends "close"=true, 3 opens the route and then
                            // reports it under "processed_route", and any other value sends an
                            // empty Param.
                            when (buttonItem.type) {
                                1 -> {
                                    onClose.invoke(Param().apply {
                                        put("refresh", true)
                                    })
                                }
                                2 -> {
                                    onClose.invoke(Param().apply {
                                        put("close", true)
                                    })
                                }
                                3 -> {
                                    // The route is opened before onClose, so the caller hears
                                    // about it only after navigation has started.
                                    RouterConstants.openRoute(activity, buttonItem.route, Param())
                                    onClose.invoke(Param().apply {
                                        put("processed_route", buttonItem.route)
                                    })
                                }
                                else -> {
                                    onClose.invoke(Param())
                                }
                            }
                        }

                    } else {
                        view.visibility = View.GONE
                    }
                }
            })
            //步骤条刷新文案
            .addViewHolder(object : ViewHolder<LinearLayout>(R.id.B) {
                override fun onGetView(dialog: RendaVelDialog?, view: LinearLayout) {
                    // The buttontag text goes into c0, which is looked up through the dialog
                    // rather than through a holder, so it is left unset if the dialog is null or
                    // has no such view. When buttontag is empty, the whole B row is hidden.
                    if (!TextUtils.isEmpty(buttonTag)) {
                        val text = dialog?.findViewById(R.id.c0) as TextView?
                        text?.text = buttonTag
                        view.visibility = View.VISIBLE
                    } else {
                        view.visibility = View.GONE
                    }
                }
            })
            //步骤条刷新背景
            .addViewHolder(object : ViewHolder<View>(R.id.a) {
                // Unlike the B row, this view is shown whatever buttontag holds.
                override fun onGetView(dialog: RendaVelDialog?, view: View) {
                    view.visibility = View.VISIBLE
                }
            })
            .setWindowBackgroundP(0.7f)
            .show()
    }

    /**
     * Needs no setup; all of the work happens in showFinishClassProgressWebDialog.
     */
    override fun init(context: Context) {
    }

    companion object
}
