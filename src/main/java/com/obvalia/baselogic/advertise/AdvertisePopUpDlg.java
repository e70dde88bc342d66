/*
 * Shows an advertisement as a popup dialog. Its image, close button and a third dismiss area are
 * wired through view holders when the dialog builds its views. Clicking the image either shares
 * the advert's share image to WeChat Moments and then opens its route, or, when there is no share
 * image, opens the route directly; either way the dialog is dismissed and the caller's callback
 * gets true. The two other areas dismiss the dialog and report false. The image is 250 dp wide, or
 * 80% of that in landscape, and its height follows the bitmap's aspect ratio or the advert's
 * stored one.
 */
package com.obvalia.baselogic.advertise;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rendavel.web.callback.OnShareReturnListener;
import com.obvalia.baselogic.activity.RendaVelBaseActivity;
import com.obvalia.baselogic.advertise.model.Advertise;
import com.obvalia.baselogic.share.SocialType;
import com.obvalia.baselogic.share.ViewModuleShare;
import com.obvalia.baselogic.social.WeiXinHelper;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class AdvertisePopUpDlg extends RendaVelDialog {

    /**
     * imageClicked is true after a click on the advert image and false after either dismiss area.
     */
    public interface OnAdvertiseClick {
        void onResult(boolean imageClicked);
    }

    public AdvertisePopUpDlg(Activity activity, final Advertise advertise,
                             final OnAdvertiseClick click) {
        super(activity, R.layout.L);

        // Logged once each time the dialog is constructed, with the advert name appended to the
        // event id; clicks and share results follow the same naming.
        UMAnalyticsHelper.onEventGlobal("market_popup",
                "market_popup_show_" + advertise.getName());

        addViewHolder(new RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.E) {
            // Handles an image click: logs it, takes the share or the route path, dismisses the
            // dialog and then notifies the caller.
            private void handleClick(Advertise advertise, Activity activity, RendaVelDialog dialog,
                                     OnAdvertiseClick click, View view) {
                UMAnalyticsHelper.onEventGlobal("market_popup",
                        "market_popup_click_" + advertise.getName());
                // A non-empty share image selects the share path even when a route is also set.
                if (!TextUtils.isEmpty(advertise.getShareIemage())) {
                    // Without WeChat installed the share cannot start, so a toast is shown and the
                    // route is opened directly instead.
                    if (!WeiXinHelper.isWeChatInstalled(activity)) {
                        RendavelToastUtils.instance.showLongRes(R.string.B);
                        RouterConstants.INSTANCE.openRoute(
                                (Activity) activity, advertise.getRoute(), new Param());
                    } else {
                        // On this branch the route is opened later, from the share listener, once
                        // WeChat reports back.
                        shareAdvertiseImage(activity, advertise.getShareIemage(),
                                advertise.getRoute(), advertise.getName());
                    }

                    // The share path dismisses with true, while the route path below passes the
                    // negation of whether the route was handled.
                    if (null != dialog) {
                        dialog.dismiss(true);
                    }
                } else {
                    boolean isHandled = false;
                    // An empty route leaves isHandled false, so the dialog is dismissed with true.
                    if (!TextUtils.isEmpty(advertise.getRoute())) {
                        isHandled = RouterConstants.INSTANCE.openRoute(
                                (Activity) activity, advertise.getRoute(), new Param())
                                .getResult();
                    }

                    if (null != dialog) {
                        // For example, a route that openRoute reports as handled gives
                        // dismiss(false), and an unhandled one gives dismiss(true).
                        dialog.dismiss(!isHandled);
                    }
                }
                // Reported on both the share and the route path.
                if (null != click) {
                    click.onResult(true);
                }
            }

            @Override
            public void onGetView(RendaVelDialog dialog, ImageView view) {
                view.setOnClickListener((clickView) -> {
                    handleClick(advertise, activity, dialog, click, clickView);
                });

                // A length of 0 means the advert has no stored size, so the view is sized once the
                // bitmap downloads. Otherwise the advert's height and length give the size up
                // front, and the image is displayed through the GIF loader. This branch also keeps
                // a zero length out of the divisions below.
                if (advertise.getLength() == 0) {
                    ImageLoadUtil.instance.getImageLoader().loadImage(
                            advertise.getImageUrl(), (isSuccess, bitmap, localPath) -> {
                                if (isSuccess && bitmap != null) {
                                    // Starts from the configuration orientation, but a
                                    // RendaVelBaseActivity's own isScreenLandscape answer takes
                                    // precedence.
                                    boolean isLandscape = ((activity.getResources().getConfiguration().orientation
                                                    == Configuration.ORIENTATION_LANDSCAPE));
                                    if (activity instanceof RendaVelBaseActivity) {
                                        isLandscape =
                                                ((RendaVelBaseActivity) activity).isScreenLandscape();
                                    }
                                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
                                    // Existing layout params are edited in place; otherwise new
                                    // ones are created with the same size.
                                    if (lp != null) {
                                        int w = bitmap.getWidth();
                                        int h = bitmap.getHeight();
                                        double indent = 1.0;
                                        if (isLandscape) {
                                            indent = 0.8;
                                        }
                                        // Width is 250 dp converted to pixels and scaled to 80% in
                                        // landscape; if 250 dp were 750 px, landscape would give
                                        // 600 px.
                                        lp.width = (int)(AutoSizeUtils.dp2px(activity, 250) * indent);
                                        // Height keeps the bitmap's aspect ratio using integer
                                        // math, multiplying before dividing; a 500×300 bitmap at
                                        // 600 px wide gets 600*300/500 = 360 px.
                                        lp.height = lp.width * h / w;
                                    } else {
                                        int w = bitmap.getWidth();
                                        int h = bitmap.getHeight();
                                        double indent = 1.0;
                                        if (isLandscape) {
                                            indent = 0.8;
                                        }
                                        lp = new FrameLayout.LayoutParams(
                                                (int)(AutoSizeUtils.dp2px(activity, 250) * indent),
                                                h * (int)(AutoSizeUtils.dp2px(activity, 250) * indent) / w
                                        );
                                    }
                                    // The size is applied before the bitmap is set, so the image
                                    // first shows at the computed size.
                                    view.setLayoutParams(lp);
                                    view.setImageBitmap(bitmap);
                                }
                            });
                } else {
                    boolean isLandscape = ((activity.getResources().getConfiguration().orientation
                            == Configuration.ORIENTATION_LANDSCAPE));
                    if (activity instanceof RendaVelBaseActivity) {
                        isLandscape = ((RendaVelBaseActivity) activity)
                                .isScreenLandscape();
                    }

                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
                    if (lp != null) {
                        double indent = 1.0;
                        if (isLandscape) {
                            indent = 0.8;
                        }
                        lp.width = (int)(AutoSizeUtils.dp2px(activity, 250) * indent);
                        // Same rule using the advert's stored sizes: a length of 400 and a height
                        // of 600 at 750 px wide give 750*600/400 = 1125 px.
                        lp.height = lp.width * advertise.getHeight() / advertise.getLength();
                    } else {
                        double indent = 1.0;
                        if (isLandscape) {
                            indent = 0.8;
                        }
                        lp = new FrameLayout.LayoutParams(
                                (int)(AutoSizeUtils.dp2px(activity, 250) * indent),
                                advertise.getHeight() * (int)(AutoSizeUtils.dp2px(activity, 250) * indent)
                                        / advertise.getLength()
                        );
                    }
                    view.setLayoutParams(lp);

                    // The image is loaded into a view that already has its size, so nothing here
                    // waits on the download.
                    ImageLoadUtil.instance.getImageLoader().diplayGifImage(
                            advertise.getImageUrl(), view);
                }
            }
        });

        // The R.id.x area only closes: it dismisses with true and reports false, without opening
        // the route.
        addViewHolder(new RendaVelDialog.Companion.ViewHolder<ImageView>(R.id.x) {
            @Override
            public void onGetView(RendaVelDialog dialog, ImageView view) {
                view.setOnClickListener((clickView) -> {
                    if (null != dialog) {
                        dialog.dismiss(true);
                    }
                    if (null != click) {
                        click.onResult(false);
                    }
                });
            }
        });

        // Behaves exactly like the R.id.x area.
        addViewHolder(new RendaVelDialog.Companion.ViewHolder<View>(R.id.A2) {
            @Override
            public void onGetView(RendaVelDialog dialog,
                                  View view) {
                view.setOnClickListener((clickView) -> {
                    if (null != dialog) {
                        dialog.dismiss(true);
                    }
                    if (null != click) {
                        click.onResult(false);
                    }
                });
            }
        });
    }

    /**
     * Prepares an image share from the loader's cached file for url and sends it to WeChat Moments
     * only after the bitmap loads. If that load fails, the share never starts and the route is not
     * opened. The listener logs success or failure with the advert name and then opens route.
     */
    private void shareAdvertiseImage(Activity activity, String url, String route, final String advertiseName) {
        ViewModuleShare share = new ViewModuleShare(activity,
                ViewModuleShare.WXMediaType.kImage);
        share.setLocalImagePath(ImageLoadUtil.instance.getImageLoader().getCachePath(url));
        share.setMediaType(ViewModuleShare.WXMediaType.kImage);
        share.setShareReturnListener(new OnShareReturnListener() {
            @Override
            public void onShareClick(int type) {

            }

            @Override
            public void onShareReturn(boolean success, int type) {
                if (success) {
                    UMAnalyticsHelper.onEventGlobal(
                            "market_popup","market_popup_sharesuccess_" + advertiseName);
                } else {
                    UMAnalyticsHelper.onEventGlobal(
                            "market_popup","market_popup_sharefail_" + advertiseName);
                }
                // The route opens after both a successful and a failed share.
                RouterConstants.INSTANCE.openRoute((Activity) activity, route, new Param());
            }
        });
        ImageLoadUtil.instance.getImageLoader().loadImage(url, (success, bitmap, path) -> {
            if (success && bitmap != null) {
                // The loaded bitmap is passed with every text field empty.
                share.setWebShareContent("", "", "", bitmap, "");
                share.shareTo(SocialType.kWeiXinCircle);
            }
        });
    }
}
