/*
 * Holds the settings for one dialog and applies them to its views. SYParams collects the settings
 * with defaults, and apply copies them into a controller. That copy must happen before bindToView,
 * because bindContent reads the copied fields when it styles the top image, the close icon, up to
 * two buttons and the message. Both button clicks go through one shared listener, which checks
 * which button was pressed and forwards the click to the IDialog. The IDialog is held only weakly.
 * The getters let the dialog host read layout, size, dim, theme and cancel settings.
 */
package com.obvalia.utils.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.rendavel.baselib.R;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.dialog.widget.BYCornerImageView;

import java.lang.ref.WeakReference;

public class BYDialogController {
    /**
     * Set by apply only when positive; otherwise the controller uses the view passed through
     * setView.
     */
    private int layoutResId;
    /**
     * Width, height and topMargin stay 0 unless SYParams supplies a value above zero.
     */
    private int width;
    private int height;
    private int topMargin;
    private View view;

    private int themeResId;
    private float dimAmount;
    private int gravity = Gravity.CENTER;
    private boolean dimBehind = true; // 背景是否有阴影
    private boolean fullScreen; // 全屏
    private boolean cancelable; // 是否可以取消

    /**
     * ---------------------Dialog Content---------------------
     */
    private int titleTextSize; // title 字体大小
    private int titleColor; // title 字体颜色

    private Drawable background; // dialog 图片
    private String backgroundColor; // dialog 背景颜色

    private boolean showButtonOne; // 显示button1
    private String buttonOneText; // buttonText
    private int buttonOneTextSize; // button1 字体大小
    private int buttonOneTextColor; // button1 字体颜色
    /**
     * Color string read by Color.parseColor, for example "#FF8800". A string it cannot parse makes
     * it throw IllegalArgumentException. When empty, the drawable resource in buttonOneBackground
     * is used instead.
     */
    private String buttonOneColor; // button1 背景颜色
    private int buttonOneBackground; // button1 背景图片
    private IDialog.OnClickListener buttonOneListener;

    private boolean showButtonTwo; // 显示button2
    private String buttonTwoText; // button2Text
    private String buttonTwoColor; // button2 背景颜色
    private int buttonTwoTextSize; // button2 字体大小
    private int buttonTwoTextColor; // button2 字体颜色
    private int buttonTwoBackground; // button2 背景图片
    private IDialog.OnClickListener buttonTwoListener;

    private String message;
    private String title;

    /**
     * Set by each bindContent call. The click listener compares the clicked view to these by
     * identity, so they must be the views the listener was set on.
     */
    private TextView buttonOne;
    private TextView buttonTwo;
    /**
     * Weak, so the controller does not keep the dialog alive. Click, close and color steps check
     * get() before using it.
     */
    private WeakReference dialogRef;

