/*
 * Models one clickable action as a numeric type plus only the fields that type needs, and carries
 * it out. An Action is filled either by a constructor or by parse() on JSON shaped like
 * {"type","title","data":{...}}, and toJsonShare() writes much of that shape back. The companion's
 * doAction() reads type() and either routes through ARouter, calls a routed service, or sends an
 * HTTP request. handleUriFromWeb() turns a web URI into either a direct route or an Action that it
 * then passes to doAction().
 */
package com.obvalia.baselogic.model

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import cn.weldalor.im.base.Group
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.account.image.MemberInfo
import com.obvalia.baselogic.banner.Banner
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.baselogic.service.ShareService
import com.obvalia.baselogic.share.ViewModuleShare
import com.obvalia.log.Param
import com.obvalia.talk.baselogic.R
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.CourseService
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.AppInstanceHelper
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable
import java.util.Locale
import java.util.regex.Pattern

//商业化动作
class Action : Serializable {
    //动作类型，参考ActionType
    private var mType: Int = 0
    //用于显示的标题，例如: 推荐讲堂
    private var mTitle: String? = null
    //跳转链接
    private var mUrl: String? = null
    //分享标题
    private var mInnerTitle: String? = null
    //分享文案
    private var mContent: String? = null
    //分享图片链接
    private var mThumb: String? = null

    //申请进群action，里面包含所需要的群信息
    private var mGroup: Group? = null
    //播客id
    private var mPodcastId: Long = 0
    //笔记id
    var noteId: Long = 0
        /**
         * Filled only for ShareNotes, by the id constructor or by parse(). For any other type it
         * stays 0.
         */
        private set
    //课程相关
    private var mCourseId: Long = 0
    /**
     * Stays null unless the course constructor or a ShareCourse parse sets it. doAction's
     * ShareCourse branch unwraps it with !!, so it must be non-null for that type.
     */
    private var mCourseType: Int? = null

    //用户信息相关
    private var mUserInfo: MemberInfo? = null
	//高级推荐课程相关
    var category: JSONObject? = null
        /**
         * Kept as raw JSON. doAction reads only the integer "ccid" from it.
         */
        private set
    /**
     * Kept as raw JSON and passed whole, as a string, to the lesson-group route.
     */
    var courseGroup: JSONObject? = null
        private set
	//点击打开的网页地址
    var newUrl: String? = null
        private set
	//banner相关
    var banner: Banner? = null
        private set
	//进群dialogid
    var groupDialogId: Long = 0
        private set
	//群购的id
    var groupBuyId: Long = 0
        private set
	//真人直播，room id
    var roomId: Long = 0
        private set
    /**
     * The only field here with a public setter. handleUriFromWeb overwrites it after construction,
     * replacing whatever the constructor put there.
     */
    var referUserId: Long = 0
    var liveCategory: Int = 0
        private set


    /**
     * Used as Action().parse(json), which fills this instance and returns it.
     */
    constructor() : super()

    //创建对象
    constructor(mType: Int, mTitle: String, mPodcastId: Long) {
        this.mType = mType
        this.mTitle = mTitle
        if (mType == ActionType.SharePodcast.value()) {
            this.mPodcastId = mPodcastId
        }else if(mType == ActionType.ShareNotes.value()){
            noteId = mPodcastId
        }else if (mType == ActionType.ShareDirectBroadcasting.value()) {
            roomId = mPodcastId
            referUserId = AccountHelper.instance.account.accountIdNumber
        }else if (mType == ActionType.SelectLive.value()) {
            liveCategory = mPodcastId.toInt() //直播分类
        }
    }

    /**
     * For ServicerProfile and Chat, which doAction reads through userInfo().
     */
    constructor(mType: Int, mTitle: String, memberInfo: MemberInfo) {
        this.mType = mType
        this.mTitle = mTitle
        mUserInfo = memberInfo
    }

    /**
     * The referrer defaults to the current account's id. handleUriFromWeb may later replace it.
     */
    constructor(mType: Int, mTitle: String, mCourseId: Long, courseType: Int) {
        this.mType = mType
        this.mTitle = mTitle
        this.mCourseId = mCourseId
        referUserId = AccountHelper.instance.account.accountIdNumber
        this.mCourseType = courseType
    }

    constructor(mType: Int, mTitle: String, banner: Banner) {
        this.mType = mType
        this.mTitle = mTitle
        this.banner = banner
    }

    //动作类型
    fun type(): ActionType {
        // An int with no matching enum entry becomes Unknown. doAction returns false for Unknown.
        return ActionType.fromValue(mType)
    }

