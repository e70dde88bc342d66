package com.obvalia.settings.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;

import com.obvalia.settings.R;
import com.obvalia.settings.SettingActivity;
import com.rendavel.main.junior.JuniorMainPortraitActivity;
import com.rendavel.main.junior.JuniorSplashActivity;
import com.rendavel.my.widgets.MyComposeFragmentActionsKt;

import java.util.Locale;

import kotlin.Pair;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;

import standin.apiserver.ApiServer;

/**
 * The language setting: from settings (/rendavel_settings/set/activity) the language row opens the language
 * list (/rendavel_settings/change_language); choosing Japanese and confirming keeps ja/JP as the app's
 * language. (The app then restarts itself a second later by ending the process; the test stops before,
 * and starts the splash as the restart does: it opens in ja/JP.)
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class ChangeLanguageTest {
    private ApiServer server;
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        server = StartTestSupport.startServer();
        host = new StartHost();
        assertTrue(host.startSignedIn());
        host.launch(JuniorSplashActivity.class);
        host.run(3000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void choosingALanguageKeepsIt() {
        Activity main = host.topActivity();
        assertTrue(String.valueOf(main), main instanceof JuniorMainPortraitActivity);
        MyComposeFragmentActionsKt.openSettings(main, null);
        host.run(1500);
        Activity settings = host.topActivity();
        assertTrue(String.valueOf(settings), settings instanceof SettingActivity);

        settings.findViewById(R.id.vg_change_language).performClick();
        ChangeLanguageActivtiy language = host.waitFor(ChangeLanguageActivtiy.class, 10000);
        host.run(500);
        RecyclerView list = find(language.getWindow().getDecorView(), RecyclerView.class);
        assertNotNull("the language list shows", list);
        // entries: follow the system, zh/ZH, zh/HK, ja/JP, th/TH, vi/VN
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        host.run(300);
        Dialog question = StartHost.showingDialog();
        assertNotNull("the change is asked", question);
        question.findViewById(language.getResources()
                .getIdentifier("tv_confirm", "id", language.getPackageName())).performClick();
        // the store writes each code from a coroutine of its own: real time bounds the wait for both
        host.waitUntil(30000, () -> {
            Pair<String, String> kept = MultiLanguageUtils.Companion.getInstance().getSavedLocale();
            return "ja".equals(kept.getFirst()) && "JP".equals(kept.getSecond());
        });

        Pair<String, String> saved = MultiLanguageUtils.Companion.getInstance().getSavedLocale();
        assertEquals("ja", saved.getFirst());
        assertEquals("JP", saved.getSecond());
        // after the restart (a new process: the system's language again) the screens open in the kept one
        RuntimeEnvironment.setQualifiers("+en-rUS");
        Activity again = host.launch(JuniorSplashActivity.class);
        assertEquals(new Locale("ja", "JP"), again.getResources().getConfiguration().getLocales().get(0));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
