/*
 * Models a server-sent instruction as a numeric type plus fields that only some types use, and
 * turns it into navigation, sharing or a request. parseFromJson fills the fields from a JSON
 * object whose "data" member is read according to the type. toJson writes the per-type fields
 * back, and the secondary constructors build an instance directly for particular types.
 * handleAction in the companion dispatches on actionType to ARouter routes, looked-up services, an
 * HTTP request or a share flow, and reports whether it took the action. handleDeepLink either
 * follows a uri's route parameter or builds an Action from its type, id and refer parameters and
 * passes it to handleAction.
 */
package com.belrano.baselogic.model

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import cn.cydevex.ui.widget.XCProgressHUD
import cn.weldalor.im.base.Group
import com.alibaba.android.arouter.launcher.ARouter
import com.belrano.baselogic.banner.Banner
import com.belrano.baselogic.base.AppHelper
import com.belrano.baselogic.base.BaseApp
import com.belrano.baselogic.service.ProfileService
import com.belrano.baselogic.service.ShareService
import com.belrano.baselogic.share.ViewModuleShare
import com.obvalia.image.MemberInfo
import com.obvalia.image.Picture
import com.obvalia.image.PictureImpl
import com.obvalia.image.PictureManagerImpl
import com.obvalia.log.Param
import com.obvalia.network.HttpTask
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.CourseService
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import java.io.Serializable
import java.net.URLDecoder
import java.util.Locale
import java.util.regex.Pattern
import org.json.JSONException
import org.json.JSONObject

/**
 * 行为的指令，跳转的实体
 *
 */
class Action : Serializable {

    /**
     * Raw wire value of the type. It is read through actionType, which maps any value without an
     * ActionType entry to Unknown.
     */
    private var type: Int = 0
    var title: String? = null
        private set
    /**
     * Set only for Share actions; shareToWeChat uses it as the shared page title, next to
     * description and thumb.
     */
    var shareTitle: String? = null
        private set
    var description: String? = null
        private set
    var thumb: String? = null
        private set


    /**
     * Page link for Share actions; shareToWeChat appends an h_src query parameter to it before
     * sharing.
     */
    var url: String? = null
        private set

    private var podcastId: Long = 0
    var memberInfo: MemberInfo? = null
        private set
    var group: Group? = null
        private set
    private var courseId = 0L
    /**
     * Referrer id with a public setter. The ShareCourse constructor and the
     * ShareDirectBroadcasting branch of the single-id constructor set it to the current account's
     * user id, and handleDeepLink then overwrites it from the uri.
     */
    var refer = 0L
    var groupId = 0L
        private set
    /**
     * Null until a ShareCourse payload or the four-argument constructor sets it; handleAction
     * unwraps it for ShareCourse, so it must be set before dispatching that type.
     */
    private var courseType: Int? = null
    var noteId: Long = 0
        private set
    var banner: Banner? = null
        private set

    var dialogId: Long = 0
        private set
    /**
     * Target of NewUrl actions, opened in the web view; kept apart from url, which only Share
     * actions use.
     */
    var newUrl: String? = null
        private set
    var liveId: Long = 0
        private set
    /**
     * Kept as raw JSON; handleAction reads its ccid for the category page.
     */
    var category: JSONObject? = null
        private set
    /**
     * Kept as raw JSON and handed to the lesson group page as a string.
     */
    var spec: JSONObject? = null
        private set
    var categoryId: Int = 0
        private set

    constructor()

    /**
     * Builds a ServicerProfile or Chat style action around a member; handleDeepLink uses it for
     * ServicerProfile links.
     */
    constructor(mType: Int, mTitle: String, memberInfo: MemberInfo) {
        this.type = mType
        this.title = mTitle
        this.memberInfo = memberInfo
    }

    /**
     * Wire values of the type field. Values 14 and 15 have no entry and therefore resolve to
     * Unknown.
     */
    enum class ActionType private constructor(private val value: Int) {
        Unknown(-1),
        Share(1),
        ServicerProfile(2),
        Chat(3),
        GroupApply(4),
        SharePodcast(5),
        ShareCourse(6),
        ShareNotes(7),
        ShareBanner(8),
        ApplyGroup(9),
        NewUrl(10),
        ShareDirectBroadcasting(11),
        ShareCourseSpecial(12),
        ShareCourseCategory(13),
        SelectLive(16),
        ;

