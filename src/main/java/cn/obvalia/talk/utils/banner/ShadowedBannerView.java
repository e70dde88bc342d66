/*
 * A swipeable banner carousel whose pages are image cards with rounded corners and a drawn shadow,
 * plus a row of dot indicators below them. Setup has to go in order: onFinishInflate finds the
 * looping pager and the dot container, setOption works out the card size and the pager geometry,
 * and setBanners fills the shared banner list, the adapter and the dots. The page-change listener
 * keeps the dots in step with the current page. A tap on a card goes first to the registered
 * listener, then to a route, a web page, an action handler or the full-screen picture viewer,
 * depending on the banner's fields.
 */
package cn.obvalia.talk.utils.banner;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.cydevex.ResourceUtils;
import cn.cydevex.ui.widget.InfiniteLoopViewPager;
import cn.wj.android.shadow.ShadowBackground;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.web.WebViewActivity;
import cn.obvalia.talk.module.web.WebViewOption;
import cn.obvalia.talk.utils.picture.ShowBigPictureActivity;
import cn.obvalia.talk.utils.widgets.CornerImageView;

import com.obvalia.navigation.PageRouter;
import com.obvalia.talk.baseui.url.ContentUrl;
import com.obvalia.talk.baseui.picture.model.BigPictureBuilder;
import com.obvalia.talk.baseui.picture.model.LocalPicture;
import com.obvalia.talk.baseui.model.ActivityAction;
import com.obvalia.talk.baseui.model.banner.Banner;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.Logger;

import java.util.ArrayList;

public class ShadowedBannerView extends FrameLayout {
    private InfiniteLoopViewPager pager;
    private LinearLayout pointContainer;
    /**
     * The view's own copy of the caller's list; the adapter is given this same list, so setBanners
     * refills it in place instead of replacing it.
     */
    private ArrayList<Banner> banners;
    private BannerPagerAdapter pagerAdapter;
    private boolean canShowBigPicture;
    private BannerClickListener itemClickListener;
    /**
     * One indicator per banner, in page order. It stays empty when there are fewer than two
     * banners, and the page listener then has nothing to recolour.
     */
    private ArrayList<ImageView> pointViews = new ArrayList<>();
    private BannerOption bannerOption;
    /**
     * Card image size in pixels, derived in setOption and read by the adapter whenever it builds a
     * page. Both stay 0 until setOption runs.
     */
    private int bannerWidth = 0;
    private int bannerHeight = 0;

    public ShadowedBannerView(Context context) {
        this(context, null);
    }

