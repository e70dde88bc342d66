/*
 * Refreshes classroom screen parts that depend on the lesson: the bottom decoration image, the
 * title and timer text, and the upload of a picture to the whiteboard. The first two take their
 * layout choice from ClassroomUserViewUtils.isSingleUserLayout, so they match the tile layout. The
 * upload copies the picture to a temp file, shows a progress HUD, and, on success, adds a photo
 * draw state to the whiteboard's current courseware.
 */
package cn.obvalia.talk.module.classroom.classroom.classroomtasks

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.cydevex.ui.widget.XCProgressHUD
import cn.cydevex.util.image.Util
import cn.weldalor.im.picture.PictureMessageContent
import cn.weldalor.im.picture.PictureMessageTask
import cn.obvalia.talk.R
import cn.obvalia.talk.module.classroom.classroom.classroom.ClassRoom
import cn.obvalia.talk.module.classroom.classroom.whiteboard.ClassRoomWhiteBoardControllerView
import cn.obvalia.talk.module.classroom.classroom.whiteboard.model.WhiteBoardDrawStateControlLoop
import cn.obvalia.talk.module.classroom.classroom.whiteboard.model.WhiteBoardManager
import cn.obvalia.talk.module.classroom.model.Lesson
import cn.obvalia.talk.utils.umeng.UMAnalyticsHelper
import com.belrano.baselogic.base.BaseApp
import com.belrano.baselogic.utils.DeviceUtils
import com.belrano.baselogic.whiteboard.model.InnerContent
import com.obvalia.talk.baseservice.picture.Picture
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.PathManager
import java.io.File
import kotlin.math.abs

object ClassroomViewUpdateUtils {
    // 更新底部图片
    fun updateBottomImage(context: Activity, lesson: Lesson, imgBottomThings: ImageView) {
        val sourceImage: Drawable?
        val screenWidth: Int
        
        // 根据布局类型确定图片和宽度
        if (ClassroomUserViewUtils.isSingleUserLayout(lesson)) {
            sourceImage = Util.getDrawable(context, R.drawable.class_room_bottom_portrait)
            screenWidth = ClassroomScreenUtils.getScreenWidth(context)
        } else {
            sourceImage = Util.getDrawable(context, R.drawable.class_room_bottom_horizontal)
            // In landscape, the image spans the screen width plus the navigation bar and notch
            // heights.
            val statusBarHeight = AndroidPlatformUtil.getNavigationBarHeight(context) + DeviceUtils.getNotchHeight(context)
            val bottomMenuWidth = AndroidPlatformUtil.getScreenWidth(context) + statusBarHeight
            screenWidth = bottomMenuWidth
        }
        
        // If the drawable cannot be loaded, the view keeps its old image and params.
        if (sourceImage == null) return
        
        // 等比例缩放图片到屏幕宽度
        val bottomImgHeight = sourceImage.intrinsicHeight * screenWidth / sourceImage.intrinsicWidth
        // Height keeps the image's aspect ratio; a 750x100 image stretched to 1500 wide becomes
        // 200 high.
        val params = RelativeLayout.LayoutParams(screenWidth, bottomImgHeight)
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        imgBottomThings.layoutParams = params
        imgBottomThings.setImageDrawable(sourceImage)
    }

