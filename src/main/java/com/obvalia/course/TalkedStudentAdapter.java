/*
 * Binds a list of course purchases to rows that each show the purchase's teacher as a round
 * avatar. getItemView inflates a row once, keeps its image view in a ViewHolder stored as the view
 * tag, and reuses that holder when the view is recycled. When the purchase has a teacher, the
 * avatar is loaded and a click opens that teacher's profile through a router-provided service,
 * then logs an analytics event if the inherited prefixKey is set. Rows without a teacher get the
 * placeholder image and lose any click listener left over from a recycled row.
 */
package com.obvalia.course;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.cydevex.ui.BaseListAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.course.base.CoursePurchase;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.network.data.list.BaseList;

public class TalkedStudentAdapter extends BaseListAdapter<CoursePurchase> {

    public TalkedStudentAdapter(Context context, BaseList<CoursePurchase> list) {
        super(context, list);
    }

    /**
     * Caches the row's image view so a recycled row does not look it up again; it is reached only
     * through the static accessors below.
     */
    private static class ViewHolder {
        private ImageView imageView;

        static ImageView getImageView(ViewHolder holder) {
            return holder.imageView;
        }

        static void setImageView(ViewHolder holder, ImageView imageView) {
            holder.imageView = imageView;
        }
    }

    private void onPurchaseClick(final CoursePurchase purchase, final View view) {
        // The profile service is looked up by route path on every click; when the lookup yields
        // null the profile is not opened, but the analytics event below is still sent.
        ProfileService service = (ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation();
        if (null != service) {
            service.openMemberProfile(context, purchase.getTeacher());
        }
        // The event is logged only when a prefix key has been set, using the inherited prefixKey
        // and prefixValue fields.
        if (!TextUtils.isEmpty(prefixKey)) {
            UMAnalyticsHelper.onEvent(context, prefixKey, prefixValue);
        }
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        // A holder is created only for a freshly inflated row; recycled rows already carry theirs
        // in the tag, which the lookup below relies on.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.w0, null);
            ViewHolder.setImageView(holder, (ImageView) convertView.findViewById(R.id.I));
            convertView.setTag(holder);
        }

        final CoursePurchase purchase = (CoursePurchase) getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();

        if (purchase.getTeacher() != null) {
            ImageLoadUtil.instance.getImageLoader().displayCircleImage(purchase.getTeacher().getAvatar(), ViewHolder.getImageView(holder), R.mipmap.d);
            // The listener is set again on every bind and captures this row's purchase, so a
            // recycled view never opens the teacher of an earlier position.
            ViewHolder.getImageView(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPurchaseClick(purchase, v);
                }
            });

            return convertView;
        }

        // Resetting both the image and the listener matters for recycled rows: without it, a row
        // with no teacher would keep the previous row's avatar and click target.
        ViewHolder.getImageView(holder).setImageResource(R.mipmap.d);
        ViewHolder.getImageView(holder).setOnClickListener(null);

        return convertView;
    }
}
