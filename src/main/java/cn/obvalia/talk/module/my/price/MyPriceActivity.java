/*
 * Shows the servicer's standard and trial prices and opens the matching editor when a price row is
 * tapped. The activity adds itself as a profile update listener in initData and removes itself in
 * onDestroy. Whenever the profile reports an update it rebuilds both labels, so prices saved by
 * the editors, which ask the profile to reload, can appear here.
 */
package cn.obvalia.talk.module.my.price;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.obvalia.talk.R;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.base.BaseActivity;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.talk.profile.account.IAccountProfile;
import com.obvalia.talk.profile.account.ServerAccountProfile;

/**
 * 我的价格页面
 */
public class MyPriceActivity extends BaseActivity implements View.OnClickListener,
        IAccountProfile.OnProfileUpdateListener {

    private ServerAccountProfile accountProfile;
    private TextView myPriceView;
    private TextView trailPriceView;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyPriceActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_price;
    }

    @Override
    protected void getViews() {
        myPriceView = (TextView) findViewById(R.id.tvMyPrice);
        trailPriceView = (TextView) findViewById(R.id.tvTrailPrice);
    }

    @Override
    protected boolean initData() {
        accountProfile = AppInstances.getServicerAccountProfile();
        // Returning before registering leaves no listener to remove, which is why onDestroy checks
        // accountProfile for null.
        if (accountProfile == null) {
            return false;
        }
        accountProfile.addOnProfileUpdateListener(this);
        return true;
    }

    @Override
    protected void initViews() {
        // Each label is the formatted price string followed by the per-minute suffix resource. The
        // standard price uses its display getter, while the trial price uses getTrialPrice.
        myPriceView.setText(getString(R.string.my_activity_my_price, accountProfile.getDisplayStandardPrice()) + getString(R.string.minute));
        trailPriceView.setText(getString(R.string.my_activity_my_price, accountProfile.getTrialPrice()) + getString(R.string.minute));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (accountProfile != null) {
            accountProfile.removeOnProfileUpdateListener(this);
        }
    }

    @Override
    protected void registerListeners() {
        findViewById(R.id.vgMyPrice).setOnClickListener(this);
        findViewById(R.id.vgFirstPrice).setOnClickListener(this);
    }

    @AutoClick
    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        AutoClickHelper.onViewClick(view);
        int viewId = view.getId();
        // vgFirstPrice opens the trial price editor and vgMyPrice opens the standard price editor.
        // Any other id opens nothing but is still tracked.
        if (R.id.vgFirstPrice == viewId) {
            AuditionPriceActivity.start(this);
        } else if (R.id.vgMyPrice == viewId) {
            StandardPriceActivity.start(this);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onProfileUpdated() {
        // Builds the same text as initViews, so a refresh looks identical to the first render;
        // change both together.
        myPriceView.setText(getString(R.string.my_activity_my_price, accountProfile.getDisplayStandardPrice()) + getString(R.string.minute));
        trailPriceView.setText(getString(R.string.my_activity_my_price, accountProfile.getTrialPrice()) + getString(R.string.minute));
    }
}
