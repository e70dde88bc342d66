/*
 * Turns the free-trial check result into a popup: only when needApply is true is a
 * NeedApplyOfficialTrialLambda carrying the url queued with PopupManager.
 */
package com.rendavel.junior

import com.rendavel.junior.operation.ConsumptionLevelOperation
import com.obvalia.baselogic.popup.popuplist.PopupManager

class CheckTrialApplyCallback : ConsumptionLevelOperation.OnCheckNeedApplyOfficialFreeTrial {
    override fun onResult(needApply: Boolean, url: String?) {
        if (needApply) {
            PopupManager.getInstance().enqueue(
                201,
                NeedApplyOfficialTrialLambda(url)
            )
        }
    }
}
