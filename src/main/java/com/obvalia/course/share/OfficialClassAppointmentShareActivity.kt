package com.obvalia.course.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.weldalor.im.picture.PictureMessageContent
import com.obvalia.course.base.Course
import com.obvalia.image.glide.ImageLoaderImpl

/**
 * The share page of a small-class appointment (written: the tree calls it from the lesson list's
 * share action and holds no file of it). It shows the course's title over the share picture that
 * the server made for the appointment (ShareOperation.requestSharePicture).
 */
class OfficialClassAppointmentShareActivity : Activity() {

    companion object {
        fun launch(context: Context, course: Course, picture: PictureMessageContent) {
            val intent = Intent(context, OfficialClassAppointmentShareActivity::class.java)
            intent.putExtra("course", course)
            intent.putExtra("picture", picture)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val course = intent.getSerializableExtra("course") as? Course
        val picture = intent.getSerializableExtra("picture") as? PictureMessageContent
        val title = TextView(this)
        title.text = course?.displayTitle
        val image = ImageView(this)
        image.adjustViewBounds = true
        ImageLoaderImpl.instance.displayImage(picture?.originUrl ?: picture?.originPath, image)
        val content = LinearLayout(this)
        content.orientation = LinearLayout.VERTICAL
        content.addView(title)
        content.addView(image)
        setContentView(content)
    }
}
