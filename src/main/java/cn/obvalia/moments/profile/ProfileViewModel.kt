/*
 * Runs the blacklist actions for a profile page. showBlockConfirm shows a confirm dialog, and only
 * a positive answer reaches addToBlacklist. addToBlacklist shows a transparent progress HUD and
 * posts the member id with a remark. removeFromBlacklist shows a HUD and posts only the id. Both
 * requests are bound to the activity's lifecycle and report to the caller's listener.
 */
package cn.obvalia.moments.profile

import android.app.Activity
import androidx.compose.runtime.internal.StabilityInferred
import cn.cydevex.ui.widget.XCProgressHUD
import cn.obvalia.moments.R
import com.obvalia.account.image.MemberInfo
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.dialog.SDAlertDlg
import org.json.JSONException
import org.json.JSONObject

@StabilityInferred(parameters = 0)
class ProfileViewModel : RendaVelViewModel() {

    private fun addToBlacklist(
        activity: Activity,
        memberInfo: MemberInfo,
        remark: String,
        listener: HttpTask.Listener
    ) {
        XCProgressHUD.showTransparent(activity, true)
        val body = JSONObject()
        // JSONObject.put throws only for a null key or a non-finite number, neither of which can
        // happen with these fixed keys, so the catch stays empty.
        try {
            body.put("bid", memberInfo.getId())
            body.put("remark", remark)
        } catch (ignored: JSONException) {

        }
        HttpTaskBuilder("/account/black/add")
            .putParams(body)
            .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(activity))
            .setListener(listener).build()
    }

    fun showBlockConfirm(
        activity: Activity,
        memberInfo: MemberInfo,
        message: String,
        listener: HttpTask.Listener
    ) {
        // The dialog's message text is chosen by memberInfo.isCate(2), while the title is always
        // the same.
        SDAlertDlg.createAndShow(
            activity.getString(R.string.blacklist_dialog_title),
            activity.getString(
                if (memberInfo.isCate(2))
                    R.string.blacklist_dialog_message_cate else R.string.blacklist_dialog_message
            ), activity
        ) {
            // it is the dialog's answer; false sends nothing.
            if (it) {
                // The message shown to the user is passed on as the remark stored with the entry.
                addToBlacklist(activity, memberInfo, message, listener)
            }
        }
    }

    /**
     * Unlike the block path, activity and listener are nullable here and no confirmation is asked.
     */
    fun removeFromBlacklist(activity: Activity?, id: Long, listener: HttpTask.Listener?) {
        XCProgressHUD.show(activity)
        val body = JSONObject()
        try {
            body.put("bid", id)
        } catch (ignored: JSONException) {

        }
        HttpTaskBuilder("/account/black/del")
            .putParams(body)
            .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(activity))
            .setListener(listener).build()
    }


}
