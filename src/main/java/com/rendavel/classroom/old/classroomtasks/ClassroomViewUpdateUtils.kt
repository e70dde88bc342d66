/*
 * Updates classroom chrome views and handles whiteboard picture uploads. The bottom decoration and
 * the title both branch on ClassroomUserViewUtils.isSingleScreenLayout, so they match the tile
 * arrangement. uploadWhiteBoardImage compresses a picked picture, uploads it, and on success shows
 * it on the draw view and broadcasts it through the WhiteBoardManager. A progress HUD is shown
 * during the upload and dismissed in either callback.
 */
package com.rendavel.classroom.old.classroomtasks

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
import com.rendavel.classroom.R
import com.rendavel.classroom.old.manager.ClassRoom
import com.rendavel.classroom.old.manager.WhiteBoardManager
import com.rendavel.classroom.old.model.Lesson
import com.rendavel.classroom.old.whiteboard.WhiteBoardDrawStateControlLoop
import com.rendavel.classroom.old.widgets.ClassRoomWhiteBoardControllerView
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.utils.DeviceUtils
import com.obvalia.baselogic.whiteboard.model.InnerContent
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseservice.picture.Picture
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.bitmap.BitmapUtil
import com.obvalia.utils.storage.AppStoragePaths
import java.io.File
import kotlin.math.abs

object ClassroomViewUpdateUtils {
    fun updateBottomImage(context: Activity, lesson: Lesson, imgBottomThings: ImageView) {
        val drawableBottom: Drawable?
        val bottomWidth: Int
        if (ClassroomUserViewUtils.isSingleScreenLayout(lesson)) {
            drawableBottom = BitmapUtil.loadDrawable(context, R.drawable.l)
            bottomWidth = ClassroomScreenUtils.getScreenWidth(context)
        } else {
            drawableBottom = BitmapUtil.loadDrawable(context, R.drawable.k)
            // Outside single-screen mode, the width adds the virtual key height and the status bar
            // height to the screen's long side.
            bottomWidth = AndroidPlatformUtil.getScreenLongSide(
                context
            ) + DeviceUtils.getBottomVirtualKeyHeight(context) + AndroidPlatformUtil.getStatusBarHeight(
                context
            )
        }

        if (drawableBottom == null) {
            return
        }
        // Keeps the drawable's aspect ratio: an intrinsic 1000 × 100 image stretched to a width of
        // 2000 gets a height of 200.
        val bottomHeight = drawableBottom.intrinsicHeight * bottomWidth / drawableBottom
            .intrinsicWidth
        val lp = RelativeLayout.LayoutParams(bottomWidth, bottomHeight)
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        imgBottomThings.layoutParams = lp
        imgBottomThings.setImageDrawable(drawableBottom)
    }

