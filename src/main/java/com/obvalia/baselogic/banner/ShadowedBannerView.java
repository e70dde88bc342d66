/*
 * Shows a carousel of banner images in an InfiniteLoopViewPager, with shadowed, rounded pages and
 * a row of dot indicators. The constructor inflates the layout, and onFinishInflate binds the
 * views. setOption then sizes the pager and its pages from a BannerOption, and setBanners fills
 * the adapter and rebuilds the indicators. instantiateItem reads option, pageWidth and pageHeight,
 * so setOption must run before any page is created. A page change updates the dots and calls the
 * show listener. A tap goes to the click listener first, then to a route, web page, bonus page,
 * action or picture viewer chosen from the banner.
 */
package com.obvalia.baselogic.banner;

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
import cn.wj.android.shadow.ShadowDrawable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.account.AccountImpl;
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix;
import com.obvalia.baselogic.model.Action;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseservice.picture.Picture;
import com.obvalia.talk.baseservice.picture.ShowBigPictureOption;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.service.PictureService;
import com.obvalia.utils.dialog.widget.BYCornerImageView;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.AppInstanceHelper;

import java.util.ArrayList;

public class ShadowedBannerView extends FrameLayout {

    /**
     * Holds one ImageView per banner, in banner order, but only when there are two or more
     * banners. onPageSelected highlights entries by index.
     */
    private final ArrayList<ImageView> indicators = new ArrayList<>();
    private InfiniteLoopViewPager viewPager;
    private LinearLayout indicatorLayout;
    private ArrayList<Banner> banners;
    private BannerViewItemClick itemClickListener;
    private BannerOption option;
    private boolean canShowBigPicture;
    private int pageWidth = 0;
    private int pageHeight = 0;
    private BannerViewItemShow itemShowListener;
    private BannerPageAdapter pageAdapter;
    /**
     * These resource ids come from the view's styled attributes. A value of 0 means the attribute
     * was absent, and the built-in default icons are used instead.
     */
    private final int selectedIndicatorRes;
    private final int normalIndicatorRes;
    /**
     * A value of 0 leaves the indicator row's layout gravity as inflated.
     */
    private final int gravity;

    public ShadowedBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowedBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The TypedArray is recycled right after the three values are read, so it must not be used
        // past this point.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.g2);
        selectedIndicatorRes = typedArray.getResourceId(R.styleable.g2_i2, 0);
        normalIndicatorRes = typedArray.getResourceId(R.styleable.g2_j2, 0);
        gravity = typedArray.getInt(R.styleable.g2_h2, 0);
        typedArray.recycle();

