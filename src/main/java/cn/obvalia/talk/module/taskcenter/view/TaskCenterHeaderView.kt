package cn.obvalia.talk.module.taskcenter.view

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import cn.obvalia.talk.R

/**
 * The list header of the task center: the weekly sign-in (count, sign button) and the treasure
 * box that opens after three sign-ins.
 */
class TaskCenterHeaderView(activity: Activity) {

    val rootView: View = LayoutInflater.from(activity).inflate(R.layout.layout_task_center_header, null)
    private val signInLayout: View = rootView.findViewById<View>(R.id.ll_sign_in)!!
    private val signProgress: ProgressBar = rootView.findViewById<ProgressBar>(R.id.progress_sign_in)!!
    private val signCountText: TextView = rootView.findViewById<TextView>(R.id.text_sign_count)!!
    private val signButton: TextView = rootView.findViewById<TextView>(R.id.text_sign_button)!!
    private val boxImage: ImageView = rootView.findViewById<ImageView>(R.id.img_sign_box)!!

    fun setShowSignIn(show: Boolean) {
        signInLayout.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setSignProgress(count: Int) {
        signProgress.progress = count
        signCountText.text = rootView.context.getString(R.string.task_center_weekly_sign_count, count, signProgress.max)
    }

    /**
     * State 2 (not signed today) lets the button sign in; any other state (signed today, box
     * reached or opened) tells that today is signed.
     */
    fun setSignIn(state: Int, progress: Int, onSignIn: () -> Unit, onSigned: () -> Unit) {
        setSignProgress(progress)
        val canSign = state == 2
        signButton.setText(if (canSign) R.string.task_center_weekly_sign else R.string.task_center_weekly_signed)
        signButton.isSelected = !canSign
        signButton.setOnClickListener {
            if (canSign) onSignIn() else onSigned()
        }
    }

    fun setBoxStatus(opened: Boolean) {
        boxImage.isSelected = opened
        boxImage.alpha = if (opened) 0.5f else 1f
    }
}
