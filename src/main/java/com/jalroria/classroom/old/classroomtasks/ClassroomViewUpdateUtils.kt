/*
 * Refreshes parts of the classroom screen outside the video tiles. It sizes the bottom decoration
 * image, writes the lesson title together with elapsed time or a countdown, and uploads a chosen
 * photo to the whiteboard. The first two follow ClassroomUserViewUtils.isSingleClassMode for their
 * layout. The photo path runs compress, then show the progress HUD, upload, dismiss the HUD in
 * either callback and, on success, broadcast the new image through the WhiteBoardManager.
 */
package com.jalroria.classroom.old.classroomtasks

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.cydevex.ui.widget.XCProgressHUD
import cn.weldalor.im.picture.PictureMessageContent
import cn.weldalor.im.picture.PictureMessageTask
import com.jalroria.classroom.R
import com.jalroria.classroom.old.manager.ClassRoom
import com.jalroria.classroom.old.manager.WhiteBoardManager
import com.jalroria.classroom.old.model.Lesson
import com.jalroria.classroom.old.whiteboard.WhiteBoardDrawStateControlLoop
import com.jalroria.classroom.old.widgets.ClassRoomWhiteBoardControllerView
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.utils.DeviceUtils
import com.obvalia.baselogic.whiteboard.model.InnerContent
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.picture.Picture
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.PathManager
import com.obvalia.utils.bitmap.BitmapUtil
import java.io.File
import kotlin.math.abs

object ClassroomViewUpdateUtils {
    /**
     * Picks the single-class or grid drawable and stretches it across the computed width. Its
     * height keeps the drawable's intrinsic proportions: a 1000x100 drawable at width 2000 becomes
     * 200 high.
     */
    fun updateBottomThingsImage(context: Activity, lesson: Lesson, imgBottomThings: ImageView) {
        val drawable: Drawable?
        val imageWidth: Int
        if (ClassroomUserViewUtils.isSingleClassMode(lesson)) {
            drawable = BitmapUtil.getDrawable(context, R.drawable.img_bottom_things_single)
            imageWidth = ClassroomScreenUtils.getScreenHeight(context)
        } else {
            drawable = BitmapUtil.getDrawable(context, R.drawable.img_bottom_things)
            // The grid width adds the notch and navigation bar heights to the reported screen
            // width.
            imageWidth = AndroidPlatformUtil.getScreenWidth(context) + DeviceUtils.getNotchHeight(context) +
                AndroidPlatformUtil.getNavigationBarHeight(context)
        }

        // With no drawable, the existing params and image stay unchanged.
        if (drawable == null) return
        val imageHeight = imageWidth * drawable.intrinsicHeight / drawable.intrinsicWidth
        val params = RelativeLayout.LayoutParams(imageWidth, imageHeight)
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        imgBottomThings.layoutParams = params
        imgBottomThings.setImageDrawable(drawable)
    }