    private IDialog.OnShowListener showListener;
    private IDialog.OnTopImgClickListener topImgClickListener;
    private IDialog.OnCloseImgClickListener closeImgClickListener;
    /**
     * Shared by both buttons. buttonTwo is tested first. A click is dropped when the dialog has
     * been collected or the matching listener is null.
     */
    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == buttonTwo) {
                if ((dialogRef.get() != null) && (buttonTwoListener != null)) {
                    buttonTwoListener.onDialogClick((IDialog) dialogRef.get());
                }
            } else if (v == buttonOne) {
                if ((dialogRef.get() != null) && (buttonOneListener != null)) {
                    buttonOneListener.onDialogClick((IDialog) dialogRef.get());
                }
            }
        }
    };

    /**
     * Keeps only a weak reference to the dialog; all content comes later from SYParams.apply.
     */
    BYDialogController(IDialog dialog) {
        dialogRef = new WeakReference(dialog);
    }

    public int getThemeResId() {
        return themeResId;
    }

    public int getWidth() {
        return width;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public View getView() {
        return view;
    }

    public int getHeight() {
        return height;
    }

    public float getDimAmount() {
        return dimAmount;
    }

    public int getGravity() {
        return gravity;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isDimBehind() {
        return dimBehind;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    /**
     * Stores the view, then binds it using the fields apply set. The listeners are passed back in,
     * so bindContent reassigns them to the same values.
     */
    public void bindToView(final View view) {
        setView(view);
        bindContent(buttonOneListener, buttonTwoListener, title, message, showButtonTwo, buttonTwoText
                , showButtonOne, buttonOneText);
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setLayoutResId(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    /**
     * Looks up each widget by id and styles it only if that widget exists in the view, so a layout
     * may leave out any of them.
     */
    private void bindContent(
            IDialog.OnClickListener buttonOneListener
            , IDialog.OnClickListener buttonTwoListener, String title, String msg
            , boolean showButtonTwo, String buttonTwoText
            , boolean showButtonOne, String buttonOneText) {

        // With no view, nothing is bound and buttonOne and buttonTwo stay as they were, so a
        // button click matches neither.
        if (view == null) {
            return; // not need to bind listeners
        }

        this.buttonTwoListener = buttonTwoListener;
        this.buttonOneListener = buttonOneListener;

        // The top image gets the background drawable and a click handler only when a drawable was
        // set and the dialog is still alive.
        BYCornerImageView topImgView = (BYCornerImageView) view.findViewById(R.id.g);
        if ((background != null) && (topImgView != null) && (dialogRef.get() != null)) {
            topImgView.setBackground(background);
            topImgView.setOnClickListener(v -> {
                onTopImgClicked(topImgView, v);
            });
        }

        // Any view with this id gets the close behavior, whether or not a background was set.
        ImageView closeView = (ImageView) view.findViewById(R.id.f);
        if(closeView != null){
            closeView.setOnClickListener(v -> {
                onCloseImgClicked(closeView, v);
            });
        }

        // Looked up again on every bind, replacing references from an earlier view.
        buttonOne = (TextView) view.findViewById(R.id.o);
        buttonTwo = (TextView) view.findViewById(R.id.n);

        // Four cases: both flags true shows both buttons, one flag true shows that button and
        // hides the other, and neither leaves both as the layout defines them.
        if(showButtonOne && showButtonTwo){
            if (buttonOne != null) {
                buttonOne.setVisibility(View.VISIBLE);
                if(dialogRef.get() != null) {
                    // buttonOneTextColor is a color resource id (R.color.d by default), resolved
                    // through the dialog's context.
                    buttonOne.setTextColor(((IDialog) dialogRef.get()).getContext().getResources().getColor(buttonOneTextColor));
                    if(!TextUtils.isEmpty(buttonOneColor)){
                        // Builds a pill shape: the parsed color with corners of 24dp, converted to
                        // pixels for the dialog's context.
                        GradientDrawable myGrad = new GradientDrawable();
                        myGrad.setColor(Color.parseColor(buttonOneColor));
                        myGrad.setCornerRadius(AndroidPlatformUtil.dpToPx(24.0F,((IDialog) dialogRef.get()).getContext()));
                        buttonOne.setBackground(myGrad);
                    }else {
                        buttonOne.setBackground(((IDialog) dialogRef.get()).getContext().getResources().getDrawable(buttonOneBackground));
                    }
                }

                // The size is read in dp, not sp; the default from SYParams is 18.
                buttonOne.setTextSize(TypedValue.COMPLEX_UNIT_DIP, buttonOneTextSize);
                // The text is parsed as HTML. An empty or null buttonOneText falls back to the
                // string resource R.string.c.
                buttonOne.setText(Html.fromHtml(TextUtils.isEmpty(buttonOneText) ? ((IDialog) dialogRef.get()).getContext().getResources().getString(R.string.c) : buttonOneText));
                buttonOne.setOnClickListener(buttonClickListener);
            }

            if (buttonTwo != null) {
                buttonTwo.setVisibility(View.VISIBLE);
                if(dialogRef.get() != null) {
                    buttonTwo.setTextColor(((IDialog) dialogRef.get()).getContext().getResources().getColor(buttonTwoTextColor));
                    if(!TextUtils.isEmpty(buttonTwoColor)){
                        GradientDrawable myGrad = new GradientDrawable();
                        myGrad.setColor(Color.parseColor(buttonTwoColor));
                        myGrad.setCornerRadius(AndroidPlatformUtil.dpToPx(24.0F,((IDialog) dialogRef.get()).getContext()));
                        buttonTwo.setBackground(myGrad);
                    }else {
                        buttonTwo.setBackground(((IDialog) dialogRef.get()).getContext().getResources().getDrawable(buttonTwoBackground));
                    }

                }

                buttonTwo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, buttonTwoTextSize);
                buttonTwo.setText(Html.fromHtml(TextUtils.isEmpty(buttonTwoText) ? ((IDialog) dialogRef.get()).getContext().getResources().getString(R.string.b) : buttonTwoText));
                buttonTwo.setOnClickListener(buttonClickListener);
            }

        }else if(showButtonOne){
            // Only button one is requested: it is styled the same way as in the two-button case.
            if (buttonOne != null) {
                buttonOne.setVisibility(View.VISIBLE);
                if(dialogRef.get() != null) {
                    buttonOne.setTextColor(((IDialog) dialogRef.get()).getContext().getResources().getColor(buttonOneTextColor));
                    if(!TextUtils.isEmpty(buttonOneColor)){
                        GradientDrawable myGrad = new GradientDrawable();
                        myGrad.setColor(Color.parseColor(buttonOneColor));
                        myGrad.setCornerRadius(AndroidPlatformUtil.dpToPx(24.0F,((IDialog) dialogRef.get()).getContext()));
                        buttonOne.setBackground(myGrad);
                    }else {
                        buttonOne.setBackground(((IDialog) dialogRef.get()).getContext().getResources().getDrawable(buttonOneBackground));
                    }
                }

                buttonOne.setTextSize(TypedValue.COMPLEX_UNIT_DIP, buttonOneTextSize);
                buttonOne.setText(Html.fromHtml(TextUtils.isEmpty(buttonOneText) ? ((IDialog) dialogRef.get()).getContext().getResources().getString(R.string.c) : buttonOneText));
                buttonOne.setOnClickListener(buttonClickListener);
            }

            // Hidden explicitly so a button that is visible in the layout does not show when it
            // was not requested.
            if(buttonTwo != null){
                buttonTwo.setVisibility(View.GONE);
            }

        }else if(showButtonTwo){
            // Only button two is requested; it uses R.string.b as its fallback text.
            if (buttonTwo != null) {
                buttonTwo.setVisibility(View.VISIBLE);
                if(dialogRef.get() != null) {
                    buttonTwo.setTextColor(((IDialog) dialogRef.get()).getContext().getResources().getColor(buttonTwoTextColor));
                    if(!TextUtils.isEmpty(buttonTwoColor)){
                        GradientDrawable myGrad = new GradientDrawable();
                        myGrad.setColor(Color.parseColor(buttonTwoColor));
                        myGrad.setCornerRadius(AndroidPlatformUtil.dpToPx(24.0F,((IDialog) dialogRef.get()).getContext()));
                        buttonTwo.setBackground(myGrad);
                    }else {
                        buttonTwo.setBackground(((IDialog) dialogRef.get()).getContext().getResources().getDrawable(buttonTwoBackground));
                    }

                }

                buttonTwo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, buttonTwoTextSize);
                buttonTwo.setText(Html.fromHtml(TextUtils.isEmpty(buttonTwoText) ? ((IDialog) dialogRef.get()).getContext().getResources().getString(R.string.b) : buttonTwoText));
                buttonTwo.setOnClickListener(buttonClickListener);
            }
            if(buttonOne != null){
                buttonOne.setVisibility(View.GONE);
            }
        }

        // The message view takes titleTextSize and titleColor, so the title settings style the
        // message.
        TextView messageView = (TextView) view.findViewById(R.id.m);
        if (messageView != null) {
            // The message is hidden when empty, but setText still runs, so a null msg is passed
            // to Html.fromHtml as an empty string.
            messageView.setVisibility(!TextUtils.isEmpty(msg) ? View.VISIBLE : View.GONE);
            messageView.setText(Html.fromHtml(msg == null ? "" : msg));
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleTextSize);

            // The color needs the dialog's context, so it is skipped once the dialog has been
            // collected.
            if (dialogRef.get() != null) {
                messageView.setTextColor(((IDialog) dialogRef.get()).getContext().getResources().getColor(titleColor));
            }
        }
    }

    /**
     * Passes the image view itself to the listener, not the dialog.
     */
    private void onTopImgClicked(BYCornerImageView view, View v) {
        if (topImgClickListener != null) {
            topImgClickListener.onClick(view);
        }
    }

    /**
     * Dismisses first, then notifies. The listener still runs when the dialog has already been
     * collected.
     */
    private void onCloseImgClicked(ImageView view, View v) {
        IDialog dialog = (IDialog) dialogRef.get();
        if (dialog != null) {
            dialog.dismiss();
        }

        if (closeImgClickListener != null) {
            closeImgClickListener.onClick(view);
        }
    }

    /**
     * Settings holder filled before the controller exists; apply copies it across in one step.
     */
    public static class SYParams{

        public int gravity;

        Context context;
        FragmentManager fragmentManager;

        /**
         * ---------------------Dialog Size---------------------
         */
        int topMargin; // top 间距
        int height;
        int width;

        /**
         * ---------------------Dialog Layout Params---------------------
         */
        boolean cancelable; // 是否可以取消

        /**
         * ---------------------Dialog Content---------------------
         */
        int titleTextSize; // title 字体大小
        int titleColor; // title 字体颜色

        View view;
        int layoutResId;

        String message;
        String title;

        boolean showButtonOne; // 显示button1
        String buttonOneText; // buttonText
        int buttonOneTextSize; // button1 字体大小
        int buttonOneTextColor; // button1 字体颜色
        String buttonOneColor; // button1 背景颜色
        int buttonOneBackground; // button1 背景图片
        IDialog.OnClickListener buttonOneListener;

        boolean showButtonTwo; // 显示button2
        String buttonTwoText; // button2Text
        String buttonTwoColor; // button2 背景颜色
        int buttonTwoTextSize; // button2 字体大小
        int buttonTwoTextColor; // button2 字体颜色
        int buttonTwoBackground; // button2 背景图片
        IDialog.OnClickListener buttonTwoListener;

        String backgroundColor; // dialog 背景颜色
        Drawable background; // dialog 图片

        /**
         * ---------------------Dialog Attributes---------------------
         */
        float dimAmount; // 背景阴影
        boolean dimBehind; // 背景是否有阴影
        boolean fullScreen; // 全屏
        int themeResId; // 主题

        IDialog.OnShowListener showListener;
        IDialog.OnTopImgClickListener topImgClickListener;
        IDialog.OnCloseImgClickListener closeImgClickListener;

        /**
         * Defaults: centered, 18dp text, no buttons shown, cancelable, wrap-content width, no dim,
         * theme 0.
         */
        public SYParams(){
            gravity = Gravity.CENTER;
            titleTextSize = 18;
            titleColor = R.color.b;

            buttonOneTextSize = 18;
            buttonOneTextColor = R.color.d;

            buttonTwoTextSize = 18;
            buttonTwoTextColor = R.color.a;

            showButtonOne = false;
            showButtonTwo = false;
            cancelable = true; // 是否可以取消

            topMargin = 0; // top 间距
            height = 0;
            width = ViewGroup.LayoutParams.WRAP_CONTENT;

            dimAmount = 0.0f;
            dimBehind = false;
            fullScreen = false;
            themeResId = 0;

            buttonOneBackground = R.drawable.b;
            buttonTwoBackground = R.drawable.a;
        }

        /**
         * Copies every setting into the controller, then chooses the content source and applies
         * the size fields that are above zero.
         */
        void apply(BYDialogController dialog) {
            dialog.topImgClickListener = topImgClickListener;
            dialog.closeImgClickListener = closeImgClickListener;
            dialog.showListener = showListener;

            dialog.buttonOneColor = buttonOneColor;
            dialog.buttonTwoColor = buttonTwoColor;

            dialog.cancelable = cancelable;

            dialog.backgroundColor = backgroundColor;

            dialog.buttonOneBackground = buttonOneBackground;
            dialog.buttonTwoBackground = buttonTwoBackground;

            dialog.buttonOneTextSize = buttonOneTextSize;
            dialog.buttonOneTextColor = buttonOneTextColor;

            dialog.buttonTwoTextSize = buttonTwoTextSize;
            dialog.buttonTwoTextColor = buttonTwoTextColor;

            dialog.titleColor = titleColor;
            dialog.titleTextSize = titleTextSize;

            dialog.background = background;

            dialog.dimAmount = dimAmount;
            dialog.gravity = gravity;

            dialog.dimBehind = dimBehind;
            dialog.themeResId = themeResId;
            dialog.fullScreen = fullScreen;

            dialog.title = title;
            dialog.message = message;

            dialog.buttonOneText = buttonOneText;
            dialog.buttonTwoText = buttonTwoText;

            dialog.showButtonTwo = showButtonTwo;
            dialog.showButtonOne = showButtonOne;

            dialog.buttonOneListener = buttonOneListener;
            dialog.buttonTwoListener = buttonTwoListener;

            // A positive layout id wins over a view. For example, layoutResId 0 with a view set
            // uses the view, and neither throws.
            if (layoutResId > 0) {
                dialog.setLayoutResId(layoutResId);
            } else if (view != null) {
                dialog.setView(view);
            } else {
                throw new IllegalArgumentException("Dialog View can't be null");
            }

            // Default height 0 is not copied, so the controller keeps 0.
            if(height > 0){
                dialog.height = height;
            }

            // WRAP_CONTENT is -2, so the default width fails this test and the controller's width
            // stays 0.
            if(width > 0){
                dialog.width = width;
            }

            if(topMargin > 0){
                dialog.topMargin = topMargin;
            }
        }
    }
}