    public ShadowedBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowedBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView only inflates the children; the pager and dot container are looked up in
        // onFinishInflate. The view must therefore come from an XML layout before setAutoPlay,
        // setOption or setBanners are called.
        initView(context, attrs);
    }

    protected void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(
                AppResources.Layout.view_banner, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initPager();
    }

    public void setBannerViewItemClick(BannerClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.pager.setAutoPlay(autoPlay);
    }

    protected void initPager() {
        // Full-screen picture viewing stays off until setCanShowBigPicture enables it, so an
        // unconfigured banner falls through to doing nothing on tap.
        this.canShowBigPicture = false;
        pager = (InfiniteLoopViewPager) findViewById(AppResources.Id.autoScrollPoster);
        pointContainer = (LinearLayout) findViewById(AppResources.Id.pointContainer);

        this.pager.setAutoPlay(true);
        // Auto-play is on by default and advances every 6000 ms; setAutoPlay can turn it off
        // later.
        this.pager.setIntervalMillSeconds(6000);
        this.pager
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }

                    @Override
                    public void onPageScrolled(int position,
                                               float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        Logger.log("onPageSelected:" + position);
                        if (pointViews != null) {
                            for (int i = 0; i < pointViews.size(); i++) {
                                // The looping pager can report positions past the banner count, so
                                // the modulo maps them back onto a dot. For example, with 3 dots,
                                // position 7 gives 7 % 3 = 1, so the second dot turns white and
                                // the others black.
                                if (i == position % pointViews.size()) {
                                    pointViews.get(i)
                                            .setImageResource(AppResources.DrawableRes2.white_point_banner);
                                } else {
                                    pointViews.get(i)
                                            .setImageResource(AppResources.DrawableRes2.black_point_banner);
                                }
                            }
                        }
                    }
                });
    }

    public void setCanShowBigPicture(boolean canShowBigPicture) {
        this.canShowBigPicture = canShowBigPicture;
    }

    /**
     * Must run before the adapter builds any page, because instantiateItem reads bannerOption,
     * bannerWidth and bannerHeight.
     */
    public void setOption(@NonNull BannerOption option) {
        this.bannerOption = option;
        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        bannerWidth = screenWidth - option.getMarginLeft() - option.getMarginRight();
        // Integer arithmetic. For example, a 1080 px screen with 30 px margins gives a width of
        // 1020; a 16:9 ratio then gives 1020 * 9 / 16 = 573 px, since the .75 is dropped.
        bannerHeight = bannerWidth * option.getHeightRatio() / option.getWidthRatio();

        // The pager spans the full screen width. It is two shadow widths taller than the card so
        // the shadow above and below is not clipped.
        setPagerLayoutParams(screenWidth, bannerHeight + (option.getShadowWidth() * 2));
        // Padding of margin minus shadow leaves each page bannerWidth + 2 × shadow wide, with the
        // centred card inside it. Subtracting both shadows from the page margin keeps the visible
        // gap between two cards equal to pageSpace. For example, with a 10 px shadow and a
        // pageSpace of 20, the margin is 0 and the shadows of neighbouring pages meet.
        setPageMargin(option.getPageSpace() - option.getShadowWidth() * 2);
        setPagerPadding(option.getMarginLeft() - option.getShadowWidth(),
                option.getMarginRight() - option.getShadowWidth());
    }

    private void setPagerLayoutParams(int width, int height) {
        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams(width, height);
        pager.setLayoutParams(lp);
    }

    private void setPageMargin(int pageMargin) {
        pager.setPageMargin(pageMargin);
    }

    private void setPagerPadding(int left, int right) {
        pager.setPadding(left, 0, right, 0);
    }

    public void hidePoints() {
        pointContainer.setVisibility(GONE);
    }

    /**
     * Can be called more than once. The first call creates the adapter; later calls reuse it and
     * tell it the data changed. The dot views are rebuilt from scratch each time.
     */
    public void setBanners(ArrayList<Banner> banners) {
        pointContainer.removeAllViews();
        if (this.banners == null) {
            this.banners = new ArrayList<>();
        } else {
            this.banners.clear();
        }
        this.banners.addAll(banners);
        if (pagerAdapter == null) {
            pagerAdapter = new BannerPagerAdapter(getContext(), this.banners);
            pager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.updateBanners(this.banners);
        }

        // Dropped together with the container's children above, so stale dots from a previous list
        // are never recoloured.
        pointViews.clear();

        // 设置滚动的点
        if (banners.size() > 1) {
            // Only reached with two or more banners. Each dot gets a 5 dp left margin, and only
            // the first is white, matching page 0.
            for (int i = 0; i < banners.size(); i++) {
                ImageView imageView = new ImageView(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(DisplayUtils.dpToPx(5.0f, getContext()), 0, 0, 0);
                imageView.setLayoutParams(layoutParams);

                if (i == 0) {
                    imageView
                            .setImageResource(AppResources.DrawableRes2.white_point_banner);

                } else {
                    imageView
                            .setImageResource(AppResources.DrawableRes2.black_point_banner);
                }
                pointContainer.addView(imageView);
                pointViews.add(imageView);
            }
        }
    }

    class BannerPagerAdapter extends PagerAdapter {
        private ArrayList<Banner> banners;
        private Context context;

        BannerPagerAdapter(Context context, ArrayList<Banner> banners) {
            this.context = context;
            this.banners = banners;
        }

        /**
         * The list passed in is the same list setBanners just refilled, so the reassignment
         * matters less than notifyDataSetChanged, which makes the pager rebuild its pages.
         */
        void updateBanners(ArrayList<Banner> banners) {
            this.banners = banners;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Returns 0 for both a null and an empty list, so the pager shows no pages instead of
            // failing.
            return banners == null || banners.isEmpty() ? 0 : banners.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // Each call inflates a fresh card with no view recycling. destroyItem removes the view
            // again, and isViewFromObject works because the returned key is the view itself.
            final Banner banner = this.banners.get(position);

            View imageItemView = LayoutInflater.from(context)
                    .inflate(AppResources.Layout.view_item_banner_view, null);
            RelativeLayout layout = (RelativeLayout) imageItemView.findViewById(AppResources.Id.rl_banner_container);
            final CornerImageView imageView = (CornerImageView) imageItemView.findViewById(AppResources.Id.img_banner);
            ImageView imageViewPlay = (ImageView) imageItemView.findViewById(AppResources.Id.img_video_play);
            // The image gets the exact card size and is centred. The surrounding layout carries
            // the shadow, so it stays larger than the image by the shadow width.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageView.setLayoutParams(lp);

            if (banner.isVideo()) {
                imageViewPlay.setVisibility(VISIBLE);
            } else {
                imageViewPlay.setVisibility(GONE);
            }

            AppInstances.getImageLoader().loadImage(banner.getImg(), imageView);
            // A radius of 0 leaves the image corners square. The same radius is still passed to
            // the shadow shape below.
            if (bannerOption.getCornerRadius() != 0) {
                imageView.setCornerRadii(bannerOption.getCornerRadius(), bannerOption.getCornerRadius(),
                        bannerOption.getCornerRadius(), bannerOption.getCornerRadius());
            }
            // Paints a white background with rounded corners and a shadow in a 10 % black colour
            // on the item's container, using the option's radius and shadow width.
            new ShadowBackground.BackgroundBuilder(layout)
                    .setBgColor(ResourceUtils.getColor(getContext(), AppResources.Color2.white))
                    .setShapeRadius(bannerOption.getCornerRadius())
                    .setShadowColor(ResourceUtils.getColor(getContext(), AppResources.Color2.black_10))
                    .setShadowRadius(bannerOption.getShadowWidth())
                    .build();
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is fixed when the page is built. It is used to find the clicked
                    // image among the pictures shown in the viewer.
                    onBannerClick(banner, position, v);
                }
            });


            container.addView(imageItemView);
            return imageItemView;
        }

        /**
         * The listener is told about every tap first. After that, exactly one action runs, in this
         * order of precedence: route, mode 1, mode 2, mode 3, then the picture viewer.
         */
        final void onBannerClick(final Banner banner, int position, View view) {
            if (itemClickListener != null) {
                itemClickListener.onBannerClicked(banner);
            }
            if (!TextUtils.isEmpty(banner.getRoute())) {
                // The view's context is cast to Activity, so routing needs the banner to sit
                // directly in an Activity's layout.
                PageRouter.getInstance().route((Activity) getContext(), banner.getRoute());
            } else if (banner.getMode() == 1) {
                WebViewOption option = new WebViewOption(banner.getUrl());
                option.setTitle(banner.getText());
                WebViewActivity.open(getContext(), option);
            } else if (banner.getMode() == 2) {
                // Opens a URL template filled in with the current account's user id and the app
                // type.
                WebViewActivity.open(getContext(),
                        String.format(ContentUrl.kBonusUrl.url(),
                                AppInstances.getAccount().getUserId(),
                                AppController.appType())
                );
            } else if (banner.getMode() == 3) {
                ActivityAction.ActivityActionHandler.handle(getContext(), banner.getAction());
            } else {
                // With the picture viewer disabled, a tap on such a banner only reaches the
                // listener.
                if (canShowBigPicture) {
                    ArrayList<LocalPicture> lstImages = new ArrayList<>();
                    // Counts the non-video banners at or before the tapped position, starting from
                    // -1, to get the tapped image's index in the filtered list. For example, with
                    // [image, video, image, image] and position 2, i = 0 and i = 2 count, so the
                    // index is 1 within the three-image list.
                    int iCurrentIndex = -1;
                    for (int i = 0; i < banners.size(); i++) {
                        if (!banners.get(i).isVideo()) {
                            if (i <= position) {
                                ++iCurrentIndex;
                            }
                            lstImages.add(new LocalPicture(banners.get(i).getImg(), false));
                        }
                    }
                    ShowBigPictureActivity.start(context, lstImages, null,
                            new BigPictureBuilder().setIndex(iCurrentIndex), 0);
                }
            }
        }
    }

    public interface BannerClickListener {
        void onBannerClicked(Banner banner);
    }
}
