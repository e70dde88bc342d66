/*
 * Presents a user PagerAdapter as a loop by wrapping it in WrapperAdapter, which reports
 * infinitePage*2 virtual pages and maps each virtual position to position % real count. When an
 * adapter is set or its data changes, resetPosition jumps to a page near the middle that maps to
 * real index 0. The NextPlayer runnable advances one page per interval while playing.
 * WrapperOnPageScrolledListener stops playback during drags, pulls the page back toward the middle
 * when it settles, and passes real positions on to the caller's listener. Playback and observer
 * registration follow window attach, detach and focus changes.
 */
package cn.cydevex.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * 可无限循环、自动播放的ViewPager
 * 无限循环的页面总数为：infinitePage*2
 * 自动跳转到列表中间位置
 */
public class InfiniteLoopViewPager extends ViewPager {
    /**
     * Scroller that ignores the requested duration and always uses scrollDuration, read at each
     * scroll, so setScrollDuration affects the next scroll.
     */
    private class MyScroller extends Scroller{
        MyScroller(Context context){
            super(context, new DecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }
    }

    /**
     * Half the virtual page count; with 100 and three real pages the pager holds 200 virtual
     * pages.
     */
    private int infinitePage = 100;
    private int intervalMillis = 6000;
    private int scrollDuration = 1000;
    private boolean autoPlay = true;
    /**
     * When true, a settled position past infinitePage is moved back by one real count.
     */
    private boolean pageScrollSetCurrent = true;
    /**
     * Caller's listener, kept here because the inherited setter is overridden; it only ever
     * receives real positions.
     */
    private OnPageChangeListener pageChangeListener = null;
    private NextPlayer nextPlayer = new NextPlayer();
    /**
     * Null exactly when adapter is null; otherwise it wraps adapter.
     */
    private WrapperAdapter wrapperAdapter = null;
    private PagerAdapter adapter = null;
    private boolean playing = false;

