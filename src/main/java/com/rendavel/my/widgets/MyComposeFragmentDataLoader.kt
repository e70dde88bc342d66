/*
 * Fetches data for the "my" screen from student, account and advertising services, and hands each
 * result back through setters and a state-update function supplied by the caller. Every
 * asynchronous result is wrapped in the runOnUiThread callback, so setters run wherever that
 * callback dispatches rather than on the service's own callback thread. Poster loaders resolve the
 * advertise service by route, and they either return early or skip the request when it cannot be
 * resolved. Red-dot state depends on other results: loadInvitePosters and loadOfficialCourseState
 * call refreshInviteRedDots only after storing their new values, so the refresh sees the updated
 * posters or purchase flag.
 */
package com.rendavel.my.widgets

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.my.operation.AccountOperation
import com.rendavel.my.operation.StudentOperation
import com.obvalia.account.Account
import com.obvalia.baselogic.utils.manage.SSLevelStudentChecker
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.service.AdvertiseService
import com.obvalia.talk.baseservice.service.Poster
import com.obvalia.utils.AppInstanceHelper
import com.obvalia.utils.storage.AppKeyValueStore
import java.util.Locale

/**
 * The oral course shows only when it is not disabled and has been bought; for example,
 * disableOralCourse=false with hasBought=true gives true, and the other three combinations give
 * false. All other fields of the state are carried over by copy.
 */
private fun updateOfficialCourseState(disableOralCourse: Boolean, hasBought: Boolean, state: MyUiState): MyUiState {
    val showOralCourse = !disableOralCourse && hasBought
    return state.copy(showOralCourse = showOralCourse)
}

internal fun loadShowOralCourse(
    owner: LifecycleOwner?,
    runOnUiThread: (() -> Unit) -> Unit,
    setShowOralCourse: (Boolean) -> Unit
) {
    // The rights flag is passed to the setter unchanged, posted through runOnUiThread.
    StudentOperation.checkOralRights(owner) { flag ->
        runOnUiThread {
            setShowOralCourse(flag)
        }
    }
}

internal fun loadInvitePosters(
    posterType: Int,
    activity: Activity?,
    runOnUiThread: (() -> Unit) -> Unit,
    setInvitePosters: (List<Poster>) -> Unit,
    setShowInviteFirstRedDot: (Boolean) -> Unit,
    setShowInviteSecondRedDot: (Boolean) -> Unit,
    refreshInviteRedDots: () -> Unit
) {
    // If the route does not resolve to an AdvertiseService, no request is made and no setter is
    // called, so the previous posters and red dots stay as they were.
    val advertiseService = ARouter.getInstance().build("/advertise/service/getposter")
        .navigation() as? AdvertiseService ?: return
    val ids = arrayListOf(posterType)
    advertiseService.getAdvertisePosters(
        ids,
        { _, posters ->
            runOnUiThread {
                // A null poster list is stored as empty, and the posters are set before
                // refreshInviteRedDots runs so the refresh reads the new list.
                setInvitePosters(posters ?: emptyList())
                refreshInviteRedDots()
            }
        },
        { _ ->
            runOnUiThread {
                // On failure, both dots are cleared directly instead of going through the refresh.
                setInvitePosters(emptyList())
                setShowInviteFirstRedDot(false)
                setShowInviteSecondRedDot(false)
            }
        },
        null
    )
}

