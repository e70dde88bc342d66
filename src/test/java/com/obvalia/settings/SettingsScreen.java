package com.obvalia.settings;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import cn.obvalia.talk_junior.host.StartHost;
import com.rendavel.main.junior.JuniorMainPortraitActivity;
import com.rendavel.my.widgets.MyComposeFragmentActionsKt;

/** Settings as the settings tests reach it: opened as the "my" tab opens it, and its clickable texts. */
public final class SettingsScreen {
    private SettingsScreen() {
    }

    /** Settings, as the "my" tab's settings item opens it (/rendavel_settings/set/activity). */
    public static Activity open(StartHost host) {
        Activity main = host.topActivity();
        assertTrue(String.valueOf(main), main instanceof JuniorMainPortraitActivity);
        MyComposeFragmentActionsKt.openSettings(main, null);
        host.run(1500);
        Activity settings = host.topActivity();
        assertTrue(String.valueOf(settings), settings instanceof SettingActivity);
        return settings;
    }

    /** The first text view under {@code view} that takes clicks, or null. */
    public static View findClickableText(View view) {
        if (view instanceof TextView && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findClickableText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
