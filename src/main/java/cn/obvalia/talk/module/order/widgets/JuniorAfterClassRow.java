/*
 * Shows a titled text block that can appear in a short or a full TextView and can be translated on
 * demand. bindData, or XML inflation through onFinishInflate, looks up the child views and
 * installs a single pre-draw listener. Setting content fills both text views and marks it pending.
 * The next pre-draw pass then compares the two texts, shows the short or full view, and fires
 * OnContentSettledListener once. translate sends the current content to LanguageApi and puts the
 * result in a separate translation area, which every new bind clears.
 */
package cn.obvalia.talk.module.order.widgets;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydevex.ui.widget.ProgressDialog;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.settings.translation.api.LanguageApi;
import cn.obvalia.talk.module.settings.translation.TranslationLanguageSettingActivity;

import com.obvalia.network.NetworkResponse;

public class JuniorAfterClassRow extends FrameLayout {
    private TextView titleView;
    private RelativeLayout translationContainer;
    private TextView translationText;
    private TextView shortContentView;
    private TextView fullContentView;
    private FrameLayout contentContainer;

    private String titleText;
    private String contentText;

    /**
     * Set only by a successful translate response and reset by clearTranslation.
     */
    private boolean translated;
    /**
     * Result of the last pre-draw comparison; showShortContent and isShortContentShown refuse the
     * short view unless it is true.
     */
    private boolean contentIdentical;
    /**
     * Raised by setTextContent and lowered by the pre-draw listener, so the comparison and the
     * settle callback run once per bound content.
     */
    private boolean contentPending;
    private boolean shortContentEnabled;
    /**
     * Guards registerPreDrawListener so repeated onFinishInflate and bindData calls never stack
     * listeners on the tree observer.
     */
    private boolean preDrawListenerRegistered;


    private OnContentSettledListener contentSettledListener;

    /**
     * For each completed request, exactly one of these methods is called, on success or on
     * failure.
     */
    public interface TranslationCallback {
        void onTranslated();

        void onTranslateFailed(String message);
    }

    public interface OnContentSettledListener {
        void onContentSettled();
    }

    public JuniorAfterClassRow(@NonNull Context context) {
        this(context, null);
    }

    public JuniorAfterClassRow(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JuniorAfterClassRow(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    public JuniorAfterClassRow(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateLayout(context);
    }


    /**
     * Runs from the constructors. An override may swap the layout, but the new layout must hold
     * every id that getViews looks up.
     */
    protected void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(AppResources.Layout.view_junior_after_row, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getViews();
        registerPreDrawListener();
    }

    private void getViews() {
        titleView = (TextView) findViewById(AppResources.Id.text_title);
        translationContainer = (RelativeLayout) findViewById(AppResources.Id.rl_translation_container);
        translationText = (TextView) findViewById(AppResources.Id.text_translation);
        contentContainer = (FrameLayout) findViewById(AppResources.Id.fl_content_container);
        shortContentView = (TextView) findViewById(AppResources.Id.text_content_short);
        fullContentView = (TextView) findViewById(AppResources.Id.text_content);
    }

    private void registerPreDrawListener() {
        if (preDrawListenerRegistered) {
            return;
        }
        preDrawListenerRegistered = true;
        contentContainer.getViewTreeObserver().addOnPreDrawListener(() -> {
            if (contentPending) {
                // An empty and a non-empty text leave this true. Both empty gives false, and both
                // non-empty gives the result of equals.
                contentIdentical = true;
                CharSequence fullContent = fullContentView.getText();
                CharSequence shortContent = shortContentView.getText();
                if (TextUtils.isEmpty(fullContent) && TextUtils.isEmpty(shortContent)) {
                    contentIdentical = false;
                } else if (!TextUtils.isEmpty(fullContent) && !TextUtils.isEmpty(shortContent)){
                    contentIdentical = fullContent.equals(shortContent);
                }
                // Because showShortContent does nothing unless the texts matched, an unmatched
                // pair keeps whatever visibility it had when short content is requested.
                if (shortContentEnabled) {
                    showShortContent();
                } else {
                    showFullContent();
                }
                contentPending = false;
                if (contentSettledListener != null) {
                    contentSettledListener.onContentSettled();
                }
            }


            // Returning true lets the frame draw. The listener stays registered for all later
            // frames but does nothing while contentPending is false.
            return true;
        });
    }

    public void bindData(String title, String content, boolean shortContentEnabled) {
        this.shortContentEnabled = shortContentEnabled;
        // Looks the views up again and adds the pre-draw listener if it is not yet registered.
        // The listener acts only while contentPending is true.
        getViews();
        registerPreDrawListener();
        setTextTitle(title);
        setTextContent(content);
    }

    private void setTextTitle(String title) {
        titleText = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    private void setTextContent(String content) {
        contentText = content;
        if (fullContentView != null) {
            clearTranslation();
            // All of this runs only once fullContentView has been found. Without it the text is
            // only stored: nothing is shown and no settle callback fires.
            contentPending = true;
            shortContentView.setText(content);
            fullContentView.setText(content);
        }
    }

    public boolean isContentIdentical() {
        return contentIdentical;
    }

    public boolean isShortContentShown() {
        // True only when the texts matched and the full view is hidden, so the short view is the
        // one on screen.
        return isContentIdentical() && fullContentView.getVisibility() == GONE;
    }

    public void showFullContent() {
        fullContentView.setVisibility(VISIBLE);
        shortContentView.setVisibility(GONE);
    }

    public void showShortContent() {
        if (isContentIdentical()) {
            shortContentView.setVisibility(VISIBLE);
            fullContentView.setVisibility(GONE);
        }
    }

    public void translate(@Nullable TranslationCallback callback) {
        // With no target language, an Activity context opens the language settings screen and
        // nothing is sent. Any other context sends the request with the missing language.
        if (AppInstances.getLanguage() == null && (getContext() instanceof Activity)) {
            TranslationLanguageSettingActivity.launch((Activity) getContext(), null);
            return;
        }

        if (getContext() instanceof Activity) {
            ProgressDialog.showProgress((Activity) (getContext()));
        }
        LanguageApi.translate(getContext(), AppInstances.getLanguage(), contentText, (NetworkResponse response) -> {
            // The translated text is read from the "rs" field of the response JSON and shown in
            // the translation container.
            if (response.data.success) {
                translated = true;
                translationContainer.setVisibility(VISIBLE);
                translationText.setText(response.data.json.optString("rs"));
                if (callback != null) {
                    callback.onTranslated();
                }
            } else {
                if (callback != null) {
                    callback.onTranslateFailed(response.data.getErrorMessage());
                }
            }

            // Runs after both the success and failure branches, so the progress dialog shown above
            // is always dismissed once a response arrives.
            if (getContext() instanceof Activity) {
                ProgressDialog.dismissProgress((Activity) (getContext()));
            }
        });
    }

    /**
     * setTextContent calls this, so binding new content always hides the previous translation and
     * marks the row untranslated.
     */
    public void clearTranslation() {
        translated = false;
        translationContainer.setVisibility(GONE);
        translationText.setText("");
    }

    public boolean isTranslated() {
        return translated;
    }

    public void setOnContentSettled(final OnContentSettledListener listener)
    {
        contentSettledListener = listener;
    }
}
