/*
 * Shows an advert pop-up with an image, a close button and a background view, logging show, click
 * and share events tagged with the advert's name. Clicking the image shares the advert's share
 * image through ViewModuleShare when one is set, and opens the route after the share result.
 * Without a share image, the click opens the advert's route and tells the listener true. Close and
 * background clicks dismiss the dialog and tell the listener false. The image view is sized to a
 * 250dp-wide box, cut to 0.8 of that in landscape. Its height keeps the image's aspect ratio,
 * taken from the advert's declared size or from the downloaded bitmap.
 */
package com.belrano.baselogic.advertise;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.cydevex.web.WebBridge;
import cn.cydevex.webimage.ImageLoaderImpl;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belrano.baselogic.activity.RendaVelBaseActivity;
import com.belrano.baselogic.advertise.model.Advertise;
import com.belrano.baselogic.share.ViewModuleShare;
import com.belrano.baselogic.social.WeiXinHelper;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.data.SocialConfig;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.ImageMgr;
import com.obvalia.log.Param;
import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AdvertisePopUpDlg extends RendaVelDialog {

    public AdvertisePopUpDlg(@NonNull final Activity activity, @NonNull final Advertise advertise,
                             final OnAdvertiseClick onAdvertiseClick) {
        super(activity, R.layout.view_advertise_pop_up_dlg);
        // Sent from the constructor, so each dialog built counts one show event.
        UMAnalyticsHelper.reportEvent("market_popup", "market_popup_show_" +advertise.getName());
        addViewHolder(new RendaVelDialog.Companion.ViewHolder<SimpleDraweeView>(R.id.img_advertise) {
            @Override
            public void onBindView(@Nullable final RendaVelDialog dialog, @NotNull SimpleDraweeView view) {
                view.setOnClickListener(v -> {
                    UMAnalyticsHelper.reportEvent("market_popup", "market_popup_click_" + advertise.getName());
                    // The share path dismisses with true and never calls onAdvertiseClick.
                    if (!TextUtils.isEmpty(advertise.getShareImage())) {
                        // When WeiXinHelper reports the app unavailable, a toast is shown and the
                        // route opens directly without sharing.
                        if (!WeiXinHelper.isWeiXinAvailable(activity)) {
                            RendavelToastUtils.INSTANCE.show(R.string.no_weixin_available_share);
                            RouterConstants.INSTANCE.openRoute(activity, advertise.getRoute(), new Param());
                        } else {
                            shareAdvertise(activity, advertise.getShareImage(), advertise.getRoute(), advertise.getName());
                        }
                        if (dialog != null) {
                            dialog.dismiss(true);
                        }
                    } else {
                        // dismiss gets the negation of navigation success: a successful open gives
                        // false, while an empty route or a failed open gives true.
                        boolean isNavigateSuccess = false;
                        if (!TextUtils.isEmpty(advertise.getRoute())) {
                            isNavigateSuccess = RouterConstants.INSTANCE.openRoute(activity,
                                    advertise.getRoute(), new Param()).isSuccess();
                        }
                        if (dialog != null) {
                            dialog.dismiss(!isNavigateSuccess);
                        }
                        if (onAdvertiseClick != null) {
                            onAdvertiseClick.onAdvertiseAction(true);
                        }
                    }
                    SensorsDataAutoTrackHelper.F(v);
                });
                // without a known size the view is sized from the downloaded bitmap
                if (advertise.getLength() == 0) {
                    // Nothing is set on the view until the download succeeds with a bitmap; on
                    // failure the view keeps its layout params and gets no image.
                    ImageLoaderImpl.getInstance().downloadImage(advertise.getUrl(), (success, bitmap, url) -> {
                        if (success && bitmap != null) {
                            Configuration mConfiguration = activity.getResources().getConfiguration();
                            int ori = mConfiguration.orientation;
                            boolean isLandscape = ori == Configuration.ORIENTATION_LANDSCAPE;

                            // Starts from the configuration's orientation and is replaced by the
                            // activity's own isScreenLandscape when the activity is a
                            // RendaVelBaseActivity. It is true in landscape, which picks the 0.8
                            // factor.
                            boolean isVerticalScreen = isLandscape;
                            if (activity instanceof RendaVelBaseActivity) {
                                isVerticalScreen = ((RendaVelBaseActivity) activity).isScreenLandscape();
                            }

                            FrameLayout.LayoutParams params =
                                    (FrameLayout.LayoutParams) view.getLayoutParams();
                            int bitmapWidth = bitmap.getWidth();
                            int bitmapHeight = bitmap.getHeight();
                            // Example: if 250dp is 750px, landscape gives 750 * 0.8 = 600px;
                            // portrait keeps 750px.
                            int viewWidth = (int) (AutoSizeUtils.dp2px(activity, 250) * (isVerticalScreen ? 0.8 : 1.0));
                            // Multiplying before dividing keeps integer precision. A 1200x900
                            // bitmap at 600px width gives 600 * 900 / 1200 = 450px; a zero bitmap
                            // width throws ArithmeticException.
                            int viewHeight = viewWidth * bitmapHeight / bitmapWidth;
                            if (null != params) {
                                params.width = viewWidth;
                                params.height = viewHeight;
                            } else {
                                // The view had no params yet, so new FrameLayout params carry the
                                // computed size.
                                params = new FrameLayout.LayoutParams(viewWidth, viewHeight);
                            }
                            view.setLayoutParams(params);
                            view.setImageBitmap(bitmap);
                        }
                    });


                } else {
                    Configuration mConfiguration = activity.getResources().getConfiguration();
                    int ori = mConfiguration.orientation;
                    boolean isLandscape = ori == Configuration.ORIENTATION_LANDSCAPE;

                    boolean isVerticalScreen = isLandscape;
                    if (activity instanceof RendaVelBaseActivity) {
                        isVerticalScreen = ((RendaVelBaseActivity) activity).isScreenLandscape();
                    }

                    FrameLayout.LayoutParams params =
                            (FrameLayout.LayoutParams) view.getLayoutParams();
                    int viewWidth = (int) (AutoSizeUtils.dp2px(activity, 250) * (isVerticalScreen ? 0.8 : 1.0));
                    // Uses the advert's declared height and length instead of waiting for a
                    // download, with getLength in the width's place. It is non-zero on this
                    // branch, so the division is defined.
                    int viewHeight = viewWidth * advertise.getHeight() / advertise.getLength();
                    if (null != params) {
                        params.width = viewWidth;
                        params.height = viewHeight;
                    } else {
                        params = new FrameLayout.LayoutParams(viewWidth, viewHeight);
                    }
                    view.setLayoutParams(params);

                    // Size is fixed before loading, so ImageMgr fills a view that already has its
                    // final dimensions.
                    ImageMgr.create().load(view, advertise.getUrl()).show();
                }
            }
        });
        // Close and background clicks behave the same: dismiss with true, then tell the listener
        // false.
        addViewHolder(new RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.imgClose) {
            @Override
            public void onBindView(@Nullable RendaVelDialog dialog, @NotNull ImageView view) {
                view.setOnClickListener(v -> {
                    if (dialog != null) {
                        dialog.dismiss(true);
                    }
                    if (onAdvertiseClick != null) {
                        onAdvertiseClick.onAdvertiseAction(false);
                    }
                    SensorsDataAutoTrackHelper.F(v);
                });
            }
        });

        addViewHolder(new RendaVelDialog.Companion.ViewHolder<View>(R.id.view_advertise_pop_up_dlg) {
            @Override
            public void onBindView(@Nullable RendaVelDialog dialog, @NotNull View view) {
                view.setOnClickListener(v -> {
                    if (dialog != null) {
                        dialog.dismiss(true);
                    }
                    if (onAdvertiseClick != null) {
                        onAdvertiseClick.onAdvertiseAction(false);
                    }
                    SensorsDataAutoTrackHelper.F(v);
                });

            }
        });
    }

    /**
     * Builds an image share whose thumbnail path is the loader's cache path for shareImage. It
     * then downloads that image and shares to kWeiXinCircle only when a bitmap arrives. The result
     * listener logs success or failure and opens the route in both cases.
     */
    private void shareAdvertise(Activity activity, String shareImage, String route, final String actName) {
        final ViewModuleShare share = new ViewModuleShare(activity, ViewModuleShare.WXMediaType.kImage);
        share.setThumbnailPath(ImageLoaderImpl.getInstance().getCachePath(shareImage));
        share.setMediaType(ViewModuleShare.WXMediaType.kImage);
        share.setShareReturnListener(new WebBridge.OnShareReturnListener() {
            @Override
            public void onShareResult(boolean result, SocialConfig.SocialType socialType) {
                if (result) {
                    UMAnalyticsHelper.reportEvent("market_popup", "market_popup_sharesuccess_" + actName);
                } else {
                    UMAnalyticsHelper.reportEvent("market_popup", "market_popup_sharefail_" + actName);
                }

                RouterConstants.INSTANCE.openRoute(activity, route, new Param());
            }

            @Override
            public void onChannelSelected(SocialConfig.SocialType socialType) {

            }
        });
        ImageLoaderImpl.getInstance().downloadImage(shareImage, (success, bitmap, url) -> {
            if (success && bitmap != null) {
                // Only the bitmap carries content here; the text arguments are left empty.
                share.setShareContent("", "",
                        "", bitmap, "");
                share.share(SocialConfig.SocialType.kWeiXinCircle);
            }
        });
    }

    /**
     * Receives true after an image click on the non-share path, and false after a close or
     * background click.
     */
    public interface OnAdvertiseClick {
        void onAdvertiseAction(boolean isAdvertiseClicked);
    }

}
