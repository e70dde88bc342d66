/*
 * RelativeLayout that, when enabled, treats a rightward swipe as a back press on the hosting
 * Activity. onInterceptTouchEvent records where and when a touch starts and takes over the gesture
 * once it moves far enough right without much vertical drift. onTouchEvent then judges the swipe
 * on release.
 */
package cn.cydevex.ui.widget;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.rendavel.businesslib.R;
import cn.cydevex.ui.UiUtil;

/**
 * 支持处理向右滑动按返回按钮处理的RelativeLayout
 */
public class RelativeLayoutFlingOut extends RelativeLayout {
    private float minDistance;
    private float maxVerticalOffset;
    private int downX = 0;
    private int downY = 0;
    private long downTime = 0;
    private float flingFactor;
    private boolean flingOutEnable;


    protected RelativeLayoutFlingOut(){
        super(null);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev){
        if(!flingOutEnable){
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX = (int)ev.getRawX();
                downY = (int)ev.getRawY();
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int)ev.getRawX() - downX;
                int dy = (int)ev.getRawY() - downY;
                // Only rightward motion counts, because dx is signed; leftward swipes never
                // intercept.
                if(dx >= minDistance && Math.abs(dy) < maxVerticalOffset) {
                    return true;
                }
                break;
        }
        // Returns false for DOWN and for other actions, so children keep the touch until the
        // threshold is crossed.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        if(!flingOutEnable){
            return super.onTouchEvent(event);
        }else{
            switch (event.getAction()){
                case MotionEvent.ACTION_UP:
                    int dx = (int)event.getRawX() - downX;
                    int dy = (int)event.getRawY() - downY;
                    long ms = System.currentTimeMillis() - downTime;
                    Activity activity = UiUtil.getActivity(this);
                    // The swipe must be more horizontal than vertical and fast enough. For
                    // example, with flingFactor 4 (sqrt 2), moving 300 px in 400 ms gives 900 >
                    // 800, which triggers back.
                    if(dx > Math.abs(dy) && (dx*3) > ms*Math.sqrt(flingFactor) && activity != null){
                        activity.onBackPressed();
                        activity.overridePendingTransition(0, R.anim.a);
                    }
                    break;
            }
            // Consumes every event while enabled, so the UP event that ends the gesture reaches
            // this method.
            return true;
        }
    }

    public void setFlingOutEnable(boolean flingOutEnable){
        this.flingOutEnable = flingOutEnable;
    }
}
