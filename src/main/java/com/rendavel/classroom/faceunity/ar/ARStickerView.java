/*
 * Panel holding a close button and a grid of stickers that is filled lazily. loadStickers builds
 * the grid and adapter from the manager's current effects, then requests the list from the network
 * and refreshes the adapter on success. The close button only notifies the registered OnClickClose
 * callback and leaves hiding to the owner.
 */
package com.rendavel.classroom.faceunity.ar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendavel.classroom.R;
import com.rendavel.classroom.faceunity.manager.ARStickerManager;
import com.rendavel.face.interfaces.IFaceControlListener;

import java.util.List;

public class ARStickerView extends FrameLayout {

    private ARStickerAdapter adapter;
    private OnClickClose closeListener;
    private RecyclerView recyclerView;
    /**
     * Set only by a successful fetch. After a failure, the next loadStickers call rebuilds the
     * grid and requests the list again.
     */
    private boolean stickersLoaded;
    private IFaceControlListener listener = null;

    public ARStickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_ar_sticker, this);
        recyclerView = findViewById(R.id.recycler_view);
        ImageView imageView = findViewById(R.id.iv_close);
        imageView.setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View view) {
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    public void loadStickers(int itemSize, int span) {
        if (stickersLoaded) {
            return;
        }
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), span));
        // The adapter starts with the manager's live list, so cached stickers show before the
        // request finishes.
        adapter = new ARStickerAdapter(getContext(), ARStickerManager.getInstance().getEffects(), itemSize, listener);
        recyclerView.setAdapter(adapter);
        ARStickerManager.getInstance().loadStickers(new ARStickerManager.OnGetStickerFinished() {
            @Override
            public void onSuccess(List effects) {
                adapter.updateEffects(effects);
                stickersLoaded = true;
            }

            @Override
            public void onFailure(String errorMsg) {
                stickersLoaded = false;
            }
        });
    }

    public void setOnClickClose(OnClickClose closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Stored for adapters created later, and forwarded to the current adapter if the grid already
     * exists.
     */
    public void setOnFaceUnityControlListener(@NonNull IFaceControlListener listener) {
        this.listener = listener;
        if (adapter != null) {
            adapter.setListener(listener);
        }
    }

    public interface OnClickClose {
        void onClose();
    }
}
