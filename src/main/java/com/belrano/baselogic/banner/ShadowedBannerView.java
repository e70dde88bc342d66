/*
 * Custom FrameLayout that shows banners in an auto-playing looping ViewPager, with a dot indicator
 * row, and draws each page as a rounded, shadowed image. The constructor reads the indicator icons
 * and gravity from XML attributes and inflates the layout; onFinishInflate then binds the pager
 * and the dot row, so the other methods assume XML inflation has finished. setOption must run
 * before any pages are created, because it computes the page size the adapter uses. setBanners
 * supplies the data and rebuilds the dots. Clicks go to an optional listener first and are then
 * routed by the banner's route, mode or action.
 */
package com.belrano.baselogic.banner;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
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
import cn.cydevex.webview.WebViewActivity;
import cn.wj.android.shadow.ShadowDrawable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belrano.baselogic.constants.RendaVelAppUrlSuffix;
import com.belrano.baselogic.model.Action;
import com.obvalia.account.AccountImpl;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.log.Param;
import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseservice.picture.Picture;
import com.obvalia.talk.baseservice.picture.ShowBigPictureOption;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.PictureService;
import com.obvalia.talk.baseui.widgets.CornerImageView;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.helper.AppHelper;

import java.util.ArrayList;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class ShadowedBannerView extends FrameLayout {
    private InfiniteLoopViewPager viewPager;
    private LinearLayout pointContainer;
    /**
     * Holds one indicator dot per banner, in banner order. It stays empty when there is at most
     * one banner, and onPageSelected reads it to move the highlight.
     */
    private ArrayList<ImageView> pointViews = new ArrayList<>();
    /**
     * Drawable resource ids come from XML. A value of 0 means the built-in white (selected) or
     * black (unselected) dot mipmap is used instead.
     */
    private int pointSelectedIcon;
    private int pointUnselectedIcon;
    /**
     * Gravity for the dot row, read from XML. A value of 0 keeps whatever gravity the layout file
     * gives the row.
     */
    private int gravity;
    /**
     * Page image size in pixels, computed by setOption and applied by the adapter to every page
     * image.
     */
    private int itemWidth = 0;
    private int itemHeight = 0;
    private boolean canShowBigPicture;
    /**
     * Owned list that setBanners clears and refills in place. The adapter holds this same list
     * instance, so the view and the adapter always see the same data.
     */
    private ArrayList<Banner> banners;
    private BannerPageAdapter pagerAdapter;
    private BannerOption option;

    public interface BannerViewItemClick {
        void onItemClick(Banner banner);
    }

    public interface BannerViewItemShow {
        void onItemShow(int position);
    }

    private BannerViewItemClick itemClickListener;
    private BannerViewItemShow itemShowListener;

    public ShadowedBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Replaces the pager's layout params outright, so any gravity or margins set on the pager in
     * XML are dropped.
     */
    private void setViewPagerSize(int width, int height) {
        FrameLayout.LayoutParams params = new LayoutParams(width, height);
        viewPager.setLayoutParams(params);
    }

    private void setViewPagerPadding(int padding_start, int padding_end) {
        viewPager.setPadding(padding_start,0,padding_end,0);
    }

    private void setPageMargin(int pageMargin){
        viewPager.setPageMargin(pageMargin);
    }

    public void hidePointContainer(){
        if (null != pointContainer) pointContainer.setVisibility(GONE);
    }

    /**
     * Geometry settings for setOption, all in pixels and defaulting to 0; a width of 0 means the
     * screen width. aspectWidth must be non-zero because setOption divides by it. The setters
     * return this for chaining.
     */
    public static class BannerOption {
        private int cornerRadius = 0;
        private int innerMargin = 0;
        private int pageMargin = 0;
        private int startMargin = 0;
        private int endMargin = 0;
        private int width = 0;
        private ViewPager.PageTransformer pageTransformer;
        private int aspectWidth;
        private int aspectHeight;

        /**
         * @param aspectWidth : 宽比例
         * @param aspectHeight: 高比例
         */
        public BannerOption(int aspectWidth, int aspectHeight) {
            this.aspectWidth = aspectWidth;
            this.aspectHeight = aspectHeight;
        }

        int getCornerRadius() {
            return cornerRadius;
        }

        int getStartMargin() {
            return startMargin;
        }

        int getPageMargin() {
            return pageMargin;
        }

        int getAspectHeight() {
            return this.aspectHeight;
        }

        int getAspectWidth() {
            return this.aspectWidth;
        }

        int getEndMargin() {
            return endMargin;
        }

        int getInnerMargin() {
            return innerMargin;
        }

        int getWidth() {
            return width;
        }

        public BannerOption setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public BannerOption setStartMargin(int startMargin) {
            this.startMargin = startMargin;
            return this;
        }

        public BannerOption setPageMargin(int pageMargin) {
            this.pageMargin = pageMargin;
            return this;
        }

        public BannerOption setPageTransformer(ViewPager.PageTransformer pageTransformer) {
            this.pageTransformer = pageTransformer;
            return this;
        }

        public BannerOption setEndMargin(int endMargin) {
            this.endMargin = endMargin;
            return this;
        }

        public BannerOption setInnerMargin(int innerMargin) {
            this.innerMargin = innerMargin;
            return this;
        }

        public BannerOption setWidth(int width) {
            this.width = width;
            return this;
        }
    }

    protected void inflateView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_banner, this);
    }

    /**
     * Runs from onFinishInflate. Autoplay starts on with a 6000 ms interval, and canShowBigPicture
     * is reset to false here.
     */
    protected void findViews() {
        canShowBigPicture = false;
        viewPager = findViewById(R.id.autoScrollPoster);
        pointContainer = findViewById(R.id.pointContainer);
        viewPager.setAutoPlay(true);
        viewPager.setIntervalMillSeconds(6000);
        viewPager
                .setOnPageChangeListener(
                        new ViewPager.SimpleOnPageChangeListener() {
                            @Override
                            public void onPageScrolled(
                                    int position, float positionOffset, int positionOffsetPixels) {
                                LogEx.d(
                                        "autoScrollPoster=====onPageScrolled:position==="
                                                + position + "===positionOffset==="
                                                + positionOffset);
                            }

                            @Override
                            public void onPageSelected(int position) {
                                LogEx.d("autoScrollPoster=====onPageSelected:" + position);
                                // The listener gets the pager's raw position, which in the looping
                                // pager may exceed the banner count. The dots use the position
                                // modulo the dot count instead: with 3 dots, position 7 highlights
                                // dot 1. When there are no dots the loop body never runs, so the
                                // modulo is never evaluated.
                                if (null != itemShowListener) {
                                    itemShowListener.onItemShow(position);
                                }
                                if (pointViews == null) {
                                    return;
                                }
                                for (int i = 0; i < pointViews.size(); i++) {
                                    if (i == position % pointViews.size()) {
                                        pointViews.get(i).setImageResource(
                                                pointSelectedIcon == 0 ? R.mipmap.white_point_banner : pointSelectedIcon);
                                    } else {
                                        pointViews.get(i).setImageResource(
                                                pointUnselectedIcon == 0
                                                        ? R.mipmap.black_point_banner : pointUnselectedIcon);
                                    }
                                }
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });
    }

    /**
     * Sets gravity and a dp-converted top margin on the dot row's existing layout params, then
     * loads the banners. If the XML gravity is non-zero, setBanners applies it afterwards and it
     * overrides the gravity passed here.
     */
    public void setBannersWithPointGravity(ArrayList<Banner> banners, int gravity, int topMarginDp) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pointContainer.getLayoutParams();
        layoutParams.gravity = gravity;
        layoutParams.topMargin = AutoSizeUtils.dp2px(getContext(), topMarginDp);
        setBanners(banners);
    }


    /**
     * Styled attributes are read and recycled before the layout is inflated. Child views are not
     * bound until onFinishInflate, so nothing here touches the pager.
     */
    public ShadowedBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShadowedBannerView);
        pointSelectedIcon =
                a.getResourceId(R.styleable.ShadowedBannerView_pointselicon, 0);
        pointUnselectedIcon = a.getResourceId(R.styleable.ShadowedBannerView_pointunselicon, 0);
        gravity = a.getInt(R.styleable.ShadowedBannerView_gravity, 0);
        a.recycle();
        inflateView(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }

    public void setAutoPlay(boolean autoPlay){
        viewPager.setAutoPlay(autoPlay);
    }

    public void showPointContainer(){
        if (null != pointContainer) pointContainer.setVisibility(VISIBLE);
    }

    public void setBannerViewItemClick(BannerViewItemClick listener) {
        this.itemClickListener = listener;
    }

    public void setBannerViewShow(BannerViewItemShow listener) {
        this.itemShowListener = listener;
    }

    /**
     * Clears the old dots and copies the given list into the owned list, treating null as empty.
     * It then creates the adapter on the first call, or notifies the existing one of the change.
     * Dots are built only for two or more banners: the first is shown selected, and each dot sits
     * 5 dp after the previous one.
     */
    public void setBanners(ArrayList<Banner> banners) {
        pointContainer.removeAllViews();

        if (gravity != 0) {
            LayoutParams params = (LayoutParams) pointContainer.getLayoutParams();
            params.gravity = gravity;
            // A non-zero XML gravity replaces the row's layout gravity, and the row's right margin
            // is set to zero.
            params.rightMargin = 0;
            pointContainer.setLayoutParams(params);
        }

        if (this.banners == null) {
            this.banners = new ArrayList<>();
        } else {
            this.banners.clear();
        }

        if (banners != null) {
            this.banners.addAll(banners);
        }

        if (pagerAdapter == null) {
            pagerAdapter = new BannerPageAdapter(getContext(), this.banners);
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.updateBanners(this.banners);
        }

        pointViews.clear();
        if (this.banners.size() > 1) {
            for (int i = 0; i < banners.size(); i++) {
                ImageView imageView = new ImageView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(AndroidPlatformUtil.dpToPx(5, getContext()), 0, 0, 0);
                imageView.setLayoutParams(params);

                if (i == 0) {
                    imageView.setImageResource(pointSelectedIcon == 0 ? R.mipmap.white_point_banner : pointSelectedIcon);
                } else {
                    imageView.setImageResource(pointUnselectedIcon == 0
                            ? R.mipmap.black_point_banner : pointUnselectedIcon);
                }
                pointContainer.addView(imageView);
                pointViews.add(imageView);
            }
        }
    }

    public void setCanShowBigPicture(boolean showBigPicture) {
        this.canShowBigPicture = showBigPicture;
    }

    /**
     * Derives the page geometry. Example: screen width 1080, start and end margins 40, aspect 2:1
     * and inner margin 10 give itemWidth 1000 and itemHeight 500 (integer division). The pager is
     * then 520 high, its page margin is pageMargin - 20, and each side padding is 30. The inner
     * margin leaves room around each image for its shadow.
     */
    public void setOption(@NonNull BannerOption option) {
        this.option = option;

        int width;
        if (option.getWidth() == 0) {
            width = AndroidPlatformUtil.getScreenWidth(getContext());
        } else {
            width = option.getWidth();
        }
        this.itemWidth = width - this.option.getStartMargin() - this.option.getEndMargin();

        this.itemHeight = (this.itemWidth * this.option.getAspectHeight()) / this.option.getAspectWidth();
        int rollingHeight = this.itemHeight + this.option.getInnerMargin() * 2;

        setViewPagerSize(width, rollingHeight);
        setPageMargin(option.getPageMargin() - this.option.getInnerMargin() * 2);
        setViewPagerPadding(
                option.getStartMargin() - this.option.getInnerMargin(),
                option.getEndMargin() - this.option.getInnerMargin());
        // The dot row's end padding uses the raw page margin, not the value adjusted for the inner
        // margin.
        pointContainer.setPaddingRelative(0, 0, option.pageMargin, 0);

        // A non-null transformer is installed with reverse drawing order. Without one, the pager's
        // transformer is not changed.
        if (option.pageTransformer != null){
            viewPager.setPageTransformer(true, option.pageTransformer);
        }
    }

    public void setPageCount(int pageCount) {
        viewPager.setInfinitePage(pageCount);
    }

    public void setPageScrollSetCurrent(Boolean pageScrollSetCurrent) {
        viewPager.setPageScrollSetCurrent(pageScrollSetCurrent);
    }

    /**
     * Creates one page view per banner. The view itself is used as the page key, so
     * isViewFromObject compares by identity and destroyItem removes that same view.
     */
    private class BannerPageAdapter extends PagerAdapter {
        private Context context;
        private ArrayList<Banner> banners;

        BannerPageAdapter(Context context, ArrayList<Banner> banners) {
            super();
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
            // Returns 0 for a null or empty list, otherwise the banner count.
            return null == this.banners || this.banners.isEmpty() ? 0 : banners.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // This reads option, itemWidth and itemHeight, so setOption must have been called
            // before the pager asks for pages.
            Banner banner = this.banners.get(position);
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.view_item_banner_view, null);
            RelativeLayout bannerContainer = view.findViewById(R.id.rl_banner_container);
            CornerImageView imgView = view.findViewById(R.id.img_banner);
            ImageView videoPlay = view.findViewById(R.id.img_video_play);
            // The image is fixed at the computed item size and centred in its container, leaving
            // the inner margin free around it.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    itemWidth, itemHeight);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            imgView.setLayoutParams(layoutParams);
            if (banner.isVideo()) {
                videoPlay.setVisibility(VISIBLE);
            } else {
                videoPlay.setVisibility(GONE);
            }

            ImageLoaderImpl.getInstance().displayImage(banner.getImg(), imgView);
            // Corners are rounded only when the radius is non-zero, and all four corners get the
            // same radius.
            if (0 != option.getCornerRadius()) {
                imgView.setRadius(option.getCornerRadius(), option.getCornerRadius()
                ,option.getCornerRadius(),option.getCornerRadius());
            }

            // The shadow builder is given the container, white, the corner radius, the black_10
            // colour and the inner margin.
            new ShadowDrawable.Builder(bannerContainer)
                    .b(ResourcesUtils.getColor(getContext(), R.color.white))
                    .g(option.getCornerRadius())
                    .e(ResourcesUtils.getColor(getContext(), R.color.black_10))
                    .f(option.getInnerMargin())
                    .a();
            imgView.setOnClickListener(view1 ->
                    onItemClick(banner, position, view1));

            container.addView(view);

            return view;
        }

        /**
         * The click listener is told first. Then one target is opened in priority order. A
         * non-empty route wins over any mode. Mode 1 opens the web view route with url as the
         * address and text as the title. Mode 2 opens the bonus URL filled in with the user id and
         * app type. Mode 3 runs the banner's action. Any other mode shows the images full size,
         * but only when canShowBigPicture is set.
         */
        @SensorsDataInstrumented
        private void onItemClick(Banner banner, int position, View view) {
            if (null != itemClickListener) {
                itemClickListener.onItemClick(banner);
            }

            if (!TextUtils.isEmpty(banner.getRoute())) {
                // The view's context is cast to Activity, so the view must sit in an Activity
                // context for routed clicks to open.
                RouterConstants.INSTANCE.openRoute( (Activity) getContext(), banner.getRoute(), new Param());

            } else if (banner.getMode() == 1) {
                ARouter.getInstance()
                        .build("/webview/web/webview")
                        .withString("url", banner.getUrl())
                        .withString("title", banner.getText())
                        .navigation();

            } else if (banner.getMode() == 2) {
                WebViewActivity.open(getContext(), String.format(RendaVelAppUrlSuffix.kBonusUrl.buildUrl()
                        , AccountImpl.instance().getUserId(), AppHelper.appType));
            } else if (banner.getMode() == 3) {
                Action.companion.execute(getContext(), banner.getAction());
            } else {
                if (canShowBigPicture) {
                    // Video banners are left out of the gallery. index counts the non-video
                    // banners up to and including the clicked position, minus one: for banners
                    // image, video, image, a click at position 2 gives two pictures and index 1.
                    int index = -1;
                    ArrayList<Picture> pictures = new ArrayList<>();
                    for (int i = 0; i < banners.size(); i++) {
                        if (!banners.get(i).isVideo()) {
                            if (i <= position) {
                                index++;
                            }
                            pictures.add(new Picture(banners.get(i).getImg(), false));
                        }
                    }

                    PictureService ps = (PictureService) ARouter.getInstance().build("/talk/service/picture").navigation();
                    ps.showBigPictures(context, pictures, null, new ShowBigPictureOption().setIndex(index), 0);
                }
            }

            SensorsDataAutoTrackHelper.F(view);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
