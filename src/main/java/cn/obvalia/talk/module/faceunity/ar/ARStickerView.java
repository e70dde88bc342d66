/*
 * Hosts the sticker grid and a close button inside a frame layout. loadStickers builds the grid
 * with the requested column count and an adapter over the manager's cached effects, so cached
 * stickers show at once. It then fetches the remote list and swaps it into the adapter. The loaded
 * flag turns later calls into no-ops after a success but allows a retry after a failure. The close
 * button reports through OnClickClose. The control listener is stored and pushed into the adapter
 * once the adapter exists.
 */
package cn.obvalia.talk.module.faceunity.ar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.obvalia.talk.module.classroom.R;
import cn.obvalia.talk.module.faceunity.manager.ARStickerManager;

import com.faceunity.entity.Effect;
import com.faceunity.render.OnFaceUnityControlListener;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;

import java.util.List;

public class ARStickerView extends FrameLayout {
    private RecyclerView stickerList;

    private ARStickerAdapter adapter;
    private OnFaceUnityControlListener listener;
    private OnClickClose closeListener;


    public ARStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.sticker_layout, this);
        stickerList = findViewById(R.id.sticker_listView);

        findViewById(R.id.imvClose).setOnClickListener(v -> {
            if (closeListener != null) {
                closeListener.onClose();
            }
            SensorsDataAutoTrackHelper.F(v);
        });
    }

    /**
     * Set only in the fetch callbacks, so each call made before the first response arrives builds
     * a new adapter and starts another fetch.
     */
    private boolean loaded;

    public void loadStickers(final int itemSize, int columns) {
        if (loaded) {
            return;
        }
        stickerList.setLayoutManager(new GridLayoutManager(getContext(), columns));
        // listener may still be null here; setOnFaceUnityControlListener later reaches the adapter
        // through setListener.
        adapter = new ARStickerAdapter(getContext(), ARStickerManager.getInstance().getEffects(), itemSize, listener);
        stickerList.setAdapter(adapter);

        ARStickerManager.getInstance().fetchStickers(new ARStickerManager.OnGetStickerFinished() {
            @Override
            public void onStickersLoaded(List<Effect> effects) {
                adapter.setEffects(effects);
                loaded = true;
            }

            @Override
            public void onStickersFailed(String message) {
                // Leaving the flag false lets the next show() try again.
                loaded = false;
            }
        });
    }

    public void setOnClickClose(OnClickClose listener) {
        this.closeListener = listener;
    }

    public interface OnClickClose {
        void onClose();
    }

    public void setOnFaceUnityControlListener(@NonNull OnFaceUnityControlListener listener) {
        this.listener = listener;
        // The adapter exists only after the first loadStickers; until then the stored field
        // carries the listener into the adapter's constructor.
        if (this.adapter != null) {
            this.adapter.setListener(listener);
        }
    }
}
