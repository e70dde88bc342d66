/*
 * Runs the interactive picture book home screen for one kid, whose id arrives as the "kid" extra
 * and is sent with every request to PictureBookApi and to the appointment list manager. Each
 * refresh, which runs on every resume, reloads the appointment list, restarts a 30-second reload
 * loop, fetches the remaining and sent lesson counts, and may show a once-a-day message. The
 * appointment list manager notifies a listener that appends one extra entry and hands everything
 * to the horizontal adapter. The progress button opens either the progress screen or the
 * experience screen, depending on the server's answer.
 */
package cn.obvalia.talk.module.course.interactive_pic_book

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.cydevex.ResourceUtils
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.cydevex.config.GrayConfigListener
import cn.cydevex.config.GrayConfigManager
import cn.cydevex.data.list.DataChangeNotifier
import cn.cydevex.setting.SettingManager
import cn.obvalia.talk.AppResources
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.module.classroom.classroom.support.model.ClassroomEventInfo
import cn.obvalia.talk.module.classroom.classroom.support.utils.ClassroomEventHandler
import cn.obvalia.talk.module.classroom.classroom.support.utils.SoundPlayer
import cn.obvalia.talk.module.course.interactive_pic_book.api.PictureBookApi
import cn.obvalia.talk.module.course.interactive_pic_book.model.AppointmentItem
import cn.obvalia.talk.module.course.interactive_pic_book.model.AppointmentListManager
import cn.obvalia.talk.module.course.interactive_pic_book.model.AppointmentRecord
import cn.obvalia.talk.module.course.interactive_pic_book.dialog.AppointmentLessonIntroDlg
import cn.obvalia.talk.module.course.interactive_pic_book.dialog.AppointmentMessageDlg
import cn.obvalia.talk.module.course.interactive_pic_book.dialog.AppointmentProgressDlg
import cn.obvalia.talk.module.course.interactive_pic_book.dialog.AppointmentTipsDlg
import com.obvalia.talk.baseui.utils.span.SpanBuilder
import com.obvalia.utils.TimeUtils
import com.obvalia.utils.toast.ToastUtil
import org.json.JSONObject
import java.io.File

class InteractivePictureBookHomepageActivity : BaseActivity() {
    companion object {
        /**
         * Stores the id under the same "kid" key that initData reads back.
         */
        fun start(context: Context, kid: Long) {
            val intent = Intent(context, InteractivePictureBookHomepageActivity::class.java)
            intent.putExtra("kid", kid)
            context.startActivity(intent)
        }
    }

    private lateinit var imgBack: ImageView
    private lateinit var textAppointment: TextView
    private lateinit var textProgress: TextView
    private lateinit var textPlayback: TextView
    private lateinit var textLeftLessons: TextView
    private lateinit var textSendLessons: TextView

    private lateinit var listAppointment: RecyclerView
    private lateinit var mAppointmentList: AppointmentListManager
    private lateinit var mAppointmentListAdapter: AppointmentListAdapter

    override val layoutResId: Int
        get() = AppResources.Layout.activity_interactive_picture_book_homepage

