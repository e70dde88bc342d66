/*
 * Grid adapter that shows badges as square images sized so the given number of columns fit across
 * the screen's short side. Each image has its title below and an "xN" count when the badge is held
 * more than once. getView inflates a row once, caches its views in a ViewHolder stored as the
 * view's tag, and sets the image size only on newly inflated views. Each bind then fills the row
 * from the badge at that position. A click on a row's root view calls the listener set through
 * setOnItemClickListener.
 */
package cn.obvalia.badge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.talk.baseservice.badge.Badge;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;

public class BadgeListAdapter extends BaseAdapter {


    private final Context context;
    /**
     * A raw list; getView casts each element to Badge, so every element must be a Badge. A null
     * list gives a count of zero.
     */
    private ArrayList badges;
    private OnItemClick itemClickListener;

    /**
     * Computed once in the constructor; setData does not change it.
     */
    private int itemSize = 0;

    public BadgeListAdapter(Context context, ArrayList badges, int colons, int spacing) {
        this.context = context;
        this.badges = badges;
        // colons is the divisor and must be at least 1. Example: short side 1080 px, 30 dp at 3x
        // density = 90 px, 3 columns, 72 px spacing gives (1080 - 90 - 2*72) / 3 = 282 px per
        // item, and integer division drops any remainder.
        this.itemSize = (AndroidPlatformUtil.getScreenShortSide(context)
                - AndroidPlatformUtil.dpToPx(30.0f, context) - (colons - 1) * spacing)
                / colons;

    }

    /**
     * Does nothing when no listener has been set.
     */
    private void onItemClicked(Badge badge, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(badge);
        }
    }

    /** Shows these badges in place of the ones given before. */
    public void setData(ArrayList badges) {
        // Keeps the item size worked out for the original column count.
        this.badges = badges;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClick listener) {
        itemClickListener = listener;
    }

    @Override
    public int getCount() {
        if (badges == null) {
            return 0;
        }

        return badges.size();
    }

    @Override
    public Object getItem(int position) {
        // Has no null check of its own; it is reached only for positions below getCount, which is
        // zero for a null list.
        return badges.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v;

        if (convertView == null) {
            holder = new ViewHolder();

            v = LayoutInflater.from(context).inflate(R.layout.view_item_badge, null);
            ViewHolder.setRootView(holder, v.findViewById(R.id.vgBadgeItem));
            ViewHolder.setCountText(holder, v.findViewById(R.id.tvCount));
            ViewHolder.setImage(holder,v.findViewById(R.id.imgBadgeItem));
            ViewHolder.setNameText(holder, v.findViewById(R.id.tvTitle));

            // The cast requires imgBadgeItem's parent to be a FrameLayout. A recycled view keeps
            // the square size set here.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ViewHolder.getImage(holder).getLayoutParams();
            if (lp == null) {
                lp = new FrameLayout.LayoutParams(itemSize, itemSize);
            } else {
                lp.width = lp.height = itemSize;
            }
            ViewHolder.getImage(holder).setLayoutParams(lp);

            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }

        Badge badge = (Badge)getItem(position);
        // Count 0 shows gray artwork, 1 shows colored artwork, and any other value shows colored
        // artwork plus a count label; for example, 3 shows "x3".
        if (badge.getCn() == 0) {
            ViewHolder.getCountText(holder).setVisibility(View.GONE);
            ImageLoadUtil.instance.getImageLoader().displayImage(badge.getGrayAvatar(), ViewHolder.getImage(holder));
        } else if (badge.getCn() == 1) {
            ViewHolder.getCountText(holder).setVisibility(View.GONE);
            ImageLoadUtil.instance.getImageLoader().displayImage(badge.getAvatar(), ViewHolder.getImage(holder));
        } else {
            ViewHolder.getCountText(holder).setVisibility(View.VISIBLE);
            ViewHolder.getCountText(holder).setText("x" + badge.getCn());
            ImageLoadUtil.instance.getImageLoader().displayImage(badge.getAvatar(), ViewHolder.getImage(holder));
        }
        ViewHolder.getNameText(holder).setText(badge.getTitle());
        // The listener is set again on every bind, so a recycled row reports the badge bound to it
        // now.
        ViewHolder.getRootView(holder).setOnClickListener(v_ -> onItemClicked(badge, v_));

        return v;
    }


    public interface OnItemClick {
        void onItemClick(Badge badge);
    }

    /**
     * Its fields are reached only through the static getters and setters below, each taking the
     * holder as its first argument.
     */
    private static class ViewHolder {
        private View rootView; // R.id.vgBadgeItem
        private ImageView image; // R.id.imgBadgeItem
        private TextView nameText; // R.id.tvTitle
        private TextView countText; // R.id.tvCount

        static ImageView getImage(ViewHolder holder) {
            return holder.image;
        }

        static View getRootView(ViewHolder holder) {
            return holder.rootView;
        }

        static TextView getCountText(ViewHolder holder) {
            return holder.countText;
        }

        static TextView getNameText(ViewHolder holder) {
            return holder.nameText;
        }

        static void setImage(ViewHolder holder, ImageView image) {
            holder.image = image;
        }

        static void setRootView(ViewHolder holder, View rootView) {
            holder.rootView = rootView;
        }

        static void setCountText(ViewHolder holder, TextView countText) {
            holder.countText = countText;
        }

        static void setNameText(ViewHolder holder, TextView nameText) {
            holder.nameText = nameText;
        }
    }
}