    fun updateTitleAndTime(
        context: Context,
        lesson: Lesson,
        classroom: ClassRoom,
        timeView: TextView?,
        tvTitle: TextView
    ) {
        val courseName = lesson.course.name()
        val title = lesson.title
        // A positive value means the lesson has started; zero or negative shows a countdown.
        val elapsedMillis = System.currentTimeMillis() - lesson.startTimeLocalMs
        val timeText = if (elapsedMillis > 0L) {
            if (BaseApp.isServicer()) {
                // The servicer app shows whole minutes from getSumElapse() divided by 60. Other
                // apps show minutes and seconds from the wall clock, so 125000 ms becomes 2 and 5.
                context.getString(R.string.classroom_elapsed_minutes, classroom.getSumElapse() / 60)
            } else {
                context.getString(R.string.classroom_elapsed_min_sec, elapsedMillis / 60000, elapsedMillis / 1000 % 60)
            }
        } else {
            // Countdown until the lesson starts
            val elapsed = abs(elapsedMillis)
            // Under one day the text shows hours only when there are any, with zero-padded minutes
            // and seconds. For example, 3725000 ms becomes "1 : 02 : 05" and 65000 ms becomes "01
            // : 05".
            val formattedElapse = if (elapsed < 24 * 3600 * 1000L) {
                val hours = (elapsed / 60000L) / 60
                val minutes = (elapsed / 60000) % 60
                val seconds = (elapsed / 1000 % 60).toLong()
                val sb = StringBuilder()
                if (hours > 0) {
                    sb.append(String.format("%d : ", hours))
                }
                sb.append(if (minutes > 9) String.format("%d : ", minutes) else String.format("0%d : ", minutes))
                sb.append(if (seconds > 9) String.format("%d", seconds) else String.format("0%d", seconds))
                sb.toString()
            } else {
                // Whole days are truncated, and the plural unit is used only above one day, so 1.5
                // days shows 1 with the singular unit.
                val days = (elapsed / (24 * 3600L * 1000L)).toInt()
                if (days > 1) days.toString() + context.getString(R.string.unit_days) else days.toString() + context.getString(R.string.unit_day)
            }
            context.getString(R.string.classroom_start_countdown, formattedElapse)
        }

        // Single-class mode writes the time to its own view, which is skipped when null. Grid mode
        // appends the time in parentheses to the title, and an empty title falls back to the
        // course name.
        if (ClassroomUserViewUtils.isSingleClassMode(lesson)) {
            tvTitle.text = if (TextUtils.isEmpty(title)) courseName else title
            timeView?.text = timeText
        } else {
            val displayTitle = String.format(
                "%s (%s)",
                if (TextUtils.isEmpty(title)) courseName else title,
                timeText
            )
            tvTitle.text = displayTitle
        }
    }

    fun updateWhiteBoardImage(
        activity: Activity,
        picture: Picture,
        view: ClassRoomWhiteBoardControllerView?,
        whiteBoardManager: WhiteBoardManager
    ) {
        val currentTime = System.currentTimeMillis()
        // The temporary file name is the current time in milliseconds. A failed compression
        // returns before the HUD is shown, so there is nothing to dismiss.
        val path = PathManager.instance().tempDir() + currentTime
        val filePath = picture.localPath()!!
        val saved = BitmapUtil.compress(File(filePath), File(path), BitmapUtil.DEFAULT_COMPRESS_OPTION)
        if (!saved) {
            return
        }

        XCProgressHUD.show(activity)
        // The compressed file is passed as both paths of the message content that is uploaded.
        val content = PictureMessageContent(path, path)
        PictureMessageTask.upload(
            content.toJson()!!.toString(),
            object : PictureMessageTask.OnUploadPicture {
                // Both callbacks dismiss the HUD, so it is closed whether or not the upload
                // succeeds.
                override fun onFailure(msg: String) {
                    XCProgressHUD.dismiss(activity)
                    RendavelToastUtils.showShort(msg)
                }

                // The upload result is parsed into its URLs. The image shows locally, an analytics
                // event is reported, and a kChangeUrl draw state carrying the photo's original and
                // display URLs is sent with the control loop's current state.
                override fun onSuccess(result: String) {
                    XCProgressHUD.dismiss(activity)
                    val uploadedContent = PictureMessageContent().parse(result)
                    view?.showImage(uploadedContent.url(), "")
                    UMAnalyticsHelper.reportEvent(activity, "Mini_Classroom", "上传图片功能使用")
                    whiteBoardManager.sendDrawState(
                        false,
                        null,
                        null,
                        null,
                        InnerContent.fromPhoto(uploadedContent.originUrl(), uploadedContent.url()),
                        whiteBoardManager.drawStateControlLoop().currentState(),
                        WhiteBoardDrawStateControlLoop.WhiteBoardDrawStateToSend.DrawStateChangeType.kChangeUrl
                    )
                }
            }
        )
    }
}
