/*
 * Base for single-field text editing screens. A subclass sets title, content, hint and
 * defaultText. initViews copies them into the navigation bar title, the input hint, the hint text
 * and the submit button label, then calls setupContent and moves the cursor to the end of the
 * input. Pressing the submit button hands the current input text to onSubmit.
 */
package com.obvalia.baselogic.activity;

import android.os.Bundle;
import android.view.View;

import com.obvalia.talk.baselogic.R;
import com.obvalia.talk.baselogic.databinding.BaseActivityEditTextBinding;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;
import com.obvalia.utils.AndroidPlatformUtil;

public abstract class BaseEditTextActivity
        extends BaseBindingActivity<RendaVelViewModel, BaseActivityEditTextBinding>
        implements View.OnClickListener {

    protected String title;

    protected String content;

    protected String hint;

    protected String defaultText;

    // Called after the texts are set, before the cursor is moved to the end of the input
    protected abstract void setupContent();

    protected String getInputText() {
        return mBindingView.inputEdit.getText().toString();
    }

    protected abstract void onSubmit(String content);

    @Override
    protected int getLayoutResId() {
        return R.layout.base_activity_edit_text;
    }

    @Override
    protected void initViews() {
        mBindingView.navigationBar.setTitle(title);
        mBindingView.inputEdit.setHint(hint);
        mBindingView.hintText.setText(content);
        // defaultText becomes the submit button's label; it is not put into the input field.
        mBindingView.submitButton.setText(defaultText);

        setupContent();
        mBindingView.inputEdit.setSelection(
                mBindingView.inputEdit.getText().length());
    }

    @Override
    public void onClick(View v) {
        // Only a view with id R.id.e triggers submit, and the listener is registered on
        // submitButton alone.
        if (v.getId() == R.id.e) {
            onSubmit(getInputText());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This uses mBindingView, so it has to stay after super.onCreate.
        AndroidPlatformUtil.showSoftInput2(mBindingView.inputEdit, this);
    }

    @Override
    protected void registerListeners() {
        mBindingView.submitButton.setOnClickListener(this);
    }
}