    // 更新课程时间文本
    fun updateClassTimeText(context: Context, lesson: Lesson, classroom: ClassRoom, tvTitle2: TextView?, tvTitle: TextView) {
        val courseName = lesson.course.name
        val lessonTitle = lesson.title
        
        // 计算课程时间
        val duration: Long = System.currentTimeMillis() - lesson.startTime
        // A positive duration means the lesson has started. Zero or negative shows a countdown;
        // zero itself appears as 00 : 00.
        val timeString: String = if (duration > 0) {
            if (BaseApp.isServicer()) {
                // 老师端使用分钟显示
                val teacherMinuteTime = classroom.teacherDuration / 60
                context.getString(R.string.class_room_teacher_time, teacherMinuteTime)
            } else {
                // 学生端显示分钟和秒
                val durationMin = duration / 60000
                // Minutes are not wrapped into hours; 3725000 ms shows 62 minutes and 5 seconds.
                val durationSec = (duration / 1000) % 60
                context.getString(R.string.class_room_time, durationMin, durationSec)
            }
        } else {
            // 课程未开始，显示距离上课时间
            val timeDiff = abs(duration)
            var timeStr = ""
            // Under a day, the countdown is h : mm : ss; 3725000 ms left gives 1 : 02 : 05, and
            // the hour part is left out when it is zero.
            if (timeDiff < 24 * 60 * 60 * 1000L) {
                // 不到一天，显示时、分、秒
                val hour = (timeDiff / 60000) / 60
                val minute = (timeDiff / 60000) % 60
                val second = (timeDiff / 1000) % 60

                if (hour > 0) {
                    timeStr += String.format("%d : ", hour)
                }
                if (minute > 9) {
                    timeStr += String.format("%d : ", minute)
                } else {
                    timeStr += String.format("0%d : ", minute)
                }
                if (second > 9) {
                    timeStr += String.format("%d", second)
                } else {
                    timeStr += String.format("0%d", second)
                }
            } else {
                // 超过一天，显示天数
                val day = (timeDiff / (24 * 60 * 60 * 1000L)).toInt()

                // Days are whole days by integer division, so 47 hours left shows 1 with the
                // singular unit, and only 2 or more use the plural unit.
                if (day > 1) {
                    timeStr += day.toString() + context.getString(R.string.days_unit)
                } else {
                    timeStr += day.toString() + context.getString(R.string.day_unit)
                }
            }
            context.getString(R.string.class_room_time_before, timeStr)
        }
        
        // 設置课程标题和时间
        if (ClassroomUserViewUtils.isSingleUserLayout(lesson)) {
            // 单人视图布局
            tvTitle.text = if (TextUtils.isEmpty(lessonTitle)) courseName else lessonTitle
            // The single layout shows the title (the course name if the lesson title is empty) and
            // the time on separate views, and the time view may be absent. The other layout joins
            // them as "title (time)".
            tvTitle2?.text = timeString
        } else {
            // 多人视图布局
            val titleMsg = String.format(
                "%s (%s)",
                if (TextUtils.isEmpty(lessonTitle)) courseName else lessonTitle,
                timeString
            )
            tvTitle.text = titleMsg
        }
    }

    // 上传白板图片
    fun updateWhiteBoardImage(activity: Activity, picture: Picture, view: ClassRoomWhiteBoardControllerView?, whiteBoardManager: WhiteBoardManager) {
        // 生成临时文件路径
        val timeStamp = System.currentTimeMillis()
        // The temp file is named by the current millisecond timestamp inside the temp directory.
        val url = PathManager.instance().tempDirPath() + timeStamp
        
        // 复制图片到临时目录
        val success = Util.copyImage(File(picture.localPath!!), File(url), Util.defaultOption)
        // A failed copy returns before the HUD appears, so there is nothing to dismiss; a null
        // localPath throws at the line above.
        if (!success) return
        
        // 显示加载提示
        XCProgressHUD.show(activity)
        
        // 创建图片消息内容
        val pictureMessageContent = PictureMessageContent(url, url)
        
        // 上传图片
        PictureMessageTask.upload(
            pictureMessageContent.toJson()!!.toString(),
            object : PictureMessageTask.OnUploadPicture {
                // Both callbacks dismiss the HUD; a failure only shows the returned message.
                override fun onUploadFailed(msg: String) {
                    XCProgressHUD.dismiss(activity)
                    RendavelToastUtils.show(msg)
                }

                override fun onUploadSuccess(result: String) {
                    XCProgressHUD.dismiss(activity)
                    val pictureMessageContent = PictureMessageContent().parse(result)
                    view?.loadPhotoByUrl(pictureMessageContent.url, "")
                    UMAnalyticsHelper.reportEvent(activity, "Mini_Classroom", "上传图片功能使用")
                    // The photo is recorded as a URL-change draw state with the uploaded thumbnail
                    // and URL, tied to the courseware current when the upload finishes.
                    whiteBoardManager.addDrawState(false, null, null, null, InnerContent.fromPhotoData(pictureMessageContent.thumbnail, pictureMessageContent.url), whiteBoardManager.getCurrentCourseWare().getId(), WhiteBoardDrawStateControlLoop.WhiteBoardDrawStateToSend.DrawStateChangeType.kChangeUrl)
                }
            })
    }
}
