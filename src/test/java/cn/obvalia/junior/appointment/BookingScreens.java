package cn.obvalia.junior.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.obvalia.talk_junior.host.StartHost;

import com.rendavel.main.junior.JuniorSplashActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** The user's eyes on the booking screens: what a list's rows show, a screen coming on top. */
public final class BookingScreens {
    private BookingScreens() {
    }

    /** The first start, agreed, signed in as the seed parent. */
    public static StartHost signedIn() {
        StartHost host = new StartHost();
        host.launch(JuniorSplashActivity.class);
        host.run(2000);
        if (StartHost.showingDialog() != null) {
            // a first start on this device: the privacy dialog
            StartHost.showingDialog().findViewById(StartHost.privacyButton("agree")).performClick();
            host.run(3000);
        }
        assertTrue(host.signIn("86", "13800000001", "junior123", 5000));
        return host;
    }

    /** Lets the app run until {@code screen} is on top (at most 6 s of its clock). */
    public static Activity waitFor(StartHost host, Class<? extends Activity> screen) {
        for (int i = 0; i < 60 && !screen.isInstance(host.topActivity()); i++) {
            host.run(100);
        }
        assertEquals(screen, host.topActivity().getClass());
        return host.topActivity();
    }

    /** Lets the app run (network answers in real time, at most 15 s) until the first list under {@code root} shows rows that pass. */
    public static List<List<String>> rowsOnceThey(StartHost host, View root, Predicate<List<List<String>>> done) {
        List<List<String>> rows = new ArrayList<>();
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            host.run(100);
            rows = rowTexts(find(root, RecyclerView.class));
            if (done.test(rows)) {
                break;
            }
        }
        return rows;
    }

    /** The texts each row of the list shows, made and bound by the list's own adapter. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List<List<String>> rowTexts(RecyclerView list) {
        List<List<String>> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            List<String> texts = new ArrayList<>();
            collect(row.itemView, texts);
            rows.add(texts);
        }
        return rows;
    }

    /** The shown text view under {@code view} that reads {@code text}, or null. */
    public static TextView shown(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
