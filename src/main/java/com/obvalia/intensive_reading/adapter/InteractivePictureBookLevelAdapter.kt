package com.obvalia.intensive_reading.adapter

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.intensive_reading.InteractivePictureBookHomepageActivity
import com.obvalia.intensive_reading.R
import com.obvalia.intensive_reading.model.InteractivePictureBookLevelModel
import com.obvalia.utils.Event
import de.greenrobot.event.EventBus

/**
 * Shows levels as a winding path where each row alternates where its content sits. Tapping a row
 * posts an event carrying that level's index.
 */
class InteractivePictureBookLevelAdapter(
        private val mContext: InteractivePictureBookHomepageActivity,
        records: ArrayList<InteractivePictureBookLevelModel>)
    :RecyclerView.Adapter<LevelViewHolder>(){

    enum class EventType {
        kLevel
    }

    /**
     * Holds the caller's list until setLevels swaps in a copy. After that, changes to the list
     * passed in stay unseen until setLevels runs again.
     */
    private var mLevels = records

    private fun onCompositionLoaded(holder: LevelViewHolder, composition: LottieComposition?) {
        holder.getImgAvatar().visibility = View.VISIBLE
        holder.getImgAvatar().setComposition(composition)
        holder.getImgAvatar().u()
    }

    // Falls back to the static level picture when the animation cannot be loaded
    private fun onCompositionFailed(model: InteractivePictureBookLevelModel, holder: LevelViewHolder, e: Throwable?) {
        if (!TextUtils.isEmpty(model.levelpic)) {
            ImageLoadUtil.getImageLoader().displayImage(
                    model.levelpic, holder.getImgAvatar()) { success, bitmap, message ->
                onPictureLoaded(holder, success, bitmap, message)
            }
            return
        }
        // Reached only when both the animation and the picture are unavailable. Hiding the avatar
        // stops a recycled row from showing a previous level's image.
        holder.getImgAvatar().visibility = View.GONE
    }

    private fun onPictureLoaded(holder: LevelViewHolder, success: Boolean, bitmap: Bitmap?, message: String?) {
        if (success) {
            holder.getImgAvatar().visibility = View.VISIBLE
        } else {
            holder.getImgAvatar().visibility = View.GONE
        }
    }

    private fun onLevelClicked(model: InteractivePictureBookLevelModel, view: View) {
        // Subscribers get only levelidx, not the model, so anything else they need must be found
        // from that index.
        val event = Event(EventType.kLevel)
        event.setData(model.levelidx)
        EventBus.b().i(event)
    }

    override fun onBindViewHolder(holder: LevelViewHolder, i: Int) {
        val constraintSet = ConstraintSet()
        constraintSet.o(holder.getLevelView() as ConstraintLayout)
        constraintSet.m(holder.getLayoutLevelContent().id)
        constraintSet.u(holder.getLayoutLevelContent().id, ConstraintSet.WRAP_CONTENT)
        constraintSet.t(holder.getLayoutLevelContent().id, ConstraintSet.WRAP_CONTENT)

        // Even rows anchor the content to the bottom, odd rows to the top
        when (i % 2) {
            0 -> {
                holder.getImgWayUp().visibility = View.VISIBLE
                holder.getImgWayDown().visibility = View.GONE
                constraintSet.r(holder.getLayoutLevelContent().id, ConstraintSet.BOTTOM, holder.getLevelView().id, ConstraintSet.BOTTOM)
                constraintSet.r(holder.getLayoutLevelContent().id, ConstraintSet.START, holder.getLevelView().id, ConstraintSet.START)
                constraintSet.r(holder.getLayoutLevelContent().id, ConstraintSet.END, holder.getLevelView().id, ConstraintSet.END)
                constraintSet.i(holder.getLevelView() as ConstraintLayout)
            }
            1 -> {
                holder.getImgWayUp().visibility = View.GONE
                holder.getImgWayDown().visibility = View.VISIBLE
                constraintSet.r(holder.getLayoutLevelContent().id, ConstraintSet.TOP, holder.getLevelView().id, ConstraintSet.TOP)
                constraintSet.r(holder.getLayoutLevelContent().id, ConstraintSet.START, holder.getLevelView().id, ConstraintSet.START)
                constraintSet.r(holder.getLayoutLevelContent().id, ConstraintSet.END, holder.getLevelView().id, ConstraintSet.END)
                constraintSet.i(holder.getLevelView() as ConstraintLayout)
            }
        }
        // The last level has no path leading on
        if (i == mLevels.size - 1) {
            holder.getImgWayUp().visibility = View.GONE
            holder.getImgWayDown().visibility = View.GONE
        }

        val model = mLevels[i]
        holder.getTextLevel().text = model.levelname

        // The animation wins when present. The static picture is then tried only through
        // onCompositionFailed.
        if (!TextUtils.isEmpty(model.levelmotion)) {
            LottieCompositionFactory.A(mContext, model.levelmotion).d  { composition ->
                onCompositionLoaded(holder, composition)
            }.c { exception ->
                onCompositionFailed(model, holder, exception)
            }
        }
        // Unlike the fallback path, the avatar is made visible before the picture loads, with no
        // success check.
        if (TextUtils.isEmpty(model.levelmotion) && !TextUtils.isEmpty(model.levelpic)) {
            holder.getImgAvatar().visibility = View.VISIBLE
            ImageLoadUtil.getImageLoader().displayImage(model.levelpic, holder.getImgAvatar())
        }

        holder.getLevelView().setOnClickListener { view ->
            onLevelClicked(model, view)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LevelViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.n, parent, false)
        val layoutLevelContent: ConstraintLayout = view.findViewById(R.id.l)
        val imgWayUp : ImageView = view.findViewById(R.id.K)
        val imgWayDown: ImageView = view.findViewById(R.id.J)
        val imgAvatar: LottieAnimationView = view.findViewById(R.id.z)
        val textLevel: TextView = view.findViewById(R.id.y0)
        return LevelViewHolder(view, layoutLevelContent, imgAvatar, textLevel, imgWayUp, imgWayDown)
    }

    fun setLevels(levels: ArrayList<InteractivePictureBookLevelModel>) {
        mLevels = ArrayList(levels)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mLevels.size
    }
}
