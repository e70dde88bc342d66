/*
 * Shows a horizontally paging, auto-playing carousel of banner cards with drop shadows, with a row
 * of indicator dots below. After inflation, initViews binds the pager and the dot row and listens
 * for page changes. applyBannerOption then sizes the pager and each card from a width and a
 * BannerOption. setBanners fills a list that the inner adapter shares and rebuilds the dots. The
 * adapter builds each card from that list, the option and the item size, and forwards clicks; page
 * selections go to the show listener and recolor the dots.
 */
package com.obvalia.padmain.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.widget.InfiniteLoopViewPager;
import cn.cydevex.webimage.ImageLoaderImpl;
import cn.wj.android.shadow.ShadowDrawable;

import com.obvalia.baselogic.banner.Banner;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.padmain.R;
import com.obvalia.talk.baseui.widgets.CornerImageView;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.LogEx;

import java.util.ArrayList;

public class ShadowedBannerPadView extends FrameLayout {

    public interface BannerViewItemClick {
        void onBannerClick(Banner banner);
    }

    public interface BannerViewItemShow {
        /**
         * Receives the pager's raw position from onPageSelected, not the dot index that the modulo
         * produces.
         */
        void onBannerShow(int index);
    }

    /**
     * Card layout settings used as pixel values. The aspect ratio is fixed at construction. The
     * other fields default to zero and are set through chained setters that return this.
     */
    public static class BannerOption {
        private int cornerRadius = 0;
        private int shadowSize = 0;
        private int pageMargin = 0;
        private int paddingStart = 0;
        private int paddingEnd = 0;
        private int ratioWidth;
        private int ratioHeight;


        public BannerOption(int ratioWidth, int ratioHeight) {
            this.ratioWidth = ratioWidth;
            this.ratioHeight = ratioHeight;
        }

        int getCornerRadius() {
            return cornerRadius;
        }

        int getPaddingStart() {
            return paddingStart;
        }

        int getPageMargin() {
            return pageMargin;
        }

        int getRatioHeight() {
            return ratioHeight;
        }

        int getRatioWidth() {
            return ratioWidth;
        }

        int getPaddingEnd() {
            return paddingEnd;
        }

        int getShadowSize() {
            return shadowSize;
        }

        public BannerOption setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public BannerOption setPaddingStart(int paddingStart) {
            this.paddingStart = paddingStart;
            return this;
        }

        public BannerOption setPageMargin(int pageMargin) {
            this.pageMargin = pageMargin;
            return this;
        }

        public BannerOption setPaddingEnd(int paddingEnd) {
            this.paddingEnd = paddingEnd;
            return this;
        }

        public BannerOption setShadowSize(int shadowSize) {
            this.shadowSize = shadowSize;
            return this;
        }
    }

    public ShadowedBannerPadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
/**
 * Assigned only in initViews, as is pointContainer, so any method that uses them must run after
 * onFinishInflate.
 */
private     InfiniteLoopViewPager viewPager;
 private LinearLayout pointContainer;
 /**
  * Owned by this view and handed to the adapter by reference; setBanners clears and refills this
  * same list instead of replacing it.
  */
 private ArrayList<Banner> banners;
 /**
  * Holds one dot per banner, in banner order, and is rebuilt by setBanners; it stays empty when
  * there are fewer than two banners.
  */
 private ArrayList<ImageView> pointViews = new ArrayList<>();
 private BannerPageAdapter pageAdapter;
 private BannerViewItemClick itemClickListener;
 private BannerViewItemShow itemShowListener;

 /**
  * Card size in pixels, computed by applyBannerOption and read by the adapter as it builds each
  * page; both values stay zero until then.
  */
 private int itemWidth = 0;
 private int itemHeight = 0;
 private BannerOption option;