internal fun updateInviteRedDots(
    showInviteContainer: Boolean,
    invitePosters: List<Poster>,
    showRedDots: Boolean,
    checkedSecondNotice: Boolean,
    setCheckedSecondPosterNoticeFromServer: (Boolean) -> Unit,
    setShowInviteFirstRedDot: (Boolean) -> Unit,
    setShowInviteSecondRedDot: (Boolean) -> Unit,
    activity: Activity?,
    runOnUiThread: (() -> Unit) -> Unit
) {
    // The first two guards clear both dots when the invite section is hidden, has no posters, or
    // red dots are turned off.
    if (!showInviteContainer || invitePosters.isEmpty()) {
        setShowInviteFirstRedDot(false)
        setShowInviteSecondRedDot(false)
        return
    }
    if (!showRedDots) {
        setShowInviteFirstRedDot(false)
        setShowInviteSecondRedDot(false)
        return
    }
    // Both flags default to true when nothing is stored, so both dots show until false is written
    // under these keys.
    val firstNotice = AppKeyValueStore.getBooleanWithDefault("first_poster_notice", true)
    val secondNotice = AppKeyValueStore.getBooleanWithDefault("second_poster_notice", true)
    setShowInviteFirstRedDot(firstNotice)
    // The second dot needs at least two posters; for example, a single poster can show only the
    // first dot.
    if (invitePosters.size < 2) {
        setShowInviteSecondRedDot(false)
        return
    }
    if (secondNotice) {
        setShowInviteSecondRedDot(true)
        return
    }
    // The server config is consulted only when the stored second flag is false. The checked flag
    // is set before the request so later refreshes do not repeat it. When already checked, or when
    // the service cannot be resolved, the second dot keeps its current value.
    if (!checkedSecondNotice) {
        setCheckedSecondPosterNoticeFromServer(true)
        val advertiseService = ARouter.getInstance().build("/advertise/service/getposter")
            .navigation() as? AdvertiseService
        advertiseService?.getAdvertiseConfig(
            { show ->
                runOnUiThread {
                    setShowInviteSecondRedDot(show)
                }
            },
            { _ ->
                runOnUiThread {
                    setShowInviteSecondRedDot(false)
                }
            }
        )
    }
}

internal fun bindStudentInfo(
    context: Context?,
    owner: LifecycleOwner?,
    activity: Activity?,
    account: Account?,
    hideAchievement: Boolean,
    minuteSuffix: String,
    runOnUiThread: (() -> Unit) -> Unit,
    setContract: (Boolean, String?) -> Unit,
    updateUiState: ((MyUiState) -> MyUiState) -> Unit
) {
    AccountOperation.loadCurriculumContract(context) { data ->
        runOnUiThread {
            // The contract flag is true only for non-null, non-empty data, and the raw data is
            // passed along as well.
            setContract(!data.isNullOrEmpty(), data)
        }
    }
    // The level is requested only when an account is present; otherwise levelText is left
    // untouched.
    account?.let {
        StudentOperation.getStudentLevel(owner, it.accountIdNumber, object : StudentOperation.OnGetStudentLevel {
            override fun onLevel(level: String) {
                // Two fixed prefixes are removed and the result is trimmed; for example, "Level 3"
                // becomes "3".
                val label = level
                    .replace("当前等级", "")
                    .replace("Level", "")
                    .trim()
                runOnUiThread {
                    updateUiState { it.copy(levelText = label) }
                }
            }

            override fun onError(str: String?) {
                runOnUiThread {
                    updateUiState { it.copy(levelText = "") }
                }
            }
        })
    }
    StudentOperation.getStudentStudyLength(owner, object : StudentOperation.OnGetStudentStudyLength {
        override fun onLength(lessonAmount: Int, timeAmount: Int) {
            runOnUiThread {
                // Only timeAmount is shown, followed by minuteSuffix, so 45 gives "45" plus the
                // suffix. lessonAmount is not used, and no error callback exists, so the text
                // stays unchanged on failure.
                updateUiState { it.copy(studyTimeText = "$timeAmount$minuteSuffix") }
            }
        }
    })
    // Returning here skips only the achievement request, because the requests above have already
    // started.
    if (hideAchievement) {
        return
    }
    StudentOperation.getAchievementCount(owner, object : StudentOperation.OnGetAchievementCount {
        override fun onSuccess(achievementCount: Int) {
            runOnUiThread {
                updateUiState {
                    // The count is formatted with the default locale; the failure path shows a
                    // fixed zero count.
                    it.copy(achievementText = String.format(Locale.getDefault(), "%d个", achievementCount))
                }
            }
        }

        override fun onFailure(errMsg: String) {
            runOnUiThread {
                updateUiState { it.copy(achievementText = "0个") }
            }
        }
    })
}

