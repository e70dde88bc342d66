package cn.obvalia.talk.utils;

import android.widget.EditText;
import android.widget.TextView;

import com.obvalia.baselogic.activity.BaseEditTextActivity;

/**
 * The older module's single-input screen: a title, one input, a description line and a commit
 * button. It stands on the built single-input screen (BaseEditTextActivity): the title, hint and
 * button text come from navTitle, inputHint and commitText, which subclasses set in initData.
 */
public abstract class InputBaseActivity extends BaseEditTextActivity {

    protected String navTitle;
    protected String commitText;
    protected String inputHint;
    protected EditText inputView;
    protected TextView descriptionView;

    /**
     * Called once the views are found and the texts are shown.
     */
    protected abstract void setupViews();

    @Override
    protected void initViews() {
        title = navTitle;
        hint = inputHint;
        defaultText = commitText;
        inputView = mBindingView.inputEdit;
        descriptionView = mBindingView.hintText;
        super.initViews();
    }

    @Override
    protected void setupContent() {
        setupViews();
    }
}
