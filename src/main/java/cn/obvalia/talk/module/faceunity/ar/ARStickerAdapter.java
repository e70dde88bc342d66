/*
 * Feeds a grid of sticker effects in which position 0 shows a local "none" drawable instead of a
 * network thumbnail. Each cell shows one of three download states (nothing, a download icon, or a
 * spinning progress image) and a background when it is selected. Tapping a different cell makes it
 * the selection, marks an undownloaded effect as downloading and asks ARStickerManager for its
 * bundle. When the bundle is ready the effect leaves the downloading set and, if its cell is still
 * selected, goes to the listener. selectedPosition and downloadingEffects are the state every
 * rebind reads, so each change ends in notifyDataSetChanged. A media player progress loop also
 * reports the playback position to the listener.
 */
package cn.obvalia.talk.module.faceunity.ar;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.webimage.ImageLoader;
import cn.cydevex.webimage.ImageLoaderImpl;
import cn.obvalia.talk.module.classroom.R;
import cn.obvalia.talk.module.faceunity.manager.ARStickerManager;

import com.faceunity.entity.Effect;
import com.faceunity.render.OnFaceUnityControlListener;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class ARStickerAdapter extends RecyclerView.Adapter<ARStickerAdapter.HomeRecyclerHolder> {
    /**
     * Starts at 0, so the "none" entry is selected at first; only one position is selected at a
     * time.
     */
    private int selectedPosition = 0;
    private List<Effect> effects;
    private Context context;
    private ImageLoader imageLoader;
    /**
     * Side length in pixels for each cell; 0 keeps the item layout's own size.
     */
    private int itemSize;

    private OnFaceUnityControlListener listener;

    public ARStickerAdapter(Context context, List<Effect> effects, int itemSize,
                            OnFaceUnityControlListener listener) {
        this.listener = listener;
        this.effects = effects;
        this.context = context;
        this.itemSize = itemSize;

        imageLoader = ImageLoaderImpl.getInstance();
        imageLoader.init(context);
        if (this.effects != null && !this.effects.isEmpty()) {
        }
    }

    /**
     * Effects whose bundle download was requested and has not completed. contains and remove
     * depend on Effect equality, and onClick's check keeps entries unique.
     */
    private ArrayList<Effect> downloadingEffects = new ArrayList<>();

    private void startLoadingAnimation(View img) {
        img.startAnimation(AnimationUtils.loadAnimation(this.context,
                R.anim.loading_animation));
    }

    private void stopLoadingAnimation(View img) {
        img.clearAnimation();
    }

    MediaPlayer mediaPlayer;
    Handler handler;
    /**
     * Reports the position every 50 ms while the player is playing, and reschedules itself even
     * when the player is paused or null, so the loop runs until its callbacks are removed from the
     * handler.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                if (listener != null) {
                    listener.b(mediaPlayer.getCurrentPosition());
                }
            }
            handler.postDelayed(progressRunnable, 50);
        }
    };

    @Override
    public void onBindViewHolder(final HomeRecyclerHolder holder, final int position) {
        if (position == 0) {
            holder.thumbImage.setImageResource(R.drawable.filter_none_sticker);
        } else {
            imageLoader.displayImage(effects.get(position).g(), holder.thumbImage);
        }

        final Effect item = effects.get(position);

        // True when the effect has no bundle name or its file already exists in the bundle
        // directory.
        final boolean downloaded = ARStickerManager.getInstance().isDownloaded(item);
        if (downloaded) {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.downloadProgress.setVisibility(View.GONE);
        } else {
            if (downloadingEffects.contains(item)) {
                holder.downloadIcon.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.VISIBLE);
                // Spinning state: the download was requested for this effect but has not finished.
                startLoadingAnimation(holder.downloadProgress);

            } else {
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.downloadProgress.setVisibility(View.GONE);
                // Clears any spin left on a recycled holder from an effect bound earlier.
                stopLoadingAnimation(holder.downloadProgress);
            }
        }

        holder.thumbImage.setOnClickListener(new View.OnClickListener() {

            // position is captured at bind time. The effect is applied only if that cell is still
            // selected when the download ends: tap 3, then tap 5 before 3 finishes, and 3's
            // completion leaves selectedPosition at 5, so c is not called.
            private void removeEffect(Effect effect) {
                downloadingEffects.remove(effect);
                if (listener != null && selectedPosition == position) {
                    listener.c(effect);
                }
                notifyDataSetChanged();
            }

            @AutoClick
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                AutoClickHelper.onViewClick(v);

                // Tapping the current selection again only records the click.
                if (selectedPosition == position) {
                    SensorsDataAutoTrackHelper.F(v);
                    return;
                }

                selectedPosition = position;
                // a() runs before any real sticker is chosen, but not for the "none" entry.
                if (position != 0) {
                    if (listener != null) {
                        listener.a();
                    }
                }

                // downloaded was read at bind time; if the file has appeared since then,
                // downloadBundle finds it and calls back right away.
                if (!downloaded) {
                    if (!downloadingEffects.contains(item)) {
                        downloadingEffects.add(item);
                    }
                }
                // Runs for every new selection, including already-downloaded or nameless effects.
                // For those the manager calls back synchronously, and because selectedPosition is
                // already updated, removeEffect passes the effect to c at once.
                ARStickerManager.getInstance().downloadBundle(item, () -> removeEffect(item));

                // Rebinds every cell so the new selection background and spinner appear.
                notifyDataSetChanged();
                SensorsDataAutoTrackHelper.F(v);
            }
        });
        // Set on every bind, because recycled holders keep the background from their previous
        // position.
        if (selectedPosition == position) {
            holder.thumbImage.setBackgroundResource(R.drawable.sticker_selected);
        } else {
            holder.thumbImage.setBackgroundResource(0);
        }
    }

    @Override
    public HomeRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HomeRecyclerHolder(LayoutInflater.from(this.context).inflate(
                R.layout.item_sticker, parent, false));
    }

    public void setEffects(List<Effect> effects) {
        this.effects = effects;
        notifyDataSetChanged();
    }

    public void setListener(@NonNull OnFaceUnityControlListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Needs a non-null list; the manager's list passed in from ARStickerView is created at
        // field initialisation.
        return this.effects.size();
    }

    class HomeRecyclerHolder extends RecyclerView.ViewHolder {
        ImageView thumbImage, downloadProgress, downloadIcon;

        HomeRecyclerHolder(View itemView) {
            super(itemView);
            thumbImage = itemView.findViewById(R.id.img_thumb);
            downloadProgress = itemView.findViewById(R.id.img_download_process);
            downloadIcon = itemView.findViewById(R.id.img_download_icon);
            // Applied only when a size was given; the cell keeps its layout size otherwise.
            if (itemSize != 0) {
                View cv = itemView.findViewById(R.id.cv_item);
                cv.setLayoutParams(new RelativeLayout.LayoutParams(itemSize, itemSize));
            }
        }
    }
}
