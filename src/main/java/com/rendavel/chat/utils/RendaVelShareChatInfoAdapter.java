/*
 * List adapter that shows chats with an avatar, a title and a check button, and tracks which chats
 * are checked. The full list stays in allItems, while items holds the rows shown, which filter
 * replaces with title matches. Checking a row, either directly or through the row's click area,
 * updates selectedItems. Each change then reports the whole selection and the current mode to one
 * listener. The owner reads that same list through getSelectedItems.
 */
package com.rendavel.chat.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.weldalor.im.chat.ChatInfo;
import cn.weldalor.im.chat.comment.NoticeChatInfo;
import cn.weldalor.im.chat.data.ChatType;

import com.rendavel.chat.R;
import com.obvalia.image.imageloader.ImageLoadUtil;

import java.util.ArrayList;

public class RendaVelShareChatInfoAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Rows currently shown: the same list object as allItems when no filter applies, otherwise a
     * new list of matches.
     */
    private ArrayList items;
    /**
     * Copy taken in the constructor, so filtering never alters the list the caller passed in.
     */
    private ArrayList allItems;
    /**
     * Live selection: getSelectedItems and the listener both receive this very instance, and
     * entries stay selected across filtering.
     */
    private final ArrayList selectedItems = new ArrayList<ChatInfo>();
    private boolean selectMode;
    private RendaVelShareChatInfoAdapter.OnItemClickListener listener;

    RendaVelShareChatInfoAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
        this.allItems = new ArrayList(items);
        this.inflater = LayoutInflater.from(context);
        this.selectMode = false;
    }

    /**
     * A change is recorded only while a listener is set, and each recorded change reports the full
     * selection together with the current mode.
     */
    private void onItemChecked(ChatInfo item, CompoundButton buttonView, boolean isChecked) {
        if (listener == null) {
            return;
        }

        if (isChecked) {
            selectedItems.add(item);
        } else {
            selectedItems.remove(item);
        }
        listener.onSelectionChanged(selectedItems, selectMode);
    }

    public ArrayList getSelectedItems() {
        return selectedItems;
    }

    boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Refreshes the rows so the check buttons show or hide; checked items stay in selectedItems.
     */
    void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(RendaVelShareChatInfoAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }


    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // A row's id is its chat's own id.
        return ((ChatInfo)items.get(i)).getId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Reuses the recycled row's holder when one exists; otherwise it inflates a new row and
        // stores a new holder in its tag.
        final ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.O, null);
            viewHolder.avatar = view.findViewById(R.id.T0);
            viewHolder.title = view.findViewById(R.id.e2);
            viewHolder.checkBox = view.findViewById(R.id.Y0);
            viewHolder.clickArea = view.findViewById(R.id.m1);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final ChatInfo item = (ChatInfo) items.get(i);
        // Group-apply rows show a fixed icon. Notice rows load the subtitle image and then set the
        // notice icon resource, which needs the item to be a NoticeChatInfo. All other rows load
        // the subtitle as an image.
        if (item.getType() == ChatType.kGroupApply) {
            viewHolder.avatar.setImageResource(R.mipmap.c);
        } else if (item.getType() == ChatType.kNotice) {
            ImageLoadUtil.instance.getImageLoader().displayImage(item.getSubtitle(), viewHolder.avatar);
            viewHolder.avatar.setImageResource(((NoticeChatInfo) item).getIconRes());
        } else {
            ImageLoadUtil.instance.getImageLoader().displayImage(item.getSubtitle(), viewHolder.avatar);
        }

        viewHolder.title.setText(item.getTitle(context));
        // The check button is hidden outside select mode, yet the click area still toggles it.
        // That toggle is how a plain tap reports a single pick while selectMode is false.
        if (selectMode) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }
        viewHolder.clickArea.setOnClickListener(v -> {
            viewHolder.checkBox.setChecked(!viewHolder.checkBox.isChecked());
        });
        // The listener is detached before setChecked so that restoring a recycled row's state does
        // not fire onItemChecked. It is then reattached, bound to the current item.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        viewHolder.checkBox.setChecked(selectedItems.contains(item));
        viewHolder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                onItemChecked(item, buttonView, isChecked);
        });

        return view;
    }

    /**
     * An empty query shows the full list again. Otherwise the filter keeps items whose title
     * contains the lower-cased query: "Ab" matches "Lab group", and a row with an empty title
     * never matches.
     */
    public void filter(String query) {
        if (allItems == null) {
            allItems = new ArrayList(items);
        }

        if (TextUtils.isEmpty(query)) {
            items = allItems;
        } else {
            query=query.toLowerCase();
            int count = allItems.size();
            ArrayList newValues = new ArrayList();
            for (int i = 0; i < count; i++) {
                ChatInfo data = (ChatInfo)allItems.get(i);
                String title = data.getTitle(context);
                if (!TextUtils.isEmpty(title) && title.toLowerCase().contains(query)) {
                    newValues.add(data);
                }
            }
            items = newValues;
        }

        notifyDataSetChanged();
    }

    public static class ViewHolder {
        public ImageView avatar;
        public TextView title;
        public RadioButton checkBox;
        public View clickArea;
    }

    /**
     * Called after every recorded check change, with the live selected list and whether select
     * mode is on.
     */
    public interface OnItemClickListener {
        void onSelectionChanged(ArrayList items, boolean selectMode);
    }
}
