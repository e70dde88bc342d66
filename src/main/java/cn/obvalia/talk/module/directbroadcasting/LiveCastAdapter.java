/*
 * Lists the live casts loaded by a BroadcastListQuery, as list rows or as two-column grid cells.
 * Each cell shows the room's cover, title and host name, and its click listener carries that
 * room's id into the detail route.
 */
package cn.obvalia.talk.module.directbroadcasting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ui.BaseListAdapter;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.directbroadcasting.model.BroadcastListQuery;
import cn.obvalia.talk.module.directbroadcasting.model.RoomInfo;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.image.glide.ImageLoaderImpl;

/**
 * The live casts of a BroadcastListQuery, one cell each (cover, title, host); a tap opens the live
 * cast's detail page by the route LiveModule uses for a live id.
 */
public class LiveCastAdapter extends BaseListAdapter<RoomInfo> {
    /**
     * Read only when a new cell is inflated, so it picks the layout for new cells. False, the
     * default, gives list rows.
     */
    private boolean gridMode;

    public LiveCastAdapter(Context context, BroadcastListQuery query) {
        super(context, query);
    }

    /** Grid cells (two columns) or list rows. */
    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(
                gridMode ? R.layout.item_live_cast_grid : R.layout.item_live_cast, parent, false);
        final RoomInfo roomInfo = (RoomInfo) list.itemAt(position);
        ImageLoaderImpl.Companion.getInstance().displayImage(roomInfo.getCoverUrl(), (ImageView) view.findViewById(R.id.imvLiveCover));
        ((TextView) view.findViewById(R.id.tvLiveTitle)).setText(roomInfo.getTitle());
        ((TextView) view.findViewById(R.id.tvLiveHost)).setText(roomInfo.getOwner() == null ? "" : roomInfo.getOwner().getName());
        // A new listener is set on every bind, so a reused cell opens the room it now shows.
        view.setOnClickListener(v -> ARouter.getInstance().build("/livecast/directbroadcasting/detail")
                .withLong("room_id", roomInfo.getRoomId())
                .navigation());
        return view;
    }
}
