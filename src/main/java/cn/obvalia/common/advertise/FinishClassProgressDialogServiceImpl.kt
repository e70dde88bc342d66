/*
 * Shows an end-of-class dialog built from a JSON config, or immediately reports back through the
 * close callback when the config is not enabled. showFinishClassProgressDialog parses the buttons
 * and step items into lists and passes the items to buildProgressDialog. It then chains view
 * holders that fill the coin count, title, coin animations and up to two buttons. It sets the
 * window background and shows the dialog, then plays optional audio. Every path that closes the
 * dialog through the close view or a button of type 1, 2 or 3 ends by invoking onClose, each with
 * its own Param contents.
 */
package cn.obvalia.common.advertise

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.cydevex.ResourcesUtils
import cn.obvalia.common.advertise.model.ClassGiftWeeklyButton
import cn.obvalia.common.advertise.model.FinishClassStatusItem
import cn.obvalia.common.advertise.view.FinishClassProgressView

import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.FinishClassProgressDialogService
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import com.obvalia.talk.baseui.ext.playLottieFromUrl
import com.obvalia.talk.baseui.utils.voice.VoicePlayer
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.bitmap.BitmapUtil

import org.json.JSONObject

/**
 * ARouter registers this implementation under the path, so callers obtain it by path through the
 * router rather than constructing it.
 */
@Route(path = "/advertise/service/class/progress")
class FinishClassProgressDialogServiceImpl : FinishClassProgressDialogService {

    /**
     * Part of the service contract; nothing needs preparing here, so the context is ignored.
     */
    override fun init(context: Context?) {

    }

    /**
     * Creates a dialog from the layout and binds the progress view so it receives the parsed step
     * items when the dialog creates its views; further holders are chained onto the returned
     * dialog.
     */
    private fun buildProgressDialog(
        activity: Activity,
        list: java.util.ArrayList<FinishClassStatusItem>
    ): RendaVelDialog {
        return object : RendaVelDialog(activity, R.layout.g) {}.addViewHolder(
            object : RendaVelDialog.Companion.ViewHolder<FinishClassProgressView>(
                R.id.C
            ) {
                override fun onGetView(dialog: RendaVelDialog?, view: FinishClassProgressView) {
                    view.setStepNodes(list)
                }
            })
    }

