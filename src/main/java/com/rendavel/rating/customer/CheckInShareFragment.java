/*
 * Shows a check-in share card. Once the view exists, it fetches share info through
 * CheckInShareOperation and fills the points, duration and punch-status rows. It then loads the
 * share picture, and only after that load succeeds does it give the ViewModuleShare its bitmap,
 * cache path and picture chat content. Clicks open the rule page by route, open the picture full
 * screen, or start a share through the share module. Analytics events are logged under the event
 * name given to newInstance, and the share module reports results back to onShareReturn.
 */
package com.rendavel.rating.customer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.cydevex.ResourcesUtils;
import cn.cydevex.ui.widget.XCProgressHUD;
import cn.weldalor.im.chat.data.ChatMessageType;
import cn.weldalor.im.picture.PictureMessageContent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.rating.R;
import com.rendavel.rating.customer.operation.CheckInShareOperation;
import com.rendavel.web.callback.OnShareReturnListener;
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix;
import com.obvalia.baselogic.share.RendaVelShareContent;
import com.obvalia.baselogic.share.ViewModuleShare;
import com.obvalia.baselogic.utils.FunctionNotify;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.picture.Picture;
import com.obvalia.talk.baseservice.picture.ShowBigPictureOption;
import com.obvalia.talk.baseservice.route.RouterConstants;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.bitmap.BitmapUtil;

import java.util.ArrayList;

/**
 * One instance handles both view clicks and share results from the share module.
 */
public class CheckInShareFragment extends Fragment implements OnShareReturnListener, View.OnClickListener{

    private ImageView shareImage;
    private View shareButton;
    private TextView pointsText;
    private TextView statusText;
    private TextView durationText;
    /**
     * Null until onViewCreated creates it.
     */
    private ViewModuleShare shareModule;
    private TextView ruleText;

    /**
     * Stays null until the info callback stores it. Both the share click and the enlarge click do
     * nothing while it is empty.
     */
    private String pictureUrl;
    /**
     * Stays null when the fragment was created without arguments.
     */
    private String umEventName;

