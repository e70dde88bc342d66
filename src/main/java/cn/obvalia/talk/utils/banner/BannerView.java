/*
 * Auto-playing, looping image carousel with a row of indicator dots under it. setBanners copies
 * the given banners into the view's own list, which the inner adapter also reads. The adapter
 * builds one ImageView per banner, loaded through Account.imageLoader() with the current corner
 * radius. Page changes recolor the dots. A tap first notifies the optional listener, then
 * navigates by the banner's route or type. The constructor inflates the layout and only then looks
 * up the pager and dot container.
 */
package cn.obvalia.talk.utils.banner;

import android.app.Activity;
import android.content.Context;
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

import cn.cydevex.ui.widget.InfiniteLoopViewPager;
import cn.cydevex.util.DeviceUtil;
import cn.cydevex.util.LogUtil;
import cn.cydevex.web.router.UrlRouter;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.Account;
import cn.obvalia.talk.common.AppChannel;
import cn.obvalia.talk.common.PageLauncher;
import cn.obvalia.talk.utils.banner.model.Banner;
import cn.obvalia.talk.utils.share.ShareUrl;
import cn.obvalia.talk.utils.web.WebViewActivity;

import java.util.ArrayList;

public class BannerView extends FrameLayout {
    public interface BannerViewItemClickListener {
        void onBannerClick(Banner banner);
    }

    /**
     * Subclasses may swap in another layout. It must still contain R.id.autoScrollPoster as an
     * InfiniteLoopViewPager and R.id.pointContainer as a LinearLayout, because initViews casts
     * both.
     */
    protected void inflateLayout(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_banner, this);
    }

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation has to come before initViews, since findViewById only finds children once they
        // exist.
        inflateLayout(context, attrs);
        initViews();
    }

    private InfiniteLoopViewPager pager;
    private LinearLayout pointContainer;
    /**
     * Field initializers run right after the super call and before inflateLayout, so this list
     * already exists when initViews wires the page listener.
     */
    private ArrayList<ImageView> pointViews = new ArrayList<>();
    private BannerPagerAdapter pagerAdapter;
    private ArrayList<Banner> banners;
    private BannerViewItemClickListener itemClickListener;
    /**
     * Radius in pixels passed to the image loader. A new value only affects pages instantiated
     * after it is set.
     */
    private int cornerRadius = 0;

    private class BannerPagerAdapter extends PagerAdapter {
        /**
         * The empty list here is replaced by the constructor argument.
         */
        private ArrayList<Banner> banners = new ArrayList<>();
        private Context context;

        public BannerPagerAdapter(Context context, ArrayList<Banner> banners) {
            this.context = context;
            this.banners = banners;
        }

        /**
         * Swaps the list and notifies the pager, which asks getCount again and rebuilds its pages.
         */
        public void setBanners2(ArrayList<Banner> banners) {
            this.banners = banners;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list simply yields zero pages.
            if (banners == null) {
                return 0;
            }
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The banner is captured as final so each page's click handler acts on its own banner.
            final Banner banner = banners.get(position);

            ImageView imvBg = new ImageView(context);
            imvBg.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Account.imageLoader().loadImage(banner.getPicture().getUrl(),
                    imvBg, cornerRadius);
            imvBg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is notified first and the built-in navigation still runs
                    // afterwards; the listener cannot prevent it.
                    if (null != itemClickListener) {
                        itemClickListener.onBannerClick(banner);
                    }

                    // A non-empty route takes priority over the type. Type 1 opens the link URL in
                    // a web view, type 2 builds a bonus URL, type 3 opens the banner's target
                    // page, and any other type only reaches the listener.
                    if (!TextUtils.isEmpty(banner.getRoute())) {
                        // The cast requires this view to live in an Activity context.
                        UrlRouter.getInstance().route((Activity) getContext(), banner.getRoute());
                    } else if (banner.getType() == 1) {
                        WebViewActivity.open(getContext(), banner.getLinkUrl(), banner.getTitle(), banner);
                    } else if (banner.getType() == 2) {
                        // The format placeholders are filled in order with the current account id,
                        // then the channel id.
                        String url = String.format(ShareUrl.kBonusUrl.url(), Account.current().getId(), AppChannel.getChannelId());
                        WebViewActivity.open(getContext(), url);
                    } else if (banner.getType() == 3) {
                        PageLauncher.open(getContext(), banner.getTarget());
                    }
                }
            });
            container.addView(imvBg);
            return imvBg;
        }

    }


    public void setBannerViewItemClick(BannerViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    protected void initViews() {
        pager = (InfiniteLoopViewPager) findViewById(R.id.autoScrollPoster);
        pointContainer = (LinearLayout) findViewById(R.id.pointContainer);
        pager.setAutoPlay(true);
        // Pages auto-advance every 6000 ms.
        pager.setIntervalMillSeconds(6000);
        // Height follows a 310:750 ratio of screen width with integer division. For example, a
        // 1080 px wide screen gives 1080*310/750 = 446 px.
        pager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DeviceUtil.getScreenWidth(getContext()) * 310 / 750));
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                LogUtil.log("onPageSelected:" + i);
                if(pointViews==null) return;
                for (int position = 0; position < pointViews.size(); position++) {
                    // The modulo maps the pager's reported index onto a dot, so with 3 dots an
                    // index of 4 lights dot 1. When there are no dots, the loop body never runs,
                    // so the modulo by zero is never evaluated.
                    if (position == i % pointViews.size()) {
                        pointViews.get(position).setImageResource(R.mipmap.white_point_banner);
                    } else {
                        pointViews.get(position).setImageResource(R.mipmap.black_point_banner);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Replaces the width-based default size with an explicit one.
     */
    public void setPosterSize(int width, int height) {
        pager.setLayoutParams(new LayoutParams(width, height));
    }

    public void setBannerCornerRadiusPixels(int cornerRadiusPixels){
        cornerRadius = cornerRadiusPixels;
    }

    public void setBanners(ArrayList<Banner> banners) {
        // Old dots are removed first so repeated calls never stack up indicator rows.
        pointContainer.removeAllViews();
        if (this.banners == null) {
            this.banners = new ArrayList<>();
        } else {
            this.banners.clear();
        }

        // The contents are copied, so later changes to the caller's list do not reach the pager
        // until setBanners is called again.
        this.banners.addAll(banners);

        // The first call creates and attaches the adapter; later calls hand the same list to
        // setBanners2 to refresh the pages.
        if (pagerAdapter == null) {
            pagerAdapter = new BannerPagerAdapter(getContext(), this.banners);
            pager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.setBanners2(this.banners);
        }

        pointViews.clear();

        // Dots are only built for two or more banners. A single banner shows none, and
        // onPageSelected then has nothing to recolor.
        if (banners != null && banners.size() > 1) {
            for (int position = 0; position < banners.size(); position++) {
                ImageView pointView = new ImageView(getContext());
                // -2 is WRAP_CONTENT for both dimensions, and a 5 dp left margin spaces the dots
                // apart.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                params.setMargins(DeviceUtil.dpToPx(5.0f, getContext()), 0, 0, 0);
                pointView.setLayoutParams(params);
                // The first dot starts highlighted to match page 0 until onPageSelected fires.
                if (position == 0) {
                    pointView.setImageResource(R.mipmap.white_point_banner);
                } else {
                    pointView.setImageResource(R.mipmap.black_point_banner);
                }
                pointContainer.addView(pointView);
                pointViews.add(pointView);
            }
        }
    }

}
