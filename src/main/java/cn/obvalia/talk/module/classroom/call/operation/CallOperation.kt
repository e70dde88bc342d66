/*
 * Gathers the network and UI steps that come before or support a classroom call, each as a
 * one-shot call on a singleton object. The two start methods check for an existing call session
 * and send guests to login. They then request the servicer's status through fetchServicerStatus,
 * which shows a progress HUD that onServicerStatusResult dismisses. The private
 * OnGetServicerStatus callback then either launches CallNewActivity or shows an offline or busy
 * toast. The other methods post JSON parameters with HttpTaskBuilder and turn the HttpTask result
 * into callbacks, or show a recharge dialog that routes to the recharge screen.
 */
package cn.obvalia.talk.module.classroom.call.operation

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import com.obvalia.utils.dialog.SDAlertDlg
import cn.cydevex.ui.widget.XCEditSheet
import cn.cydevex.ui.widget.XCProgressHUD
import cn.obvalia.talk.R
import cn.obvalia.talk.module.classroom.call.CallNewActivity
import cn.obvalia.talk.module.classroom.call.session.CallManagerImpl
import com.rendavel.profile.ServicerProfileActivity
import com.obvalia.data.UMAnalyticsHelper
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.base.BaseAppHelper
import com.obvalia.account.AccountImpl
import com.obvalia.course.base.CoursePurchase
import com.obvalia.course.base.Level
import com.obvalia.course.trade.CourseTrade
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.rendavel.profile.domain.ServicerProfile
import com.rendavel.profile.domain.ServicerStatus
import com.obvalia.utils.FormatUtils
import org.json.JSONException
import org.json.JSONObject

object CallOperation {
    interface OnFreeTrialFailed {

    }

    /**
     * Exactly one method runs per check: onAllowed on success with the minutes read from the
     * response, onNotAllowed for error code 4, and onError for any other failure.
     */
    interface OnFreeTalkCheck {
        fun onNotAllowed()

        fun onError(errorMsg: String)

        fun onAllowed(mins: Int)
    }

    /**
     * Private bridge between fetchServicerStatus and the start methods; both start methods ignore
     * the error message passed to onFailed.
     */
    private interface OnGetServicerStatus {
        fun onFailed(errorMsg: String)

        fun onStatusReceived(status: ServicerStatus)
    }

    private fun onFreeTalkCheckResult(onFreeTalkCheck: OnFreeTalkCheck?,
                                      httpTask: HttpTask) {
        val result = httpTask.result
        if (result.success) {
            // The minutes come from the nested ent object; optInt yields 0 when mins is absent.
            onFreeTalkCheck?.onAllowed(result.data.optJSONObject("ent").optInt("mins"))
        } else {
            // error code 4: the free talk is not allowed
            if (result.errorCode == 4) {
                onFreeTalkCheck?.onNotAllowed()
            } else {
                onFreeTalkCheck?.onError(result.getErrorMessage())
            }
        }
    }