    public InfiniteLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        //set WrapperOnPageScrolledListener to listen the offsetting event
        //and maintain the infinite feature of ViewPager
        super.setOnPageChangeListener(new WrapperOnPageScrolledListener());
        try{
            //replace Scroller of ViewPager to use a fixed scroll duration
            Field mFirstLayout = ViewPager.class.getDeclaredField("j");
            mFirstLayout.setAccessible(true);
            mFirstLayout.set(this,new MyScroller(getContext()));
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Clearing playing first stops a NextPlayer that is already running from posting itself again.
     */
    private void stopPlay(){
        if(!playing){
            return;
        }
        playing = false;
        removeCallbacks(nextPlayer);
    }

    private void postNextDelayed(){
        postDelayed(nextPlayer, intervalMillis);
    }

    /**
     * Picks the first virtual index at or above infinitePage that maps to real index 0. For
     * example, with infinitePage 100 and count 3 the loop stops at 102. A single page goes to 0
     * because the wrapper then reports one page. Nothing moves for zero pages.
     */
    private void resetPosition() {
        if(adapter == null){
            return;
        }
        int count = adapter.getCount();
        if(count == 0){
            return;
        }else if(count == 1){
            super.setCurrentItem(0, false);
            return;
        }

        int index = infinitePage;
        while(index%count != 0){
            ++index;
        }
        super.setCurrentItem(index, false);
    }

    //时间轮播类
    private class NextPlayer implements Runnable {

        @Override
        public void run() {
            // A hidden view skips the page turn but keeps the timer running, so playback resumes
            // once the view is shown.
            if (playing && isShown()) {
                int index = InfiniteLoopViewPager.super.getCurrentItem();
                // Calls this class's setCurrentItem with the virtual index plus one, so the pager
                // scrolls forward through virtual pages rather than wrapping at the real count.
                InfiniteLoopViewPager.this.setCurrentItem(index + 1, true);
            }

            if(playing) {
                postNextDelayed();
            }
        }
    }

    /**
     * Does nothing with fewer than two real pages, since those are not looped. Removing pending
     * callbacks before posting keeps exactly one NextPlayer queued.
     */
    private void startPlay(){
        if(playing || adapter == null){
            return;
        }

        if(adapter.getCount() < 2){
            return;
        }

        playing = true;
        removeCallbacks(nextPlayer);
        postNextDelayed();
    }

    /**
     * Reduces a virtual position modulo the real count; for example, 205 with 3 pages gives 1.
     * Returns 0 when there is no adapter or no pages.
     */
    private int toRealPosition(int position){
        int realCount = adapter == null ? 0 : adapter.getCount();
        if(realCount == 0){
            return 0;
        }
        return position%realCount;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //avoid exception killing the app
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public PagerAdapter getAdapter() {
        // Returns the caller's adapter, never the wrapper, so callers see real counts.
        if(adapter == null){
            return null;
        }

        return wrapperAdapter.getWrappedAdapter();
    }

    @Override
    public int getCurrentItem() {
        int index =  super.getCurrentItem();
        // With fewer than two pages the virtual index already equals the real one.
        if(adapter == null || adapter.getCount() < 2){
            return index;
        }

        return toRealPosition(index);
    }

    /**
     * Reads a private ViewPager field by reflection and, if it holds an observer, unregisters it
     * from the wrapper and sets the field to null. Reflection failures are printed and ignored.
     */
    void unregisterAdapterObserver(){
        if(super.getAdapter() != null){
            try {
                Field field = ViewPager.class.getDeclaredField("l");
                field.setAccessible(true);
                DataSetObserver observer = (DataSetObserver)field.get(this);
                if(observer != null){
                    super.getAdapter().unregisterDataSetObserver(observer);
                }
                field.set(this, null);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(autoPlay){
            startPlay();
        }

        // Re-registers on the delegate the observer that onDetachedFromWindow removed.
        if(wrapperAdapter != null){
            wrapperAdapter.registerObserver();

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopPlay();
        unregisterAdapterObserver();
        if(wrapperAdapter != null){
            wrapperAdapter.unregisterObserver();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if(hasWindowFocus){
            if(autoPlay) {
                Log.d("InfinitLoopViewPager", "start auto-play on window focus");
                startPlay();
            }
        }else{
            Log.d("InfinitLoopViewPager", "pause auto-play on window lose focus");
            stopPlay();
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Detaches the old wrapper from its delegate before it is replaced, so stale data changes
        // no longer call resetPosition.
        if(wrapperAdapter != null){
            wrapperAdapter.unregisterObserver();
        }
        this.adapter = adapter;

        stopPlay();
        if(adapter == null) {
            super.setAdapter(null);
            wrapperAdapter = null;
        }else{
            wrapperAdapter = new WrapperAdapter(this.adapter);
            super.setAdapter(wrapperAdapter);

            resetPosition();
            if(autoPlay){
                //start auto play
                startPlay();
            }
        }
    }

    public void setAutoPlay(boolean autoPlay){
        this.autoPlay = autoPlay;
    }

    /**
     * 定义最大无限循环的页数。
     * @param infinitePage 可以支持的无限循环的页数，最大值的一半。
     */
    public void setInfinitePage(int infinitePage) {
        this.infinitePage = infinitePage;
    }

    /**
     * 自动切换的间隔时间，单位毫秒
     * @param intervalMillis 表示上一个与下一个切换的间隔时间
     */
    public void setIntervalMillSeconds(int intervalMillis){
        this.intervalMillis = intervalMillis;
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * 是否开启翻页时，自动设置到正确的Index
     * @param pageScrollSetCurrent 否开启翻页时，自动设置到正确的Index
     */
    public void setPageScrollSetCurrent(boolean pageScrollSetCurrent) {
        this.pageScrollSetCurrent = pageScrollSetCurrent;
    }

    public void setScrollDuration(int scrollDuration){
        this.scrollDuration = scrollDuration;
    }

    private class WrapperAdapter extends PagerAdapter{
        /**
         * Both callbacks refresh the cached count before notifyDataSetChanged, because getCount
         * and the position mapping read it. They then recenter the pager.
         */
        private class AdapterDataSetObserver extends DataSetObserver{
            @Override
            public void onInvalidated() {
                count = delegate.getCount();
                notifyDataSetChanged();

                resetPosition();
            }

            @Override
            public void onChanged() {
                count = delegate.getCount();
                notifyDataSetChanged();

                resetPosition();
                if(autoPlay && !playing){
                    startPlay();
                }
            }
        }

        private PagerAdapter delegate;
        private int count = 0;
        private AdapterDataSetObserver dataSetObserver;
        WrapperAdapter(PagerAdapter delegate){
            this.delegate = delegate;
            this.count = this.delegate.getCount();
            dataSetObserver = new AdapterDataSetObserver();
            this.delegate.registerDataSetObserver(dataSetObserver);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if(count == 0){
                return;
            }

            delegate.destroyItem(container, position%count, object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            delegate.finishUpdate(container);
        }

        @Override
        public int getCount() {
            // Zero or one page is shown as is, without looping.
            if(count < 2){
                return count;
            }

            return InfiniteLoopViewPager.this.infinitePage * 2;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager recreate every page on notifyDataSetChanged, because
            // one real page appears at many virtual positions.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The virtual position is reduced modulo count, as in instantiateItem.
            return delegate.getPageTitle(count == 0 ? position : position % count);
        }

        @Override
        public float getPageWidth(int position) {
            return delegate.getPageWidth(count == 0 ? position : position % count);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if(count == 0){
                return null;
            }

            // Maps the virtual position to a real one; for example, 205 with 3 pages asks the
            // delegate for page 1.
            return delegate.instantiateItem(container, position % count);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return delegate.isViewFromObject(view, object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            delegate.restoreState(state, loader);
        }

        @Override
        public Parcelable saveState() {
            return delegate.saveState();
        }

        @Override
        public void startUpdate(ViewGroup container) {
            delegate.startUpdate(container);
        }

        public PagerAdapter getWrappedAdapter(){
            return delegate;
        }

        /**
         * Both checks keep the observer registered at most once, even when attach follows
         * construction, which has already registered it.
         */
        protected void registerObserver(){
            if(delegate != null && dataSetObserver == null){
                dataSetObserver = new AdapterDataSetObserver();
                delegate.registerDataSetObserver(dataSetObserver);
            }
        }

        protected void unregisterObserver(){
            if(delegate != null && dataSetObserver != null){
                delegate.unregisterDataSetObserver(dataSetObserver);
                dataSetObserver = null;
            }
        }
    }

    private class WrapperOnPageScrolledListener implements OnPageChangeListener{
        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state){
                case ViewPager.SCROLL_STATE_DRAGGING:
                // Any user drag or animated settle pauses playback; IDLE restarts it when autoPlay
                // is set.
                case ViewPager.SCROLL_STATE_SETTLING:
                    stopPlay();
                    break;

                case ViewPager.SCROLL_STATE_IDLE:
                    int index = InfiniteLoopViewPager.super.getCurrentItem();
                    // Subtracting one real count keeps the real page unchanged (103 becomes 100,
                    // both 1 mod 3) and moves the pager away from the upper end.
                    if(index > infinitePage && pageScrollSetCurrent) {
                        //reset to middle
                        int count = adapter.getCount();
                        InfiniteLoopViewPager.super.setCurrentItem(index- count, false);
                    }

                    if(autoPlay){
                        startPlay();
                    }
                    break;
            }

            if(pageChangeListener != null){
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if(pageChangeListener != null){
                pageChangeListener.onPageSelected(toRealPosition(position));
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if(pageChangeListener != null){
                pageChangeListener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
            }
        }
    }

}