        fun getValue(): Int {
            return value
        }

        companion object {

            /**
             * Linear scan over the entries: fromValue(16) gives SelectLive, while fromValue(14) or
             * fromValue(0) gives Unknown.
             */
            fun fromValue(i: Int): ActionType {
                for (type in values()) {
                    if (type.value == i) {
                        return type
                    }
                }

                return Unknown
            }

        }
    }

    /**
     * Fills this instance in place and returns it, or returns null for null input. type and title
     * are always read, falling back to defaults when absent; without a "data" object every other
     * field keeps its current value.
     */
    fun parseFromJson(json: JSONObject?): Action? {
        if (json == null) {
            return null
        }


        type = json.optInt("type")
        title = json.optString("title")


        val data = json.optJSONObject("data")
        if (data == null) {
            return this
        }
        // Only the branch matching the type reads from data, so fields belonging to other types
        // are left untouched.
        if (type == ActionType.Share.getValue()) {
            url = data.optString("url")
            shareTitle = data.optString("title")
            description = data.optString("description")
            thumb = data.optString("thumb")
        } else if (type == ActionType.ServicerProfile.getValue()
            || type == ActionType.Chat.getValue()
        ) {
            // ServicerProfile and Chat share the same user_info payload; both are later dispatched
            // on memberInfo.
            memberInfo = MemberInfo().parseFromJson(data.optJSONObject("user_info"))
        } else if (type == ActionType.GroupApply.getValue()) {
            group = Group().parse(data.optJSONObject("group_info"))
        } else if (type == ActionType.SharePodcast.getValue()) {
            podcastId = data.optLong("podcast_id")
        } else if (type == ActionType.ShareCourse.getValue()) {
            // skid wins over course_id. Long.decode accepts decimal, a 0x or # hex prefix, or a
            // leading-0 octal form, so "0x1F" gives 31, and a non-numeric skid throws
            // NumberFormatException out of this method.
            if (data.has("skid")) {
                courseId = java.lang.Long.decode(data.optString("skid"))
            } else if (data.has("course_id")) {
                courseId = data.optLong("course_id")
            }
            // optInt yields 0 when course_type is missing, so courseType is never null after this
            // branch.
            courseType = data.optInt("course_type")
            groupId = data.optLong("groupid")
            refer = data.optLong("refer", 0)
        } else if (type == ActionType.ShareNotes.getValue()) {
            noteId = data.optLong("note_id")
        } else if (type == ActionType.ShareBanner.getValue()) {
            banner = Banner().parseFromJson(data.optJSONObject("banner"))
        } else if (type == ActionType.ApplyGroup.getValue()) {
            dialogId = data.optLong("dialog_id")
        } else if (type == ActionType.NewUrl.getValue()) {
            newUrl = data.optString("url")
        } else if (type == ActionType.ShareDirectBroadcasting.getValue()) {
            liveId = data.optLong("live_id")
            refer = data.optLong("refer", 0)
        } else if (type == ActionType.ShareCourseCategory.getValue()) {
            category = data.optJSONObject("category")
        } else if (type == ActionType.ShareCourseSpecial.getValue()) {
            spec = data.optJSONObject("spec")
        } else if (type == ActionType.SelectLive.getValue()) {
            categoryId = data.optInt("category_id")
        }
        return this

    }

    /**
     * Recomputed from the raw type on every access.
     */
    val actionType: ActionType
        get() = ActionType.fromValue(type)


