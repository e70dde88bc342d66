/*
 * Grid adapter that shows each sticker effect's icon with a download badge, a spinner or neither,
 * and lets a tap select one. A tap stores the selection, marks a not-yet-downloaded effect as
 * loading and asks the manager for its bundle. When the manager reports the bundle ready, the
 * loading mark is dropped and the listener hears of the effect only if it is still selected.
 * Download state is read from the manager on every bind, so each change ends with
 * notifyDataSetChanged to redraw all rows.
 */
package com.rendavel.classroom.faceunity.ar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.rendavel.classroom.R;
import com.rendavel.classroom.faceunity.manager.ARStickerManager;
import com.rendavel.face.entity.Effect;
import com.rendavel.face.interfaces.IFaceControlListener;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.image.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

class ARStickerAdapter extends RecyclerView.Adapter<ARStickerAdapter.HomeRecyclerHolder> {

    /**
     * Effects whose bundle download was started by a tap and has not yet reported back.
     * onBindViewHolder uses it to show the spinner.
     */
    private final ArrayList loadingEffects = new ArrayList();
    private final Context context;
    private final ImageLoader imageLoader;
    /**
     * Usually the same list object the manager fills. The manager's in-place updates therefore
     * appear after the next notify.
     */
    private List effects;
    private final int itemSize;
    private Effect selectedEffect;
    private IFaceControlListener listener;

    ARStickerAdapter(Context context, List arStickerManager, int itemSize, IFaceControlListener listener) {
        this.listener = listener;
        this.effects = arStickerManager;
        this.context = context;
        this.itemSize = itemSize;
        imageLoader = ImageLoadUtil.INSTANCE.getImageLoader();
    }

    /**
     * Download completion callback. The selection check keeps a finished download from applying an
     * effect the user has since tapped away from.
     */
    private void removeEffect(Effect effect) {
        loadingEffects.remove(effect);
        if (listener != null && selectedEffect == effect) {
            listener.onEffectChosen(effect);
        }
        notifyDataSetChanged();
    }

    /**
     * Repeat taps on the selected effect do nothing. preLoadEffect is the downloaded state
     * captured at bind time. For such effects the manager calls back at once, so removeEffect runs
     * synchronously and the listener fires immediately.
     */
    private void selectEffect(final Effect effect, final boolean preLoadEffect, final View v) {
        if (selectedEffect == effect) {
            return;
        }
        selectedEffect = effect;
        if (!preLoadEffect && !loadingEffects.contains(effect)) {
            loadingEffects.add(effect);
        }
        ARStickerManager.getInstance().downloadBundle(effect, () -> {
            removeEffect(effect);
        });
        notifyDataSetChanged();
    }

    private void startLoadingAnim(View iv) {
        Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.loading_rotate);
        iv.startAnimation(operatingAnim);
    }

    private void stopLoadingAnim(View iv) {
        iv.clearAnimation();
    }

    @Override
    public void onBindViewHolder(HomeRecyclerHolder holder, int position) {
        // Entries with an empty icon URL get a local drawable instead of a network load.
        if (((Effect) effects.get(position)).getIconUrl().isEmpty()) {
            holder.iconImage.setImageResource(R.drawable.ar_sticker_none);
        } else {
            imageLoader.displayImage(((Effect) effects.get(position)).getIconUrl(), holder.iconImage);
        }

        final Effect effect = (Effect) effects.get(position);
        final boolean isDownload = ARStickerManager.getInstance().isDownloaded(effect);

        // Downloaded wins over loading, so a finished bundle hides the spinner even before
        // removeEffect clears its mark.
        if (isDownload) {
            holder.downloadImage.setVisibility(View.GONE);
            holder.loadingImage.setVisibility(View.GONE);
        } else if (loadingEffects.contains(effect)) {
            holder.downloadImage.setVisibility(View.GONE);
            holder.loadingImage.setVisibility(View.VISIBLE);
            startLoadingAnim(holder.loadingImage);
        } else {
            holder.downloadImage.setVisibility(View.VISIBLE);
            holder.loadingImage.setVisibility(View.GONE);
            stopLoadingAnim(holder.loadingImage);
        }

        // The download state is captured now, so a tap uses the state from the last bind rather
        // than checking the file again.
        holder.iconImage.setOnClickListener(v -> {
            selectEffect(effect, isDownload, v);
        });
        // Selection is compared by identity. After parseEffects builds new Effect objects, no row
        // stays highlighted until the user taps again.
        if (selectedEffect == effect) {
            holder.iconImage.setBackgroundResource(R.drawable.ar_sticker_selected_bg);
        } else {
            holder.iconImage.setBackgroundResource(0);
        }
    }

    @Override
    public HomeRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.item_ar_sticker, parent, false);
        HomeRecyclerHolder holder = new HomeRecyclerHolder(root);
        return holder;
    }

    public void updateEffects(List effects) {
        this.effects = effects;
        notifyDataSetChanged();
    }

    public void setListener(IFaceControlListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return effects.size();
    }

    // 内部类 继承 RecyclerView.ViewHolder
    class HomeRecyclerHolder extends RecyclerView.ViewHolder {

        ImageView iconImage;
        ImageView loadingImage;
        ImageView downloadImage;

        HomeRecyclerHolder(View view) {
            super(view);
            iconImage = view.findViewById(R.id.iv_icon);
            loadingImage = view.findViewById(R.id.iv_loading);
            downloadImage = view.findViewById(R.id.iv_download);
            // Zero keeps the container size from the item layout; otherwise the container becomes
            // a square itemSize pixels on each side.
            if (itemSize != 0) {
                View layout = view.findViewById(R.id.fl_container);
                RelativeLayout.LayoutParams layoutParams =
                        new RelativeLayout.LayoutParams(itemSize, itemSize);
                layout.setLayoutParams(layoutParams);
            }
        }
    }
}
