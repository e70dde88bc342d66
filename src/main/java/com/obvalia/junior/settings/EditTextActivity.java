package com.obvalia.junior.settings;

import android.view.View;

import com.obvalia.baselogic.activity.BaseBindingActivity;
import com.obvalia.junior.R;
import com.obvalia.junior.databinding.JuniorSettingsActivityEditTextBinding;
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel;

/**
 * The one-line edit screen the name edits extend (written from them: no file held it): a subclass sets
 * title, content and hint in initData, fills the input in setupInputView, and takes the confirmed text in
 * onConfirm. Laid out like baselogic's BaseEditTextActivity, on this module's edit-text binding.
 */
public abstract class EditTextActivity
        extends BaseBindingActivity<RendaVelViewModel, JuniorSettingsActivityEditTextBinding>
        implements View.OnClickListener {

    protected String title;

    protected String content;

    protected String hint;

    protected abstract void setupInputView();

    protected abstract void onConfirm(String inputText);

    @Override
    protected int getLayoutResId() {
        return R.layout.junior_settings_activity_edit_text;
    }

    @Override
    protected void initViews() {
        mBindingView.navigationBar.setTitle(title);
        mBindingView.inputText.setHint(hint);
        mBindingView.hintText.setText(content);
        setupInputView();
    }

    @Override
    public void onClick(View v) {
        if (v == mBindingView.submitButton) {
            onConfirm(mBindingView.inputText.getText().toString());
        }
    }

    @Override
    protected void registerListeners() {
        mBindingView.submitButton.setOnClickListener(this);
    }
}
