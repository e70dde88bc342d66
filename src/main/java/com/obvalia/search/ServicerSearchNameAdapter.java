/*
 * List adapter for ServicerProfile search results: each row shows a round avatar, the display name
 * with the search key highlighted, a duration line and, when known, a country flag. Rows are
 * inflated once, keep their views in a ViewHolder stored as the tag, and are bound per position
 * from the backing BaseList. The key given to setFilterKey is matched without regard to case.
 * Clicking a row's action view logs an analytics event and opens the profile through the
 * ProfileService found via ARouter.
 */
package com.obvalia.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ui.BaseListAdapter2;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.profile.domain.ServicerProfile;
import com.obvalia.baselogic.country.model.Country;
import com.obvalia.baselogic.country.model.CountryDataManager;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.utils.AndroidPlatformUtil;

public class ServicerSearchNameAdapter extends BaseListAdapter2<ServicerSearchNameAdapter.ViewHolder, ServicerProfile> {
    private String filterKey;
    /**
     * True for the two-argument constructor; controls the divider under the last row.
     */
    private final boolean showFooterDivider;

    public ServicerSearchNameAdapter(Context context, BaseList hotServicerList) {
        super(context, hotServicerList);
        showFooterDivider = true;
    }

    public ServicerSearchNameAdapter(Context context, BaseList list, boolean showFooterDivider) {
        super(context, list);
        this.showFooterDivider = showFooterDivider;
    }

    private void openProfile(final ServicerProfile profile, View targetView) {
        // The event is sent only when an analytics key has been set; the profile is still opened
        // either way.
        if (!TextUtils.isEmpty(analyticsKey)) {
            UMAnalyticsHelper.onEvent(context, analyticsKey, analyticsTag);
        }
        ProfileService service = (ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation();
        // If the profile service route does not resolve, the click does nothing beyond the
        // analytics event.
        if (service != null) {
            service.openMemberProfile(context, profile);
        }
    }

    @Override
    protected View onCreateItemView(int position, ViewGroup viewGroup) {
        ViewHolder viewHolder = new ViewHolder();
        View itemView = LayoutInflater.from(context).inflate(R.layout.g, viewGroup, false);

        viewHolder.avatarView = (ImageView) itemView.findViewById(R.id.k);
        viewHolder.flagView = (ImageView) itemView.findViewById(R.id.c);
        viewHolder.nameView = (TextView) itemView.findViewById(R.id.t);
        viewHolder.descView = (TextView) itemView.findViewById(R.id.x);
        viewHolder.lastDividerView = itemView.findViewById(R.id.M);
        viewHolder.actionView = itemView.findViewById(R.id.o);

        itemView.setTag(viewHolder);
        // Fixes each row at full width (-1) and 65dp tall, overriding the height from the layout.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(-1, AndroidPlatformUtil.dpToPx(65, context));
        itemView.setLayoutParams(lp);

        return itemView;
    }

    @Override
    protected void onBindItem(int position, ViewHolder viewHolder) {
        if (viewHolder == null) {
            return;
        }

        final ServicerProfile profile = (ServicerProfile) getItem(position);
        int startIndex;
        // Case-insensitive match: with key "an" and name "Anna", both are upper-cased to "AN" and
        // "ANNA", startIndex is 0, and the colour is applied to 2 characters of the original name
        // starting at index 0.
        if (!TextUtils.isEmpty(filterKey) && profile.getDisplayName().toUpperCase().contains(filterKey.toUpperCase())) {
            startIndex = profile.getDisplayName().toUpperCase().indexOf(filterKey.toUpperCase());
            CharSequence spannableString = SpanUtils.applyColor(startIndex,
                    filterKey.length(), profile.getDisplayName(),
                    context.getResources().getColor(R.color.b));
            viewHolder.nameView.setText(spannableString);
        } else {
            // With no key or no match the plain name is shown, which also replaces any span left
            // over from a recycled row.
            viewHolder.nameView.setText(profile.getDisplayName());
        }

        ImageLoadUtil.instance.getImageLoader().displayCircleImage(profile.getAvatar(),
                viewHolder.avatarView, R.mipmap.b);

        viewHolder.descView.setText(context.getString(R.string.e, profile.getDurationText()));

        viewHolder.actionView.setOnClickListener(view -> openProfile(profile, view));

        // Only the last data row shows the divider, and only when showFooterDivider is set; all
        // other rows hide it because views are reused.
        if (showFooterDivider && position == getDataCount() - 1) {
            viewHolder.lastDividerView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lastDividerView.setVisibility(View.GONE);
        }

        // Hidden first so that a recycled row does not keep another profile's flag; it is shown
        // again only when the country code maps to a country with a non-empty flag URL.
        viewHolder.flagView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(profile.getCountry())) {
            Country country = CountryDataManager.getInstance().getCountry(profile.getCountry());
            if (null != country && !TextUtils.isEmpty(country.countryFlagUrl())) {
                viewHolder.flagView.setVisibility(View.VISIBLE);
                ImageLoadUtil.instance.getImageLoader().displayImage(country.countryFlagUrl(),
                        viewHolder.flagView);
            }
        }

    }

    /**
     * Read only in onBindItem, so a new key shows on the rows bound after this call.
     */
    public void setFilterKey(String filterKey) {
        this.filterKey = filterKey;
    }

    static class ViewHolder {
        public ImageView avatarView;
        public ImageView flagView;
        public TextView nameView;
        public TextView descView;
        public View lastDividerView;
        public View actionView;
    }
}
