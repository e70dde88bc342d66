/*
 * Shows a grid of stickers from FaceUnityManager's shared instance, with a close button.
 * loadStickers builds the grid and adapter from the stickers the manager already holds and
 * registers for load callbacks that refresh the adapter; once a load succeeds, later calls do
 * nothing. The close button only notifies the registered OnCloseListener, leaving hiding to the
 * owner.
 */
package com.faceunity.ar;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.faceunity.control.FaceUnityControlListener;
import com.faceunity.control.FaceUnityManager;
import com.faceunity.model.StickerItem;
import com.faceunity.resources.FaceUnityResources;

import java.util.List;

public class ARStickerView extends FrameLayout {

    private RecyclerView listView;
    private FaceUnityControlListener controlListener;
    private ImageView closeButton;
    private StickerAdapter adapter;
    private OnCloseListener closeListener;
    /**
     * Set true only by a successful load callback; until then every loadStickers call rebuilds the
     * layout manager and adapter and re-registers the load listener, so an error leaves the next
     * call free to retry.
     */
    private boolean loaded;

    public ARStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(FaceUnityResources.Layout.sticker_layout, this);
        listView = (RecyclerView) findViewById(FaceUnityResources.Id.sticker_listView);
        closeButton = (ImageView) findViewById(FaceUnityResources.Id.imvClose);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View v) {
                AutoClickHelper.recordClick(v);
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
    }

    /**
     * If the adapter does not exist yet, the listener is kept and handed to it when loadStickers
     * creates it.
     */
    public void setOnFaceUnityControlListener(@NonNull FaceUnityControlListener listener) {
        this.controlListener = listener;
        if (adapter != null) {
            adapter.setListener(this.controlListener);
        }
    }

    public void setOnClickClose(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void loadStickers(int itemWidth, int itemPerRow) {
        if (!loaded) {
            // itemPerRow becomes the grid's column count.
            listView.setLayoutManager(new GridLayoutManager(getContext(), itemPerRow));
            adapter = new StickerAdapter(getContext(), FaceUnityManager.getInstance().getStickers(), itemWidth, controlListener);
            listView.setAdapter(adapter);
            FaceUnityManager.getInstance().setLoadListener(new FaceUnityManager.OnLoadListener() {
                @Override
                public void onLoaded(List<StickerItem> stickerItems) {
                    // Reads the adapter field, so it updates whichever adapter the latest
                    // loadStickers call created.
                    adapter.setStickers(stickerItems);
                    loaded = true;
                }

                @Override
                public void onError(String s) {
                    loaded = false;
                }
            });
        }
    }

    public interface OnCloseListener {
        void onClose();
    }
}
