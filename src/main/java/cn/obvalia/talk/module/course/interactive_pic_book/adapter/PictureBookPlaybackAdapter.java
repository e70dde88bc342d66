/*
 * Fills the playback list's rows. Each row is inflated once and then reused, and its cover image,
 * title text and level text are set from the lesson at that position of the playback list given to
 * the base adapter.
 */
package cn.obvalia.talk.module.course.interactive_pic_book.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ui.BaseListAdapter;
import cn.obvalia.talk.R;

import com.obvalia.image.glide.ImageLoaderImpl;
import com.obvalia.intensive_reading.model.InteractivePictureBookPlaybackList;
import com.obvalia.intensive_reading.model.InteractivePictureBookPlaybackModel;

/**
 * One row per played-back picture-book lesson: its cover, title and level.
 */
public class PictureBookPlaybackAdapter extends BaseListAdapter<InteractivePictureBookPlaybackModel> {

    public PictureBookPlaybackAdapter(Context context, InteractivePictureBookPlaybackList list) {
        super(context, list);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has this layout, so only a new row is inflated. The parent is
        // passed for its layout params, and false keeps the list from attaching the row itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_picture_book_playback, parent, false);
        InteractivePictureBookPlaybackModel lesson = (InteractivePictureBookPlaybackModel) list.itemAt(position);
        ImageLoaderImpl.Companion.getInstance().displayImage(lesson.icon, (ImageView) view.findViewById(R.id.imvCover));
        ((TextView) view.findViewById(R.id.tvTitle)).setText(lesson.title);
        ((TextView) view.findViewById(R.id.tvLevel)).setText(lesson.level);
        return view;
    }
}
