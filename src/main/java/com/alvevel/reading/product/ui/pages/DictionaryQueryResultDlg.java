/*
 * Shows a dialog that looks up a tapped word and displays its phonetics and meanings. `show6`
 * builds and shows the dialog. Its view holder binds the view fields and then calls `queryWord`,
 * which switches the layout to a loading state. The query callback then moves the layout to either
 * the result state or the not-found state. The fields are shared between these steps, so
 * `queryWord` and the show methods must run only after the views are bound.
 */
package com.alvevel.reading.product.ui.pages;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvevel.reading.R;
import com.alvevel.reading.product.model.Dictionary;
import com.alvevel.reading.product.model.DictionaryQueryResult;
import com.alvevel.reading.widgets.WavingImageView;
import com.obvalia.talk.baseui.dialog.base.RendaVelDialog;

public class DictionaryQueryResultDlg {
    /**
     * Set by `show6`; `showResult` skips filling in text while this is null or the activity is
     * finishing.
     */
    private Activity activity;
    /**
     * Every view field below stays null until the dialog's view holder looks it up in `getView`.
     */
    private ViewGroup resultLayout;
    private ViewGroup loadingLayout;
    private ImageView emptyIcon;
    private WavingImageView loadingImage;
    private TextView statusText;
    private TextView wordText;
    private TextView explainText;
    private TextView phoneticText;

    /**
     * Resets the dialog to the loading state: the result area is hidden, the empty icon is hidden,
     * and the waving image is shown and animated.
     */
    public void queryWord(String word) {
        resultLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        emptyIcon.setVisibility(View.GONE);
        loadingImage.setVisibility(View.VISIBLE);
        loadingImage.startWaving();
        statusText.setText(R.string.b);
        // The callback leads to exactly one end state: `showResult` when the word is found,
        // otherwise `showNotFound`, which is also used on query failure.
        Dictionary.Companion.query(word, new Dictionary.OnQureyFinished() {
            @Override
            public void onQueryFinished(DictionaryQueryResult result) {
                loadingImage.stopWaving();
                if (result.isFound()) {
                    showResult(result, word);
                } else {
                    showNotFound();
                }
            }

            @Override
            public void onQueryFailed(String error) {
                showNotFound();
            }
        });
    }

    /**
     * Reuses the loading area for the not-found state by swapping the animated image for the empty
     * icon and changing the status text.
     */
    private void showNotFound() {
        resultLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingImage.stopWaving();
        loadingImage.setVisibility(View.GONE);
        statusText.setText(R.string.a);
        emptyIcon.setVisibility(View.VISIBLE);
    }

    /**
     * The heading shows the word as the user tapped it, not a form returned by the lookup.
     */
    private void showResult(DictionaryQueryResult result, String word) {
        resultLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        wordText.setText(word);
        if (result != null) {
            if (activity != null && !activity.isFinishing()) {
                // The string resource formats two arguments, the England phonetic symbol first and
                // the US one second.
                phoneticText.setText(activity.getString(R.string.c, result.getEnglandPhoneticSymbol(),
                        result.getUsPhoneticSymbol()));
                // Clears any earlier text first, because the loop below appends; each explanation
                // ends with a newline, so the text ends with one too.
                explainText.setText("");
                for (String s : result.getExplains()) {
                    explainText.append(s + "\n");
                }
            }
        }
    }

    /**
     * Stores the activity for later formatting, then builds a cancelable dialog that can also be
     * dismissed by a touch outside it. Clicking either bound view dismisses it.
     */
    public void show6(Activity activity, String word, DictionaryQueryResultClickListener listener) {
        this.activity = activity;

        RendaVelDialog dialog = new RendaVelDialog(activity, R.layout.e) {
        };
        dialog.addViewHolder(new RendaVelDialog.Companion.ViewHolder<View>(R.id.l) {
            @Override
            public void onGetView(RendaVelDialog dialog, View parent) {
                parent.setOnClickListener(v -> {
                    dialog.dismiss(true);
                });
            }
        }).addViewHolder(new RendaVelDialog.Companion.ViewHolder<View>(R.id.a) {
            @Override
            public void onGetView(RendaVelDialog dialog, View parent) {
                parent.setOnClickListener(v -> {
                    dialog.dismiss(true);
                });
            }

            // The view lookups happen here, once the dialog's views exist.
            @Override
            public void getView(RendaVelDialog dialog, View parent) {
                super.getView(dialog, parent);
                resultLayout = dialog.findViewById(R.id.b0);
                loadingLayout = dialog.findViewById(R.id.a0);
                emptyIcon = dialog.findViewById(R.id.u);
                loadingImage = dialog.findViewById(R.id.A);
                statusText = dialog.findViewById(R.id.K);
                wordText = dialog.findViewById(R.id.O);
                explainText = dialog.findViewById(R.id.G);
                phoneticText = dialog.findViewById(R.id.J);

                // The query starts only after every field above is assigned, because the callbacks
                // write to them.
                queryWord(word);
            }
        }).setCancelAble(true)
                .setCancelableOutSide(true)
                .show();
        // The listener is attached after `show()`, and it always reports `false` to the caller.
        dialog.setOnByDialogDismissListener(dialog1 -> {
            if (listener != null) {
                listener.onDismissed(false);
            }
        });
    }

    public interface DictionaryQueryResultClickListener {
        void onDismissed(boolean confim);
    }
}
