/*
 * Shows the customer tag editor as a newcomer prompt, adding a done button and a close icon to the
 * inherited screen. Done, the close icon and the back key all run the newcomer guide check instead
 * of closing directly. The result routes to a link or to a recommended-course page and then
 * finishes the screen. An error only shows a toast and leaves the screen open.
 */
package cn.obvalia.talk.module.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.module.homepage.operation.NewComerGuideOperation;
import cn.obvalia.talk.module.my.accountsettings.ModifyCustomerTagsActivity;
import cn.obvalia.talk.utils.AnalyticsHelper;

import com.obvalia.navigation.PageRouter;
import com.obvalia.utils.toast.ToastUtil;

public class FirstShowCustomerIndividualTagActivity extends ModifyCustomerTagsActivity {

    private TextView doneView;

    public static void start2(Context context) {
        // Logs the popup event before launching the screen.
        AnalyticsHelper.EventTracker.onEvent(context, "Tag_For_Student", "出现弹窗");
        Intent intent = new Intent(context, FirstShowCustomerIndividualTagActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showDone = true;
        tagSource = "点击标签";
    }

    @Override
    protected void getViews() {
        super.getViews();
        doneView = (TextView) findViewById(AppResources.Id.tvDone);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The nav bar's back view is cast to ImageView and given the close icon.
        if (getMNavBar() != null) {
            ((ImageView) getMNavBar().getBackView()).setImageResource(AppResources.ImageRes.close_question);
        }
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        doneView.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.track(v);
                refreshMyLabels();
            }
        });
        if (getMNavBar() != null) {
            // The close icon gets the same handling as done, so it does not simply finish.
            getMNavBar().getBackView().setOnClickListener(new View.OnClickListener() {
                @AutoClick
                @Override
                public void onClick(View v) {
                    AutoClickHelper.track(v);
                    refreshMyLabels();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes the screen on its own; only a guide
        // result does.
        refreshMyLabels();
    }

    private void refreshMyLabels() {
        refreshRecommendLabels();
    }

    private void refreshRecommendLabels() {
        NewComerGuideOperation.check(new NewComerGuideOperation.Callback() {
            @Override
            public void onResult(String linkUrl, int categoryId) {
                // An empty link with category 0 opens recommended courses. An empty link with any
                // other category opens nothing but still finishes.
                if (TextUtils.isEmpty(linkUrl)) {
                    if (categoryId == 0) {
                        RecommendCourseForNewComerActivity.start(FirstShowCustomerIndividualTagActivity.this);
                    }
                } else {
                    PageRouter.getInstance().route(FirstShowCustomerIndividualTagActivity.this, linkUrl);
                }
                finish();
            }

            @Override
            public void onError(String errorMsg) {
                // The screen stays open on error, so the user can tap done again.
                ToastUtil.show(errorMsg);
            }
        });
    }
}
