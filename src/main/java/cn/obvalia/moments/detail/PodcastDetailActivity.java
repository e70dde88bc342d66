/*
 * Routed screen that shows one podcast by hosting a detail fragment fetched through ARouter.
 * initData reads the podcast id, as a long or a numeric string, plus an optional serialized
 * Podcast, and reports failure unless at least one of them is present. initViews then passes both,
 * with the showsoft flag, to the fragment and swaps it into the container with a fade. Activity
 * results and keyboard-hide events are forwarded to that fragment.
 */
package cn.obvalia.moments.detail;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import cn.obvalia.moments.R;
import cn.obvalia.moments.model.Podcast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obvalia.baselogic.activity.RendaVelBaseActivity;

@Route(path = "/moments/podcast/detail")
public class PodcastDetailActivity extends RendaVelBaseActivity {

    private PodcastDetailFragment fragment;
    private long podcastId = 0;
    private Podcast podcast;

    @Override
    protected int getLayoutResId() {
        return R.layout.c;
    }

    @Override
    protected void getViews() {

    }

    @Override
    protected boolean initData() {
        podcastId = getIntent().getLongExtra("podcastId", 0);
        // Zero is the default when no long extra exists, so an id of 0 never counts as valid; a
        // string extra "42" becomes 42, while "abc" fails to parse and leaves 0.
        if (podcastId == 0) {
            // the id may also arrive as a string extra
            String podcastIdStr = getIntent().getStringExtra("podcastId");
            if (!TextUtils.isEmpty(podcastIdStr)) {
                try {
                    podcastId = Long.parseLong(podcastIdStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        podcast = (Podcast) getIntent().getSerializableExtra("podcast");
        return podcast != null || podcastId != 0;
    }

    @Override
    protected void initViews() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        // The cast assumes the route resolves to a PodcastDetailFragment; podcast may be null
        // here, and the fragment then receives only the id.
        fragment = (PodcastDetailFragment) ARouter.getInstance().build("/moments/podcast/detail_fragment")
                .withLong("podcastId", podcastId)
                .withInt("showsoft", getIntent().getIntExtra("showsoft", 0))
                .withSerializable("podcast", podcast)
                .navigation();
        fragmentTransaction.replace(R.id.l0, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void registerListeners() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected boolean needMonitorKeyboard() {
        return true;
    }

    @Override
    public void onKeyboardStateChange(boolean visible) {
        super.onKeyboardStateChange(visible);
        if (!visible && fragment != null) {
            fragment.clearCommentInput();
        }
    }
}
