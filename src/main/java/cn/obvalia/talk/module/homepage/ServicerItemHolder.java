/*
 * Builds one servicer row and fills it from a profile. The constructor inflates the layout, stores
 * the holder in the view's tag for reuse by the adapter, looks up the child views and attaches the
 * click handler. bind() then rewrites every part of the row: avatar, nickname, status, badge,
 * medal or frame text, and country flag. It resolves the country name from CountryDataManager and
 * falls back to a fixed name for China, then passes that name to bindInfoText, which picks the
 * info line by display type. A click opens the profile that was bound last.
 */
package cn.obvalia.talk.module.homepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.ui.widget.PictureView;
import cn.cydevex.webimage.ImageLoaderImpl;
import cn.obvalia.talk.R;
import cn.obvalia.talk.utils.profile.StartProfile;
import cn.obvalia.talk.utils.umeng.UMAnalyticsHelper;

import com.belrano.baselogic.base.BaseApp;
import com.belrano.baselogic.country.model.Country;
import com.belrano.baselogic.country.model.CountryDataManager;
import com.belrano.baselogic.serverconfig.OnlineConfig;
import com.belrano.baselogic.widgets.StatusView;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.talk.profile.profile.ServicerProfile;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.LogEx;

public class ServicerItemHolder {

    private View itemView;
    private Context context;
    private PictureView avatarView;
    private StatusView statusView;
    private TextView nicknameView;
    private TextView durationView;
    private TextView frameView;
    private ImageView flagView;
    private View rendaVelLayout;
    private ImageView medalView;
    protected String umengEventId;
    protected String umengEventLabel;

    /**
     * Set by bind; onItemClick reads it, so a click before the first bind would find it null.
     */
    private ServicerProfile profile;

    @SuppressLint("InflateParams")
    ServicerItemHolder(Context context, String umengEventId, String umengEventLabel) {
        this.context = context;

        // Inflated without a parent view, which is why the lint warning on the constructor is
        // suppressed.
        itemView = LayoutInflater.from(context).inflate(R.layout.view_item_servicer, null);
        itemView.setTag(this);

        this.umengEventId = umengEventId;
        this.umengEventLabel = umengEventLabel;

        // Must run before bind(), which writes into these child views.
        bindViews();
        setClickListener();
    }

    private void bindViews() {
        avatarView = (PictureView) itemView.findViewById(R.id.pvAvatar);
        statusView = (StatusView) itemView.findViewById(R.id.vStatus);
        nicknameView = (TextView) itemView.findViewById(R.id.tvNickname);
        durationView = (TextView) itemView.findViewById(R.id.tvDuration);
        frameView = (TextView) itemView.findViewById(R.id.tvFrame);
        medalView = (ImageView) itemView.findViewById(R.id.pvMedal);
        flagView = (ImageView) itemView.findViewById(R.id.pvFlag);
        rendaVelLayout = itemView.findViewById(R.id.vgRendaVelTeacher);
    }

    @SensorsDataInstrumented
    private void onItemClick(View view) {
        LogEx.d("uid: " + profile.getId());
        StartProfile.openProfile(context, profile);
        if (!TextUtils.isEmpty(umengEventId)) {
            UMAnalyticsHelper.reportEvent(context, umengEventId, umengEventLabel);
        }
        SensorsDataAutoTrackHelper.F(view);
    }

    // Non-Chinese text gets a plural "s" once the duration passes the threshold
    private String getPluralSuffix(long duration) {
        if (AndroidPlatformUtil.isChineseLanguage()) {
            return "";
        }

        return duration >= 3636 ? "s" : "";
    }

    private void setClickListener() {
        itemView.setOnClickListener(this::onItemClick);
    }

    private void bindInfoText(int type, String defaultCountry) {
        // Types outside 0 to 3 set an empty string, which also clears text left over from a reused
        // row.
        String infoText = "";
        if (type == 0) {
            // For type 0 the line depends on the app role: servicers see hours, everyone else sees
            // the country, or the profile's location text when the country is empty.
            if (BaseApp.isServicer()) {
                infoText = profile.getDurationHours() + context.getString(R.string.my_course_time_hour) + getPluralSuffix(profile.getDurationSeconds());
            } else {
                infoText = TextUtils.isEmpty(defaultCountry) ? profile.getLocationText() : defaultCountry;
            }

        } else if (type == 1) {
            infoText = context.getString(R.string.servicer_price, profile.getPrice());
        } else if (type == 2) {
            // Points are turned into a string before being used as the format argument.
            infoText = context.getString(R.string.server_points, profile.getPoints() + "");
        } else if (type == 3) {
            infoText = profile.getDurationHours() + context.getString(R.string.my_course_time_hour) + getPluralSuffix(profile.getDurationSeconds());
        }

        durationView.setText(infoText);
    }

    public View getView() {
        return itemView;
    }

    public void bind(ServicerProfile profile, int displayType, boolean showStatus, boolean showExtraInfo) {
        this.profile = profile;

        String avatarUrl = profile.getAvatar(context).getUrl();
        ImageLoaderImpl.getInstance().displayCircleImage(avatarUrl, avatarView, R.mipmap.default_avatar);
        nicknameView.setText(profile.getNickname());

        // Every branch here sets visibility explicitly, because the holder is reused and would
        // otherwise keep the state of the previous row.
        if (showStatus) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setData(profile.getStatus());
        } else {
            statusView.setVisibility(View.GONE);
        }

        if (profile.isRendaVelTeacher() && showExtraInfo) {
            rendaVelLayout.setVisibility(View.VISIBLE);
        } else {
            rendaVelLayout.setVisibility(View.GONE);
        }

        if (!showExtraInfo) {
            this.frameView.setVisibility(View.GONE);
            medalView.setVisibility(View.GONE);
        } else {
            // Frame text takes priority over the medal, so at most one of the two is visible.
            if (!TextUtils.isEmpty(profile.getFrameText())) {
                medalView.setVisibility(View.GONE);
                this.frameView.setVisibility(View.VISIBLE);
                this.frameView.setText(profile.getFrameText());
            } else if (profile.hasMedal()) {
                medalView.setVisibility(View.VISIBLE);
                this.frameView.setVisibility(View.GONE);
                // The medal image URL comes from online config and is keyed by the profile's gov
                // type.
                String imageUrl = OnlineConfig.getInstance().getGovLogoUrl(1, this.profile.getGovType());
                ImageLoaderImpl.getInstance().displayImage(imageUrl, medalView);
            } else {
                this.frameView.setVisibility(View.GONE);
                medalView.setVisibility(View.GONE);
            }
        }

        String country = "";
        // The flag is hidden first and is shown again only for a matching country that has a
        // picture.
        flagView.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(profile.getCountryCode())) {
            // Linear scan for the country whose domain equals the profile's code; the first match
            // wins. The name is kept even when that country has no picture.
            for (Country item : CountryDataManager.getInstance().getCountries()) {
                if (item.getDomain().equals(profile.getCountryCode())) {
                    country = item.getLocalizedName();
                    if (item.getPicture() != null) {
                        flagView.setVisibility(View.VISIBLE);
                        ImageLoaderImpl.getInstance().displayImage(item.getPictureUri(), flagView);
                    }
                    break;
                }
            }
        }

        if (TextUtils.isEmpty(country)) {
            // Applies when the profile has no code or no country matches it.
            country = AndroidPlatformUtil.isChineseLanguage() ? "中国" : "China";
        }

        bindInfoText(displayType, country);
    }
}
