/*
 * Registers route handlers with the app's Route registry when the module is initialised. Most
 * handlers forward to an ARouter destination, copying parameters from the incoming Param. The dial
 * and web-explorer handlers act directly, opening the phone dialer or an external viewer. The
 * study-plan handler first loads the bound course types over HTTP. Depending on the response, it
 * shows an alert, goes straight to the study-plan editor, or lets AppointmentService have the user
 * choose a course first. Each handler returns whether the route counts as handled.
 */
package cn.obvalia.talk.common.route

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import cn.cydevex.framework.module.Module
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.log.Param
import com.obvalia.network.HttpTask
import com.obvalia.router.Route
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.service.AppointmentService
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.rendavel.profile.domain.ServicerProfile
import java.io.Serializable
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

class ParentHomeModule : Module {
    /**
     * Called by the module framework; none of these routes can be resolved until this has run.
     */
    override fun init() {
        registerRoutes()
    }

    private fun registerRoutes() {
        Route.instance().register("/base/call/mobilephone", object :
            Route.Handler() {
            // Returns false when no installed activity can take ACTION_DIAL, so the caller learns
            // nothing was opened. ACTION_DIAL only fills the number into the dialer and does not
            // place the call.
            override fun handle(activity: Activity, param: Param): Boolean {
                val intent = Intent(Intent.ACTION_DIAL)
                val data = Uri.parse("tel:" + param.getString("number"))
                intent.data = data
                if (intent.resolveActivityInfo(
                        activity.packageManager,
                        PackageManager.MATCH_DEFAULT_ONLY
                    ) == null
                ) {
                    return false
                }
                activity.startActivity(intent)
                return true
            }
        })
        Route.instance().register("/videoalbum/main", object :
            Route.Handler() {
            override fun handle(activity: Activity, param: Param): Boolean {
                ARouter.getInstance()
                    .build("/videoalbum/main")
                    .navigation()
                return true
            }
        })
        Route.instance().register("/picturebook/reading/picturebook/main", object :
            Route.Handler() {
            // Forwards the caller's from value unchanged.
            override fun handle(activity: Activity, param: Param): Boolean {
                ARouter.getInstance()
                    .build("/picturebook/reading/picturebook/main")
                    .withString("from", param.getString("from"))
                    .navigation()
                return true
            }
        })
        Route.instance().register("/moments/main", object :
            Route.Handler() {
            override fun handle(activity: Activity, param: Param): Boolean {
                ARouter.getInstance()
                    .build("/moments/main")
                    .navigation()
                return true
            }
        })
        Route.instance().register("/talk/parent/studyplan", object :
            Route.Handler() {
            // Returns true without waiting for the response, which arrives through the listener in
            // onCourseTypesLoaded.
            override fun handle(activity: Activity, param: Param): Boolean {
                HttpTaskBuilder("/kidapi/appointment/bind/coursetype/list")
                    .setListener { task -> onCourseTypesLoaded(param, activity, task) }
                    .build()
                return true
            }

            // The decision rests on ent.majorcurriculuminfo: exactly one entry opens the editor
            // directly, none does nothing, and more than one lets the user choose. A missing or
            // unsuccessful result is ignored.
            private fun onCourseTypesLoaded(
                param: Param,
                activity: Activity,
                task: HttpTask
            ) {
                val result = task.result
                if (result != null && result.success) {
                    val resJson = result.data
                    val audio = param.getString("audio")
                    // Example: a single entry with fixedforbid true shows its fixedforbidalert
                    // text as a toast and stops; with fixedforbid false the flow continues to the
                    // editor.
                    if (resJson.optJSONObject("ent").optJSONArray("majorcurriculuminfo").length() == 1) {
                        if (resJson.optJSONObject("ent").optJSONArray("majorcurriculuminfo")
                                .optJSONObject(0).optBoolean("fixedforbid") == true
                        ) {
                            val alertMsg =
                                resJson.optJSONObject("ent").optJSONArray("majorcurriculuminfo")
                                    .optJSONObject(
                                        0
                                    ).optString("fixedforbidalert")
                            RendavelToastUtils.showShortToast(alertMsg)
                            return
                        }
                        // Teacher profiles sit under ext.userinfos, keyed by the teacher id as a
                        // string, so a teaid of 42 reads the entry "42".
                        val titles = resJson.optJSONObject("ext").optJSONObject("userinfos")
                        val teaId =
                            resJson.optJSONObject("ent").optJSONArray("majorcurriculuminfo")
                                .optJSONObject(0).optLong("teaid")
                        val sid =
                            resJson.optJSONObject("ent").optJSONArray("majorcurriculuminfo")
                                .optJSONObject(0).optLong("sid")
                        val kid =
                            resJson.optJSONObject("ent").optJSONArray("majorcurriculuminfo")
                                .optJSONObject(0).optLong("kid")
                        val stype =
                            resJson.optJSONObject("ent").optJSONArray("majorcurriculuminfo")
                                .optJSONObject(0).optInt("stype")
                        val ctype =
                            resJson.optJSONObject("ent").optJSONArray("majorcurriculuminfo")
                                .optJSONObject(0).optInt("ctype")
                        val profile = ServicerProfile().fromJson(titles.optJSONObject("" + teaId))
                        ARouter.getInstance()
                            .build("/junior_appointment/parent/studyplanedit")
                            .withInt("source", param.getInt("source"))
                            .withSerializable(
                                "servicerProfile",
                                profile
                            )
                            .withLong("sid", sid)
                            .withLong("kid", kid)
                            .withInt("stype", stype)
                            .withInt("ctype", ctype)
                            .withString("installurl", param.getString("installurl"))
                            .withString("audio",
                                if (TextUtils.isEmpty(audio)) "" else try {
                                    // The audio parameter arrives URL-encoded and is decoded as
                                    // UTF-8; an empty value or a failed decode sends an empty
                                    // string instead.
                                    URLDecoder.decode(param.getString("audio"), StandardCharsets.UTF_8.name())
                                } catch (e2: UnsupportedEncodingException) {
                                    ""
                                }
                            )
                            .navigation()
                    } else {
                        // Reached with zero or several entries. With several, the whole response
                        // goes to AppointmentService.selectAppointment. The activity must be a
                        // FragmentActivity for the cast to succeed. The callback opens the editor
                        // with the chosen values, passing kid as a Serializable.
                        if (resJson.optJSONObject("ent").optJSONArray("majorcurriculuminfo")
                                .length() == 0
                        ) {
                            // No bound courses: nothing opens, though handle has already reported
                            // the route as handled.
                            return
                        }
                        (ARouter.getInstance()
                            .build("/junior_appointment/service/appointment")
                            .navigation() as? AppointmentService)?.selectAppointment(
                            activity as FragmentActivity,
                            resJson.toString()
                        ) { stype, ctype, kid, sid, info ->
                            ARouter.getInstance()
                                .build("/junior_appointment/parent/studyplanedit")
                                .withInt(
                                    "source",
                                    param.getInt("source")
                                )
                                .withSerializable(
                                    "servicerProfile",
                                    info
                                )
                                .withSerializable(
                                    "kid",
                                    kid as Serializable
                                )
                                .withLong("sid", sid)
                                .withInt("stype", stype)
                                .withInt("ctype", ctype)
                                .withString("installurl", param.getString("installurl"))
                                .withString("audio",
                                    if (TextUtils.isEmpty(audio)) "" else try {
                                        // Decoded the same way as on the single-course path.
                                        URLDecoder.decode(
                                            param.getString("audio"),
                                            StandardCharsets.UTF_8.name()
                                        )
                                    } catch (e2: UnsupportedEncodingException) {
                                        ""
                                    }
                                )
                                .navigation()
                        }
                    }
                }
            }
        })
        Route.instance().register("/web/explorer", object :
            Route.Handler() {
            // Decodes the url parameter with the platform default charset and opens it with a VIEW
            // intent. Any failure in decoding or launching is swallowed and the route still
            // reports handled, unlike the dial route.
            override fun handle(activity: Activity, param: Param): Boolean {
                try {
                    activity.startActivity(
                        Intent(
                            "android.intent.action.VIEW",
                            Uri.parse(URLDecoder.decode(param.getString("url")))
                        ).addFlags(
                            268435456
                        )
                    )
                } catch (ignored: java.lang.Exception) {
                }
                return true
            }
        })
    }
}
