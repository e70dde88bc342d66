/*
 * Listener that plays a list of animations on one view in order. When one animation ends, the next
 * one in animations gets this listener and starts. Only the end of the last one is passed on to
 * delegate, while start and repeat events always go to it straight away.
 */
package cn.obvalia.talk.module.classroom.utils;

import android.view.View;
import android.view.animation.Animation;

import java.util.ArrayList;

final class AnimationChainListener implements Animation.AnimationListener{
    ArrayList animations;
    Animation.AnimationListener delegate;
    View view;

    @Override
    public void onAnimationStart(Animation animation) {
        if(delegate != null){
            delegate.onAnimationStart(animation);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // indexOf finds the animation that just ended. An animation not in the list gives -1, so
        // the chain starts again at index 0.
        int index = animations.indexOf(animation);
        int nextIndex = index + 1;

        if(nextIndex < animations.size()){
            ((Animation)animations.get(nextIndex)).setAnimationListener(this);
            view.startAnimation(((Animation)animations.get(nextIndex)));
        }else{
            if(delegate != null){
                delegate.onAnimationEnd(animation);
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        if(delegate != null){
            delegate.onAnimationRepeat(animation);
        }
    }
}
