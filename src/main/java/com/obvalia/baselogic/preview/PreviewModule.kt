/*
 * Registers a "/courseware/view" route at early app initialization and picks, from the route's id
 * parameters, which screen opens a courseware preview. The handler tries three things in order: a
 * classroom route on phones, then a play route for reviews, then an HTTP fetch of the courseware's
 * pictures. Fetched pictures are shown in a full-screen image viewer. The fetch reports back
 * through OnGetOfficialCourseWare, whose success path turns each parsed InnerContent into a
 * Picture. Delayed initialization does nothing.
 */
package com.obvalia.baselogic.preview

import android.app.Activity
import android.content.Context
import cn.cydevex.ui.widget.XCProgressHUD
import com.alibaba.android.arouter.launcher.ARouter
import com.campusboy.autoinit.interfaces.IAutoInitializer
import com.obvalia.account.image.InnerPhoto
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.whiteboard.model.InnerContent
import com.obvalia.log.Param
import com.obvalia.router.Route
import com.obvalia.talk.baseservice.picture.Picture
import com.obvalia.talk.baseservice.picture.ShowBigPictureOption
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants
import org.json.JSONArray
import org.json.JSONObject

class PreviewModule : IAutoInitializer {

    override fun preInitialize(context: Context) {
        registerEnterPreviewRoutes()
    }

    override fun delayInitialize(context: Context) {

    }

    private fun getOfficialClassCourseWare(
        activity: Activity?,
        cid: Long,
        ware: OnGetOfficialCourseWare
    ) {
        val builder = HttpTaskBuilder(
            "/ugc/curriculum/base/coursewarex/pub/lite/get"
        )
        val params = JSONObject()
        params.put("cid", cid)
        builder.putParams(params)
            .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(activity))
            .setListener {
                if (it.result.success) {
                    val object1 = it.result.data
                        ?.optJSONObject("ent")
                        ?.optJSONObject("data")
                    val photos = ArrayList<InnerContent>()
                    var copyright = false
                    object1?.let {
                        val array: JSONArray? = it.optJSONArray("pictures")
                        copyright = it.optBoolean("copyright")
                        array?.let {
                            if (it.length() > 0) {
                                for (i in 0 until it.length()) {
                                    // Elements are parsed in array order, and that order carries
                                    // through to the pages of the viewer.
                                    photos.add(InnerContent.parse(it.optJSONObject(i)))
                                }
                            }
                        }
                    }
                    ware.onSuccess(photos, copyright)

                } else {
                    ware.onFailure(it.result.errorMessage)
                }
            }
            .build()
    }

    /**
     * The first branch that applies wins. Only a courseware id that is left to fetch makes the
     * handler do asynchronous work.
     */
    private fun registerEnterPreviewRoutes() {
        Route.instance().register(
            "/courseware/view",
            object : Route.Handler() {
                override fun handle(activity: Activity?, param: Param): Boolean {
                    val previewId = param.getLong("previewid")
                    val lessonId = param.getLong("lessonid")
                    val reviewId = param.getLong("reviewid")
                    val coursewareId = param.getLong("coursewareid")
                    val kid = param.getLong("kid")
                    // Phones with a preview id go to the classroom route with type 5; tablets skip
                    // this branch. For example, previewid=12 opens the classroom on a phone but
                    // falls through to the review and courseware checks on a tablet.
                    if (!BaseApp.isTablet() && previewId > 0) {
                        val params = Param()
                        params.put(LESSON_ID, lessonId)
                        params.put(PREVIDW_ID, previewId)
                        params.put(
                            CLASSROOM_TYPE,
                            5
                        )
                        RouterConstants.openRoute(
                            activity,
                            "/classroom/service/open/classroom",
                            params
                        )
                        return true
                    }
                    // A review id opens the play route with kid and the review id under
                    // "preview_id": reviewid=7 and kid=3 give kid=3, preview_id=7. If that route
                    // reports no result, the courseware branch is still tried.
                    if (reviewId > 0) {
                        val params = Param()
                        params.put("kid", kid)
                        params.put("preview_id", reviewId)
                        if (RouterConstants.openRoute(
                                activity, "/preview/activtiy/play", params
                            ).result
                        ) {
                            return true
                        }
                    }
                    // This is reached only when no earlier branch returned; without a courseware
                    // id the handler returns false.
                    if (coursewareId == 0L) {
                        return false
                    }
                    // The HUD is shown only when an activity is available, and it is dismissed in
                    // both callbacks, so every response ends it.
                    if (activity != null) {
                        XCProgressHUD.show(activity)
                    }
                    getOfficialClassCourseWare(activity, coursewareId, object : OnGetOfficialCourseWare {
                        // The error message is ignored; a failure only removes the HUD.
                        override fun onFailure(message: String?) {
                            if (activity != null) {
                                XCProgressHUD.dismiss(activity)
                            }
                        }

                        override fun onSuccess(
                            innerContents: java.util.ArrayList<InnerContent>,
                            copyright: Boolean
                        ) {
                            if (activity != null) {
                                XCProgressHUD.dismiss(activity)
                            }
                            val photos = ArrayList<InnerPhoto>()
                            for (content in innerContents) {
                                photos.add(content.innerPhoto)
                            }
                            // An empty courseware opens nothing, even though the route has already
                            // returned true.
                            if (photos.isNotEmpty()) {
                                val pictures = ArrayList<Picture>()
                                val len = photos.size
                                for (index in 0 until len) {
                                    pictures.add(
                                        Picture(
                                            photos[index].origin,
                                            photos[index].isLocal
                                        )
                                    )
                                }
                                ARouter.getInstance().build("/image_select/activity/show/big")
                                    .withSerializable(
                                        "options",
                                        ShowBigPictureOption()
                                            .setAllowSave(!copyright)
                                            .setPictures(pictures)
                                    )
                                    .navigation(activity, 0)
                            }
                        }

                    })
                    // Returns true at once, before the fetch completes.
                    return true
                }
            })
    }

    /**
     * Callback for getOfficialClassCourseWare; the listener calls exactly one of these per
     * response.
     */
    interface OnGetOfficialCourseWare {
        fun onFailure(message: String?)

        fun onSuccess(innerContents: ArrayList<InnerContent>, copyright: Boolean)
    }

    /**
     * Parameter keys passed to the classroom route for phone previews.
     */
    companion object {
        private const val LESSON_ID = "lessonId"
        private const val PREVIDW_ID = "previewId"
        private const val CLASSROOM_TYPE = "classroomType"
    }

}