    private var mKid = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The tips dialog opens only when the returned message is non-empty, so a null or ""
        // result shows nothing.
        PictureBookApi.requestTips(mKid, object : PictureBookApi.TipsListener {
            override fun onResult(message: String?) {
                if (!TextUtils.isEmpty(message)) {
                    AppointmentTipsDlg.show(this@InteractivePictureBookHomepageActivity, message)
                }
            }

        })
    }

    /**
     * A missing extra reads as 0L, so this returns false exactly when no non-zero kid was passed.
     */
    override fun initData(): Boolean {
        mKid = intent.getLongExtra("kid", 0L)
        SettingManager.setEnabled(true)
        return mKid != 0L
    }

    override fun getViews() {
        // Built with mKid, so it relies on initData having already read the extra.
        mAppointmentList = AppointmentListManager(mKid)

        imgBack = findViewById(AppResources.Id.img_back)
        textAppointment = findViewById(AppResources.Id.text_appointment)
        listAppointment = findViewById(AppResources.Id.list_appointment)
        textProgress = findViewById(AppResources.Id.text_progress)
        textLeftLessons = findViewById(AppResources.Id.text_left_lessons)
        textSendLessons = findViewById(AppResources.Id.text_send_lessons)
        textPlayback = findViewById(AppResources.Id.text_play_back)
    }

    override fun onResume() {
        super.onResume()
        refresh()
        // Started on every resume and stopped on the same path in onPause, so the sound follows
        // the screen's visibility.
        SoundPlayer.play("/assets/interactive_home.mp3", true, null)
    }

    override fun onPause() {
        super.onPause()
        SoundPlayer.stop("/assets/interactive_home.mp3")
    }

    fun refresh() {
        mAppointmentList.refresh()
        // Restarts the 30-second timer so that the manual reload and the periodic one do not
        // double up.
        postRefreshDelayed()
        updateLessonCounts()
        showDailyMessage()
    }

    private fun showDailyMessage() {
        // Defaults to 0L, so a first run always asks the server.
        val showTime = AppInstances.getAppPreferences().getLong("interactive_picture_book_daily_show_time", 0L)
        if (!TimeUtils.isSameDay(System.currentTimeMillis(), showTime)) {
            PictureBookApi.requestDailyMessage(mKid, object : PictureBookApi.DailyMessageListener {
                override fun onResult(text: String?) {
                    if (!TextUtils.isEmpty(text)) {
                        // The time is saved only once a non-empty message arrives, so an empty
                        // reply leaves the check open and the next refresh asks again.
                        AppInstances.getAppPreferences().edit().putLong("interactive_picture_book_daily_show_time", System.currentTimeMillis()).apply()
                        AppointmentMessageDlg.show(this@InteractivePictureBookHomepageActivity, text!!, "确定", object : AppointmentMessageDlg.OnCloseListener {
                            override fun onClose(close: Boolean) {
                                SoundPlayer.playEffect("/assets/interactive_click.mp3")
                            }
                        })
                    }
                }

            })
        }
    }

    private fun updateLessonCounts() {
        PictureBookApi.requestLessonCounts(mKid, object : PictureBookApi.LessonCountListener {
            override fun onSuccess(leftCount: Int, sendCount: Int) {
                val leftLesson = leftCount.toString()
                val showString = getString(AppResources.StringRes.interactive_picture_book_left_lessons, leftLesson)
                // The size span covers the first leftLesson.length characters, e.g. a count of 12
                // gives "12" and a span over 0..2, which fits only if the formatted string starts
                // with the number.
                textLeftLessons.text = SpanBuilder.buildSizeSpan(0, leftLesson.length, showString, ResourceUtils.getDimension(this@InteractivePictureBookHomepageActivity, AppResources.Dimen.text_size_13).toInt())

                val sendLesson = sendCount.toString()
                val sendCountString = getString(AppResources.StringRes.interactive_picture_book_send_lessons, sendLesson)
                textSendLessons.text = sendCountString
            }

            // On failure both labels show 0 in the same format as success, and the server message
            // is shown as a toast.
            override fun onFailure(message: String?) {
                val emptyLeftLesson = "0"
                val emptyLeftString = getString(AppResources.StringRes.interactive_picture_book_left_lessons, emptyLeftLesson)
                textLeftLessons.text = SpanBuilder.buildSizeSpan(0, emptyLeftLesson.length, emptyLeftString, ResourceUtils.getDimension(this@InteractivePictureBookHomepageActivity, AppResources.Dimen.text_size_13).toInt())

                val emptySendLesson = "0"
                val emptySendString = getString(AppResources.StringRes.interactive_picture_book_send_lessons, emptySendLesson)
                textSendLessons.text = emptySendString
                ToastUtil.show(message)
            }

        })
    }

    /**
     * Reposts itself through postRefreshDelayed, which forms a loop that stops only once
     * isDestroyed is true.
     */
    private val refreshRunnable = Runnable {
        if (!isDestroyed) {
            mAppointmentList.refresh()
            postRefreshDelayed()
        }
    }

    // Reloads the appointment list every 30 seconds
    private fun postRefreshDelayed() {
        // Removing any pending copy first keeps at most one runnable queued on this view, however
        // often refresh is called.
        listAppointment.removeCallbacks(refreshRunnable)
        // 30 * 1000 = 30000 ms.
        listAppointment.postDelayed(refreshRunnable, 30 * 1000)
    }

    override fun initViews() {
        listAppointment.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false))
        val itemHeight = ResourceUtils.getDimension(this, AppResources.Dimen.space_33).toInt()
        val paddingTop = ResourceUtils.getDimension(this, AppResources.Dimen.space_17).toInt()
        // The same 33-space dimension is passed for two adapter arguments, and the list starts
        // empty until the first onListUpdate.
        mAppointmentListAdapter = AppointmentListAdapter(this, ArrayList<AppointmentItem>(), itemHeight, itemHeight, paddingTop)
        listAppointment.setAdapter(mAppointmentListAdapter)
        GrayConfigManager.query("interactive_playback_enable", object : GrayConfigListener {
            override fun onError(msg: String?) {

            }

            override fun onSuccess(code: String?, bEnable: Boolean) {
                if (bEnable) {
                    // The view change is wrapped in runOnUiThread so that it happens on the main
                    // thread whatever thread the callback uses.
                    runOnUiThread {
                        textPlayback.visibility = View.VISIBLE
                    }
                }
            }

            // Errors leave textPlayback with the visibility set by the layout.
            override fun onLaterError(msg: String?) {

            }

            // A later success with bEnable set also reveals the button, so whichever callback
            // enables it first takes effect.
            override fun onLaterSuccess(code: String?, bEnable: Boolean) {
                if (bEnable) {
                    runOnUiThread {
                        textPlayback.visibility = View.VISIBLE
                    }
                }
            }

        })
    }

    override fun registerListeners() {
        imgBack.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(view: View) {
                AutoClickHelper.trackClick(view)
                // Goes through the override below, so an open dialog is dismissed before the
                // screen is left.
                onBackPressed()
            }
        })
        textPlayback.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(view: View) {
                AutoClickHelper.trackClick(view)
                SoundPlayer.playEffect("/assets/interactive_click.mp3")
                InteractivePictureBookPlaybackActivity.start(this@InteractivePictureBookHomepageActivity)
            }
        })
        textAppointment.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(view: View) {
                AutoClickHelper.trackClick(view)
                SoundPlayer.playEffect("/assets/interactive_click.mp3")
                InteractivePictureBookScheduleListActivity.start(this@InteractivePictureBookHomepageActivity, mKid)
            }
        })
        mAppointmentList.registerOnListUpdateListener(object : DataChangeNotifier.DataChangeListener {
            override fun onListUpdate() {
                val list = mAppointmentList.appointmentItems()

                // Trailing entry built from the kid alone
                val json = JSONObject()
                json.put("kid", mKid)
                val item = AppointmentItem.fromJson(json)
                if (item != null) {
                    list.add(item)
                }

                // The adapter receives the list with the extra entry added, together with the
                // manager's extra and status info.
                mAppointmentListAdapter.setData(list, mAppointmentList.extraInfo(), mAppointmentList.statusInfo())
            }

        })

        textProgress.setOnClickListener(object : View.OnClickListener {
            @AutoClick
            override fun onClick(view: View) {
                AutoClickHelper.trackClick(view)
                SoundPlayer.playEffect("/assets/interactive_click.mp3")
                PictureBookApi.requestProgress(mKid, object : PictureBookApi.ProgressListener {
                    // A null hasAppointment does nothing, true opens progress only when
                    // experienceId is non-null, and false passes experienceId, possibly null, to
                    // openExperience.
                    override fun onSuccess(hasAppointment: Boolean?, experienceId: String?) {
                        if (hasAppointment != null) {
                            if (hasAppointment) {
                                if (experienceId != null) {
                                    InteractivePictureBookProgressActivity.start(this@InteractivePictureBookHomepageActivity, experienceId, mKid)
                                }
                            } else {
                                openExperience(experienceId)
                            }
                        }
                    }

                    override fun onFailure(message: String?) {
                        ToastUtil.show(message)
                    }
                })
            }
        })
    }

    /**
     * Requests the kid's experience info and opens the experience screen with the name, real name
     * and avatar from the reply.
     */
    fun openExperience(experienceId: String?) {
        PictureBookApi.requestExperienceInfo(mKid, object : PictureBookApi.ExperienceInfoListener {
            override fun onSuccess(userName: String?, firstName: String?, lastName: String?, realName: String?, avatar: String?, appointmentRecords: ArrayList<AppointmentRecord>) {
                // With a null experienceId the request still runs, but nothing opens.
                if (experienceId != null) {
                    // An empty lastName uses firstName alone through toString(), which gives
                    // "null" for a null firstName, while "Li" and "Ming" give "LiMing".
                    val name = if (TextUtils.isEmpty(lastName)) firstName.toString() else "$firstName$lastName"
                    // Null or empty realName and avatar become "", so the started activity never
                    // receives null for them.
                    val realNameText = if (TextUtils.isEmpty(realName)) "" else realName
                    val avatarText = if (TextUtils.isEmpty(avatar)) "" else avatar
                    InteractivePictureBookExperienceActivity.start(this@InteractivePictureBookHomepageActivity, mKid, experienceId, name, realNameText, avatarText)
                }
            }

            override fun onFailure(message: String?) {
                ToastUtil.show(message)
            }
        })
    }

    override fun onBackPressed() {
        // Each dismiss is tried in order and the first one that returns true consumes the press;
        // super runs only when none of the three dialogs was dismissed.
        if (AppointmentProgressDlg.dismiss(this)) {

        } else if (AppointmentMessageDlg.dismiss(this)) {

        }else if (AppointmentLessonIntroDlg.dismiss(this)) {

        } else {
            super.onBackPressed()
        }
    }

    override fun onScreenShot(path: File?, generateSuffix: String) {}

    override fun showBlackStatusBar() = false

    override fun hideStatusBar(): Boolean {
        return true
    }

    /**
     * Hands each ClassroomEventInfo received here to ClassroomEventHandler with this activity.
     */
    fun onEventMainThread(classroomModel: ClassroomEventInfo) {
        ClassroomEventHandler.handle(this, classroomModel)
    }
}
