/*
 * Lottie animation view that, when constructed, turns on system animations in its internal
 * drawable through reflection. It also installs a failure listener that logs errors. The log names
 * the hosting activity, or the context when no activity is found, and the last URL given to
 * setAnimationFromUrl, so a failure can be traced to a screen and a source.
 */
package cn.cydevex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.cydevex.ui.UiUtil;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;
import com.obvalia.log.TKLog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LottieFixView extends LottieAnimationView {
    private String animationUrl;

    public LottieFixView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        enableSystemAnimations();
        setFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable result) {
                String tag = "lottie err";
                Object host = UiUtil.getActivity(LottieFixView.this);
                if (host == null) {
                    host = getContext();
                }
                // With no URL, the message is the class name followed by a single space.
                String msg = host.getClass().getName()  + (animationUrl == null ?  (" ") : (" : " + animationUrl));
                TKLog.error(tag, msg);
            }
        });
    }


    // Turns system animations on in the internal LottieDrawable via reflection.
    private void enableSystemAnimations() {
        try {
            // The class is looked up by name because getDeclaredField only sees fields declared on
            // that exact class, not on subclasses such as this one.
            Class animationViewKls = Class.forName("com.airbnb.lottie.LottieAnimationView");
            Field field = animationViewKls.getDeclaredField("lottieDrawable");
            field.setAccessible(true);
            LottieDrawable lottieDrawable = (LottieDrawable) field.get(this);

            Class lottieDrawableKls = Class.forName("com.airbnb.lottie.LottieDrawable");
            // The lookup asks for a boxed Boolean parameter. If no such method exists, the
            // exception is caught and only printed.
            Method method = lottieDrawableKls.getDeclaredMethod("setSystemAnimationsAreEnabled", Boolean.class);
            method.setAccessible(true);
            method.invoke(lottieDrawable, true);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException |
                NoSuchMethodException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAnimationFromUrl(String url) {
        // Stored before loading, so the failure listener can include it in its log.
        this.animationUrl = url;
        super.setAnimationFromUrl(url);
    }


}