        initLayout(context, attrs);
    }


    private void setViewPagerSize(int width, int height) {
        viewPager.setLayoutParams(new LayoutParams(width, height));
    }

    private void setViewPagerPadding(int left, int right) {
        viewPager.setPadding(left, 0, right, 0);
    }

    private void setPageMargin(int pageMargin) {
        viewPager.setPageMargin(pageMargin);
    }

    public void hideIndicators() {
        if (indicatorLayout != null) {
            indicatorLayout.setVisibility(GONE);
        }
    }

    public void showIndicators() {
        if (indicatorLayout != null) {
            indicatorLayout.setVisibility(VISIBLE);
        }
    }

    public void setAutoPlay(boolean autoPlay){
        viewPager.setAutoPlay(autoPlay);
    }


    protected void initLayout(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.N, this);
    }

    /**
     * Runs from onFinishInflate, so viewPager and indicatorLayout are null until inflation
     * finishes. Every setter that touches them depends on that having happened. Auto-play starts
     * on, with a 6-second interval.
     */
    protected void initViews() {
        canShowBigPicture = false;
        viewPager = findViewById(R.id.b);
        indicatorLayout = (LinearLayout) findViewById(R.id.N0);
        viewPager.setAutoPlay(true);
        viewPager.setIntervalMillSeconds(6 * 1000);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (itemShowListener != null) {
                    itemShowListener.onShow(position);
                }

                if (indicators != null) {
                    for (int i = 0; i < indicators.size(); i++) {
                        // The looping pager can report positions beyond the banner count, so the
                        // position is taken modulo the indicator count. With 5 banners, position 7
                        // highlights the third dot. With fewer than two banners the list is empty,
                        // so the loop body and its modulo never run.
                        if (i == position % indicators.size()) {
                            indicators.get(i).setImageResource(selectedIndicatorRes == 0 ? R.mipmap.Q : selectedIndicatorRes);
                        } else {
                            indicators.get(i).setImageResource(normalIndicatorRes == 0 ? R.mipmap.a : normalIndicatorRes);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setBannerViewItemClick(BannerViewItemClick listener) {
        this.itemClickListener = listener;
    }

    public void setBannerViewShow(BannerViewItemShow listener) {
        this.itemShowListener = listener;
    }

    /**
     * Copies the given list into the view's own list, so later changes to the caller's list are
     * not seen. null is treated as empty.
     */
    public void setBanners(ArrayList<Banner> banners) {
        indicatorLayout.removeAllViews();
        // A non-zero gravity replaces the indicator row's gravity and clears its right margin, on
        // every call.
        if (gravity != 0) {
            LayoutParams lp = (LayoutParams) indicatorLayout.getLayoutParams();
            lp.gravity = gravity;
            lp.rightMargin = 0;
            indicatorLayout.setLayoutParams(lp);
        }

        if (this.banners == null) {
            this.banners = new ArrayList<>();
        } else {
            this.banners.clear();
        }
        if (null != banners) {
            this.banners.addAll(banners);
        }
        // The adapter is created once and keeps a reference to this.banners. Later calls pass the
        // same list again and notify the adapter, so the pager refreshes.
        if (pageAdapter == null) {
            pageAdapter = new BannerPageAdapter(getContext(), this.banners);
            viewPager.setAdapter(pageAdapter);
        } else {
            pageAdapter.setBanners2(this.banners);
        }
        // onPageSelected does not fire for the initial page, so the first show is reported here.
        if (!this.banners.isEmpty() && itemShowListener != null) {
            itemShowListener.onShow(0);
        }
        indicators.clear();
        // A single banner shows no dots. Each dot gets a 5 dp start margin, and the first is drawn
        // selected to match page 0.
        if (this.banners.size() > 1) {
            for (int i = 0; i < this.banners.size(); i++) {
                ImageView indicator = new ImageView(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(AndroidPlatformUtil.dpToPx(5.0F, getContext()), 0, 0, 0);
                indicator.setLayoutParams(lp);
                if (i == 0) {
                    indicator.setImageResource(selectedIndicatorRes == 0 ? R.mipmap.Q : selectedIndicatorRes);
                } else {
                    indicator.setImageResource(normalIndicatorRes == 0 ? R.mipmap.a : normalIndicatorRes);
                }
                indicatorLayout.addView(indicator);
                indicators.add(indicator);
            }
        }
    }

    public void setCanShowBigPicture(boolean canShowBigPicture) {
        this.canShowBigPicture = canShowBigPicture;
    }

    /**
     * Derives the page geometry from the option. For example, take width 0 on a 1080 px short
     * side, left and right padding 40, aspect 16:9 and inner padding 10. That gives pageWidth 1000
     * and pageHeight 1000 × 9 / 16 = 562 after integer division. The pager becomes 1080 × 582,
     * with padding 30 on each side and a page margin of pageMargin − 20. The inner padding around
     * each page leaves room for the shadow, whose radius is that padding. Aspect width must be
     * non-zero, or the division throws.
     */
    public void setOption(@NonNull BannerOption option) {

        this.option = option;
        // without an explicit width the screen's short side is used
        int outerW = option.getWidth() == 0 ? AndroidPlatformUtil.getScreenShortSide(getContext()) : option.getWidth();
        pageWidth = outerW - this.option.getPaddingLeft() - this.option.getPaddingRight();
        pageHeight = pageWidth * this.option.getAspectHeight() / this.option.getAspectWidth();
        setViewPagerSize(outerW, pageHeight + 2 * this.option.getPaddingInner());
        setPageMargin(option.getPageMargin() - 2 * this.option.getPaddingInner());
        setViewPagerPadding(option.getPaddingLeft() - this.option.getPaddingInner(), option.getPaddingRight() - this.option.getPaddingInner());
        // The indicator row's end padding equals the configured page margin.
        indicatorLayout.setPaddingRelative(0, 0, BannerOption.getPageMarginValue(this.option), 0);
        if (BannerOption.getTransformer(option) != null) {
            viewPager.setPageTransformer(true, BannerOption.getTransformer(option));
        }
    }

    public void setPageCount(int count) {
        this.viewPager.setInfinitePage(count);
    }

    public void setPageScrollSetCurrent(Boolean pageScrollSetCurrent) {
        this.viewPager.setPageScrollSetCurrent(pageScrollSetCurrent);
    }

    /**
     * Inflates one page per banner and removes it again in destroyItem. It shares its banner list
     * with the outer view.
     */
    private class BannerPageAdapter extends PagerAdapter {
        private ArrayList<Banner> banners;
        private final Context context;

        BannerPageAdapter(Context context, ArrayList<Banner> banners) {
            this.context = context;
            this.banners = banners;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return (banners != null && !banners.isEmpty()) ? banners.size() : 0;
        }

        @NonNull
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final Banner banner;
            // A position past the end shows the last banner instead of failing. For example,
            // position 4 with three banners shows the third.
            if (position >= banners.size()) {
                banner = banners.get(banners.size() - 1);
            } else {
                banner = banners.get(position);
            }
            View rootView = LayoutInflater.from(context).inflate(R.layout.Q, null);
            RelativeLayout rootLayout = (RelativeLayout) rootView.findViewById(R.id.R0);
            BYCornerImageView imageView = (BYCornerImageView) rootView.findViewById(R.id.G);
            ImageView ivVideo = (ImageView) rootView.findViewById(R.id.O);
            // The image is sized exactly to pageWidth × pageHeight and centred, which leaves the
            // inner padding around it for the shadow.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(pageWidth, pageHeight);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageView.setLayoutParams(lp);
            if(banner.isVideo()){
                ivVideo.setVisibility(VISIBLE);
            }else{
                ivVideo.setVisibility(GONE);
            }

            ImageLoadUtil.INSTANCE.getImageLoader().displayImage(banner.getImage(), imageView);
            // paddingOuter serves as the corner radius for both the image and the shadow. A value
            // of 0 leaves the image corners unchanged.
            if (option.getPaddingOuter() != 0) {
                imageView.setCorners(option.getPaddingOuter(), option.getPaddingOuter(), option.getPaddingOuter(), option.getPaddingOuter());
            }
            new ShadowDrawable.Builder(rootLayout)
                    .setColor(ResourcesUtils.getColor(getContext(), R.color.r))
                    .setShadowRadius(option.getPaddingInner())
                    .setShadowColor(ResourcesUtils.getColor(getContext(), R.color.d))
                    .setCornerRadius(option.getPaddingOuter())
                    .apply();
            imageView.setOnClickListener(v -> onBannerClick(banner, position, v));
            container.addView(rootView);
            return rootView;
        }

        /**
         * If the click listener returns true, it consumes the tap. Otherwise the first match wins:
         * a non-empty route is opened. Mode 1 opens a web view with url, and text as the title.
         * Mode 2 opens the bonus page, with the user id and app type filled into its format. Mode
         * 3 runs the Action. Only after these is the picture viewer used, and only if it is
         * enabled.
         */
        private void onBannerClick(Banner banner, int position, View view) {
            if (itemClickListener == null || !itemClickListener.onClick(banner)) {
                if (!TextUtils.isEmpty(banner.getRoute())) {
                    // getContext() is cast to Activity, so route clicks need the view to live in
                    // an Activity context.
                    RouterConstants.INSTANCE.openRoute((Activity) getContext(), banner.getRoute(), new Param());
                } else if (banner.getMode() == 1) {
                    ARouter.getInstance().build("/webview/web/webview")
                            .withString("url", banner.getUrl())
                            .withString("title", banner.getText())
                            .navigation();
                } else if (banner.getMode() == 2) {
                    RouterConstants.INSTANCE.openRoute((Activity) context,
                            String.format(RendaVelAppUrlSuffix.kBonusUrl.buildUrl(),
                                    AccountImpl.getImpl().getUserId(),
                                    AppInstanceHelper.getAppHelper().getAppType()),
                            new Param());
                } else if (banner.getMode() == 3) {
                    Action.Companion.doAction(getContext(), banner.getAction());
                } else if (ShadowedBannerView.this.canShowBigPicture) {
                    ArrayList<Picture> pictureList = new ArrayList<>();
                    // position2 ends as the clicked banner's index among the non-video banners,
                    // and videos are left out of the viewer. With banners [image, video, image]
                    // and position 2, it counts i = 0 and i = 2, giving 1, the second entry in
                    // pictureList.
                    int position2 = -1;
                    for (int i = 0; i < this.banners.size(); i++) {
                        if (!this.banners.get(i).isVideo()){
                            if (i <= position) {
                                position2++;
                            }
                            pictureList.add(new Picture(banners.get(i).getImage(), false));
                        }

                    }

                    PictureService pictureService = (PictureService) ARouter.getInstance().build("/image_select/service/picture/operation").navigation();
                    pictureService.showBigPictures(context,
                            pictureList,
                            null,
                            new ShowBigPictureOption().setStartIndex(position2),
                            0);
                }
            }
        }

        @Override
        public boolean isViewFromObject(View view, @NonNull Object object) {
            return view == object;
        }

        /**
         * Swaps in the list and calls notifyDataSetChanged, so the pager asks getCount again.
         */
        void setBanners2(ArrayList<Banner> banners){
            this.banners = banners;
            notifyDataSetChanged();
        }
    }


    /**
     * Builder-style settings read by setOption, with setters returning this for chaining. All
     * sizes are in pixels and default to 0, while the aspect ratio comes from the constructor.
     */
    public static class BannerOption {
        private int imageWidth;
        private int imageHeight;
        private ViewPager.PageTransformer transformer;
        private int paddingOuter = 0;
        private int paddingLeft = 0;
        private int pageMargin = 0;
        private int paddingRight = 0;
        private int paddingInner = 0;
        private int width = 0;

        public BannerOption(int imageWidth, int imageHeight) {
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
        }

        int getPaddingOuter() {
            return paddingOuter;
        }

        public BannerOption setPaddingOuter(int outer) {
            this.paddingOuter = outer;
            return this;
        }

        int getPaddingLeft() {
            return paddingLeft;
        }

        int getPageMargin() {
            return pageMargin;
        }

        int getAspectHeight() {
            return imageHeight;
        }

        public BannerOption setAspectHeight(int height) {
            this.imageHeight = height;
            return this;
        }

        public BannerOption setAspectWidth(int width) {
            this.imageWidth = width;
            return this;
        }

        public BannerOption setPaddingRight(int right) {
            this.paddingRight = right;
            return this;
        }

        public BannerOption setPageMargin2(int margin) {
            this.pageMargin = margin;
            return this;
        }

        /**
         * Static accessors through which the outer view reads the page margin and the transformer.
         */
        static int getPageMarginValue(BannerOption option) {
            return option.pageMargin;
        }

        public BannerOption setTransformer(ViewPager.PageTransformer transformer) {
            this.transformer = transformer;
            return this;
        }

        static ViewPager.PageTransformer getTransformer(BannerOption option) {
            return option.transformer;
        }

        int getAspectWidth() {
            return imageWidth;
        }

        public BannerOption setPaddingLeft(int left) {
            this.paddingLeft = left;
            return this;
        }

        int getPaddingRight() {
            return this.paddingRight;
        }

        public BannerOption setPaddingInner(int padding) {
            this.paddingInner = padding;
            return this;
        }

        int getPaddingInner() {
            return this.paddingInner;
        }

        int getWidth() {
            return width;
        }

        public BannerOption setWidth(int w) {
            this.width = w;
            return this;
        }
    }

    /**
     * Return true to handle the tap yourself and skip the default navigation.
     */
    public interface BannerViewItemClick {
        boolean onClick(Banner banner);
    }

    /**
     * Receives the raw page position, which in the looping pager can exceed the banner count.
     * setBanners reports 0 for the first page.
     */
    public interface BannerViewItemShow {
        void onShow(int index);
    }
}
