/*
 * A RecyclerView adapter that lists lesson records. Each row shows the title, level, a cover with
 * a placeholder, and a start-time label. The label is built in two steps: formatDateLabel builds a
 * date text with a %s slot, and formatClockTime fills that slot with the HH:mm time. The intro
 * icon plays a click sound and requests the lesson intro, which ends in a dialog or a toast. The
 * detail link plays the same sound and opens a detail dialog with the row's label. setRecords
 * swaps in a copied list and redraws every row.
 */
package com.obvalia.intensive_reading.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import cn.cydevex.ResourcesUtils
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.intensive_reading.InteractivePictureBookBaseActivity
import com.obvalia.intensive_reading.InteractivePictureBookHomepageActivity
import com.obvalia.intensive_reading.R
import com.obvalia.intensive_reading.dialog.AppointmentLessonIntroDlg
import com.obvalia.intensive_reading.dialog.RecordDetailDlg
import com.obvalia.intensive_reading.model.InteractivePictureBookRecordModel
import com.obvalia.intensive_reading.operation.InteractionPictureBookReserveOperation
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.talk.baseui.widgets.CornerImageView
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.PlaySoundUtil
import com.obvalia.utils.TimeUtil
import java.util.Calendar

class InteractivePictureBookRecordAdapter(
        private val mContext: InteractivePictureBookHomepageActivity,
        records: ArrayList<InteractivePictureBookRecordModel>)
    : RecyclerView.Adapter<RecordViewHolder>(){

    /**
     * At first this is the caller's list object; setRecords later replaces it with a copy.
     */
    private var mRecords = records

    /**
     * For example, a time earlier this year at 14:30 becomes "MM-dd <weekday> 14:30".
     */
    private fun formatClockTime(time: Long): String {
        return String.format(formatDateLabel(time),  TimeUtil.formatTime(time, "HH:mm"))
    }

    // Returns a date label with a "%s" placeholder for the clock time
    private fun formatDateLabel(time: Long): String {
        // The current time is read on each call, so "today" and "this year" are judged when the
        // row is bound.
        val now = System.currentTimeMillis()
        val monthDate = TimeUtil.formatTime(time, "MM-dd")
        // Only the English form places the time before the word and keeps a double space after the
        // date.
        if (TimeUtil.isSameDay(time, now)) {
            return if (AndroidPlatformUtil.isChineseLanguage()) {
                "$monthDate 今天 %s"
            } else {
                "$monthDate  %s Today"
            }
        }

        // Within the current year the year is left out; earlier or later years get a full
        // yyyy-MM-dd date.
        if (TimeUtil.isSameYear(now, time)) {
            return "$monthDate ${getWeekdayName(time)} %s"
        }

        return "${TimeUtil.formatTime(time, "yyyy-MM-dd")} ${getWeekdayName(time)} %s"
    }

    /**
     * Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7 in the default time zone. After
     * subtracting 1, Sunday maps to R.string.q, and Saturday (index 6) falls to the else branch.
     */
    private fun getWeekdayName(time: Long): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        var index = calendar.get(Calendar.DAY_OF_WEEK) - 1
        if (index < 0) {
            index = 0
        }

        return when (index) {
            0 -> {
                mContext.resources.getString(R.string.q)
            }

            1 -> {
                mContext.resources.getString(R.string.o)
            }

            2 -> {
                mContext.resources.getString(R.string.t)
            }

            3 -> {
                mContext.resources.getString(R.string.u)
            }

            4 -> {
                mContext.resources.getString(R.string.r)
            }

            5 -> {
                mContext.resources.getString(R.string.c)
            }

            else -> {
                mContext.resources.getString(R.string.p)
            }
        }
    }

    /**
     * After the sound, this requests the lesson intro through reserveLesson.
     */
    private fun onPlaySoundClicked(model: InteractivePictureBookRecordModel, view: View) {
        PlaySoundUtil.play(mContext, R.raw.a)
        reserveLesson(model)
    }

    private fun onDetailClicked(model: InteractivePictureBookRecordModel, s: String, view: View) {
        PlaySoundUtil.play(mContext, R.raw.a)
        RecordDetailDlg.showDialog(mContext, model, s)
    }

    /**
     * The request is keyed by the record's secid and kid. On success, the five intro texts go to
     * the appointment dialog as received; on failure, the message is shown as a long toast.
     */
    private fun reserveLesson(model: InteractivePictureBookRecordModel) {
        InteractionPictureBookReserveOperation.requestLessonIntro(
                mContext, model.secid, model.kid, object : InteractionPictureBookReserveOperation.OnGetLessonIntro {
            override fun onLessonIntro(introText1: String?, introText2: String?,
                                       introText3: String?, introText4: String?, introText5: String?) {
                AppointmentLessonIntroDlg.showDialog(mContext,
                        introText1, introText2, introText3, introText4, introText5)
            }

            override fun onLessonIntroFailure(message: String) {
                RendavelToastUtils.showLongToast(message)
            }
        })
    }

    override fun onBindViewHolder(holder: RecordViewHolder, i: Int) {
        val model = mRecords[i]
        holder.textLesson.text = model.lessonTitle
        holder.textLevel.text = model.level
        ImageLoadUtil.getImageLoader().displayImage(
                model.coverPage, holder.imgAvatar, R.drawable.p)
        // The stamp is multiplied by 1000 to turn seconds into milliseconds. For example,
        // 1700000000 becomes 1700000000000.
        val dateText = formatClockTime(model.stamp * 1000)
        holder.textStartTime.text = dateText
        // The intro icon is hidden whenever the shared animateEnable flag on the base activity is
        // set.
        holder.imgIntro.visibility = if(InteractivePictureBookBaseActivity.animateEnable) {
            View.GONE
        } else {
            View.VISIBLE
        }
        holder.imgIntro.setOnClickListener { view ->
            onPlaySoundClicked(model, view)
        }

        // The detail dialog gets the same label already shown in the row, so the two always match.
        holder.textDetail.setOnClickListener { view ->
            onDetailClicked(model, dateText, view)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.q, parent, false)
        val layoutItemContainer: ConstraintLayout = view.findViewById<ConstraintLayout>(R.id.X)!!
        val imgAvatar: CornerImageView = view.findViewById<CornerImageView>(R.id.z)!!
        val textLevel: TextView = view.findViewById<TextView>(R.id.y0)!!
        val textStartTime: TextView = view.findViewById<TextView>(R.id.L0)!!
        val textDetail: TextView = view.findViewById<TextView>(R.id.s0)!!
        val textLesson: TextView = view.findViewById<TextView>(R.id.v0)!!
        val imgIntro: ImageView = view.findViewById<ImageView>(R.id.H)!!
        // The corner radius is read once per holder and applied to all four corners, so binding
        // never needs to set it again.
        val corner = ResourcesUtils.getDimension2(mContext, R.dimen.e).toInt()
        imgAvatar.setCornerRadii(corner, corner, corner, corner)
        return RecordViewHolder(view, layoutItemContainer, imgAvatar, imgIntro, textLevel, textStartTime, textDetail, textLesson)
    }

    /**
     * Copying keeps the caller's later edits out until setRecords is called again.
     */
    fun setRecords(records: ArrayList<InteractivePictureBookRecordModel>) {
        mRecords = ArrayList(records)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mRecords.size
    }
}
