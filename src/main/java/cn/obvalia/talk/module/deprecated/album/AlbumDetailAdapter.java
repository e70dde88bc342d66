/*
 * Binds an album's program list to list rows. The ProgramQuery given at construction is the list
 * the base adapter reads, and each row shows that program's cover, loaded by the shared image
 * loader, and its title.
 */
package cn.obvalia.talk.module.deprecated.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ui.BaseListAdapter;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.deprecated.album.model.Program;
import cn.obvalia.talk.module.deprecated.album.model.ProgramQuery;

import com.obvalia.image.glide.ImageLoaderImpl;

/**
 * The programs of an album, one row each (cover, title).
 */
public class AlbumDetailAdapter extends BaseListAdapter<Program> {

    public AlbumDetailAdapter(Context context, ProgramQuery programs) {
        super(context, programs);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_album_program, parent, false);
        // The list hands back the item without the Program type, hence the cast. Both fields below
        // are set again on every call, so a reused row never keeps the previous program's cover or
        // title.
        Program program = (Program) list.itemAt(position);
        ImageLoaderImpl.Companion.getInstance().displayImage(program.getCoverUrl(), (ImageView) view.findViewById(R.id.imvProgramCover));
        ((TextView) view.findViewById(R.id.tvProgramTitle)).setText(program.getTitle());
        return view;
    }
}
