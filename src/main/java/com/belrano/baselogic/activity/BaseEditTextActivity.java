/*
 * Provides a reusable single-input screen with an edit field, a description label and a next
 * button. Subclasses supply the button, hint, description and nav-bar texts through the protected
 * string fields. getViews looks up the three widgets, and initViews copies the strings into them.
 * It then lets the subclass add its own views and puts the cursor after any existing text. Tapping
 * next hands the current input text to onNext.
 */
package com.belrano.baselogic.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.talk.baselogic.R;
import com.obvalia.utils.AndroidPlatformUtil;

public abstract class BaseEditTextActivity extends RendaVelBaseActivity implements View.OnClickListener {

    protected EditText inputEditText;
    protected TextView descView;
    protected Button nextButton;
    /**
     * Read once, in initViews, so subclasses must assign these before that call; later changes are
     * not shown.
     */
    protected String leftText;
    protected String nextText;
    protected String hintText;
    protected String descText;

    @Override
    protected int getLayoutResId() {
        return R.layout.base_activity_edit_text;
    }

    @Override
    protected void getViews() {
        inputEditText = (EditText) findViewById(R.id.etInput);
        descView = (TextView) findViewById(R.id.tvDesc);
        nextButton = (Button) findViewById(R.id.bnNext);
    }


    @Override
    protected void initViews() {
        if (getMNavBar() != null) {
            getMNavBar().setLeftText(leftText);
        }
        inputEditText.setHint(hintText);
        descView.setText(descText);
        nextButton.setText(nextText);
        initExtraViews();
        // Runs after initExtraViews so that text a subclass puts into the field counts, and places
        // the cursor after its last character.
        inputEditText.setSelection(inputEditText.getText().length());
    }

    @AutoClick
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        AutoClickHelper.onViewClick(v);
        // Only the next button leads to onNext; registerListeners attaches this listener to that
        // button alone.
        if (v.getId() == R.id.bnNext) {
            onNext(getInputText());
        }
        SensorsDataAutoTrackHelper.F(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads inputEditText after super.onCreate returns, so the field must have been assigned
        // during that call or the keyboard request gets null.
        AndroidPlatformUtil.showSoftInput(inputEditText, this);
    }

    /**
     * Overrides must call super, or the next button loses its click handler.
     */
    @CallSuper
    @Override
    protected void registerListeners() {
        nextButton.setOnClickListener(this);
    }

    protected String getInputText() {
        return inputEditText.getText().toString();
    }

    protected abstract void initExtraViews();

    protected abstract void onNext(String content);

}