  public ShadowedBannerPadView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      // Inflates the layout into this view; the children are looked up later, in initViews.
      inflateLayout(context, attrs);
  }

    private void setViewPagerSize(int width, int height) {
        viewPager.setLayoutParams(new FrameLayout.LayoutParams(width, height));
    }

    private void setViewPagerPadding(int left, int right) {
      viewPager.setPadding(left, 0, right, 0);
    }

    public void setCanShowBigPicture(boolean canShowBigPicture) {

    }

    private void setPageMargin(int pageMargin) {
       viewPager.setPageMargin(pageMargin);
    }

    public void hidePointContainer() {
        pointContainer.setVisibility(View.GONE);
    }

    protected void inflateLayout(Context context, AttributeSet attrs) {

        LayoutInflater.from(context).inflate(R.layout.view_banner_pad, this);
    }

    protected void initViews() {
        viewPager = findViewById(R.id.autoScrollPoster);
        pointContainer = findViewById(R.id.pointContainer);
        viewPager.setAutoPlay(true);
        viewPager.setIntervalMillSeconds(6000);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LogEx.d("onPageSelected:" + position);
                if (itemShowListener != null) {
                    itemShowListener.onBannerShow(position);
                }
                if (pointViews == null) {
                    return;
                }
                // Lights the dot for the selected page and darkens the rest. The modulo maps any
                // position onto a dot index, so with 3 dots position 7 lights dot 1. With no dots
                // the loop never runs, so there is no division by zero.
                for (int i = 0; i < pointViews.size(); i++) {
                    if (i == (position % pointViews.size())) {
                        pointViews.get(i).setImageResource(R.mipmap.white_point_banner);
                    }else {
                        pointViews.get(i).setImageResource(R.mipmap.black_point_banner);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Must run before any page is built, because instantiateItem reads option, itemWidth and
     * itemHeight. Example: width 1000, padding 40 on each side and ratio 16:9 give itemWidth 920
     * and itemHeight 920*9/16 = 517 with integer division. A ratioWidth of zero throws on that
     * division.
     */
    public void applyBannerOption(int width, @NonNull BannerOption option) {
        this.option = option;
        this.itemWidth = width-this.option.getPaddingStart()-this.option.getPaddingEnd();
        this.itemHeight = this.itemWidth * this.option.getRatioHeight() / this.option.getRatioWidth();
        // Each card's shadow spreads shadowSize on every side, so the pager grows by two shadows
        // in height. The margin and side padding below shrink by the same amounts so the visible
        // gap and inset stay as set. With shadowSize 10, pageMargin 20 becomes 0 and padding 40
        // becomes 30.
        setViewPagerSize(width, this.itemHeight + this.option.getShadowSize()*2);
        setPageMargin(this.option.getPageMargin() - this.option.getShadowSize()*2);
        setViewPagerPadding( this.option.getPaddingStart() - this.option.getShadowSize(), this.option.getPaddingEnd() - this.option.getShadowSize());
        // Aligns the end of the dot row with the configured page margin, which is not reduced by
        // the shadow here.
        pointContainer.setPaddingRelative(0,0, this.option.pageMargin, 0);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binds the children once inflation of this view has finished.
        initViews();
    }

    public void setBannerViewItemClick(BannerViewItemClick itemClick) {
      itemClickListener = itemClick;

    }

    public void setBannerViewShow(BannerViewItemShow showClick) {
      itemShowListener = showClick;
    }

    /**
     * Builds one card per banner and reads the enclosing view's itemWidth, itemHeight, option and
     * listeners at the moment each page is created.
     */
    private class BannerPageAdapter extends PagerAdapter {
        private  Context context;

        private  ArrayList<Banner> banners;

        BannerPageAdapter(Context context, ArrayList<Banner> banners) {
            this.context = context;
            this.banners = banners;
        }

       void updateBanners(ArrayList<Banner> banners) {
            this.banners = banners;
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }


        @Override
        public int getCount() {
            // Null or empty data yields no pages.
            if (banners == null || banners.isEmpty()) {
                return 0;
            }
            return banners.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Banner banner = banners.get(position);
            // Inflated without a parent. addView below attaches it to the pager, and it is also
            // the key object returned to the pager.
            View view = LayoutInflater.from(context).inflate(R.layout.view_item_banner_view, null);
            RelativeLayout rlContainer = view.findViewById(R.id.rl_banner_container);
            CornerImageView imgBanner = view.findViewById(R.id.img_banner);
            ImageView imgPlay = view.findViewById(R.id.img_video_play);
            // The image gets the card size from applyBannerOption and is centered in its
            // container, which leaves room for the shadow around it.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth,itemHeight);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            imgBanner.setLayoutParams(params);
            if (banner.isVideo()) {
                imgPlay.setVisibility(View.VISIBLE);
            } else {
                imgPlay.setVisibility(View.GONE);
            }
            ImageLoaderImpl.getInstance().displayImage(banner.getImg(), imgBanner);
            // A radius of zero leaves the image's corners untouched.
            if (option.getCornerRadius() != 0) {
                imgBanner.setCorners(option.getCornerRadius(),option.getCornerRadius(),option.getCornerRadius(),option.getCornerRadius());
            }
            // Builds a white rounded shadow background for the container, with shadow radius
            // shadowSize, which matches the padding and margin adjustments in applyBannerOption.
            new ShadowDrawable.Builder(rlContainer)
                    .setBgColor(ResourcesUtils.getColor(getContext(), R.color.white))
                    .setShapeRadius(option.getCornerRadius())
                    .setShadowColor(ResourcesUtils.getColor(getContext(), R.color.black_10))
                    .setShadowRadius(option.getShadowSize())
                    .build();
            // Notifies the click listener first, if one is set, and then reports the click to the
            // tracking helper.
            imgBanner.setOnClickListener(view1 -> {
                if (itemClickListener != null) {
                    itemClickListener.onBannerClick(banner);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view1);
            });
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Pages are keyed by their own views, since instantiateItem returns the view it adds.
            return view == object;
        }
    }

    /**
     * Copies the given list into the view's own list, so later changes to the caller's list do not
     * reach the pager; null counts as empty. The adapter is created on the first call and
     * refreshed after that.
     */
    public void setBanners(ArrayList<Banner> banners) {
        pointContainer.removeAllViews();
        if (this.banners == null) {
            this.banners = new ArrayList<>();
        } else {
            this.banners.clear();
        }
        if (banners != null) {
            this.banners.addAll(banners);
        }
        if (pageAdapter == null) {
            pageAdapter = new BannerPageAdapter(getContext(), this.banners);
            viewPager.setAdapter(pageAdapter);
        }else {
            pageAdapter.updateBanners(this.banners);
        }
        pointViews.clear();
        // Dots appear only for two or more banners, with the first one lit to match the starting
        // page; each dot gets a 5 dp start margin.
        if (this.banners.size() > 1) {
            for(int i = 0; i < banners.size(); i++) {
                ImageView imgView = new ImageView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(AndroidPlatformUtil.dpToPx(5.0F, getContext()), 0, 0,0);
                imgView.setLayoutParams(params);
                if (i == 0) {
                    imgView.setImageResource(R.mipmap.white_point_banner);
                } else {
                    imgView.setImageResource(R.mipmap.black_point_banner);
                }
                pointContainer.addView(imgView);
                pointViews.add(imgView);
            }
        }
    }
}
