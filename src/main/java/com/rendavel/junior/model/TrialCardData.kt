/*
 * Immutable trial-card content with class and application statuses and stamps. empty is a blank
 * placeholder with cardType 900 and feedback hidden.
 */
package com.rendavel.junior.model

data class TrialCardData(val title: String, val buttonText: String, val buttonColor: String, val background: String
                    , val classStatus: Int, val classStamp: Long, val applyStatus: Int, val applyStamp: Long, val route: String
, val cardType: Int, val showFeedBack: Boolean, val feedBackRoute: String) {

    companion object {
        val empty: TrialCardData = TrialCardData("", "", "", "", 0, 0, 0, 0, "", 900, false, "")
    }
}
