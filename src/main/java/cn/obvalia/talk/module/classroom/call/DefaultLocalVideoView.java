/*
 * Wraps an inflated view that shows a user avatar, used as a default local video view. The root
 * view is tagged with this wrapper so code holding only the view can reach it. setAvatar loads an
 * image URL into the avatar through the shared image loader.
 */
package cn.obvalia.talk.module.classroom.call;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.obvalia.image.imageloader.ImageLoadUtil;
import cn.obvalia.talk.R;

public class DefaultLocalVideoView {

    private View rootView;
    private ImageView avatarView;

    public DefaultLocalVideoView(Context context) {
        // Inflating with a null parent leaves the root view unattached, so the caller chooses
        // where it goes.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_default_video_view, null);
        rootView.setTag(this);
        initViews();
    }

    private void initViews() {
        avatarView = (ImageView) rootView.findViewById(R.id.imvAvatar);
    }

    public void setAvatar(String url) {
        ImageLoadUtil.INSTANCE.getImageLoader().displayImage(url, avatarView);
    }

    public View getView() {
        return rootView;
    }
}
