/*
 * Builds the final page shown after a picture book. If the host reports the book as unusable, the
 * page shows only a fallback background. Otherwise it shows the cover, the author's name and round
 * avatar, and a listen-count line whose number is colored. The host activity supplies all data
 * through `PictureBookEndPageInterface`. `updateView` can be called again whenever that data
 * changes, but it does nothing until `onCreateView` has run.
 */
package com.alvevel.reading.product.ui.pages;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.cydevex.ResourcesUtils;

import com.alvevel.reading.R;
import com.alvevel.reading.book.model.PictureBook;
import com.alvevel.reading.book.ui.BookView;
import com.alvevel.reading.product.model.PictureBookProduct;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.talk.baseservice.span.SpanUtils;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.bitmap.BitmapUtil;

import java.util.Locale;

public class PictureBookEndPageFragment extends Fragment {
    /**
     * Taken from the host activity in `onCreateView`; it is null before then, and `onBookClick`
     * and `updateView` rely on it.
     */
    private PictureBookEndPageInterface pageInterface;
    private View rootView;
    private TextView authorName;
    private TextView pageCountText;
    private FrameLayout coverContainer;
    private ImageView backgroundImage;
    private ImageView authorAvatar;
    private BookView bookView;
    private View pageCountContainer;

    /**
     * Must be implemented by the activity hosting this fragment; `isBookValid` is consulted before
     * any other call.
     */
    public interface PictureBookEndPageInterface {
        boolean isBookValid();

        PictureBookProduct getProduct();

        int getListenCount();

        void onReadAgain();
    }

    private void onBookClick(View view) {
        pageInterface.onReadAgain();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.f, container, false);
        coverContainer = rootView.findViewById(R.id.W);
        backgroundImage = rootView.findViewById(R.id.t);
        authorName = rootView.findViewById(R.id.H);
        pageCountText = rootView.findViewById(R.id.N);
        authorAvatar = rootView.findViewById(R.id.r);
        bookView = rootView.findViewById(R.id.b);
        pageCountContainer = rootView.findViewById(R.id.d0);

        // Tapping the cover asks the host to start the book again.
        bookView.setOnClickListener(this::onBookClick);

        // Throws `ClassCastException` if the host activity does not implement the interface.
        pageInterface = (PictureBookEndPageInterface)getActivity();

        updateView();
        return rootView;
    }

    /**
     * Returns without effect while `rootView` is null, so calls made before the view is created
     * are ignored.
     */
    public void updateView() {
        if (rootView != null) {
            Context context = this.rootView.getContext();
            // Sets the cover width to 143 dp in pixels; at a density of 2 this is 286 px.
            int coverSize = AndroidPlatformUtil.dpToPx(143.0f, context);
            bookView.setWidth(coverSize);

            // 书是否于可用
            if (!pageInterface.isBookValid()) {
                coverContainer.setVisibility(View.GONE);
                Drawable drawable = BitmapUtil.loadDrawable(context, R.drawable.q);
                backgroundImage.setImageDrawable(drawable);
                backgroundImage.setScaleType(ImageView.ScaleType.CENTER);

                // Returns early, so the author, avatar and count views keep whatever they showed
                // before.
                return;
            } else {
                coverContainer.setVisibility(View.VISIBLE);
                Drawable drawable = BitmapUtil.loadDrawable(context, R.drawable.b);
                backgroundImage.setImageDrawable(drawable);
                backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            // Nothing beyond the cover and background is filled in when the product or its book is
            // null; the author is assumed to be non-null here.
            PictureBookProduct product = pageInterface.getProduct();
            if (product != null && product.getBook() != null) {
                PictureBook book = product.getBook();

                authorName.setText(product.getAuthor().getDisplayName());
                bookView.setBookCover(book.getCoverThumb());

                int avatarBorderColor = context.getResources().getColor(R.color.b);
                int avatarBorderWidth = AndroidPlatformUtil.dpToPx(2f, context);
                // Draws the avatar as a circle with a 2 dp border in the resource color.
                ImageLoadUtil.getImageLoader().displayCircleImage(product.getAuthor().avatarUrl(),
                        authorAvatar, 0, avatarBorderColor, avatarBorderWidth);

                // A count of zero hides both the line and its container instead of showing zero.
                if (pageInterface.getListenCount() == 0) {
                    pageCountContainer.setVisibility(View.GONE);
                    pageCountText.setVisibility(View.GONE);
                } else {
                    pageCountContainer.setVisibility(View.VISIBLE);
                    pageCountText.setVisibility(View.VISIBLE);
                    // The count is formatted once, and that same string is both placed into the
                    // message and searched for, so the index matches even under locales with other
                    // digits.
                    String countString = String.format(Locale.getDefault(), "%d", pageInterface.getListenCount());
                    String msg = String.format(Locale.getDefault(), "我在悦读星听了%s本绘本", countString);

                    // Colors only the count inside the message. The template has no digits before
                    // the placeholder, so `indexOf` finds the inserted number. For a count of 12,
                    // two characters are colored starting at the first "12" in the message.
                    pageCountText.setText(
                            SpanUtils.applyColor(
                                    msg.indexOf(countString),
                                    countString.length(),
                                    msg,
                                    ResourcesUtils.getColor(getActivity(), R.color.a)));
                }
            }
        } // end of if (rootView != null)
    }
}
