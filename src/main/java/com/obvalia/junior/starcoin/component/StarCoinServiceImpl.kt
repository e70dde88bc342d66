/*
 * Implements the star coin service interface. Two methods show a GetStarDialog right away with a
 * star or lesson animation type, and the report methods queue a segmented reward animation through
 * the popup manager. The queued block turns the reward JSON array into SegmentedAnimation items
 * and shows a SegmentedAnimationDialog. When that dialog closes successfully, the optional finish
 * callback runs and then the queue's dismiss listener is called. If no animation can be built,
 * both are called at once and nothing is shown.
 */
package com.obvalia.junior.starcoin.component

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.popup.popuplist.OnDialogDismiss
import com.obvalia.baselogic.popup.popuplist.PopupManager
import com.obvalia.junior.starcoin.dialog.GetStarDialog
import com.obvalia.junior.starcoin.dialog.SegmentedAnimationDialog
import com.obvalia.junior.starcoin.model.SegmentedAnimation
import com.obvalia.junior.starcoin.model.animation.LottieType
import com.obvalia.talk.baseui.dialog.base.PopupDismissListener
import com.obvalia.utils.dialog.IDialog
import org.json.JSONArray
import org.json.JSONObject

@Route(name = "星币罐弹窗第一页", path = "/junior_star_coin/my_starcoin/dialog/inner")
class StarCoinServiceImpl: com.obvalia.talk.baseservice.service.StarCoinService {

    /**
     * For example, an array of three entries whose second entry is not a JSON object yields two
     * animations, each holding its animationurl and repeatedtimes. A null array yields none.
     */
    private fun openSegmentedAnimation(
        rewardData: JSONArray?,
        monkeyCount: Int,
        petId: Int,
        route: String,
        shareImage: String,
        name: String,
        finishCallback: Function0<*>?,
        activity: Activity,
        dialogDismissListener: OnDialogDismiss
    ) {
        val animationList = ArrayList<SegmentedAnimation>()
        rewardData?.let { array ->
            for (animation in 0 until array.length()) {
                val jsonObj = array.optJSONObject(animation)
                if (jsonObj != null) {
                    val url = jsonObj.optString("animationurl")
                    val repeatTime = jsonObj.optInt("repeatedtimes")
                    val animationData = SegmentedAnimation(url, repeatTime)
                    animationList.add(animationData)
                }
            }
        }

        if (animationList.isNotEmpty()) {
            val dialog = SegmentedAnimationDialog(
                activity,
                monkeyCount,
                petId,
                route,
                animationList,
                shareImage,
                name
            )
            dialog.setOnPopupDismissListener(object : PopupDismissListener {
                override fun onDismiss(success: Boolean) {
                    // A dismissal reported with success false calls neither the finish callback
                    // nor the queue listener.
                    if (success) {
                        finishCallback?.invoke()
                        dialogDismissListener.onDismiss()
                    }
                }
            })
            dialog.show()
        } else {
            // With an empty animation list, the callback still runs before the queue listener, in
            // the same order as the success path.
            finishCallback?.invoke()
            dialogDismissListener.onDismiss()
        }
    }

    override fun init(context: Context) {

    }

    override fun showStarCoinDialog(
        context: Context,
        data: JSONObject,
        dismissListener: IDialog.OnDismissListener?
    ) {
        // The two dialog methods differ only in LottieType, which is STAR here and LESSON in the
        // reward variant. Neither method goes through the popup queue.
        GetStarDialog(context, LottieType.STAR, data,dismissListener).show()
    }

    override fun showStarCoinRewardDialog(
        context: Context,
        data: JSONObject,
        dismissListener: IDialog.OnDismissListener?
    ) {
        GetStarDialog(context, LottieType.LESSON, data,dismissListener).show()
    }

    override fun reportStarCoin(
        rewardData: JSONArray?,
        monkeyCount: Int,
        petId: Int,
        route: String,
        shareImage: String,
        name: String
    ) {
        // This behaves the same as reportStarCoinWithCallback with no finish callback.
        reportStarCoinWithCallback(rewardData, monkeyCount, petId, route, shareImage, name, null)

    }

    override fun reportStarCoinWithCallback(
        rewardData: JSONArray?,
        monkeyCount: Int,
        petId: Int,
        route: String,
        shareImage: String,
        name: String,
        finishCallback: Function0<*>?
    ) {
        // Nothing is parsed or shown until the popup queue runs this block with its own activity
        // and dismiss listener.
        PopupManager.getInstance().enqueue(500) { activity, listener ->
            openSegmentedAnimation(
                rewardData,
                monkeyCount,
                petId,
                route,
                shareImage,
                name,
                finishCallback,
                activity,
                listener
            )
        }
    }
}
