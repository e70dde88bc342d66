/*
 * Lets the user choose whether calls are answered by video or by audio. The starting selection
 * comes from the "open" extra. A tap records an analytics event and posts the choice to
 * /appconfig/set_user_config. Only a successful response updates the local ServerAccountProfile
 * and closes the screen. On failure the screen stays open and nothing is shown.
 */
package cn.obvalia.talk.module.my.accountsettings;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.common.HttpClient;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.utils.analytics.EventTracker;

import com.obvalia.talk.profile.account.ServerAccountProfile;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyReceiveModeActivity extends BaseActivity implements View.OnClickListener {

    private TextView videoView;
    private TextView audioView;
    /**
     * Read once in initData; it sets the initial selection only and is not updated by taps.
     */
    private boolean openVideo;
    private ServerAccountProfile accountProfile;

    public static void start(Context activity, boolean openVideo) {
        Intent intent = new Intent(activity, ModifyReceiveModeActivity.class);
        intent.putExtra("open", openVideo);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_modify_receive_mode;
    }

    @Override
    protected boolean initData() {
        openVideo = getIntent().getBooleanExtra("open", false);
        accountProfile = AppInstances.getServerAccountProfile();
        return true;
    }

    @Override
    protected void getViews() {
        videoView = (TextView) findViewById(AppResources.Id.tvVideo);
        audioView = (TextView) findViewById(AppResources.Id.tvAudio);
    }

    @Override
    protected void initViews() {
        // Exactly one of the two options is selected at a time.
        if (openVideo) {
            videoView.setSelected(true);
            audioView.setSelected(false);
        } else {
            audioView.setSelected(true);
            videoView.setSelected(false);
        }
    }

    @Override
    protected void registerListeners() {
        audioView.setOnClickListener(this);
        videoView.setOnClickListener(this);
    }

    @Override
    @AutoClick
    public void onClick(View v) {
        AutoClickHelper.onViewClick(v);
        int id = v.getId();
        if (AppResources.Id.tvAudio == id) {
            // The event is recorded before the request, so it is logged even if the save then
            // fails.
            EventTracker.onEvent(this, "call_type", "选择语音接听");
            saveReceiveMode(false);
        } else if (AppResources.Id.tvVideo == id) {
            EventTracker.onEvent(this, "call_type", "选择视频接听");
            saveReceiveMode(true);
        }
    }

    private void saveReceiveMode(final boolean open) {
        JSONObject json = new JSONObject();
        JSONObject info = new JSONObject();
        try {
            // Builds a body such as {"setinfo":{"openvideo":true}} for a video choice.
            info.put("openvideo", open);
            json.put("setinfo", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The local profile is changed only after the server confirms, so it never shows a mode
        // the server rejected.
        HttpClient.post("/appconfig/set_user_config", json, response -> {
            if (response.result.success) {
                accountProfile.setOpenVideo(open);
                finish();
            }
        });
    }

}
