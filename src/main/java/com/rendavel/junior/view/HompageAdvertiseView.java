/*
 * Shows advertisements as cards in a RecyclerView, each with an image, a title, a description and
 * an optional video marker. A tap opens the ad's route and, for the first four positions, reports
 * an analytics event. setParams must run before the first setAdvertises, because the adapter is
 * built then and reads the margin, gap and ratios once to size every card. Later setAdvertises
 * calls give the existing adapter the new list and rebind all items.
 */
package com.rendavel.junior.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.webimage.ImageLoaderImpl;

import com.rendavel.junior.home.R;
import com.obvalia.baselogic.advertise.model.Advertise;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.data.Util;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseui.widgets.CornerImageView;
import com.obvalia.utils.AndroidPlatformUtil;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class HompageAdvertiseView extends FrameLayout {
    private RecyclerView recyclerView;
    /**
     * A separate copy, cleared and refilled on each setAdvertises; the adapter holds the list
     * passed in, not this copy.
     */
    private ArrayList<Advertise> advertises;
    private AdvertiseAdapter adapter;
    private AdvertiseViewParams params;

    public void setAdvertises(ArrayList<Advertise> advertises) {
        if (this.advertises == null) {
            this.advertises = new ArrayList<>();
        } else {
            this.advertises.clear();
        }
        // A null argument throws here.
        this.advertises.addAll(advertises);

        if (this.adapter == null) {
            // The adapter reads params in its constructor, so params still being null at this
            // point throws.
            this.adapter = new AdvertiseAdapter(getContext(), advertises, this.params);
            recyclerView.setAdapter(adapter);
        } else {
            // Replaces the adapter's whole list and refreshes every item, without finer change
            // events.
            adapter.updateAdvertises(advertises);
        }
    }

    public void setParams(@NotNull AdvertiseViewParams params) {
        this.params = params;
    }

    protected HompageAdvertiseView() {
        super(null);
    }

    /**
     * gap is the share of one card width left over for the next card: width = (screen - 2*margin)
     * / (1 + gap), and height = width * heightRatio / widthRatio.
     */
    public static class AdvertiseViewParams {
        private float gap;
        private int heightRatio;
        private int widthRatio;
        private int margin;
    }

    private static class AdvertiseAdapter extends RecyclerView.Adapter<ViewHolder> {
        private Context context;
        private int itemWidth;
        private int itemHeight;
        private int margin;
        private int cornerRadius;
        private ArrayList<Advertise> advertises;

        AdvertiseAdapter(Context context, @NotNull ArrayList<Advertise> advertises, @NotNull AdvertiseViewParams params) {
            this.context = context;
            this.advertises = advertises;
            // The dimension is truncated to whole pixels.
            this.cornerRadius = (int) ResourcesUtils.getDimension(context, R.dimen.space_12);
            this.margin = params.margin;
            // Example: screen 1080, margin 30 and gap 0.2 give (1080 - 60) / 1.2 = 850; the cast
            // truncates any fraction.
            this.itemWidth = ((int) ((AndroidPlatformUtil.getScreenWidth(context) - this.margin * 2) / (1 + params.gap)));
            // Integer math, so with heightRatio 9 and widthRatio 16, 850 * 9 / 16 = 478 (truncated
            // from 478.125); a widthRatio of 0 throws ArithmeticException.
            this.itemHeight = this.itemWidth * params.heightRatio / params.widthRatio;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Advertise advertise = this.advertises.get(position);

            // The cast assumes the container's parent is a LinearLayout; its params are changed in
            // place.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.container.getLayoutParams();

            if (params != null) {
                params.width = this.itemWidth;
                params.rightMargin = this.margin;
                // Only the first item gets a left margin, so the margin is not doubled between
                // neighbours; a recycled holder has its left margin reset.
                if (position == 0)
                    params.leftMargin = margin;
                else
                    params.leftMargin = 0;
            }

            holder.image.setCornerRadius(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
            ImageLoaderImpl.getInstance().displayImage(advertise.getUrl(), holder.image);
            // Fresh params on each bind fix the image to itemWidth by itemHeight at the top of its
            // RelativeLayout, and FIT_XY stretches the picture to that box whatever its aspect.
            RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(this.itemWidth, this.itemHeight);
            imgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            holder.image.setLayoutParams(imgParams);
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);

            holder.title.setText(advertise.getTitle());
            holder.desc.setText(advertise.getDesc());


            // Both branches set visibility because recycled holders keep the state of their
            // previous item.
            if (advertise.isVideo()) {
                holder.videoContainer.setVisibility(View.VISIBLE);
            } else {
                holder.videoContainer.setVisibility(View.GONE);
            }

            RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) holder.videoContainer.getLayoutParams();
            if (videoParams != null) {
                // Centres the video marker on the image: with itemHeight 478 and a 60-pixel
                // marker, the top margin is 239 - 30 = 209.
                videoParams.setMargins(0, this.itemHeight / 2 - videoParams.height / 2, 0, 0);
            }

            // The lambda captures position at bind time; list changes go through
            // notifyDataSetChanged, which rebinds and refreshes it.
            holder.container.setOnClickListener(view -> onAdvertiseClick(advertise, position, view));
        }

        @SensorsDataInstrumented
        private void onAdvertiseClick(Advertise advertise, int position, View view) {

            // The route opens only when the adapter's context is an Activity.
            if (context != null && context instanceof Activity) {
                RouterConstants.Companion.openRoute(((Activity) context), advertise.getRoute(), new Param());
            }

            int index = position;
            String cid = null;
            // Positions 0 to 3 each map to a fixed event id; any later position reports no event.
            switch (index) {
                case 0:
                    cid = "1.2_Homepage_page.2_Default_area.2_A608446_ele";
                    break;
                case 1:
                    cid = "1.2_Homepage_page.2_Default_area.2_A608447_ele";
                    break;
                case 2:
                    cid = "1.2_Homepage_page.2_Default_area.2_A608448_ele";
                    break;
                case 3:
                    cid = "1.2_Homepage_page.2_Default_area.2_A512417_ele";
                    break;
                default:
                    break;
            }


            if (!TextUtils.isEmpty(cid)) {
                if (context != null) {
                    UMAnalyticsHelper.reportEvent(context, false, 2, Util.buildJsonString(),
                            cid);
                }
            }
            // The tracking helper runs after routing and reporting.
            SensorsDataAutoTrackHelper.F(view);
        }

        @NotNull
        @Override
        public ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            // With a null parent, the layout root's own layout_ attributes are not applied.
            View view = LayoutInflater.from(context).inflate(R.layout.homepage_view_item_advertise, null);

            CornerImageView imgAvatar = view.findViewById(R.id.img_advertise_avatar);
            TextView title = view.findViewById(R.id.text_advertise_title);
            TextView desc = view.findViewById(R.id.text_advertise_desc);
            RelativeLayout container = view.findViewById(R.id.rl_advertise_container);
            View videoContainer = view.findViewById(R.id.fl_advertise_video);
            return new ViewHolder(view, container, imgAvatar, title, desc, videoContainer);
        }

        void updateAdvertises(@NotNull ArrayList<Advertise> advertises) {
            this.advertises = advertises;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return this.advertises.size();
        }
    }

    /**
     * Holds the views found once in onCreateViewHolder, so onBindViewHolder needs no id lookups.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        CornerImageView image;
        TextView title;
        TextView desc;
        RelativeLayout container;
        View videoContainer;

        ViewHolder(View view, RelativeLayout container, CornerImageView imageView, TextView title, TextView desc, View videoContainer) {
            super(view);
            this.container = container;
            this.image = imageView;
            this.title = title;
            this.desc = desc;
            this.videoContainer = videoContainer;
        }
    }
}
