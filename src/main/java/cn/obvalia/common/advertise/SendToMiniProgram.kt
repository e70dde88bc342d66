/*
 * Shows a dialog built from the payload's "ent" object, and shows nothing when that object is
 * absent. One view holder colours the alerttextcolor part of alerttext red. The got-it button may
 * build an auto-sync request and always opens ent's route, and the close icon only dismisses. The
 * dialog can also be cancelled by back or by a tap outside it.
 */
package cn.obvalia.common.advertise

import android.app.Activity
import android.text.TextUtils
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog
import org.json.JSONObject

class SendToMiniProgram {
    companion object {
        /**
         * Nothing is shown when the payload has no "ent" object. lessonId is sent with the
         * sync request.
         */
        fun show(activity: Activity, jObject: JSONObject, lessonId: Long) {
            jObject.optJSONObject("ent")?.let { ent ->
                val dialog = object : RendaVelDialog(activity, R.layout.layout_send_to_miniprogram) {}
                dialog.addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvGotIt) {
                    override fun onGetView(dialog: RendaVelDialog?, view: TextView) {
                        // The checkbox is looked up when the button is bound, but its state is
                        // read at click time, so the user's final choice is the one that counts.
                        val cb = dialog?.findViewById<CheckBox>(R.id.cbCheck)

                        view.setOnClickListener {
                            cb?.let {
                                if (it.isChecked) {
                                    // Only a checked box builds the auto-sync request for this
                                    // lesson; the route is opened and the dialog dismissed either
                                    // way.
                                    HttpTaskBuilder("/kidapi/kidstudentother/wechat/class/moment/sync")
                                            .putParam("autosync", true)
                                            .putParam("lessonid", lessonId)
                                            .build()
                                }
                            }

                            val route = ent.optString("route")
                            RouterConstants.openRoute(activity, route, Param())
                            dialog?.dismiss(true)
                        }
                    }
                }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<TextView>(R.id.tvStep2) {
                    override fun onGetView(dialog: RendaVelDialog?, tvDesc: TextView) {
                        val ras = ent.optString("alerttext")
                        val text = ent.optString("alerttextcolor")

                        // Colouring runs only when both strings are non-empty and the highlight
                        // occurs inside alerttext; otherwise tvDesc is left as the layout set it.
                        if (!TextUtils.isEmpty(ras) && !TextUtils.isEmpty(text) && ras.contains(text)) {
                            // Only the first occurrence is highlighted. Example: alerttext "tap
                            // Sync now" with alerttextcolor "Sync" gives idx 4, t1 "tap ", a red
                            // "Sync" and t3 " now".
                            val idx = ras.indexOf(text)
                            val t1 = ras.substring(0, idx)
                            val t3: String? = if (idx < ras.length) ras.substring(idx + (text?.length ?: 0), ras.length) else null

                            // Each piece is appended, so each span runs from 0 to that piece's own
                            // length, and any text already in tvDesc stays in front of the pieces.
                            tvDesc.append(SpanUtils.applyColor(0, t1.length, t1,
                                activity.resources.getColor(R.color.text_level_2)))

                            tvDesc.append(SpanUtils.applyColor(0, text.length, text,
                                activity.resources.getColor(R.color.main_red)))

                            tvDesc.append(SpanUtils.applyColor(0, t3?.length ?: 0, t3,
                                activity.resources.getColor(R.color.text_level_2)))
                        }
                    }

                }).addViewHolder(object : RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.ivClose) {
                    override fun onGetView(dialog: RendaVelDialog?, view: ImageView) {
                        view.setOnClickListener {
                            dialog?.dismiss(true)
                        }
                    }
                }).setCancelableOutSide(true).setCancelAble(true).show()
            }
        }
    }
}
