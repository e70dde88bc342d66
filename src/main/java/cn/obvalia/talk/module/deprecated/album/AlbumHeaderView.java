/*
 * Builds the album page's header view once and keeps its three child views. Later calls to setData
 * then rewrite the cover, title and description in place without inflating again.
 */
package cn.obvalia.talk.module.deprecated.album;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.module.deprecated.album.model.Album;

import com.obvalia.image.glide.ImageLoaderImpl;

/**
 * The album page's list header: the album's cover, title and description.
 */
public class AlbumHeaderView {
    private final View view;
    private final ImageView coverView;
    private final TextView titleView;
    private final TextView descriptionView;

    public AlbumHeaderView(Activity activity, Album album) {
        // Inflated with no parent, so the list that takes the header supplies its layout params.
        // The album passed in must be non-null, because setData reads it at once.
        view = LayoutInflater.from(activity).inflate(R.layout.view_album_header, null);
        coverView = view.findViewById(R.id.imvAlbumCover);
        titleView = view.findViewById(R.id.tvAlbumTitle);
        descriptionView = view.findViewById(R.id.tvAlbumDescription);
        setData(album);
    }

    public View getView() {
        return view;
    }

    public void setData(Album album) {
        ImageLoaderImpl.Companion.getInstance().displayImage(album.getCoverUrl(), coverView);
        titleView.setText(album.getTitle());
        descriptionView.setText(album.getDescription());
    }
}
