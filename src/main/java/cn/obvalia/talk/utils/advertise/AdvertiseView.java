/*
 * Shows advertisements as cards in a horizontally scrolling list, each card with an image, a
 * title, a description and an optional video marker. The constructor inflates the layout, reads
 * the shadow width and offsets from XML attributes, and gives the RecyclerView a horizontal
 * LinearLayoutManager. setParams must be called before the first setAdvertises, because that call
 * creates the adapter from the current params. The adapter sizes each card so about 2.1 fit across
 * the screen, derives height from the ratio, and widens containers by the shadow width while
 * shrinking the margins to match. Clicking a card routes to its advertise's URL.
 */
package cn.obvalia.talk.utils.advertise;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydevex.ResourceUtils;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.utils.advertise.model.Advertise;
import cn.obvalia.talk.utils.widgets.CornerImageView;
import com.obvalia.navigation.PageRouter;
import com.obvalia.utils.DisplayUtils;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class AdvertiseView extends FrameLayout {
    /**
     * 布局参数实体
     * widthRatio 宽度比例
     * heightRatio 高度比例
     * padding recyclerView距父容器间距
     * scale 缩放因子
     */
    public static class Params {
        private int widthRatio;
        private int heightRatio;
        private int padding;
        private float scale;

        public Params(@IntRange int widthRatio, @IntRange int heightRatio, @IntRange int padding, @FloatRange float scale) {
            this.widthRatio = widthRatio;
            this.heightRatio = heightRatio;
            this.padding = padding;
            this.scale = scale;
        }
    }

    /**
     * 每一条广告View的父容器间距
     */
    private int shadowWidth = 0;

    /**
     * 卡片可视宽/高 与父容器的间距
     */
    private int offsetX = 0;
    private int offsetY = 0;

    /**
     * 广告列表
     */
    private ArrayList<Advertise> advertises;

    /**
     * 列表View
     */
    private RecyclerView recyclerView;

    /**
     * 列表Adapter
     */
    private Adapter adapter;

    /**
     * 布局参数变量
     */
    private Params params;

    public AdvertiseView(Context context) {
        this(context, null);
    }

    public AdvertiseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here; initView must run before setupRecyclerView because the
     * RecyclerView is looked up inside the inflated layout.
     */
    public AdvertiseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
        setupRecyclerView();
   }

    protected void initView(Context context, AttributeSet attrs) {
        // Passing this as the root attaches the layout's children directly to this FrameLayout.
        LayoutInflater.from(context).inflate(AppResources.Layout.view_advertise, this);
        if (null != attrs) {
            TypedArray array = context.obtainStyledAttributes(attrs, AppResources.StyleableRes.RendaVelCardView);
            if (array != null) {
                // Each attribute falls back to 0 px when the XML leaves it out.
                offsetX = array.getDimensionPixelSize(AppResources.StyleableRes.RendaVelCardView_offset_x, 0);
                offsetY = array.getDimensionPixelSize(AppResources.StyleableRes.RendaVelCardView_offset_y, 0);
                shadowWidth = array.getDimensionPixelSize(AppResources.StyleableRes.RendaVelCardView_shadow_width, 0);
                // The TypedArray is recycled once the three values have been copied out.
                array.recycle();
            }
        }

    }

    /**
     * 初始化 RecyclerView
     */
    protected void setupRecyclerView() {
        recyclerView = findViewById(AppResources.Id.rv_advertise_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Horizontal orientation makes the cards scroll sideways in one row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 设置参数
     */
    public void setParams(@NotNull Params p) {
        this.params = p;
    }

    /**
     * 更新数据
     */
    public void setAdvertises(ArrayList<Advertise> advertises) {
        // The field is reused across calls: it is created on the first call and cleared and
        // refilled after that.
        if (null == this.advertises) {
            this.advertises = new ArrayList<>();
        } else {
            this.advertises.clear();
        }
        this.advertises.addAll(advertises);

        // The adapter is built only once, from the params set at that moment; later calls swap the
        // data but keep the sizes computed then. The adapter is handed the argument list itself
        // rather than the field.
        if (null == adapter) {
            adapter = new Adapter(getContext(), advertises, params);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.updateData(advertises);
        }
    }

    /**
     * A non-static inner class, so binding can read the outer view's shadowWidth.
     */
    class Adapter extends RecyclerView.Adapter<ViewHolder> {
        private Context context;
        private ArrayList<Advertise> advertises;
        private int spacing;
        private int padding;
        private int itemWidth;
        private int itemHeight;

        public Adapter(Context context, @NotNull ArrayList<Advertise> data, @NotNull Params params) {
            this.context = context;
            this.advertises = data;
            // Converted once to whole pixels and used as the radius of all four image corners.
            spacing = (int)ResourceUtils.getDimension(context, AppResources.Dimen.space_10);
            padding = params.padding;

            /**
             * 根据可视宽度除以2.1，将2.1个cardView显示到屏幕
             * */
            itemWidth = (int)((DisplayUtils.getScreenWidth(context) - padding * 2)/2.1);

            // Integer math; with a 4:3 ratio, 495 * 3 / 4 = 371. widthRatio is the divisor, so it
            // must not be 0.
            itemHeight = itemWidth * params.heightRatio / params.widthRatio;
        }

        public void updateData(@NotNull ArrayList<Advertise> data) {
            advertises = data;
            // Rebinds every visible item, since no finer change is reported.
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A null parent means the root view gets no layout params from its XML.
            View item = LayoutInflater.from(context).inflate(AppResources.Layout.view_item_advertise, null);
            CornerImageView imageView = (CornerImageView) item.findViewById(AppResources.Id.img_advertise_avatar);
            TextView title = (TextView) item.findViewById(AppResources.Id.text_advertise_title);
            TextView desc = (TextView) item.findViewById(AppResources.Id.text_advertise_desc);
            RelativeLayout container = (RelativeLayout) item.findViewById(AppResources.Id.rl_advertise_container);
            View video = item.findViewById(AppResources.Id.fl_advertise_video);
            return new ViewHolder(item, container, imageView, title, desc, video);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            Advertise advertise = advertises.get(position);

            // The cast requires the container's parent in the item layout to be a LinearLayout;
            // when it has no params, the margins and width are left unchanged.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.container.getLayoutParams();

            if (null != layoutParams) {
                // The container grows by one shadow on each side so the visible card stays
                // itemWidth; for example, 495 + 8 * 2 = 511.
                layoutParams.width = itemWidth + shadowWidth * 2;
                layoutParams.rightMargin = 0;
                if (position == 0) {
                    // The first card is offset by one shadow so its visible edge sits space_16
                    // from the start.
                    layoutParams.leftMargin = (int) (ResourceUtils.getDimension(context, AppResources.Dimen.space_16) - shadowWidth);
                } else {
                    // Between cards, two shadows (the neighbour's and this card's) overlap the
                    // gap, so both are subtracted to leave space_12 visible.
                    layoutParams.leftMargin = (int) (ResourceUtils.getDimension(context, AppResources.Dimen.space_12) - shadowWidth * 2);

                    // The right margin is cleared on every bind and set only here for the last item.
                    // A single item takes the first branch and gets no right margin.
                    if (position == getItemCount() - 1) {
                        layoutParams.rightMargin = (int) (ResourceUtils.getDimension(context, AppResources.Dimen.space_16) - shadowWidth);
                    }
                }
            }

            viewHolder.avatar.setCornerRadii(spacing, spacing, spacing, spacing);
            AppInstances.getImageLoader().displayImage(advertise.getImageUrl(), viewHolder.avatar);

            // New params on every bind pin the image to itemWidth x itemHeight at the top; FIT_XY
            // then stretches the picture to fill it without keeping its aspect ratio.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            viewHolder.avatar.setLayoutParams(params);
            viewHolder.avatar.setScaleType(ImageView.ScaleType.FIT_XY);

            viewHolder.titleText.setText(advertise.getTitle());
            viewHolder.descText.setText(advertise.getDescription());

            // Both branches set visibility because holders are recycled; without the else, a
            // reused holder could keep an earlier item's marker.
            if (advertise.hasVideo()) {
                viewHolder.videoView.setVisibility(VISIBLE);
            } else {
                viewHolder.videoView.setVisibility(GONE);
            }

            // The top margin centres the marker vertically on the image; for example, itemHeight
            // 371 and a marker height of 60 give 185 - 30 = 155.
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) viewHolder.videoView.getLayoutParams();
            if (null !=layoutParams1) {
                // 不同尺寸适配
                layoutParams1.setMargins(0, itemHeight / 2 - layoutParams1.height/2, 0, 0);
            }

            // A new listener on each bind holds this position's advertise, so a recycled holder
            // never routes to an old item.
            viewHolder.container.setOnClickListener(new ItemClickListener(this, advertise));
        }

        /**
         * Routing needs an Activity context; the URL is passed as is.
         */
        final void onItemClick(Advertise advertise, View view) {
            if (null != context && context instanceof Activity) {
                PageRouter.getInstance().route((Activity)context, advertise.getRouteUrl());
            }
        }

        @Override
        public int getItemCount() {
            return advertises.size();
        }
    }

    /**
     * Keeps the views found in onCreateViewHolder so binding does not search the item again.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        CornerImageView avatar;
        TextView titleText;
        TextView descText;
        View videoView;

        public ViewHolder(View itemView, RelativeLayout container, CornerImageView avatar, TextView titleText, TextView descText, View videoView) {
            super(itemView);
            this.container = container;
            this.avatar = avatar;
            this.titleText = titleText;
            this.descText = descText;
            this.videoView = videoView;
        }
    }


}