internal fun loadDiscoverContainerPosters(
    isMainLand: Boolean,
    lifecycleOwner: LifecycleOwner,
    runOnUiThread: (() -> Unit) -> Unit,
    setDiscoverContainerPosters: (List<Poster>) -> Unit
) {
    // The whole request is skipped when the app helper reports isServicer(). The poster owner code
    // depends only on isMainLand.
    if (!AppInstanceHelper.getAppHelper().isServicer()) {
        val router = ARouter.getInstance()
        val advertiseService = router.build("/advertise/service/getposter").navigation() as? AdvertiseService
        advertiseService?.getJinGangPostersForOwner(
            if (isMainLand) 104 else 502,
            { posters ->
                runOnUiThread {
                    setDiscoverContainerPosters(posters ?: emptyList())
                }
            },
            { _ ->
                runOnUiThread {
                    setDiscoverContainerPosters(emptyList())
                }
            },
            lifecycleOwner,
            null
        )
    }
}

internal fun loadMyContainerPosters(
    isMainLand: Boolean,
    lifecycleOwner: LifecycleOwner,
    runOnUiThread: (() -> Unit) -> Unit,
    setMyContainerPosters: (List<Poster>) -> Unit
) {
    val router = ARouter.getInstance()
    // Unlike the discover loader, this one has no servicer check and returns early when the
    // service cannot be resolved.
    val advertiseService = router.build("/advertise/service/getposter").navigation() as? AdvertiseService ?: return

    advertiseService.getJinGangPostersForOwner(
        if (isMainLand) 102 else 1,
        { posters ->
            runOnUiThread {
                setMyContainerPosters(posters ?: emptyList())
            }
        },
        { _ ->
            runOnUiThread {
                setMyContainerPosters(emptyList())
            }
        },
        lifecycleOwner,
        null
    )
}

internal fun observeMyLearning(
    owner: LifecycleOwner?,
    context: Context?,
    isHidden: Boolean,
    runOnUiThread: (() -> Unit) -> Unit,
    updateUiState: ((MyUiState) -> MyUiState) -> Unit
) {
    StudentOperation.showMyLearning(owner, object : StudentOperation.OnShowMyLearning {
        override fun onShow(name: String, learningTip: String, route: String) {
            // isHidden is captured when the observer is registered. When it is true, a show
            // callback is turned into onHide, so the section is cleared and no analytics event is
            // sent.
            if (isHidden) {
                onHide()
                return
            }
            // The analytics event is sent on the callback thread, before the UI update is posted.
            UMAnalyticsHelper.onEvent(context, "s_my_profile_page", "学习报告展示")
            runOnUiThread {
                updateUiState {
                    it.copy(
                        showMyLearning = true,
                        learningTitle = name,
                        learningTip = learningTip,
                        learningRoute = route
                    )
                }
            }
        }

        override fun onHide() {
            runOnUiThread {
                updateUiState {
                    it.copy(showMyLearning = false)
                }
            }
        }
    })
}

internal fun loadOfficialCourseState(
    context: Context?,
    isDestroy: () -> Boolean,
    activity: Activity?,
    disableOralCourse: Boolean,
    runOnUiThread: (() -> Unit) -> Unit,
    setHasBoughtOfficialCourse: (Boolean) -> Unit,
    updateUiState: ((MyUiState) -> MyUiState) -> Unit,
    refreshInviteRedDots: () -> Unit
) {
    SSLevelStudentChecker.checkStudent { bought ->
        if (context == null || isDestroy()) return@checkStudent
        runOnUiThread {
            // The purchase flag is stored first, then the UI state, then the red dots are
            // refreshed, so the refresh sees the new purchase state.
            setHasBoughtOfficialCourse(bought)
            updateUiState { state ->
                updateOfficialCourseState(disableOralCourse, bought, state)
            }
            refreshInviteRedDots()
        }
    }
}