    /**
     * Reads the config, registers one view holder per view it touches, then shows the dialog;
     * onClose is the only way results reach the caller.
     */
    override fun showFinishClassProgressDialog(
        activity: Activity,
        data: JSONObject,
        onClose: (param: Param) -> Unit
    ) {
        // optBoolean yields false when "enable" is missing or not a boolean, so an absent flag
        // also takes the early-exit path.
        val isEnable = data.optBoolean("enable")
        if (!isEnable) {
            // The caller learns that no popup was shown through the "pupop" key, spelled as the
            // caller expects, and no dialog is created.
            onClose.invoke(Param().apply { put("pupop", false) })
            return
        }
        // An exposure event is sent only when a report value is present; optString gives an empty
        // string for a missing key.
        val report = data.optString("report")
        if (!TextUtils.isEmpty(report)) {
            UMAnalyticsHelper.onEventGlobal("EndGuide", report)
        }
        val title = data.optString("title")
        val coin = data.optInt("coin")
        val coinLottieLarge = data.optString("coinlottielarge")
        val coinLottieSmall = data.optString("coinlottiesmall")
        // Buttons keep their JSON order, because the first and second entries are bound to two
        // different views further down and any further entries are never shown.
        val list = java.util.ArrayList<ClassGiftWeeklyButton>()
        val jsonArray = data.optJSONArray("buttons")
        if (jsonArray != null && jsonArray.length() > 0) {
            val size = jsonArray.length()
            (0 until size).forEach {
                val jsonObject = jsonArray.optJSONObject(it)
                val type = jsonObject.optInt("type")
                val text = jsonObject.optString("name")
                // The fallback colours apply only when the key is absent; an empty string present
                // in the JSON is kept and later skips the colour step.
                val textColor = jsonObject.optString("textcolour", "#FFFFFF")
                val buttonColor = jsonObject.optString("btncolour", "#32d2ff")
                val route = jsonObject.optString("jumpurl")
                val report = jsonObject.optString("report")
                list.add(ClassGiftWeeklyButton(type, text, textColor, buttonColor, route, report))
            }
        }
        // Step items are parsed the same way and later drive both the progress view and the
        // visibility rule for the constraint layout.
        val itemJsonArray = data.optJSONArray("items")
        val itemList = java.util.ArrayList<FinishClassStatusItem>()
        if (itemJsonArray != null && itemJsonArray.length() > 0) {
            val size = itemJsonArray.length()
            (0 until size).forEach {
                val jsonObject = itemJsonArray.optJSONObject(it)
                val type = jsonObject.optInt("type")
                val status = jsonObject.optInt("status")
                val cover = jsonObject.optString("cover")
                val lottie = jsonObject.optString("lottie")
                itemList.add(FinishClassStatusItem(type, status, cover, lottie))
            }
        }
        // The item list is handed over before the other holders are chained, so the progress view
        // and the visibility check see the same list.
        val progressDialog = buildProgressDialog(activity, itemList)
        progressDialog.addViewHolder(
            object : RendaVelDialog.Companion.ViewHolder<View>(
                R.id.l
            ) {
                override fun onGetView(dialog: RendaVelDialog?, view: View) {
                    // The dialog is dismissed first, then the optional close report is sent, then
                    // onClose is called with an empty Param to signal a plain close.
                    view.setOnClickListener {
                        dialog?.dismiss(true)
                        val closeReport = data.optString("closereport")
                        if (!TextUtils.isEmpty(closeReport)) {
                            UMAnalyticsHelper.onEventGlobal("EndGuide", closeReport)
                        }
                        onClose.invoke(Param())
                    }
                }
            }
        ).addViewHolder(
            object : RendaVelDialog.Companion.ViewHolder<TextView>(
                R.id.V
            ) {
                override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                    // optInt returns 0 for a missing coin value, so the view then shows "0".
                    view.text = coin.toString()
                }
            }
        ).addViewHolder(
            object : RendaVelDialog.Companion.ViewHolder<TextView>(
                R.id.e0
            ) {
                override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                    // A missing or empty title hides the view entirely instead of leaving an empty
                    // line.
                    if (TextUtils.isEmpty(title)) {
                        view.visibility = View.GONE
                    } else {
                        view.text = title
                    }
                }
            }
        ).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ConstraintLayout>(R.id.A) {
            override fun onGetView(dialog: RendaVelDialog?, view: ConstraintLayout) {
                // per item type: 1 when its status is 0, 2 otherwise
                var note: Int = 0
                // Each counter stays 0 for a type with no entry, which matters for the check
                // below.
                var interactive: Int = 0
                var sign: Int = 0
                // When several items share a type, the last one wins, and types other than 1, 2
                // and 3 are ignored.
                itemList.forEach {
                    if (it.status == 0) {
                        when (it.type) {
                            1 -> sign = 1
                            2 -> interactive = 1
                            3 -> note = 1
                        }
                    } else {
                        when (it.type) {
                            1 -> sign = 2
                            2 -> interactive = 2
                            3 -> note = 2
                        }
                    }
                }

                // Example: items sign with status 0 and interactive with status 5, and no note
                // entry, give sign=1, interactive=2, note=0, so the view appears. Any note item
                // with status 0 sets note=1 and keeps it from appearing. When the test fails, the
                // visibility is left as the layout set it.
                if (interactive == 2 && sign == 1 && note != 1) {
                    view.visibility = View.VISIBLE
                }
            }
        }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<LottieAnimationView>(R.id.K) {
            override fun onGetView(dialog: RendaVelDialog?, view: LottieAnimationView) {
                if (!TextUtils.isEmpty(coinLottieLarge)) {
                    // The cast requires the animation view's parent to be a ConstraintLayout; with
                    // another parent it throws ClassCastException.
                    val layoutParams = view.layoutParams as (ConstraintLayout.LayoutParams)
                    // Example in landscape on a 2400x1080 screen: width is 1200 plus the dimension
                    // resource and height is 1080. In portrait the width is 540 and the height is
                    // 2400.
                    if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        layoutParams.width =
                            AndroidPlatformUtil.getScreenLongSide(view.context) / 2 + ResourcesUtils.getDimension(
                                activity,
                                R.dimen.d
                            ).toInt()
                        layoutParams.height =
                            AndroidPlatformUtil.getScreenShortSide(view.context)
                    } else {
                        layoutParams.width =
                            AndroidPlatformUtil.getScreenShortSide(view.context) / 2
                        layoutParams.height =
                            AndroidPlatformUtil.getScreenLongSide(view.context)
                    }
                    view.layoutParams = layoutParams
                    view.playLottieFromUrl(coinLottieLarge)
                    // The large animation hides itself with GONE once the animated fraction
                    // reaches exactly 1.0, so it plays once and then frees its space.
                    view.addAnimatorUpdateListener { animation ->
                        if (animation.animatedFraction == 1.0f) {
                            view.visibility = View.GONE
                        }
                    }
                }
            }
        }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<LottieAnimationView>(R.id.L) {
            override fun onGetView(dialog: RendaVelDialog?, view: LottieAnimationView) {
                if (!TextUtils.isEmpty(coinLottieSmall)) {
                    // The small animation starts 1500 ms after binding on the main thread, and
                    // only when its URL is non-empty.
                    Handler(Looper.getMainLooper()).postDelayed({
                        view.playLottieFromUrl(coinLottieSmall)
                        view.addAnimatorUpdateListener { animation ->
                            if (animation.animatedFraction == 1.0f) {
                                // INVISIBLE is used here, unlike the large animation, so the view
                                // keeps its layout space after finishing.
                                view.visibility = View.INVISIBLE
                            }
                        }
                    }, 1500)
                }
            }
        }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.b) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                // With no parsed buttons this view is hidden; otherwise it always shows the first
                // entry.
                if (list.size > 0) {
                    val button = list[0]
                    view.text = button.text
                    if (!TextUtils.isEmpty(button.textColor)) {
                        // Colours without a leading hash get one, for example "32d2ff" becomes
                        // "#32d2ff"; Color.parseColor throws IllegalArgumentException for strings
                        // it cannot parse.
                        if (button.textColor.startsWith("#")) {
                            view.setTextColor(Color.parseColor(button.textColor))
                        } else {
                            view.setTextColor(Color.parseColor("#${button.textColor}"))
                        }
                    }
                    // The rounded drawable is tinted with the button colour; when the colour
                    // string is empty the view keeps its existing background.
                    val radius = ResourcesUtils.getDrawable(activity, R.drawable.a)
                    if (!TextUtils.isEmpty(button.buttonColor)) {
                        if (button.buttonColor.startsWith("#")) {
                            view.background = BitmapUtil.tintDrawable(radius, Color.parseColor(button.buttonColor))
                        } else {
                            view.background = BitmapUtil.tintDrawable(radius, Color.parseColor("#${button.buttonColor}"))
                        }
                    }
                    // The dialog, button, callback, activity and view arrive as parameters, so the
                    // click handler below passes in the values it captured.
                    val listener: (dialog: RendaVelDialog?, button: ClassGiftWeeklyButton, onClose: (param: Param) -> Unit, activity: Activity, view: View) -> Unit = { dialog, button, onClose, activity, view ->
                        dialog?.dismiss(true)
                        if (!TextUtils.isEmpty(button.report)) {
                            UMAnalyticsHelper.onEventGlobal("EndGuide", button.report)
                        }
                        when (button.type) {
                            // Type 1 asks the caller to refresh, type 2 to close, and type 3 opens
                            // the route before reporting it back under "processed_route". Any
                            // other type only dismisses the dialog and reports, without calling
                            // onClose.
                            1 -> {
                                onClose.invoke(Param().apply { put("refresh", true) })
                            }
                            2 -> {
                                onClose.invoke(Param().apply { put("close", true) })
                            }
                            3 -> {
                                RouterConstants.openRoute(activity, button.route, Param())
                                onClose.invoke(Param().apply { put("processed_route", button.route) })
                            }
                        }
                    }
                    // The click passes the dialog given to onGetView, so dismissing here closes
                    // this same dialog.
                    view.setOnClickListener {
                        listener(dialog, button, onClose, activity, it)
                    }
                } else {
                    view.visibility = View.GONE
                }
            }
        }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.c) {
            override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                // Same binding as the first button, but for the second entry; it is hidden when
                // fewer than two buttons were parsed.
                if (list.size > 1) {
                    val button = list[1]
                    view.text = button.text
                    if (!TextUtils.isEmpty(button.textColor)) {
                        if (button.textColor.startsWith("#")) {
                            view.setTextColor(Color.parseColor(button.textColor))
                        } else {
                            view.setTextColor(Color.parseColor("#${button.textColor}"))
                        }
                    }
                    // As above, the tint replaces the background only for a non-empty colour.
                    val radius = ResourcesUtils.getDrawable(activity, R.drawable.a)
                    if (!TextUtils.isEmpty(button.buttonColor)) {
                        if (button.buttonColor.startsWith("#")) {
                            view.background = BitmapUtil.tintDrawable(radius, Color.parseColor(button.buttonColor))
                        } else {
                            view.background = BitmapUtil.tintDrawable(radius, Color.parseColor("#${button.buttonColor}"))
                        }
                    }
                    val listener: (dialog: RendaVelDialog?, button: ClassGiftWeeklyButton, onClose: (param: Param) -> Unit, activity: Activity, view: View) -> Unit = { dialog, button, onClose, activity, view ->
                        dialog?.dismiss(true)
                        if (!TextUtils.isEmpty(button.report)) {
                            UMAnalyticsHelper.onEventGlobal("EndGuide", button.report)
                        }
                        when (button.type) {
                            1 -> {
                                onClose.invoke(Param().apply { put("refresh", true) })
                            }
                            2 -> {
                                onClose.invoke(Param().apply { put("close", true) })
                            }
                            3 -> {
                                // The route opens before onClose runs, so the caller is told after
                                // navigation has been started.
                                RouterConstants.openRoute(activity, button.route, Param())
                                onClose.invoke(Param().apply { put("processed_route", button.route) })
                            }
                        }
                    }
                    // Each button view gets its own listener that captures its own button entry.
                    view.setOnClickListener {
                        listener(dialog, button, onClose, activity, it)
                    }
                } else {
                    view.visibility = View.GONE
                }
            }
        }).setWindowBackgroundP(0.7f).show()
        // Audio starts after show() is called and only when the config gives a non-empty value.
        val audio = data.optString("audio")
        if (!TextUtils.isEmpty(audio)){
            VoicePlayer.getInstance().play(activity, audio)
        }
    }

    companion object
}