    //主标题
    fun title(): String? {
        return mTitle
    }

    //分享跳转链接
    fun url(): String? {
        return mUrl
    }

    //二级标题
    fun innerTitle(): String? {
        return mInnerTitle
    }

    //内容，针对分享
    fun content(): String? {
        return mContent
    }

    //分享的图片链接
    fun thumb(): String? {
        return mThumb
    }

    //显示信息跳转列表
    fun userInfo(): MemberInfo? {
        return mUserInfo
    }

    //申请进群信息列表
    fun group(): Group? {
        return mGroup
    }

    //跳转实际的播客id
    fun podcastId(): Long {
        return mPodcastId
    }

    /**
     * Mutates this instance and returns it, so fields set by an earlier call stay unless the new
     * type's branch overwrites them. A null argument returns null and changes nothing.
     */
    fun parse(jsonObject: JSONObject?): Action? {
        if (null == jsonObject) {
            return null
        }

        // optInt gives 0 when "type" is missing. No entry has value 0, so type() reports Unknown.
        mType = jsonObject.optInt("type")
        mTitle = jsonObject.optString("title")

        // Without a "data" object only the type and title are set, and this is returned.
        val data = jsonObject.optJSONObject("data") ?: return this

        // Exactly one branch runs per type, and each fills only that type's fields.
        if (mType == ActionType.Share.value()) {
            //分享
            mUrl = data.optString("url")
            mInnerTitle = data.optString("title")
            mContent = data.optString("description")
            mThumb = data.optString("thumb")
        } else if (mType == ActionType.ServicerProfile.value() || mType == ActionType.Chat.value()) {
            //拨打电话，聊天
            mUserInfo = MemberInfo().fromJson(data.optJSONObject("user_info"))
        } else if (mType == ActionType.GroupApply.value()) {
            //申请进群
            mGroup = Group().parseInfo(data.optJSONObject("group_info"))
        } else if (mType == ActionType.SharePodcast.value()) {
            //跳转播客
            mPodcastId = data.optLong("podcast_id")
        } else if (mType == ActionType.ShareCourse.value()) {
            //跳转课程
            if(data.has("skid")){
                // "skid" wins when both keys are present. Long.decode accepts plain decimal and
                // also 0x-prefixed hex, e.g. "0x10" becomes 16.
                mCourseId = java.lang.Long.decode(data.optString("skid"))
            }else if(data.has("course_id")){
                mCourseId = data.optLong("course_id")
            }
            // optInt and optLong fall back to 0 when a key is absent, so a missing course_type
            // gives 0 rather than null.
            mCourseType = data.optInt("course_type")
            groupBuyId = data.optLong("groupid")
            referUserId = data.optLong("refer", 0)
        }else if(mType == ActionType.ShareNotes.value()){
            //跳转笔记
            noteId = data.optLong("note_id")
        }else if(mType == ActionType.ShareBanner.value()){
            //跳转banner
            banner = Banner().parse2(data.optJSONObject("banner"))
        }else if(mType == ActionType.ApplyGroup.value()){
            //申请加群
            groupDialogId = data.optLong("dialog_id")
        }else if(mType == ActionType.NewUrl.value()){
            //打开新链接
            newUrl = data.optString("url")
        }else if(mType == ActionType.ShareDirectBroadcasting.value()){
            // The JSON key is live_id, but the value is stored as roomId. toJsonShare writes it
            // back under live_id.
            roomId = data.optLong("live_id")
            referUserId = data.optLong("refer", 0)
        }else if(mType == ActionType.ShareCourseCategory.value()){
            category = data.optJSONObject("category")
        }else if(mType == ActionType.ShareCourseSpecial.value()){
            courseGroup = data.optJSONObject("spec")
        }else if (mType == ActionType.SelectLive.value()) {
            //直播
            liveCategory = data.optInt("category_id")
        }

        return this
    }