    /**
     * Shows the progress HUD, then requests the status; the HUD stays up until
     * onServicerStatusResult runs, and the request is bound to the activity through
     * asLifecycleOwner.
     */
    private fun fetchServicerStatus(activity: Activity, servicerId: Long,
                                    onGetServicerStatus: OnGetServicerStatus?) {
        val param = JSONObject()
        try {
            param.put("user_id", servicerId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        XCProgressHUD.show(activity)

        HttpTaskBuilder("/status/getuserstatus")
                .putParams(param)
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(activity))
                .setListener { httpTask -> onServicerStatusResult(activity, onGetServicerStatus, httpTask) }
                .build()
    }

    private fun onServicerStatusResult(context: Activity,
                                       onGetServicerStatus: OnGetServicerStatus?, httpTask: HttpTask) {
        // Dismissed first, so the HUD closes on both success and failure before any callback
        // launches a screen or shows a toast.
        XCProgressHUD.dismiss(context)
        val result = httpTask.result
        if (result.success) {
            // The numeric status is mapped through ServicerStatus.fromValue; the start methods act
            // only on kOnline, kOffline and kBusy, so any other value leads to no action there.
            onGetServicerStatus?.onStatusReceived(ServicerStatus.fromValue(result.data.optInt("status")))
        } else {
            onGetServicerStatus?.onFailed(result.getErrorMessage())
        }
    }

    /**
     * A declined dialog does nothing; a confirmed one reports an analytics event and navigates to
     * the recharge route with the CLEAR_TOP and NEW_TASK flags.
     */
    private fun onRechargeConfirm(context: Context, confirmed: Boolean) {
        if (confirmed) {
            UMAnalyticsHelper.reportEvent(context, "call", "点击立即充值")
            ARouter.getInstance()
                    .build("/pay/recharge/activity")
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation()
        }
    }



    /**
     * Asks the server whether a free talk with this callee, call type and business id is allowed;
     * the answer arrives later through onFreeTalkCheckResult. No lifecycle owner is set here,
     * unlike the other requests in this object.
     */
    fun checkFreeTalk(servicerId: Long, callType: Int, bussId: Long, onFreeTalkCheck: OnFreeTalkCheck?) {
        var param = JSONObject()
        try {
            param.put("callee", servicerId)
            param.put("calltype", callType)
            param.put("bussid", bussId)

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpTaskBuilder("/rtc/freetalk/check")
                .putParams(param)
                .setListener { httpTask ->
                    onFreeTalkCheckResult(onFreeTalkCheck, httpTask)
                }
                .build()
    }

    /**
     * The dialog shows only when the context is an Activity; any other context returns without
     * showing anything.
     */
    fun showInsufficientBalanceDialog(iContext: Context, minPayPrice: Int) {
        var context = iContext;
        if (context !is Activity) {
            return
        }
        // minPayPrice fills the format argument of the tip string.
        val tips: String = context.getString(R.string.tips_call_insufficient_balance, minPayPrice);
        // The analytics category depends on the calling screen: the call screen and the servicer
        // profile report under different categories, and other activities report nothing.
        if (context is CallNewActivity) {
            UMAnalyticsHelper.reportEvent(context, "call", "充值提示弹出")
        } else if (context is ServicerProfileActivity) {
            UMAnalyticsHelper.reportEvent(context, "teacher_profile", "充值提示弹出");
        }
        // The confirm button is relabeled and colored, and the dialog's result is passed to
        // onRechargeConfirm.
        SDAlertDlg.showMessageDialog(tips, context, { confirmed ->
            onRechargeConfirm(context, confirmed)
        }).setConfirmText(context.getString(R.string.top_up)).setConfirmTextColor(R.color.main_green)


    }

    /**
     * Starts a call to servicer after the session, login and status guards. A failed status lookup
     * still launches the call. An online servicer with no coursePurchase given first triggers a
     * lookup of unfinished courses for servicer.id, which may let the user pick one.
     */
    fun startCall(context: Activity, servicer: ServicerProfile, callType: Int, coursePurchase: CoursePurchase?) {
        // When a session already exists, no checks run and CallNewActivity is launched with a null
        // servicer and course.
        if (CallManagerImpl.getInstance().currentSession == null) {
            if (AccountImpl.getImpl().isGuest()) {
                // Guests are sent to login and no call starts.
                BaseAppHelper.launchLogin(context, false)

            } else {
                fetchServicerStatus(context, servicer.id, object : OnGetServicerStatus {
                    override fun onFailed(errorMsg: String) {
                        // A failed status lookup does not block the call; it starts with the
                        // original arguments.
                        CallNewActivity.startCallWithCourse(context, servicer, callType, coursePurchase)
                    }

                    override fun onStatusReceived(status: ServicerStatus) {
                        if (status == ServicerStatus.kOnline) {
                            // A purchase supplied by the caller skips the course lookup and starts
                            // the call directly.
                            if (coursePurchase == null) {
                                CourseTrade.getUnFinishedCourses(context, servicer.id, object : CourseTrade.OnGetUnFinishedCourse {
                                    override fun onFailed(errorMessage: String) {
                                        CallNewActivity.startCallWithCourse(context, servicer, callType, coursePurchase)
                                    }

                                    override fun onSuccess(coursePurchases: ArrayList<CoursePurchase>, freeTalkPrice: Long) {
                                        // No unfinished courses means the call starts as
                                        // requested, with coursePurchase still null.
                                        if (coursePurchases.isEmpty()) {
                                            CallNewActivity.startCallWithCourse(context, servicer, callType, coursePurchase)
                                        } else {
                                            if (context is ServicerProfileActivity) {
                                                UMAnalyticsHelper.reportEvent(context, "teacher_profile", "呼叫提醒Alert弹出");
                                            }
                                            // Each sheet item's id is the purchase's index in
                                            // coursePurchases, so purchases without a course are
                                            // skipped without shifting later ids. For example,
                                            // with purchases A and B where B has no course, the
                                            // items are A with id 0 and the free-talk entry with
                                            // id 2.
                                            val listItems = ArrayList<XCEditSheet.Item>()
                                            var i = 0
                                            val size = coursePurchases.size - 1
                                            while (i <= size) {
                                                if (coursePurchases[i].course != null) {
                                                    listItems.add(XCEditSheet.Item(i, coursePurchases[i].course.courseName))
                                                }
                                                if (i == size) {
                                                    break
                                                }
                                                i++
                                            }

                                            // The free-talk entry always takes id
                                            // coursePurchases.size, one past the last purchase
                                            // index, and shows freeTalkPrice formatted through
                                            // formatYuan.
                                            listItems.add(XCEditSheet.Item(coursePurchases.size, context.getString(R.string.free_talk, context.getString(R.string.money_unit, FormatUtils.formatYuan(freeTalkPrice)))))

                                            val tip = context.getString(R.string.call_mode_select_tip)
                                            // The id of the selected item goes to
                                            // onPurchaseChosen.
                                            XCEditSheet.show(context, tip, listItems, { index ->
                                                onPurchaseChosen(coursePurchases, context, servicer, callType, coursePurchase, index)
                                            })
                                        }
                                    }

                                    private fun onPurchaseChosen(coursePurchases : ArrayList<CoursePurchase>, context : Activity, servicer: ServicerProfile, callType: Int, coursePurchase: CoursePurchase?, selectedIndex : Int) {
                                        // Ids below the list size are purchase indexes. The
                                        // free-talk id equals the size and falls to the else
                                        // branch, which keeps the caller's callType and the null
                                        // coursePurchase. With two purchases, id 1 starts the
                                        // second course and id 2 starts the free talk.
                                        if (selectedIndex < coursePurchases.size) {
                                            // a chosen purchased course starts the call with call type 3
                                            CallNewActivity.startCallWithCourse(context, servicer, 3, coursePurchases[selectedIndex])
                                        } else {
                                            CallNewActivity.startCallWithCourse(context, servicer, callType, coursePurchase)
                                        }
                                    }
                                })
                            } else {
                                CallNewActivity.startCallWithCourse(context, servicer, callType, coursePurchase)
                            }
                        } else if (status == ServicerStatus.kOffline) {
                            // Offline and busy servicers get a toast and no call.
                            RendavelToastUtils.showShortToast(context.getString(R.string.tips_call_offline))
                        } else if (status == ServicerStatus.kBusy) {
                            RendavelToastUtils.showShortToast(context.getString(R.string.tips_call_busy))
                        }
                    }
                })
            }
        } else {
            CallNewActivity.startCallWithCourse(context, null, callType, null)
        }
    }

    /**
     * Starts a topic free talk with the given titles and topic id, behind the same session, login
     * and status guards as startCall. Returns false only when no session exists, the user is not a
     * guest and servicer is null. It returns true in every other case, including the guest
     * redirect, and does so before the status request has answered.
     */
    fun startCallWithParams(context: Activity, servicer: ServicerProfile?, topicTitleCN: String?,
                            topicTitleEN: String?, topicId: Long) : Boolean {
        if (CallManagerImpl.getInstance().currentSession == null) {
            if (AccountImpl.getImpl().isGuest()) {
                BaseAppHelper.launchLogin(context, false)
            } else {
                if (servicer == null) {
                    return false
                } else {
                    fetchServicerStatus(context, servicer.id, object : OnGetServicerStatus {
                        override fun onFailed(errorMsg: String) {
                            // As in startCall, a failed status lookup still starts the topic call.
                            CallNewActivity.startFreeTalkTopic(context, servicer, topicTitleCN,
                                    topicTitleEN, topicId)
                        }

                        override fun onStatusReceived(status: ServicerStatus) {
                            if (status == ServicerStatus.kOnline) {
                                CallNewActivity.startFreeTalkTopic(context, servicer, topicTitleCN,
                                        topicTitleEN, topicId)
                            } else if (status == ServicerStatus.kOffline) {
                                RendavelToastUtils.showShortToast(context.getString(R.string.topic_call_offline_tip))
                            } else if (status == ServicerStatus.kBusy) {
                                RendavelToastUtils.showShortToast(context.getString(R.string.topic_call_busy_tip))
                            }
                        }
                    })
                }
            }
        } else {
            // An existing session launches the topic screen with no servicer, titles or topic id.
            CallNewActivity.startFreeTalkTopic(context, null, null,
                    null, 0L)
        }
        return true
    }

    /**
     * Posts the curriculum purchase update with the given ids and the course type's code; the
     * response goes straight to the caller's listener, and the request is bound to lifecycleOwner,
     * which may be null.
     */
    fun updateCurriculumPurchase(lifecycleOwner: LifecycleOwner?, kid: Long, sid: Long, stype: Int, courseType: CourseType, level: Level?, tuid : Long, buyer : Long, listener: HttpTask.Listener?) {
        val params = JSONObject()
        try {
            params.put("kid", kid)
            params.put("sid", sid)
            params.put("stype", stype)
            params.put("ctype", courseType.code)
            params.put("buyer", buyer)
            params.put("tuid", tuid)
            // clid is sent only when a level is given; otherwise the key is absent from the
            // request.
            if (level != null) {
                params.put("clid", level.levelId)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        HttpTaskBuilder("/ugc/curriculum/tea/buy/update")
                .putParams(params)
                .setLifecycleOwner(lifecycleOwner)
                .setListener(listener)
                .build()
    }
}
