/*
 * Test helpers for the note screens. openDetail opens the customer page and taps the row that
 * noteRow locates: noteRow uses find to reach the title text in the notes fragment, then climbs to
 * its nearest clickable parent. shows searches a whole window's displayed text through
 * StartHost.shownTexts. withTag and find are depth-first searches of a view tree that return the
 * first match in child order, or null.
 */
package com.obvalia.note;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.obvalia.talk_junior.host.StartHost;

import com.rendavel.profile.CustomerPage;
import com.rendavel.profile.CustomerProfileActivity;

/** The note detail as the tests reach it, and the views they look for on it. */
final class NoteDetailScreen {
    /**
     * find compares whole texts with contentEquals, so this must equal the published note's title
     * exactly.
     */
    static final String TITLE = "Words from Tuesday's lesson";

    private NoteDetailScreen() {
    }

    /** The customer page, its notes tab, and a tap on the published note's row. */
    static NoteDetailActivity openDetail(StartHost host) {
        CustomerProfileActivity screen = CustomerPage.open(host);
        // The row is waited for before the click because the tab fills in only after its request
        // returns.
        host.waitUntil(30000, () -> noteRow(screen, TITLE) != null);
        noteRow(screen, TITLE).performClick();
        return host.waitFor(NoteDetailActivity.class, 30000);
    }

    static boolean shows(Activity screen, String text) {
        return StartHost.shownTexts(screen.getWindow().getDecorView()).contains(text);
    }

    /** The notes tab's row that shows {@code title}: the nearest clickable parent of that text. */
    static View noteRow(CustomerProfileActivity screen, String title) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // A note fragment without a created view is skipped, so the method returns null until
            // the tab is laid out.
            if (f instanceof CustomerProfileNoteFragment && f.getView() != null) {
                View text = find(f.getView(), title);
                // Climbs through parents until one has a click listener. Past the decor view the
                // parent is not a View, so a title with no clickable ancestor gives null.
                while (text != null && !text.hasOnClickListeners()) {
                    text = text.getParent() instanceof View ? (View) text.getParent() : null;
                }
                // The result from the first note fragment found is returned even when it is null;
                // later fragments are not searched.
                return text;
            }
        }
        return null;
    }

    static View withTag(View view, Object tag) {
        // tag.equals is called on the argument, so tag must be non-null. A boxed Integer 6 matches
        // only a view whose tag is also an Integer 6.
        if (tag.equals(view.getTag())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withTag(((ViewGroup) view).getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View find(View view, String text) {
        // Only whole-text matches count: a TextView whose text merely contains the string is not
        // returned.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