    /**
     * Writes type, title and a data object holding the fields handleAction needs for that type.
     * Share, ServicerProfile, Chat, ApplyGroup and Unknown get an empty data object. ShareCourse
     * is written as course_id even when it was parsed from skid, which parseFromJson reads back
     * the same way.
     */
    fun toJson(): JSONObject {
        val json = JSONObject()

        val data = JSONObject()
        try {
            json.put("type", type)
            json.put("title", title)

            when {
                type == ActionType.SharePodcast.getValue() -> data.put("podcast_id", podcastId)
                type == ActionType.ShareCourse.getValue() -> {
                    data.put("course_id", courseId)
                    data.put("refer", refer)
                    data.put("course_type", courseType)
                }
                type == ActionType.ShareNotes.getValue() -> data.put("note_id", noteId)
                // Requires banner to be set for ShareBanner actions, and group for GroupApply on
                // the next line.
                type == ActionType.ShareBanner.getValue() -> data.put("banner", banner!!.toJson())
                type == ActionType.GroupApply.getValue() -> data.put("group_info", group!!.toJson())
                type == ActionType.ShareDirectBroadcasting.getValue() -> {
                    data.put("live_id", liveId)
                    data.put("refer", refer)
                }
                type == ActionType.ShareCourseCategory.getValue() -> data.put("category", category)
                type == ActionType.ShareCourseSpecial.getValue() -> data.put("spec", spec)
                type == ActionType.NewUrl.getValue() -> data.put("url", newUrl)
                type == ActionType.SelectLive.getValue() -> data.put("category_id", categoryId)
            }

            json.put("data", data)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return json
    }

    /**
     * ShareCourse constructor; the referrer defaults to the logged-in account's user id.
     */
    constructor(type: Int, mTitle: String, courseId: Long, courseType: Int) {
        this.type = type
        this.title = mTitle
        this.courseId = courseId
        this.refer = AppHelper.account().userId()
        this.courseType = courseType
    }

    /**
     * Routes the single id to the field that matches the type. For SelectLive it is narrowed to
     * Int, and any other type sets only type and title. Example: (11, "", 42) sets liveId 42 and
     * refer to the account's user id.
     */
    constructor(type: Int, mTitle: String, value: Long) {
        this.type = type
        this.title = mTitle
        if (type == ActionType.SharePodcast.getValue()) {
            podcastId = value
        } else if (type == ActionType.ShareNotes.getValue()) {
            noteId = value
        } else if (type == ActionType.ShareDirectBroadcasting.getValue()) {
            this.liveId = value
            this.refer = AppHelper.account().userId()
        } else if (type == ActionType.SelectLive.getValue()) {
            this.categoryId = value.toInt()
        }
    }

    fun getPodcastId(): Long {
        return podcastId
    }

    companion object {

        /**
         * Picture listener callback for Share actions. It dismisses the progress HUD shown in
         * handleAction and shares only when the download succeeded, using the originally requested
         * picture rather than the loaded argument. On failure the HUD simply closes.
         */
        private fun onPictureLoaded(
            context: Context,
            action: Action,
            picture: Picture,
            loaded: Picture,
            success: Boolean,
            code: Int,
            message: String?
        ) {
            XCProgressHUD.dismiss(context as Activity)
            if (success) {
                shareToWeChat(context, action, picture)
            }
        }

        /**
         * Handles the askadd response from the ApplyGroup branch, showing a success prompt or
         * acting on the error code.
         */
        private fun onApplyResponse(
            context: Context,
            action: Action,
            task: HttpTask
        ) {
            val result = task.result

            if (result.success) {

                RendavelToastUtils.showPrompt(context.getString(R.string.im_apply_success_prompt))
            } else {
                when (result.errorCode) {
                    // 错误码 5 时直接打开群聊
                    5 ->
                        if (context is Activity) {
                            val param = Param()
                            param.put("chat_group", Group(action.dialogId))
                            RouterConstants.navigate(
                                context,
                                "/message/service/chat",
                                param
                            )
                        }

                    // Code 7 and all other codes show the server's error message.
                    7 -> RendavelToastUtils.showPrompt(result.errorMessage())

                    else -> RendavelToastUtils.showPrompt(result.errorMessage())
                }
            }
        }

        /**
         * Looks up ShareService through ARouter and shares the action as a WeChat web page.
         * Example: a url of page?a=1 becomes page?a=1&h_src=<source>, page becomes
         * page?h_src=<source>, and a null url becomes ?h_src=<source>.
         */
        private fun shareToWeChat(
            context: Context,
            action: Action,
            picture: Picture
        ) {
            val o = ARouter.getInstance().build("/talk/service/share").navigation()
            (o  as ShareService).share(
                context as Activity,
                ViewModuleShare.WXMediaType.kWebPage,
                context.getString(R.string.invite_friend),
                action.shareTitle,
                action.description,
                action.thumb,
                (action.url ?: "") + (if (action.url?.contains("?") == true) "&" else "?") + "h_src=" + BaseApp.shareSource(),
                null, null, null
            )
        }

        /**
         * Returns true when the action was dispatched. It returns false for null input, for
         * Unknown or unlisted types, and when a branch's required field or Activity context is
         * missing. Requests and downloads started here finish asynchronously after the method
         * returns.
         */
        fun handleAction(context: Context, action: Action?): Boolean {
            if (action == null) {
                return false
            }

            // Opens the group apply page keyed by the group's dialog id; a null group falls
            // through to false.
            if (action.actionType == ActionType.GroupApply) {
                if (action.group != null) {
                    ARouter.getInstance().build("/message/activity/group/apply")
                        .withLong("dialog_id", action.group!!.dialogId())
                        .navigation()
                    return true
                }

            } else if (action.actionType == ActionType.Chat) {
                // Chat needs both a member and an Activity context for RouterConstants.navigate.
                if (action.memberInfo != null && context is Activity) {
                    val param = Param()
                    param.put("chat_info", action.memberInfo)
                    RouterConstants.navigate(
                        context,
                        "/message/service/chat",
                        param
                    )
                    return true
                }

            } else if (ActionType.ServicerProfile == action.actionType) {
                if (action.memberInfo != null) {
                   val o = ARouter.getInstance().build("/talk/service/profile").navigation()
                    (o as  ProfileService).openProfile( context, action.memberInfo)
                    return true
                }

            } else if (ActionType.Share == action.actionType) {
                // If the thumb is already downloaded, it shares at once. Otherwise it registers
                // the listener before starting the download so the completion reaches
                // onPictureLoaded, and shows a HUD until then. A non-Activity context falls
                // through to false.
                if (context is Activity) {
                    val picture = PictureManagerImpl.getInstance().getPicture(
                        context,
                        PictureImpl.Type.kOrdinaryUri, action.thumb
                    )
                    if (picture.isDownloaded) {
                        shareToWeChat(context, action, picture)
                    } else {
                        picture.addListener { p0, p1, p2, p3 ->  onPictureLoaded(context,action,picture,p0,p1,p2,p3)}
                        XCProgressHUD.show(context, true)
                        picture.download(context , false)
                    }
                    return true
                }

            } else if (ActionType.SharePodcast == action.actionType) {
                ARouter.getInstance().build("/moments/podcast/detail")
                    .withLong("podcastId", action.getPodcastId())
                    .navigation()
                return true


            } else if (ActionType.ShareCourse == action.actionType) {
                // Resolves CourseService through ARouter and opens the course with the referrer,
                // group and course ids; courseType must be non-null here.
                val o = ARouter.getInstance().build("/talk/service/course").navigation()
                (o  as CourseService).openCourse(
                    context,
                    action.refer,
                    action.groupId,
                    action.courseId,
                    action.courseType!!
                )
                return true

            } else if (ActionType.ShareNotes == action.actionType) {
                ARouter.getInstance().build("/note/activity/detail")
                    .withLong("note_id", action.noteId)
                    .navigation()
                return true

            } else if (ActionType.ShareBanner == action.actionType) {
                if (action.banner != null) {
                    ARouter.getInstance().build("/webview/web/webview")
                        .withString("url", action.banner!!.url)
                        .withString("title", action.banner!!.text)
                        .navigation()
                    return true
                }
            } else if (ActionType.ApplyGroup == action.actionType) {

                // Sends the dialog id to /im/group/askadd and returns true immediately; the
                // outcome arrives later in onApplyResponse.
                val payload = JSONObject()
                try {
                    payload.put("dialogid", action.dialogId)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                HttpTaskBuilder("/im/group/askadd")
                    .params(payload)
                    .attach(HttpTaskBuilder.ownerOf(context))
                    .listener { task -> onApplyResponse(context,action, task) }
                    .execute()
                return true

            } else if (ActionType.NewUrl == action.actionType) {
                if (!TextUtils.isEmpty(action.newUrl)) {
                    ARouter.getInstance().build("/webview/web/webview")
                        .withString("url", action.newUrl)
                        .navigation()
                    return true
                }

            } else if (ActionType.ShareDirectBroadcasting == action.actionType) {
                // Returns true in both cases, because the unsupported-live prompt, built from the
                // app's label, counts as handling the action.
                if (BaseApp.isLiveUnsupported()) {
                    RendavelToastUtils.showPrompt(
                        String.format(
                            Locale.getDefault(),
                            "%s不支持观看直播，如需要观看，请下载星河学堂！",
                             context.packageManager.getApplicationLabel(
                                context.applicationInfo
                            )
                        )
                    )
                } else {
                    ARouter.getInstance().build("/livecast/directbroadcasting/detail")
                        .withLong("room_id", action.liveId)
                        .withLong("refer_id", action.refer)
                        .navigation()
                }
                return true

            } else if (ActionType.ShareCourseCategory == action.actionType) {
                if (action.category != null) {
                    // getInt throws JSONException when ccid is missing or not numeric, and that
                    // exception propagates out of handleAction.
                    val categoryId = action.category?.getInt("ccid")
                    categoryId?.let {
                        ARouter.getInstance().build("/course/activity/category/detail")
                            .withInt("Category", it)
                            .navigation() }

                    return true
                }

            } else if (ActionType.ShareCourseSpecial == action.actionType) {
                if (action.spec != null) {
                    // The whole spec object travels to the lesson group page as its JSON string.
                    ARouter.getInstance().build("/course/activity/lesson_group_detail")
                        .withString("course_group_string", action.spec.toString())
                        .navigation()
                    return true
                }


            } else if (ActionType.SelectLive == action.actionType) {
                // Opens the live list filtered by categoryId, which is 0 when the payload had no
                // category_id.
                ARouter.getInstance().build("/livecast/directbroadcasting/junior/main")
                    .withInt("live_category", action.categoryId)
                    .navigation()
                return true
            }
            // Reached for Unknown, the listed types whose required data was missing, and types
            // with no branch.
            return false
        }

        /**
         * 处理带 route 参数或 type、id 参数的 uri 跳转
         *
         */
        fun handleDeepLink(context: Context, uri: Uri?) {
            // Links without a query string are ignored.
            if (uri == null || uri.encodedQuery == null) {
                return
            }

            // The route form is used only when the decoded query starts with route=. For example,
            // route=/a/b&x=1 navigates to /a/b with an empty Param and ignores x, while
            // x=1&route=/a/b falls through to the type and id form.
            val url = URLDecoder.decode(uri.encodedQuery.toString())
            val route = uri.getQueryParameter("route")
            if (url.startsWith("route=") && route != null && route.isNotEmpty()) {
                RouterConstants.navigate(
                    (context as Activity),
                    route,
                    Param()
                )
            } else {
                val type: String?
                val id: String?
                val    pattern = Pattern.compile("[0-9]*")
                type = uri.getQueryParameter("type")
                id = uri.getQueryParameter("id")
                if  (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(id)) {
                    if (pattern.matcher(type!!).matches() && pattern.matcher(id!!).matches()) {
                        val typeInt = type.toInt()
                        val idLong = id.toLong()
                        var action: Action? = null
                        // Only ServicerProfile, SharePodcast, ShareDirectBroadcasting and
                        // ShareCourse links build an action; any other type returns without doing
                        // anything.
                        if (typeInt == ActionType.ServicerProfile.getValue()) {

                            val info = MemberInfo(idLong, 2)
                            action = Action(typeInt, "", info)

                        } else if (typeInt == ActionType.SharePodcast.getValue() || typeInt == ActionType.ShareDirectBroadcasting.getValue()) {
                            action = Action(typeInt, "", idLong)
                        } else if (typeInt == ActionType.ShareCourse.getValue()
                        ) {
                            // A ShareCourse link without an integer course_type is dropped
                            // silently.
                            val courseType = uri.getQueryParameter("course_type")?.toIntOrNull() ?: return
                            action = Action(typeInt, "", idLong, courseType)
                        }
                        if (action == null) {
                            return
                        }
                        // Overrides any referrer set by the constructor. A missing or non-numeric
                        // refer gives 0. Example: type=5&id=42&refer=7 builds a SharePodcast
                        // action with podcastId 42 and refer 7, and handleAction opens the podcast
                        // detail page.
                        val refer = uri.getQueryParameter("refer")
                        action.refer =
                            refer?.toLongOrNull() ?: 0L
                        handleAction(context, action)
                    }
                }


            }
        }
    }

}
