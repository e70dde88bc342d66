/*
 * A RecyclerView adapter that draws levels as a zigzag path, one row per level. Each bind rebuilds
 * the row's constraints so the content sits at the bottom on even positions and the top on odd
 * ones, and it shows the matching path image. The avatar first tries a Lottie animation loaded
 * from a URL and falls back to a static picture. Clicking a row posts a kLevel Event carrying the
 * level index on the default EventBus. setLevels swaps in a copied list and redraws every row.
 */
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

class InteractivePictureBookLevelAdapter(
        private val mContext: InteractivePictureBookHomepageActivity,
        records: ArrayList<InteractivePictureBookLevelModel>)
    :RecyclerView.Adapter<LevelViewHolder>(){

    enum class EventType {
        kLevel
    }

    /**
     * At first this is the caller's own list object; setLevels later replaces it with a private
     * copy.
     */
    private var mLevels = records

    /**
     * Bind hides the avatar, so it must be made visible again before the animation plays.
     */
    private fun onCompositionLoaded(holder: LevelViewHolder, composition: LottieComposition) {
        holder.imgAvatar.visibility = View.VISIBLE
        holder.imgAvatar.setComposition(composition)
        holder.imgAvatar.playAnimation()
    }

    // Falls back to the static level picture when the animation cannot be loaded
    private fun onCompositionFailed(model: InteractivePictureBookLevelModel, holder: LevelViewHolder, e: Throwable?) {
        if (!TextUtils.isEmpty(model.levelpic)) {
            ImageLoadUtil.getImageLoader().displayImage(
                    model.levelpic, holder.imgAvatar) { success, bitmap, message ->
                onPictureLoaded(holder, success, bitmap, message)
            }
            return
        }
        holder.imgAvatar.visibility = View.GONE
    }

    /**
     * Visibility follows the load result, so a failed picture takes up no space in the row.
     */
    private fun onPictureLoaded(holder: LevelViewHolder, success: Boolean, bitmap: Bitmap?, message: String?) {
        if (success) {
            holder.imgAvatar.visibility = View.VISIBLE
        } else {
            holder.imgAvatar.visibility = View.GONE
        }
    }

    private fun onLevelClicked(model: InteractivePictureBookLevelModel, view: View) {
        val event = Event(EventType.kLevel)
        event.setData(model.levelidx)
        EventBus.getDefault().post(event)
    }

    override fun onBindViewHolder(holder: LevelViewHolder, i: Int) {
        // Cloning copies the row's current constraints, which are then edited and written back
        // with applyTo.
        val constraintSet = ConstraintSet()
        constraintSet.clone(holder.levelView as ConstraintLayout)
        // A recycled row still holds the top or bottom anchor from its last bind, so all
        // constraints on the content are removed first.
        constraintSet.clear(holder.csLevelContent.id)
        // clear also drops the size, so width and height are set back to wrap content.
        constraintSet.constrainWidth(holder.csLevelContent.id, ConstraintSet.WRAP_CONTENT)
        constraintSet.constrainHeight(holder.csLevelContent.id, ConstraintSet.WRAP_CONTENT)

        // Even rows anchor the content to the bottom, odd rows to the top
        when (i % 2) {
            0 -> {
                holder.imgWayUp.visibility = View.VISIBLE
                holder.imgWayDown.visibility = View.GONE
                constraintSet.connect(holder.csLevelContent.id, ConstraintSet.BOTTOM, holder.levelView.id, ConstraintSet.BOTTOM)
                constraintSet.connect(holder.csLevelContent.id, ConstraintSet.START, holder.levelView.id, ConstraintSet.START)
                constraintSet.connect(holder.csLevelContent.id, ConstraintSet.END, holder.levelView.id, ConstraintSet.END)
                constraintSet.applyTo(holder.levelView as ConstraintLayout)
            }
            1 -> {
                holder.imgWayUp.visibility = View.GONE
                holder.imgWayDown.visibility = View.VISIBLE
                constraintSet.connect(holder.csLevelContent.id, ConstraintSet.TOP, holder.levelView.id, ConstraintSet.TOP)
                constraintSet.connect(holder.csLevelContent.id, ConstraintSet.START, holder.levelView.id, ConstraintSet.START)
                constraintSet.connect(holder.csLevelContent.id, ConstraintSet.END, holder.levelView.id, ConstraintSet.END)
                constraintSet.applyTo(holder.levelView as ConstraintLayout)
            }
        }
        // The last level has no path leading on
        if (i == mLevels.size - 1) {
            holder.imgWayUp.visibility = View.GONE
            holder.imgWayDown.visibility = View.GONE
        }

        val model = mLevels[i]
        holder.textLevel.text = model.levelname

        // The avatar is hidden so a recycled row does not show the last item's image while the new
        // one loads.
        holder.imgAvatar.visibility = View.GONE
        if (!TextUtils.isEmpty(model.levelmotion)) {
            // The load finishes later. A result is applied only if the holder still sits at
            // position i, so a holder rebound to another level ignores late results.
            LottieCompositionFactory.fromUrl(mContext, model.levelmotion).addListener  { composition ->
                if (holder.adapterPosition == i) onCompositionLoaded(holder, composition)
            }.addFailureListener { exception ->
                if (holder.adapterPosition == i) onCompositionFailed(model, holder, exception)
            }
        }
        // A picture is loaded directly only when there is no animation URL. Otherwise the picture
        // is used only as the failure fallback.
        if (TextUtils.isEmpty(model.levelmotion) && !TextUtils.isEmpty(model.levelpic)) {
            holder.imgAvatar.visibility = View.VISIBLE
            ImageLoadUtil.getImageLoader().displayImage(model.levelpic, holder.imgAvatar)
        }

        // The listener is replaced on each bind, so it always posts the level bound last.
        holder.levelView.setOnClickListener { view ->
            onLevelClicked(model, view)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LevelViewHolder {
        // The parent supplies layout params but the view is not attached, as RecyclerView
        // requires.
        val view = LayoutInflater.from(mContext).inflate(R.layout.n, parent, false)
        // Each lookup uses !!, so a layout that lacks one of these ids throws here.
        val layoutLevelContent: ConstraintLayout = view.findViewById<ConstraintLayout>(R.id.l)!!
        val imgWayUp : ImageView = view.findViewById<ImageView>(R.id.K)!!
        val imgWayDown: ImageView = view.findViewById<ImageView>(R.id.J)!!
        val imgAvatar: LottieAnimationView = view.findViewById<LottieAnimationView>(R.id.z)!!
        val textLevel: TextView = view.findViewById<TextView>(R.id.y0)!!
        return LevelViewHolder(view, layoutLevelContent, imgAvatar, textLevel, imgWayUp, imgWayDown)
    }

    /**
     * The list is copied so later changes by the caller do not reach the adapter without another
     * refresh.
     */
    fun setLevels(levels: ArrayList<InteractivePictureBookLevelModel>) {
        mLevels = ArrayList(levels)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mLevels.size
    }
}
