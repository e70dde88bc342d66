/*
 * Builds and fills one servicer list row: avatar, name, status, verified badge, price or gov-level
 * icon, country flag and a mode-dependent subtitle. The constructor inflates the layout, tags the
 * root view with the holder, looks up the child views and installs a click handler. bind() must
 * run before a click, because the click handler reads the bound profile to open the member profile
 * service found through ARouter. A click also logs an analytics event when an event key was given.
 */
package com.rendavel.profile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.rendavel.profile.R;
import com.rendavel.profile.domain.ServicerProfile;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.baselogic.country.model.Country;
import com.obvalia.baselogic.country.model.CountryDataManager;
import com.obvalia.baselogic.serverconfig.OnlineConfig;
import com.obvalia.baselogic.service.ProfileService;
import com.obvalia.baselogic.widgets.StatusView;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.LogEx;

public class ServicerItemHolder {
    private final Context context;
    private final View rootView;
    /**
     * Null until bind() is first called and replaced on each bind.
     */
    private ServicerProfile profile;

    private TextView nameView;
    private ImageView avatarView;
    private View verifiedBadge;
    private StatusView statusView;
    private TextView subtitleView;
    private TextView priceView;
    private ImageView priceIcon;
    private ImageView flagView;
    /**
     * A click logs an analytics event only when this is non-empty.
     */
    protected String analyticsEvent;
    protected String analyticsLabel;

    ServicerItemHolder(Context context, String analyticsEvent, String analyticsLabel) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.A, null);
        rootView.setTag(this);
        this.analyticsEvent = analyticsEvent;
        this.analyticsLabel = analyticsLabel;

        bindViews();
        bindClickListener();
    }

    private void bindViews() {
        avatarView = rootView.findViewById(R.id.g0);
        statusView = rootView.findViewById(R.id.e2);

        nameView = rootView.findViewById(R.id.E1);
        subtitleView = rootView.findViewById(R.id.q1);
        priceView = rootView.findViewById(R.id.v1);
        priceIcon = rootView.findViewById(R.id.j0);

        flagView = rootView.findViewById(R.id.i0);
        verifiedBadge = rootView.findViewById(R.id.z2);
    }

    private void onItemClicked(View clickView) {
        LogEx.d("uid: " + profile.getId());
        // The profile service is looked up by route path on each click; when none resolves, no
        // profile opens but the analytics event is still sent.
        ProfileService service = (ProfileService) ARouter.getInstance().build("/app_common/service/profile").navigation();
        if (service != null) {
                service.openMemberProfile(context, profile);
        }

        if (!TextUtils.isEmpty(analyticsEvent)) {
            UMAnalyticsHelper.onEvent(context, analyticsEvent, analyticsLabel);
        }
    }

    /**
     * Returns "s" only when the UI language is not Chinese and the count is at least 3636. For
     * example, 5000 gives "s" and 100 gives "".
     */
    private String getPluralSuffix(long count) {
        if (!AndroidPlatformUtil.isChineseLanguage() && count >= 3636) {
            return "s";
        } else {
            return "";
        }
    }

    private void bindClickListener() {
        rootView.setOnClickListener(vs -> ServicerItemHolder.this.onItemClicked(vs));
    }

    /**
     * Mode 0 shows duration in the teacher app and otherwise the country, falling back to the
     * description. Mode 1 shows followers, 2 shows the score, and 3 shows duration. Any other mode
     * clears the text.
     */
    private void updateSubtitle(int mode, String country) {
        String subtitle;
        if (mode == 0) {
            if (BaseApp.isTeacherApp()) {
                subtitle = profile.getDurationText() + context.getString(R.string.P) + getPluralSuffix(profile.getDuration());
            } else {
                if (!TextUtils.isEmpty(country)) {
                    subtitle = country;
                } else {
                    subtitle = profile.getOpDesc();
                }
            }

        } else if (mode == 1) {
            subtitle = context.getString(R.string.a0, profile.getFollowers());
        } else if (mode == 2) {
            subtitle = context.getString(R.string.Y, profile.getScore() + "");
        } else if (mode == 3) {
            subtitle = profile.getDurationText() + context.getString(R.string.P) + getPluralSuffix(profile.getDuration());
        } else {
            subtitle = "";
        }
        subtitleView.setText(subtitle);
    }

    public View getView() {
        return rootView;
    }

    public void bind(ServicerProfile profile, int mode, boolean showStatusView, boolean showPrice) {
        this.profile = profile;
        ImageLoadUtil.INSTANCE.getImageLoader().displayCircleImage(profile.avatarUrl(), avatarView, R.mipmap.a);
        nameView.setText(profile.getDisplayName());
        if (showStatusView) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setData(profile.getServicerStatus());
        } else {
            statusView.setVisibility(View.GONE);
        }

        // The badge needs both gov verification and showPrice, so hiding extra info hides it too.
        if (profile.isGovVerified() && showPrice) {
            verifiedBadge.setVisibility(View.VISIBLE);
        } else {
            verifiedBadge.setVisibility(View.GONE);
        }

        // Price text takes precedence over the gov-level icon. The icon shows only when there is
        // no price text. Each branch sets both views, so a recycled row keeps nothing from its
        // previous profile.
        if (!showPrice) {
            priceView.setVisibility(View.GONE);
            priceIcon.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(profile.getPriceText())) {
            priceIcon.setVisibility(View.GONE);
            priceView.setVisibility(View.VISIBLE);
            priceView.setText(profile.getPriceText());
        } else if (profile.hasGovLevel()) {
            priceIcon.setVisibility(View.VISIBLE);
            priceView.setVisibility(View.GONE);
            ImageLoadUtil.INSTANCE.getImageLoader().displayImage(OnlineConfig.getInstance().getGovLogoUrl(1, profile.getGovLevel()),
                priceIcon);
        } else {
            priceView.setVisibility(View.GONE);
            priceIcon.setVisibility(View.GONE);
        }

        String country = "";
        // Hidden first so a recycled row never shows the previous profile's flag. It becomes
        // visible only when the country is known and has a flag URL.
        flagView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(profile.getCountry())) {
            Country countryInfo = CountryDataManager.getInstance().getCountry(profile.getCountry());
            if (countryInfo != null) {
                country = countryInfo.country();
                if (!TextUtils.isEmpty(countryInfo.countryFlagUrl())) {
                    flagView.setVisibility(View.VISIBLE);
                    ImageLoadUtil.INSTANCE.getImageLoader().displayImage(countryInfo.countryFlagUrl(),
                        flagView);
                }
            }
        }

        // When the country code is missing or unknown, China is used as the fallback, in the
        // device language.
        updateSubtitle(mode, TextUtils.isEmpty(country) ? AndroidPlatformUtil.isChineseLanguage() ? "中国" : "China" : country);
    }
}