    /**
     * Writes the same outer shape and data keys that parse() reads, with two exceptions. Course
     * ids are written as course_id, never skid, and groupBuyId is not written, so re-parsing a
     * ShareCourse action yields groupBuyId 0. Share, Chat, ServicerProfile and ApplyGroup get an
     * empty data object.
     */
    fun toJsonShare(): JSONObject {
        val jsonObject = JSONObject()
        val jsonData = JSONObject()
        try {
            jsonObject.put("type", mType)
            jsonObject.put("title", mTitle)
            if (mType == ActionType.SharePodcast.value()) {
                jsonData.put("podcast_id", mPodcastId)
            }else if(mType == ActionType.ShareCourse.value()){
                jsonData.put("course_id", mCourseId)
                jsonData.put("refer", referUserId)
                jsonData.put("course_type", mCourseType)
            }else if(mType == ActionType.ShareNotes.value()){
                jsonData.put("note_id", noteId)
            }else if(mType == ActionType.ShareBanner.value()){
                // ShareBanner requires banner to be set, and GroupApply on the next branch
                // requires mGroup. Either being null throws NullPointerException, which the
                // JSONException catch below does not handle.
                jsonData.put("banner", banner!!.toJson())
            } else if (mType == ActionType.GroupApply.value()) {
                jsonData.put("group_info", mGroup!!.toJson())
            } else if (mType == ActionType.ShareDirectBroadcasting.value()) {
                jsonData.put("live_id", roomId)
                jsonData.put("refer", referUserId)
            }else if(mType == ActionType.ShareCourseCategory.value()) {
                // When category is null, org.json's put drops the key instead of storing null. The
                // same holds for spec and url below.
                jsonData.put("category", category)
            }else if(mType == ActionType.ShareCourseSpecial.value()){
                jsonData.put("spec", courseGroup)
            } else if(mType == ActionType.NewUrl.value()) {
                jsonData.put("url", newUrl)
            } else if(mType == ActionType.SelectLive.value()) {
                jsonData.put("category_id", liveCategory)
            }
            // Added even when empty, so the output always has a data object.
            jsonObject.put("data", jsonData)

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return jsonObject
    }

    /**
     * The ints are the wire values read by parse() and handleUriFromWeb. They jump from 13 to 16,
     * so 14 and 15 resolve to Unknown.
     */
    enum class ActionType private constructor(private val mValue: Int) {
        //客服的动作
        Unknown(-1), //未知动作
        Share(1), //分享
        ServicerProfile(2), //客服人员信息
        Chat(3), //发送聊天
        GroupApply(4), //申请进群
        SharePodcast(5), //跳转播客
        ShareCourse(6), //跳转课程
        ShareNotes(7), //跳转笔记
        ShareBanner(8),//跳转banner
        ApplyGroup(9), //进群
        NewUrl(10),//跳转新链接
        ShareDirectBroadcasting(11),//跳转直播
        ShareCourseSpecial(12),//课程专题
        ShareCourseCategory(13),//课程分类
        SelectLive(16);//跳转直播分类

        // Get value to ActionType
        fun value(): Int {
            return mValue
        }

        companion object {

            /**
             * A linear scan over all entries. Example: fromValue(6) returns ShareCourse, and
             * fromValue(14) returns Unknown.
             */
            fun fromValue(value: Int): ActionType {
                for (t in ActionType.values()) {
                    if (t.value() == value) {
                        return t
                    }
                }

                return Unknown
            }
        }
    }

    companion object {
        /**
         * Both constants are compared against the errorCode of the ApplyGroup request result in
         * doAction.
         */
        private const val ERROR_ONLY_ONE_CHECK_IN_GROUP_ACCESS = 7
        private const val ERROR_ALREADY_IN_GROUP = 5

        /**
         * Casts context to Activity; doAction calls this only after checking that it is one. The
         * share link gets h_src=<channel> appended, joined with "&" if the URL already has "?" and
         * with "?" otherwise. Example: "/a?b=1" becomes "/a?b=1&h_src=<channel>". A null url gives
         * "?h_src=<channel>".
         */
        private fun shareRendaVel(context: Context, tOwnerAction: Action) {
            val service = ARouter.getInstance().build("/app_common/service/share").navigation() as ShareService
            service.openSharePanel(context as Activity, ViewModuleShare.WXMediaType.kWebPage,
                    context.getString(R.string.p),
                    tOwnerAction.innerTitle(),
                    tOwnerAction.content(),
                    tOwnerAction.thumb(),
                    (tOwnerAction.url() ?: "") + (if (tOwnerAction.url()?.contains("?") == true) "&" else "?") + "h_src=" + AppInstanceHelper.getInstance().channel,
                    null,
                    null,
                    null
            )
        }

        /**
         * Returns true once a navigation, share panel, toast or request has been started. It
         * returns false for a null action, for Unknown and unlisted types, and when a branch's
         * required data is missing or the context is not an Activity where one is needed.
         */
        fun doAction(context: Context, action: Action?): Boolean {

            if (action == null) {
                return false
            }

            if (action.type() == ActionType.GroupApply) {
                if (action.group() != null) {
                    ARouter.getInstance().build("/message/activity/group/apply")
                            .withLong("dialog_id", action.group()!!.dialogId)
                            .navigation()
                    return true
                }
            } else if (action.type() == ActionType.Chat) {
                // Chat needs both user info and an Activity context. Otherwise it falls through to
                // false.
                if (action.userInfo() != null && context is Activity) {
                    val param = Param()
                    param.put("chat_info", action.userInfo())
                    RouterConstants.openRoute(context, "/message/service/chat", param)
                    return true
                }
            } else if (ActionType.ServicerProfile == action.type()) {
                //发送聊天消息的action及用户详细信息的action都是直接点击消息的action
                if (action.userInfo() != null) {
                    // The service is looked up by route path and cast. The same pattern is used
                    // for the course service below.
                    val service = ARouter.getInstance().build("/app_common/service/profile").navigation() as ProfileService
                    service.openMemberProfile(context, action.userInfo())
                    return true
                }
            } else if (ActionType.Share == action.type()) {
                //分享
                if (context is Activity) {
                    Action.shareRendaVel(context, action)
                    return true
                }
            } else if (ActionType.SharePodcast == action.type()) {
                //跳转播客
                ARouter.getInstance().build("/moments/podcast/detail")
                        .withLong("podcastId", action.podcastId())
                        .navigation()
                return true
            } else if (ActionType.ShareCourse == action.type()) {
                //跳转课程
                val service = ARouter.getInstance().build("/course/service/course").navigation() as CourseService
                // Passes the referrer, group-buy id, course id and course type. Every ShareCourse
                // creation path sets mCourseType.
                service.startCourseSchedule(context, action.referUserId, action.groupBuyId, action.mCourseId, action.mCourseType!!)
                return true
            }else if(ActionType.ShareNotes == action.type()){
                //跳转笔记
                ARouter.getInstance().build("/note/activity/detail")
                        .withLong("note_id", action.noteId)
                        .navigation()
                return true
            }else if(ActionType.ShareBanner == action.type()){
                //跳转banner
                if(action.banner != null){
                    // The banner's url and text become the webview's url and title.
                    val url = action.banner!!.url
                    val title = action.banner!!.text

                    ARouter.getInstance().build("/webview/web/webview")
                            .withString("url", url)
                            .withString("title", title)
                            .navigation()

                    return true
                }
            }else if(ActionType.ApplyGroup == action.type()){
                //申请进群
                val httpParam = JSONObject()

                try {
                    httpParam.put("dialogid", action.groupDialogId)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // The request runs asynchronously, and the lifecycle owner is derived from the
                // given context. The listener fires later with the server result, so nothing here
                // waits for it.
                HttpTaskBuilder("/im/group/askadd")
                        .putParams(httpParam)
                        .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                        .setListener { task ->
                            val b = task.result

                            if (b.success) {
                                RendavelToastUtils.instance.showLongToast(context.getString(R.string.o))
                            }else{
                                // Both named codes and any other failure lead to a toast with the
                                // server message, except ERROR_ALREADY_IN_GROUP.
                                when (b.errorCode) {
                                    ERROR_ONLY_ONE_CHECK_IN_GROUP_ACCESS -> {
                                        RendavelToastUtils.instance.showLongToast(b.errorMessage)
                                    }

                                    //已经在群里了
                                    ERROR_ALREADY_IN_GROUP -> {
                                        // Opens that group's chat, using a Group built only from
                                        // the dialog id. With a non-Activity context nothing is
                                        // shown at all.
                                        if (context is Activity) {
                                            val param = Param()
                                            param.put("chat_group", Group(action.groupDialogId))
                                            RouterConstants.openRoute(context, "/message/service/chat", param)
                                        }
                                    }

                                    else -> {
                                        RendavelToastUtils.instance.showLongToast(b.errorMessage)
                                    }
                                }
                            }
                        }
                        .build()

                // Returns true as soon as the request is built, whatever the server later answers.
                return true
            }else if(ActionType.NewUrl == action.type()){
                //打开新链接
                if(!TextUtils.isEmpty(action.newUrl)){
                    ARouter.getInstance().build("/webview/web/webview")
                            .withString("url", action.newUrl)
                            .navigation()
                    return true
                }
            }else if(ActionType.ShareDirectBroadcasting == action.type()){
                // On a regular channel a toast naming the app label is shown instead of the live
                // page. Both paths return true.
                if (BaseApp.isRegularChannel()) {
                    val appName = context.packageManager.getApplicationLabel(context.applicationInfo)
                    RendavelToastUtils.instance.showLongToast(String.format(
                            Locale.getDefault(),
                            "%s不支持观看直播，如需要观看，请下载星河课堂！", appName))
                } else {
                    ARouter.getInstance().build("/livecast/directbroadcasting/detail")
                            .withLong("room_id", action.roomId)
                            .withLong("refer_id", action.referUserId)
                            .navigation()
                }
                return true
            }else if(ActionType.ShareCourseCategory == action.type()){
                //跳转课程分类
                if(action.category != null){
                    val jsonObject = action.category
                    if(jsonObject != null) {
                        // getInt requires "ccid" to be present and numeric.
                        val ccid = jsonObject.getInt("ccid")
                        ARouter.getInstance().build("/course/activity/category/detail")
                                .withInt("Category", ccid)
                                .navigation()
                    }
                    return true
                }
            }else if(ActionType.ShareCourseSpecial == action.type()){
                if (action.courseGroup != null) {
                    ARouter.getInstance().build("/course/activity/lesson_group_detail")
                            .withString("course_group_string", action.courseGroup.toString())
                            .navigation()
                    return true
                }
            }else if (ActionType.SelectLive == action.type()) {
                // Navigates even when liveCategory is 0, which is the default if no category was
                // supplied.
                ARouter.getInstance().build("/livecast/directbroadcasting/junior/main")
                        .withInt("live_category", action.liveCategory)
                        .navigation()
                return true
            }

            return false
        }

        //handle ARouter open uri
        //解析直接转化为Action,并处理
        fun handleUriFromWeb(context: Context, uri: Uri?) {
            // A non-empty "route" parameter takes priority, and the rest of the query is forwarded
            // to that route. Otherwise the type and id parameters build an Action.
            if (uri != null && uri.encodedQuery != null) {
                val route: String?=uri.getQueryParameter("route");
                if (route!=null && route.length>0){

                    var param = Param();

                    // queryParameterNames yields each name once, and getQueryParameter returns its
                    // first value. Values that fit in an Int are passed as Int, e.g. "count=12"
                    // becomes 12. "9999999999" is too large for Int and "abc" is not a number, so
                    // both stay strings.
                    uri.queryParameterNames.filter{ it!= "route"}.mapNotNull { name ->
                        uri.getQueryParameter(name)?.let { name to it }
                    }.forEach { (name, value) ->
                        //能转为整数的参数值按Int传递
                        param.put(name, value.toIntOrNull() ?: value)
                    }

                    // The cast is to a nullable Activity.
                    RouterConstants.openRoute(context as Activity?,route,param);
                    return
                }



                // The pattern matches only digit strings. Empty strings are already rejected by
                // the check below, and signs, spaces and decimals fail the match.
                val regexCompile = Pattern.compile("[0-9]*")
                val typeString = uri.getQueryParameter("type")
                val idString = uri.getQueryParameter("id")
                if (TextUtils.isEmpty(typeString) || TextUtils.isEmpty(idString)) {
                    return
                }
                if (regexCompile.matcher(typeString!!).matches() && regexCompile.matcher(idString!!).matches()) {
                    val type = typeString.toInt()
                    val id = idString.toLong()
                    var action: Action? = null
                    // Only ServicerProfile, SharePodcast, ShareDirectBroadcasting and ShareCourse
                    // are built from a URI. Any other type leaves action null and nothing happens.
                    if (type == ActionType.ServicerProfile.value()) {
                        val memberInfo = MemberInfo(id, 2)
                        action = Action(type, "", memberInfo)
                    } else if (type == ActionType.SharePodcast.value() || type == ActionType.ShareDirectBroadcasting.value()) {
                        action = Action(type, "", id)
                    } else if (type == ActionType.ShareCourse.value()) {
                        // A course needs a numeric course_type parameter. Without one the method
                        // returns without acting.
                        val courseType = uri.getQueryParameter("course_type")?.toIntOrNull() ?: return
                        action = Action(type, "", id, courseType)
                    }
                    if (action != null) {
                        // This replaces the referrer that the constructor may have set. For
                        // example, "?type=6&id=3&course_type=1" with no refer gives referUserId 0,
                        // not the current account.
                        action.referUserId = uri.getQueryParameter("refer")?.toLongOrNull() ?: 0
                        // The Boolean result is ignored, so failures stay silent to the caller.
                        Action.doAction(context, action)
                    }
                }

            }
        }
    }
}