    /**
     * The event name goes into the fragment arguments, which are restored when the system
     * recreates the fragment, so onCreate can read it again.
     */
    public static CheckInShareFragment newInstance(String umEventName) {
        CheckInShareFragment fragment = new CheckInShareFragment();
        Bundle args = new Bundle();
        args.putString("um_event", umEventName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Does nothing until loadShareInfo's callback has stored a non-empty picture URL.
        if (R.id.share_to_moments == id) {
            if (!TextUtils.isEmpty(pictureUrl)) {
                FunctionNotify.getInstance().markNotifyRead();
                UMAnalyticsHelper.onEvent(getActivity(), umEventName, "点击分享朋友圈");
                shareModule.onEditItemSelected(2);
            }
        } else if (R.id.tv_check_in_rule == id) {
            RouterConstants.INSTANCE.openRoute(getActivity(), RendaVelAppUrlSuffix.kCheckInRule.buildUrl(), new Param());
        } else if (R.id.iv_share_picture == id) {
            if (!TextUtils.isEmpty(pictureUrl)) {
                UMAnalyticsHelper.onEvent(getActivity(), umEventName, "点击查看大图");
                ArrayList<Picture> pictures = new ArrayList<>();
                // The flag is true when the image loader reports a non-empty cache path for the
                // URL.
                Picture picture = new Picture(pictureUrl, !TextUtils.isEmpty(ImageLoadUtil.instance.getImageLoader().getCachePath(pictureUrl)));
                pictures.add(picture);
                ShowBigPictureOption option = new ShowBigPictureOption().setPictures(pictures);
                // Opens the full-screen viewer route with the options as a serializable extra and
                // request code 0.
                ARouter.getInstance().build("/image_select/activity/show/big").withSerializable("options", option).navigation(getActivity(), 0);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            umEventName = getArguments().getString("um_event");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only looks up views here; the click listeners are attached in onViewCreated.
        View view = inflater.inflate(R.layout.fragment_check_in_share, null);
        shareImage = view.findViewById(R.id.iv_share_picture);
        shareButton = view.findViewById(R.id.share_to_moments);
        pointsText = view.findViewById(R.id.tv_check_in_points);
        ruleText = view.findViewById(R.id.tv_check_in_rule);
        statusText = view.findViewById(R.id.tv_check_in_status);
        durationText = view.findViewById(R.id.tv_check_in_duration);
        return view;
    }

    @Override
    public void onShareClick(int type) { }

    @Override
    public void onShareReturn(boolean success, int type) {
        // Only a successful share is logged, and a failed one is ignored.
        if (success) {
            UMAnalyticsHelper.onEvent(getActivity(), umEventName, "分享朋友圈成功");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created before loadShareInfo, because the asynchronous image callback writes share
        // content into it.
        shareModule = new ViewModuleShare(getActivity(), ViewModuleShare.WXMediaType.kImage);
        shareModule.setShareReturnListener(this);

        loadShareInfo();

        shareButton.setOnClickListener(this);
        ruleText.setOnClickListener(this);
        shareImage.setOnClickListener(this);

        // opaque tinted arrow on the right of the rule text
        Drawable drawable = ResourcesUtils.getDrawable(getContext(), R.mipmap.ic_arrow_right);
        // mutate gives this drawable its own state, so the tint does not change other users of the
        // same resource.
        drawable = drawable.mutate();
        // OR-ing with 0xFF000000 forces full alpha: a color of 0x33AABBCC becomes 0xFFAABBCC.
        ruleText.setCompoundDrawablesWithIntrinsicBounds(null, null, BitmapUtil.tintDrawable(drawable, ResourcesUtils.getColor(getContext(), R.color.check_in_rule_arrow) | 0xFF000000), null);
    }

    private void loadShareInfo() {
        final Activity activity = getActivity();
        // The fragment is not attached to an activity, so nothing is loaded and no progress dialog
        // is shown.
        if (activity == null) {
            return;
        }

        // Both the success and the failure callback dismiss this progress dialog.
        XCProgressHUD.show(activity);
        CheckInShareOperation.getCheckInShareInfo(new CheckInShareOperation.GetCheckInShareInfo() {

            @Override
            public void onInfo(final String picUrl, int points, int durTime, boolean isPunchCard) {
                XCProgressHUD.dismiss(activity);
                pictureUrl = picUrl;
                // Points below one whole unit hide the row instead of showing a zero value.
                if (points / 100 > 0) {
                    pointsText.setVisibility(View.VISIBLE);
                    // points arrive in hundredths
                    pointsText.setText(buildHighlightText(activity, String.valueOf(points / 100), activity.getString(R.string.check_in_points_format, points / 100)));
                } else {
                    pointsText.setVisibility(View.GONE);
                }

                // With an empty URL, no image loads, so the share module never receives content.
                if (!TextUtils.isEmpty(picUrl)) {
                    ImageLoadUtil.instance.getImageLoader().loadImage(picUrl, (isSuccess, bitmap, path) -> showShareImage(picUrl, activity, isSuccess, bitmap, path));
                }

                statusText.setVisibility(View.VISIBLE);
                durationText.setVisibility(View.VISIBLE);
                // durTime is in seconds, shown in minutes
                durationText.setText(activity.getString(R.string.check_in_duration_format, durTime / 60));

                // Each status sets its own text color, label and left icon, so the row always
                // reflects the latest callback.
                if (isPunchCard) {
                    statusText.setTextColor(activity.getResources().getColor(R.color.check_in_punched_text));
                    statusText.setText(R.string.check_in_punched);
                    statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_in_punched, 0, 0, 0);
                } else {
                    statusText.setTextColor(activity.getResources().getColor(R.color.check_in_highlight));
                    statusText.setText(R.string.check_in_not_punched);
                    statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_in_not_punched, 0, 0, 0);
                }
            }

            @Override
            public void onFailure(String content) {
                XCProgressHUD.dismiss(activity);
                RendavelToastUtils.INSTANCE.showLongToast(content);
            }
        });
    }

    private void showShareImage(String picUrl, Activity activity, boolean isSuccess, Bitmap bitmap, String path) {
        // A failed load leaves the preview and the share content unset.
        if (!isSuccess) {
            return;
        }

        // Read after the successful load, so the share module gets the loader's local copy of the
        // file.
        String localCachePath = ImageLoadUtil.instance.getImageLoader().getCachePath(picUrl);
        // The corner radius is 2dp converted to pixels for this activity's display.
        shareImage.setImageBitmap(BitmapUtil.toRoundedCorners(bitmap, AndroidPlatformUtil.dpToPx(2.0f, activity)));
        shareModule.setWebShareContent("", "", picUrl, bitmap, picUrl);
        shareModule.setLocalImagePath(localCachePath);

        // The same URL and bitmap are also wrapped as a picture chat message, marked as shared,
        // for sharing inside the app.
        PictureMessageContent pictureContent = new PictureMessageContent(picUrl, bitmap);
        RendaVelShareContent shareContent = new RendaVelShareContent(ChatMessageType.kPicture, pictureContent.toJson().toString());
        shareContent.setShared(true);
        shareModule.setShareContent(shareContent);
    }

    /**
     * Colors and bolds the first occurrence of keyword in res. For example, keyword "2" in "2 of
     * 2" styles only index 0.
     */
    private static SpannableString highlightKeyword(Context context, String keyword, String res) {
        int start = res.indexOf(keyword);
        SpannableString str = SpanUtils.applyColor(start, keyword.length(), res, context.getResources().getColor(R.color.check_in_highlight));
        return SpanUtils.applyBold(start, keyword.length(), str);
    }

    private static SpannableString buildHighlightText(Context context, String keyword, String allStr) {
        return highlightKeyword(context, keyword, allStr);
    }
}
