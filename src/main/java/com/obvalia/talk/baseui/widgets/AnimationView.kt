/*
 * Wraps one Lottie view that fills this frame. The constructor reads the XML attributes first and
 * then builds the child from them, so every setting is known before setupView runs. Auto-play and
 * setAnimRawRes both start playback through playDelayed, and stopAnimation stops it; these methods
 * share only the lottieView field.
 */
package com.obvalia.talk.baseui.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.RawRes
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.obvalia.talk.baselogic.R

/**
 * 加载lottie动画的控件，必须设置属性 anim_rawRes（加载的动画资源）
 */
class AnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // 动画资源
    // must
    @RawRes
    private var animRawRes: Int = 0

    // 是否自动播放
    // default false
    private var autoPlay: Boolean = false

    // 是否循环播放
    private var loop: Boolean = false

    // 播放次数，会覆盖loop的设置
    private var repeatCount: Int = -1

    // 播放模式
    private var repeatMode: Int = -1

    private var lottieView: LottieAnimationView? = null

    init {
        readAttributes(attrs)
        setupView(context)
    }

    private fun readAttributes(attrs: AttributeSet?) {
        if (attrs == null) throw IllegalArgumentException("anim_rawRes must be assignment") // 如果没有配置属性，将无法发现目标动画资源
        val ta = context.obtainStyledAttributes(attrs, R.styleable.k)
        animRawRes = ta.getResourceId(R.styleable.k_n, 0)
        // A view that builds without throwing always holds a non-zero animRawRes, and
        // setAnimRawRes relies on that.
        if (animRawRes == 0) throw IllegalArgumentException("anim_rawRes must be assignment")

        autoPlay = ta.getBoolean(R.styleable.k_l, false)

        loop = ta.getBoolean(R.styleable.k_m, false)

        repeatCount = ta.getInt(R.styleable.k_o, -1)

        repeatMode = ta.getInt(R.styleable.k_p, -1)
        ta.recycle()
    }

    /**
     * 设置界面
     */
    private fun setupView(context: Context) {
        removeAllViews()
        val animView = LottieAnimationView(context)
        lottieView = animView
        animView.layoutParams = LayoutParams(-1, -1)
        animView.setAnimation(animRawRes)
        if (loop) {
            animView.repeatCount = LottieDrawable.INFINITE
        }
        // This runs after the loop branch, so the explicit repeat count is the value the view
        // keeps. Its default of -1 is the same value as LottieDrawable.INFINITE.
        animView.repeatCount = repeatCount
        // The values 1 and 2 match ValueAnimator's RESTART and REVERSE and pass through unchanged;
        // any other value becomes -1.
        val repeatModeTemp = when (repeatMode) {
            1 -> {
                1
            }
            2 -> {
                2
            }
            else -> {
                -1
            }
        }
        animView.repeatMode = repeatModeTemp
        if (autoPlay) {
            // Posting works before addView because a detached View queues posted runnables until
            // it is attached.
            playDelayed()
        }
        addView(animView)
    }

    /**
     * 延迟50毫秒后播放
     */
    fun playDelayed() {
        this.postDelayed({lottieView?.playAnimation()}, 50)
    }

    /**
     * 停止动画
     */
    fun stopAnimation() {
        lottieView?.cancelAnimation()
    }


    /*
    设置动画资源，如果动画资源不为空，替换原来的动画
     */
    fun setAnimRawRes(@RawRes animRawRes:Int) {
        //如果原动画资源为空，那么说明，对animation view 的使用出错了。不应该走到这个流程
        if (this.animRawRes == 0) return
        // The old animation is cancelled before the new resource loads. Playback then restarts
        // through playDelayed, whatever autoPlay was set to.
        lottieView?.cancelAnimation()
        lottieView?.setAnimation(animRawRes)
        playDelayed()
    }
}
