/*
 * Opens settings, taps the translation-language row and waits for the page, whose ListView fills
 * from the server's /trans/lans reply. The test then taps a row and the bar's save text. The kept
 * language is read back through Language.load, which the test polls because the write lands later,
 * and the page must then be finishing.
 */
package com.obvalia.settings.translation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import cn.obvalia.talk_junior.Application;
import cn.obvalia.talk_junior.StartTestSupport;
import cn.obvalia.talk_junior.host.ShadowLogisticsCenter;
import cn.obvalia.talk_junior.host.StartHost;
import com.obvalia.settings.SettingsScreen;

import com.obvalia.settings.R;
import com.rendavel.main.junior.JuniorSplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;

import standin.apiserver.ApiServer;
import com.obvalia.talk.baseservice.language.Language;
import com.obvalia.talk.baseui.widgets.NavigationBarNew;

/**
 * The translation language: settings' row opens /rendavel_settings/trans/language, which lists the languages the
 * server offers (/trans/lans); choosing one and saving (the bar's right text) keeps it (Language.load) and closes.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class, shadows = ShadowLogisticsCenter.class,
        instrumentedPackages = {"com.alibaba.android.arouter.core", "com.alibaba.android.arouter.facade"})
public class TranslationLanguageTest {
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
        Activity settings = SettingsScreen.open(host);
        settings.findViewById(R.id.vg_trans_language).performClick();
        TranslationLanguageSettingActivity page = host.waitFor(TranslationLanguageSettingActivity.class, 10000);
        ListView list = page.findViewById(R.id.settings_u_m);
        assertNotNull(list);
        // Waits until the adapter is set and holds exactly three entries, the count the server's
        // language list gives here; the 500 after it lets the rows lay out so getChildAt can find
        // them.
        host.waitUntil(10000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        host.run(500);
        assertNotNull(server.lastPosted("/trans/lans"));
        // The failure message prints every text the list shows.
        assertTrue(StartHost.shownTexts(list).toString(), StartHost.shownTexts(list).contains("Japanese"));

        // getChildAt indexes visible rows, not adapter positions: index 1 is the second visible
        // row, which the later check expects to be ja.
        list.getChildAt(1).performClick();
        host.run(200);
        NavigationBarNew bar = page.findViewById(R.id.settings_u_n);
        // The bar's first clickable TextView serves as the save control.
        View save = SettingsScreen.findClickableText(bar);
        assertNotNull("the bar's right text", save);
        save.performClick();
        host.run(500);
        // the store writes in the background: the test waits until the write lands
        host.waitUntil(10000, () -> Language.load() != null && "ja".equals(Language.load().getLanguageCode()));
        assertEquals("ja", Language.load().getLanguageCode());
        // Saving must also finish the page.
        assertTrue(page.isFinishing());
    }
}
