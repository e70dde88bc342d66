/*
 * Lets the user choose between ExoPlayer and the system media player and stores the choice as a
 * boolean under "play_media_use_exoplayer" in AppKeyValueStore. initViews reads the stored value,
 * or a device-dependent default, and marks the matching row. Each row's click listener writes its
 * value and then refreshes both rows, so the stored flag and the check marks stay in step.
 */
package com.obvalia.settings

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.utils.DeviceUtils
import com.obvalia.settings.databinding.ActivityMediaPlayerSelectBinding
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.RomUtil
import com.obvalia.utils.storage.AppKeyValueStore

/**
 * 选择媒体播放器
 */
@Route(path = "/rendavel_settings/activity/media/player/select")
class MediaPlayerSelectActivity : BaseBindingActivity<RendaVelViewModel, ActivityMediaPlayerSelectBinding>() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_media_player_select
    }

    override fun initViews() {
        val rom = RomUtil.isEmui()
        // ExoPlayer is used by default unless the ROM or the device is excluded
        val defValue = !(rom || DeviceUtils.isSpecialDevice())
        // A stored value always overrides the default. For example, on an EMUI ROM with nothing
        // stored, defValue is false and the system player row starts out marked.
        updateSelection(AppKeyValueStore.getBooleanWithDefault("play_media_use_exoplayer", defValue))
    }

    private fun onExoPlayerSelected(activity: MediaPlayerSelectActivity, view: View) {
        // The value is written before the rows are redrawn, so the mark the user sees always
        // matches what is stored.
        AppKeyValueStore.putBoolean("play_media_use_exoplayer", true)
        activity.updateSelection(true)
    }

    private fun onSystemPlayerSelected(activity: MediaPlayerSelectActivity, view: View) {
        AppKeyValueStore.putBoolean("play_media_use_exoplayer", false)
        activity.updateSelection(false)
    }

    /**
     * Both rows are set on every call so that the previous mark is cleared. The drawable goes in
     * the end slot, which is on the right in left-to-right layouts and on the left in
     * right-to-left layouts.
     */
    private fun updateSelection(b: Boolean) {
        if (b) {
            mBindingView.textExoPlayer.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_item_selected,
                0
            )
            mBindingView.textSystemPlayer.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_item_unselected,
                0
            )
        } else {
            mBindingView.textSystemPlayer.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_item_selected,
                0
            )
            mBindingView.textExoPlayer.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                R.drawable.ic_item_unselected,
                0
            )
        }
    }

    override fun registerListeners() {
        // This keeps a reference to the activity so the listener lambdas can pass it on to the
        // handlers.
        val activity = this
        mBindingView.textExoPlayer.setOnClickListener { view ->
            onExoPlayerSelected(
                activity,
                view
            )
        }
        mBindingView.textSystemPlayer.setOnClickListener { view ->
            onSystemPlayerSelected(
                activity,
                view
            )
        }
    }

    companion object
}
