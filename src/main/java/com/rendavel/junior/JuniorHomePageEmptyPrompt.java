/*
 * Inflates the empty-state layout without attaching it to the parent, tags the root view with this
 * object so code holding only the view can get back to it, and looks up the refresh button once so
 * callers can wire it.
 */
package com.rendavel.junior;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.rendavel.junior.home.R;

public class JuniorHomePageEmptyPrompt {

    private final View rootView;

    private Button refreshButton;

    public JuniorHomePageEmptyPrompt(Context context, ViewGroup parent) {
        this.rootView = LayoutInflater.from(context).inflate(R.layout.view_junior_homepage_empty_prompt, parent, false);
        this.rootView.setTag(this);
        this.findViews();
    }

    private void findViews() {
        this.refreshButton = rootView.findViewById(R.id.btn_refresh_button);
    }

    public Button getRefreshButton() {
        return this.refreshButton;
    }

    public View getRootView() {
        return this.rootView;
    }
}