    fun updateClassTitle(
        context: Context, lesson: Lesson, classroom: ClassRoom,
        videoTime: TextView?, titleView: TextView
    ) {
        val courseName = lesson.getCourse().getCourseName()
        val title = lesson.getTitle()

        var timeStr: String
        // A positive difference means the lesson has started. Tablets show the value from
        // getSumElapse divided by 60, while phones show wall-clock minutes and seconds, e.g.
        // 125000 ms gives 2 and 5.
        val diffTime = System.currentTimeMillis() - lesson.getStartTimeLocalMs()
        if (diffTime > 0) {
            timeStr = if (BaseApp.isTablet()) {
                val sumElapse = classroom.getSumElapse()
                context.getString(R.string.R, sumElapse / 60)
            } else {
                val min = diffTime / (60 * 1000)
                val second = diffTime / 1000 % 60
                context.getString(R.string.S, min, second)
            }
        } else {
            val diff = abs(diffTime)

            // Less than a day before the start, a countdown is built with hours omitted when zero
            // and minutes and seconds zero-padded. For example, 3725000 ms gives "1 : 02 : 05",
            // and a difference of exactly 0 lands here as "00 : 00".
            if (diff < 24 * 60 * 60 * 1000) {
                val min = diff / (60 * 1000)
                val h = min / 60
                val m = (diff / (60 * 1000)) % 60
                val s = (diff / 1000) % 60
                timeStr = ""
                if (h > 0) {
                    timeStr += String.format("%d : ", h)
                }
                timeStr +=
                    (if (m > 9) String.format("%d : ", m) else String.format("0%d : ", m)) +
                            if (s > 9) String.format("%d", s) else String.format("0%d", s)
            } else {
                // One day or more gives whole days, with the y0 suffix above 1 day and the x0
                // suffix for exactly 1 day.
                val day = (diff / (24 * 60 * 60 * 1000)).toInt()
                timeStr = if (day > 1) {
                    day.toString() + context.getString(R.string.y0)
                } else {
                    day.toString() + context.getString(R.string.x0)
                }
            }
            timeStr = context.getString(R.string.T, timeStr)
        }

        // TextUtils.isEmpty also treats a null title as empty, so courseName is used then.
        // Single-screen mode keeps title and time in separate views; otherwise both are merged
        // into "title (time)".
        if (ClassroomUserViewUtils.isSingleScreenLayout(lesson)) {
            titleView.text = if (TextUtils.isEmpty(title)) courseName else title
            if (videoTime != null) {
                videoTime.text = timeStr
            }
        } else {
            timeStr = String.format(
                "%s (%s)",
                if (TextUtils.isEmpty(title)) courseName else title, timeStr
            )
            titleView.text = timeStr
        }
    }

    fun uploadWhiteBoardImage(
        activity: Activity, photo: Picture,
        drawView: ClassRoomWhiteBoardControllerView?,
        whiteBoardManager: WhiteBoardManager
    ) {
        // The compressed file is named by the current millisecond under the export directory, with
        // no extension added.
        val compressImgPath =
            (AppStoragePaths.getExportDir()
                    + System.currentTimeMillis())
        // A null picture path throws here, before any file work starts.
        val imgPath = photo.path!!
        val imgBitmap = File(imgPath)
        val compressImg = File(compressImgPath)
        val isCompressOK = BitmapUtil.scaleFileToJpeg(
            imgBitmap, compressImg,
            BitmapUtil.maxSize
        )
        // A failed compression returns silently, before the HUD is shown.
        if (!isCompressOK) return
        XCProgressHUD.show(activity)
        val content: PictureMessageContent = PictureMessageContent(
            compressImgPath,
            compressImgPath
        )
        val jsPicInfo = content.toJson()!!
        PictureMessageTask.uploadPicture(
            jsPicInfo.toString(),
            object : PictureMessageTask.OnUploadPicture {
                override fun onFailure(strMsg: String) {
                    XCProgressHUD.dismiss(activity)
                    RendavelToastUtils.showLongToast(strMsg)
                }

                // Parses the returned JSON, shows the origin URL on the draw view if there is one,
                // logs an analytics event, and sends both URLs with the courseware chapter id as a
                // kChangeUrl draw change.
                override fun onSuccess(info: String) {
                    XCProgressHUD.dismiss(activity)
                    val content: PictureMessageContent =
                        PictureMessageContent().fromJson(info)
                    drawView?.setPhoto(content.getOriginUrl(), "")

                    UMAnalyticsHelper.onEvent(
                        activity, "Mini_Classroom",
                        "上传图片功能使用"
                    )

                    whiteBoardManager.sendDrawInfoChange(
                        false, null, null, null,
                        InnerContent.fromPhoto(
                            content.getTinyUrl(),
                            content.getOriginUrl()
                        ), whiteBoardManager.getCourseWare().getChapterId(),
                        WhiteBoardDrawStateControlLoop.WhiteBoardDrawStateToSend.DrawStateChangeType.kChangeUrl
                    )
                }
            })
    }
}
