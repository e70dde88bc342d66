/*
 * Backs a list view of numbered class titles held in one in-memory list; each row shows its
 * 1-based number, the title and a delete control. Adding and removing rows goes through this
 * class, which calls OnTitleItemClick.onTitlesChanged and then refreshes the view. Tapping a title
 * asks the listener to edit it, and the listener writes the new text back through replaceTitle.
 * getTitles hands out the live list, so the activity reads the current rows without copying them.
 */
package com.obvalia.course.create;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvalia.course.R;

import java.util.ArrayList;

public class CourseClassInputAdapter extends BaseAdapter {

    private final Context context;
    /**
     * This is a raw list of strings and is returned directly by getTitles, so a caller that
     * modifies it changes the rows without any refresh.
     */
    private final ArrayList titles;
    private final OnTitleItemClick listener;


    public CourseClassInputAdapter(Context context, OnTitleItemClick listener) {
        this.context = context;
        this.listener = listener;
        this.titles = new ArrayList();
    }

    /**
     * Appends the placeholder resource text as the new last row. The listener runs before
     * notifyDataSetChanged, so it already sees the new count.
     */
    public void addPlaceholder() {
        this.titles.add(context.getString(R.string.G0));
        if (null != listener) {
            listener.onTitlesChanged();
        }
        notifyDataSetChanged();
    }

    public void addTitles(ArrayList<String> titles) {
        this.titles.addAll(titles);
        if (null != listener) {
            listener.onTitlesChanged();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself: never null, possibly empty.
     */
    public ArrayList getTitles() {
        return this.titles;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; BaseAdapter does not declare stable ids, so ids are not used to
        // track rows.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            ViewHolder viewHolder = new ViewHolder();
            // The row is inflated without a parent, so layout params on its root element are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.a0, null);
            viewHolder.setNumberView((TextView) convertView.findViewById(R.id.E2));
            viewHolder.setTitleView((TextView) convertView.findViewById(R.id.a3));
            viewHolder.setDeleteView((TextView) convertView.findViewById(R.id.w1));
            convertView.setTag(viewHolder);
        }
        CourseClassInputAdapter.ViewHolder viewHolder = (CourseClassInputAdapter.ViewHolder) convertView.getTag();
        // Numbers are 1-based and follow list order, so position 2 shows "3" and rows renumber
        // after a delete.
        viewHolder.getNumberView().setText(Integer.toString(position + 1));
        viewHolder.getTitleView().setText(getItem(position).toString());
        // Click listeners are rebound on every call because a recycled row may now show a
        // different position.
        viewHolder.getTitleView().setOnClickListener(v -> this.onEditItemClick(position, v));
        viewHolder.getDeleteView().setOnClickListener(v -> this.removeItem(position, v));
        return convertView;
    }

    // The placeholder title is offered for editing as an empty text
    private void onEditItemClick(int position, View v) {
        if (null != listener) {
            String item = getItem(position).toString();
            listener.onTitleEditRequested(position,
                    context.getString(R.string.G0).equals(item) ? "" : item);
        }

    }

    /**
     * Removes the row by index and shifts later rows up; the listener is told because the count
     * changed.
     */
    private void removeItem(int position, View view) {
        this.titles.remove(position);
        if (null != listener) {
            listener.onTitlesChanged();
        }
        notifyDataSetChanged();
    }

    public void replaceTitle(String title, int index) {
        // Out-of-range indices are ignored, for example an index captured by a dialog opened
        // before its row was deleted. The count does not change, so onTitlesChanged is not called.
        if (index < this.titles.size() && index >= 0) {
            titles.remove(index);
            titles.add(index, title);
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the three row views on the row's tag so that recycled rows skip findViewById.
     */
    private static class ViewHolder {
        /**
         * 标题文本内容
         */
        private TextView titleView;

        /**
         * 标题编号
         */
        private TextView numberView;

        /**
         * 删除按钮
         */
        private TextView deleteView;


        TextView getNumberView() {
            return numberView;
        }

        TextView getTitleView() {
            return titleView;
        }


        TextView getDeleteView() {
            return deleteView;
        }

        void setTitleView(TextView titleView) {
            this.titleView = titleView;
        }

        void setNumberView(TextView numberView) {
            this.numberView = numberView;
        }

        void setDeleteView(TextView deleteView) {
            this.deleteView = deleteView;
        }
    }

    /**
     * Implemented by the activity. onTitlesChanged follows every add or remove, and
     * onTitleEditRequested passes the row index with its editable text.
     */
    public interface OnTitleItemClick {
        void onTitlesChanged();

        void onTitleEditRequested(int index, String text);
    }
}
