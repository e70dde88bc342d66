/*
 * Adapter that fills a row for each red-packet getter in a BaseList. Each row shows the
 * recipient's avatar and name, the claim time, the amount formatted as yuan, and a best marker. A
 * new view is inflated only when no view is being recycled, and its child views are cached in a
 * ViewHolder stored as the tag. Every field is set again on each bind, so no state leaks between
 * recycled rows.
 */
package cn.obvalia.badge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ui.BaseListAdapter;
import cn.obvalia.badge.model.CheckInRedPaperGetter;

import com.obvalia.account.image.MemberInfo;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.utils.FormatUtils;
import com.obvalia.utils.TimeUtil;

/**
 * 签到红包领取列表适配器
 */
public class CheckInRedPaperGetterAdapter extends BaseListAdapter<CheckInRedPaperGetter> {

    public CheckInRedPaperGetterAdapter(Context context, BaseList list) {
        super(context, list);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v = convertView;
        if (v == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(context).inflate(R.layout.view_item_red_paper_getter, null);
            holder.avatar = v.findViewById(R.id.imgGetterAvatar);
            holder.nameText = v.findViewById(R.id.tvGetterName);
            holder.amountText = v.findViewById(R.id.tvAmount);
            holder.bestBadge = v.findViewById(R.id.tvBest);
            holder.timeText = v.findViewById(R.id.tvTime);
            v.setTag(holder);
        }

        // Read from the tag on both paths, so a fresh view and a recycled view are handled the
        // same way.
        holder = (ViewHolder) v.getTag();
        CheckInRedPaperGetter getter = (CheckInRedPaperGetter) getItem(position);

        MemberInfo user = getter.getMUser();
        // With no user, the avatar falls back to the default and the name is cleared.
        if (user != null) {
            ImageLoadUtil.instance.getImageLoader().displayCircleImage(user.getAvatar(),
                    holder.avatar, R.mipmap.default_avatar);
            holder.nameText.setText(user.getDisplayName());
        } else {
            holder.avatar.setImageResource(R.mipmap.default_avatar);
            holder.nameText.setText("");
        }
        // The create time is taken as seconds and multiplied by 1000 to get milliseconds; 1000L
        // keeps the product in long arithmetic.
        holder.timeText.setText(TimeUtil.formatDateTime(getter.getMCreateTime() * 1000L));
        // formatYuan's text is placed into the red_paper_amount format string.
        holder.amountText.setText(context.getString(R.string.red_paper_amount,
                FormatUtils.formatYuan(getter.getMAmount())));

        // Only a flag of exactly 1 shows the best marker. Both branches set the visibility because
        // a recycled row may still carry the previous row's state.
        if (getter.getMIsBest() == 1) {
            holder.bestBadge.setVisibility(View.VISIBLE);
        } else {
            holder.bestBadge.setVisibility(View.GONE);
        }
        return v;
    }

    private static class ViewHolder {
        public ImageView avatar; // R.id.imgGetterAvatar
        public TextView nameText; // R.id.tvGetterName
        public TextView amountText; //R.id.tvAmount
        public TextView timeText; // R.id.tvTime
        public TextView bestBadge; // R.id.tvBest
    }
}
