/*
 * Reads identifying data from a view: the activity behind its context, its id's resource entry
 * name, and the text shown by it or by its visible descendants. Each helper catches its own
 * exceptions and returns null, or the text gathered so far, instead of throwing.
 */
package cn.cydevex.autoclick;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.lang.reflect.Method;

public class AutoClickUtil {

    /**
     * Unwraps at most one ContextWrapper level; a context wrapped twice, or an application
     * context, gives null.
     */
    public static Activity getActivity(View view) {
        Context context = view.getContext();
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                return (Activity) baseContext;
            }
        }
        return null;
    }

    /**
     * Null when the view has no id, or when the entry-name lookup throws, since the exception is
     * caught.
     */
    public static String getResourceName(View view) {
        String viewName = null;
        try {
            if (view.getId() != View.NO_ID) {
                viewName = view.getContext().getResources().getResourceEntryName(view.getId());//view的id名称
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return viewName;
    }

    /**
     * Walks visible children depth first and skips hidden groups together with their whole
     * subtree. Non-empty texts are joined with "-", so children "Pay" and "10.00" give
     * "Pay-10.00". The separator depends on the shared builder already holding text, so a builder
     * passed in non-empty gets a "-" before the first text.
     */
    public static String collectChildText(StringBuilder builder, ViewGroup view) {
        try {
            if (view == null) {
                return builder.toString();
            }
            final int childCount = view.getChildCount();
            for (int index = 0; index < childCount; index++) {
                final View child = view.getChildAt(index);
                if (child.getVisibility() == View.VISIBLE) {
                    if (child instanceof ViewGroup) {
                        collectChildText(builder, (ViewGroup) child);
                    } else {
                        CharSequence viewText = getViewText(child);
                        if (!TextUtils.isEmpty(viewText)) {
                            if (!builder.toString().isEmpty()) {
                                builder.append("-");
                            }
                            builder.append(viewText.toString());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return builder.toString();
    }

    public static CharSequence getViewText(View view) {
        try {
            boolean checkBox = view instanceof CheckBox;

            // SwitchCompat is looked up by name at run time, so the code needs no compile-time
            // dependency on it. When the class is absent the lookup fails quietly and the branch
            // is skipped; otherwise its on or off text is read reflectively, according to the
            // checked state.
            String switchCompatStr = "androidx.appcompat.widget.SwitchCompat";
            Class<?> switchCompatClass = null;
            try {
                switchCompatClass = Class.forName(switchCompatStr);
            } catch (Exception e) {
                // SwitchCompat is not on the classpath
            }
            CharSequence text;
            if (checkBox) {
                text = ((CheckBox) view).getText();
            } else if (switchCompatClass != null && switchCompatClass.isInstance(view)) {
                if (((CompoundButton) view).isChecked()) {
                    Method getTextOn = view.getClass().getMethod("getTextOn");
                    text = (String) getTextOn.invoke(view);
                } else {
                    Method getTextOff = view.getClass().getMethod("getTextOff");
                    text = (String) getTextOff.invoke(view);
                }
            } else if (view instanceof RadioButton) {
                text = ((RadioButton) view).getText();
            } else if (view instanceof ToggleButton) {
                ToggleButton toggleButton = (ToggleButton) view;
                final boolean isChecked = toggleButton.isChecked();
                text = isChecked ? toggleButton.getTextOn() : toggleButton.getTextOff();
            } else if (view instanceof Button) {
                text = ((Button) view).getText();
            } else if (view instanceof CheckedTextView) {
                text = ((CheckedTextView) view).getText();
            } else if (view instanceof TextView) {
                text = ((TextView) view).getText();
            } else if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                String imageDescription = null;
                if (!TextUtils.isEmpty(imageView.getContentDescription())) {
                    imageDescription = imageView.getContentDescription().toString();
                }
                text = imageDescription;
            } else {
                text = null;
            }

            // An empty result is returned as null.
            return TextUtils.isEmpty(text) ? null : text;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
