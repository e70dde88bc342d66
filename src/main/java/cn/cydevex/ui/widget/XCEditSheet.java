/*
 * Shows a popup of selectable items, with an optional heading, as a full-screen overlay on the
 * Activity's root view. showWithOptions builds the overlay and attaches it only when no tracked
 * sheet is showing for a live Activity. Each row carries its item id as a tag, and a click removes
 * the overlay before reporting that id to the listener. Pressing outside the item container
 * removes the overlay without calling the listener. A static weak reference records the current
 * sheet for dismissIfShowing.
 */
package cn.cydevex.ui.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendavel.businesslib.R;
import cn.cydevex.ui.UiUtil;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 内容编辑弹出框
 */
public class XCEditSheet extends FrameLayout implements View.OnClickListener {

    /**
     * 编辑项选择回调
     */
    public interface OnEditItemSelectedListener{
        /**
         * 点击某个item按钮时回调
         * @param action 被点击item的id
         */
        void onEditItemSelected(int action);
    }

    /**
     * The constructor sets only itemId and text, leaving iconResId at 0, which populateItems
     * treats as having no icon.
     */
    public static class Item {
        int iconResId;
        String text;
        int itemId;

        public Item(int itemId, String text){
            this.itemId = itemId;
            this.text = text;
        }
    }

    /**
     * Holds at most the latest sheet; a sheet that has been collected reads as not showing.
     */
    private static WeakReference currentSheet = null;

    private ViewGroup itemContainer;

    private final OnEditItemSelectedListener itemSelectedListener;

    private final Activity activity;
    /**
     * Construction only inflates and fills the views; the sheet becomes visible only after
     * attachToActivity adds it to the root.
     */
    private XCEditSheet(Activity activity, CharSequence headText, ArrayList<Item> items, OnEditItemSelectedListener listener, boolean withBackground) {
        super(activity);
        this.activity = activity;
        itemSelectedListener = listener;


        initView(activity, headText, items, withBackground);
    }

    private void attachToActivity() {
        ViewGroup activityRoot = UiUtil.getRootView(activity);
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (activityRoot != null) {
            activityRoot.addView(this);
        }
    }

    private void populateItems(LayoutInflater inflater, ArrayList<Item> items){
        View lastItem = null;
        for(Item item : items) {
            View itemParent = inflater.inflate(R.layout.g, null);
            // The id is stored as a boxed Integer, which onClick unboxes and passes to the
            // listener.
            itemParent.setTag(item.itemId);
            itemParent.setOnClickListener(this);

            // Only a positive resource id shows the icon view; for 0 that view is left as
            // inflated.
            if (item.iconResId > 0) {
                ImageView ivIcon = (ImageView)itemParent.findViewById(R.id.m);
                ivIcon.setImageResource(item.iconResId);
                ivIcon.setVisibility(VISIBLE);
            }

            TextView txtItem = (TextView) itemParent.findViewById(R.id.x);
            txtItem.setText(item.text);
            itemContainer.addView(itemParent);
            lastItem = itemParent;
        }

        // Hiding the last row's divider leaves separators only between rows; with an empty list no
        // row exists and nothing is hidden.
        if (lastItem != null) {
            View divider = lastItem.findViewById(R.id.d);
            divider.setVisibility(View.GONE);
        }
    }

    private void initView(Activity activity, CharSequence headText, ArrayList<Item> items, boolean withBackground) {

        LayoutInflater inflater = LayoutInflater.from(activity);
        // The layout is inflated without a parent and then added, so that contentView refers to
        // the inflated view itself, which can later lose its background.
        View contentView = inflater.inflate(R.layout.f, null);
        addView(contentView);

        itemContainer = (ViewGroup)findViewById(R.id.B);

        TextView tvHead = (TextView)findViewById(R.id.y);
        // A null or empty heading hides the heading text and one more view, so no empty header
        // area is shown.
        if (TextUtils.isEmpty(headText)) {
            tvHead.setVisibility(GONE);
            findViewById(R.id.A).setVisibility(GONE);
        } else {
            tvHead.setText(headText);
        }
        populateItems(inflater, items);

        // Without a background, the content view's background is cleared and another view from the
        // layout is made visible.
        if (!withBackground) {
            contentView.setBackgroundResource(0);
            findViewById(R.id.z).setVisibility(VISIBLE);
        }
    }


    /**
     * 检测显示并强制关闭
     * @param activity activity context
     * @return true 强制关闭成功; false, 尚未被显示
     */
    public static boolean dismissIfShowing(Activity activity) {
        // Returns false both when nothing was shown and when the weakly held sheet has already
        // been collected.
        XCEditSheet sheet = currentSheet != null ? (XCEditSheet)currentSheet.get() : null;
        if (sheet != null) {
            sheet.dismiss();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The static reference is cleared only when the root view is found.
     */
    private void dismiss() {
        ViewGroup activityRoot = UiUtil.getRootView(activity);
        if (activityRoot != null) {
            activityRoot.removeView(this);
            currentSheet = null;
        }
    }


    public static void show(Activity activity, CharSequence headText, ArrayList<Item> items, OnEditItemSelectedListener listener) {
        showWithOptions(activity, headText, items, listener, true);
    }

    public static void showWithOptions(Activity activity, CharSequence headText, ArrayList<Item> items, OnEditItemSelectedListener listener, boolean withBackground) {

        activity = UiUtil.resolveActivity(activity);

        XCEditSheet sheet = currentSheet != null ? (XCEditSheet)currentSheet.get() : null;
        // A new request is ignored while a tracked sheet belongs to an Activity that is not
        // finishing; if that Activity is finishing, a new sheet replaces it.
        if (sheet != null && !sheet.activity.isFinishing()) {
            return;
        }

        sheet = new XCEditSheet(activity, headText, items, listener, withBackground);
        currentSheet = new WeakReference(sheet);
        sheet.attachToActivity();
    }

    @Override
    public void onClick(View v) {
        // The overlay is removed before the callback, so the listener can safely open another
        // sheet.
        dismiss();
        int action = (Integer)v.getTag();
        itemSelectedListener.onEditItemSelected(action);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Unlike the action sheet, this reacts when a press starts, and closing this way calls no
        // listener.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int)event.getRawX();
            int y = (int)event.getRawY();

            Rect rect = new Rect();
            itemContainer.getGlobalVisibleRect(rect);

            if (!rect.contains(x, y)) {
                dismiss();
            }
        }
        // Returning true consumes every touch, so views underneath the overlay never receive them.
        return true;
    }
}
