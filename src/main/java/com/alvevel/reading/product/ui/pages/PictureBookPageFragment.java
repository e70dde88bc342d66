/*
 * Shows one picture-book page: its image, fitted with rounded corners, and, when the book has
 * text, the page text. Tapping a letter in the text posts a bus event and opens the dictionary
 * dialog for the surrounding word. The page data arrives as JSON in the fragment arguments. The
 * host activity, which must implement `PageInterface`, supplies record mode and sentence scores.
 * Those scores color well-read and poorly-read words in the text.
 */
package com.alvevel.reading.product.ui.pages;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alvevel.reading.R;
import com.alvevel.reading.product.model.AudioScore;
import com.alvevel.reading.product.model.AudioSentenceScore;
import com.alvevel.reading.product.model.EventType;
import com.alvevel.reading.product.model.PictureBookPage;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.talk.baseui.toast.RendavelToastUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.StringUtil;
import com.obvalia.utils.bitmap.BitmapUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PictureBookPageFragment extends Fragment {
    private ViewGroup imageContainer;
    private ImageView pageImage;
    private TextView textView;
    private PictureBookPage page;
    private boolean bookHasText;

    /**
     * The host activity is cast to this type, so it must implement it.
     */
    public interface PageInterface {
        AudioSentenceScore getSentenceScore(long pageId);
        boolean isRecordMode();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        this.bookHasText = args != null ? args.getBoolean("bookHasText", false) : false;
        // Without arguments the content is empty, which `JSONObject` rejects; the failure is
        // rethrown unchecked, so the fragment must be created through `newInstance`.
        String pageContent = args == null ? "" : args.getString("page");
        this.page = new PictureBookPage();
        try {
            JSONObject entry = new JSONObject(pageContent);
            page.parse(entry);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.g, container, false);
        this.pageImage = view.findViewById(R.id.v);
        this.textView = view.findViewById(R.id.O);
        this.imageContainer = view.findViewById(R.id.V);
        this.textView.setMovementMethod(ScrollingMovementMethod.getInstance()); //TextView滚动必须设置
        // Tells a tap from a scroll: the down position is saved and compared with the last move
        // position when the finger lifts.
        this.textView.setOnTouchListener(new View.OnTouchListener(){
            private float downX = 0f;
            private float downY = 0f;
            private float moveX = 0f;
            private float moveY = 0f;
            private boolean moved = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    moved = false;
                    downX = event.getX();
                    downY = event.getY();
                    // Down and move return false, so the text view's own scrolling still receives
                    // them.
                    return false;
                } else if (event.getAction() == MotionEvent.ACTION_UP){
                    float distX = moveX - downX;
                    float distY = moveY - downY;

                    // Compares squared distances to avoid a square root: 25 is a 5-pixel radius. A
                    // 3 by 4 pixel move gives 9 + 16 = 25, which still counts as a tap.
                    if (moved && (distX * distX + distY * distY) > 25.0f) {
                        return false;
                    }

                    // Gives up when the touch maps outside the text or the text is empty; only a
                    // letter under the finger opens the dictionary.
                    int pos = textView.getOffsetForPosition(event.getX(), event.getY());
                    if (pos < 0 ||
                            TextUtils.isEmpty(textView.getText())||
                            pos >= textView.getText().length()) {
                        return false;
                    }

                    char ch = textView.getText().charAt(pos);
                    if (!StringUtil.isLetter(ch)) {
                        return false;
                    }

                    // Posts a show event before opening the dialog; the dismiss callback posts the
                    // matching dismiss event, so listeners see both.
                    EventBus.getDefault().post(new Event(EventType.kEventShowDictionaryDlg));
                    DictionaryQueryResultDlg dlg = new DictionaryQueryResultDlg();
                    dlg.show6(getActivity(), extractWord(textView.getText(), pos).toString(), confim ->
                            EventBus.getDefault().post(new Event(EventType.kEventDismissDictionaryDlg)));

                    // Consuming the up event keeps the text view from acting on the tap as well.
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    moved = true;
                    moveX = event.getX();
                    moveY = event.getY();
                    return false;
                } else {
                    // Consumes every other action, such as cancel, without handling it.
                    return true;
                }
            }
        });

        updateContent();
        return view;
    }

    /**
     * Keeps the page as a JSON string in the arguments so a recreated fragment can parse it again
     * in `onCreate`.
     */
    public static PictureBookPageFragment newInstance(PictureBookPage aPage, boolean bookHasText) {
        PictureBookPageFragment pagerFragment = new PictureBookPageFragment();
        Bundle args = new Bundle();
        args.putString("page", aPage.toJson().toString());
        args.putBoolean("bookHasText", bookHasText);
        pagerFragment.setArguments(args);

        return pagerFragment;
    }

    /**
     * Colors words in the page text by their scores. Each score word is matched in order, scanning
     * forward from the end of the previous match.
     */
    private void highlightWords() {
        Context context = getContext();
        if (null == context || null == this.textView) {
            return;
        }

        List<AudioScore> wordScores = null;
        PageInterface pageInterface = (PageInterface) getActivity();
        AudioSentenceScore sentenceAudioScore = null;
        if (null != pageInterface) {
            sentenceAudioScore = pageInterface.getSentenceScore(this.page.getPageId());
        }
        String sentence = this.page.getText();

        // 绘本中无文本，或无得分数据，无需高亮
        if (null == sentenceAudioScore ||
                !this.bookHasText ||
                sentence == null ||
                sentence.length() == 0) {
            return;
        }

        // 用户无高亮需求
        if (!pageInterface.isRecordMode()) {
            // `pageInterface` cannot be null here, because a non-null score could only come from
            // it.
            return;
        }

        wordScores = sentenceAudioScore.getWordScores();
        if (null == wordScores || wordScores.size() == 0) {
            return;
        }

        SpannableString spannableSentence = new SpannableString(sentence);

        int sentenceLen = sentence.length();
        int wordStart = 0;
        // Both the sentence and each word are lowercased, so matching ignores case, while spans
        // are applied to the sentence with its original case.
        String lowerSentence = sentence.toLowerCase();

        for (int i = 0; i < wordScores.size(); ++i) {
            if (wordStart >= sentenceLen) {
                break;
            }

            AudioScore wordScore = wordScores.get(i);
            String word = wordScore.getContent();

            if (null == word || word.length() == 0) {
                continue;
            }

            // A word that is not found is skipped, and the search position stays where it was.
            int wordIdx = lowerSentence.indexOf(word.toLowerCase(), wordStart);
            if (wordIdx < 0) {
                continue;
            }

            // Rank below 1 gets one color and rank above 2 another; ranks 1 and 2 are left
            // uncolored but still advance the search.
            int rank = wordScore.getRank();
            if (rank < 1) {
                int color = context.getResources().getColor(R.color.f);
                ForegroundColorSpan span = new ForegroundColorSpan(color);
                spannableSentence.setSpan(span, wordIdx, wordIdx + word.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (rank > 2) {
                int color = context.getResources().getColor(R.color.e);
                ForegroundColorSpan span = new ForegroundColorSpan(color);
                spannableSentence.setSpan(span, wordIdx, wordIdx + word.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Moves forward to the end of the match. For the words
            // "a" and "cat" in "a cat", the second search starts at index 1.
            wordStart = wordIdx + word.length();
        }

        this.textView.setText(spannableSentence);
    }

    public void updateContent() {
        // Does nothing until the fragment is attached to an activity and its view exists.
        if (null == (PageInterface) getActivity()) {
            return;
        }

        if (null == this.textView) {
            return;
        }

        if (!this.bookHasText) {
            this.textView.setVisibility(View.GONE);
        } else {
            // The plain text is set first; `highlightWords` may then replace it with a colored
            // copy.
            this.textView.setText(this.page.getText());
        }

        // 加载图片
        loadPageImage(this.page.getOriginUrl());

        highlightWords();
    }

    private void loadPageImage(String url) {
        Context context = getContext();
        // The context is captured when the load starts and passed to the callback.
        ImageLoadUtil.getImageLoader().loadImage(url, (success, bitmap, imageId) -> {
            onImageLoaded(context, success, bitmap, imageId);
        });
    }

    private void onImageLoaded(Context context, boolean success, Bitmap bitmap, String imageId) {
        if (!success || null == bitmap) {
            // A failed load shows a toast and leaves the image container as it was.
            RendavelToastUtils.instance.showShortRes(R.string.i);
            return;
        }

        // Posting queues `showImage` on the container's UI message queue, where its laid-out size
        // is read.
        this.imageContainer.post(() -> { showImage(context, bitmap); });
    }

    private void showImage(Context context, Bitmap bitmap) {
        if (getActivity() == null) {
            return;
        }

        int borderWidth = AndroidPlatformUtil.dpToPx(2.0f, context);
        // Leaves room for a 2 dp border on each side. For a 300 by 200 px container at density 2,
        // the limits are 292 by 192 px.
        int maxWidth = this.imageContainer.getWidth() - borderWidth * 2;
        int maxHeight = this.imageContainer.getHeight() - borderWidth * 2;
        int cornerRadius = AndroidPlatformUtil.dpToPx(10.0f, context);

        // If the container has no size yet, the image is dropped and the container stays hidden.
        if (maxWidth > 0 && maxHeight > 0) {
            bitmap = BitmapUtil.toRoundedCornersScaled(bitmap, maxWidth, maxHeight, cornerRadius, ImageView.ScaleType.CENTER_INSIDE);
            if (null != bitmap) {
                ViewGroup.LayoutParams lp = this.imageContainer.getLayoutParams();
                // Shrinks or grows the container to wrap the scaled bitmap plus its border.
                lp.width = bitmap.getWidth() + borderWidth * 2;
                lp.height = bitmap.getHeight() + borderWidth * 2;
                this.imageContainer.setLayoutParams(lp);
            }

            this.pageImage.setImageBitmap(bitmap);
            this.imageContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Scans outward from `pos`, one step left and one step right per iteration, until a non-letter
     * or the text edge is reached on each side; the character at `pos` must be a letter. For "a
     * cat" at `pos` 3, the result is "cat" (start 2, end 5).
     */
    private CharSequence extractWord(CharSequence s, int pos) {
        int endMax = s.length() - pos;
        // The loop bound is large enough to reach either end of the text from `pos`.
        int scanMax = Math.max(pos + 1, endMax);
        int start = -1;
        int end = -1;

        for (int i = 1; i <= scanMax; ++i) {
            if (start < 0) {
                int index = pos - i;
                if (index < 0 || !StringUtil.isLetter(s.charAt(index))) {
                    start = index + 1;
                }
            }

            if (end < 0) {
                int index = pos + i;
                if (index == s.length() || !StringUtil.isLetter(s.charAt(index))) {
                    end = index;
                }
            }

            if (start >= 0 && end >= 0) {
                break;
            }
        }

        // `start` is inclusive and `end` exclusive, so both edges found by the scan are excluded.
        return s.subSequence(start, end);
    }
}
