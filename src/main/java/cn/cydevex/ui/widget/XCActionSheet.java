/*
 * Shows a list of text options as a full-screen overlay added to the Activity's root view.
 * showWithParams resolves the Activity and dismisses any sheet still held in the static weak
 * reference. It then builds a new sheet (layout, one row per description, then theme), records it
 * and attaches it. Tapping a row removes the overlay and passes that row's text to the listener.
 * Releasing a touch outside the items container removes it and passes an empty string instead.
 */
package cn.cydevex.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rendavel.businesslib.R;
import com.obvalia.utils.AndroidPlatformUtil;
import cn.cydevex.ui.UiUtil;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 风格类似IOS的ActionSheet的选项弹出框, 以覆盖层形式添加到Activity的根视图上, 点击选项区域以外时关闭.
 */
@SuppressLint("ViewConstructor")
public class XCActionSheet extends FrameLayout implements View.OnClickListener {

    /**
     * Used to find the root view both when attaching and when dismissing, so both reach the same
     * container.
     */
    private final Activity activity;
    private final OnActionItemClickListener clickListener;
    private final boolean useDarkTheme;
    private View content;
    private ViewGroup itemsContainer;
    /**
     * Filled by populateItems in description order, so index 0 is the first description;
     * applyTheme and setItemTextColor depend on this order.
     */
    private final ArrayList<TextView> itemViews = new ArrayList<>();
    /**
     * Holds one view per row, including the last row's, which stays in the list even though
     * populateItems hides it.
     */
    private final ArrayList<View> dividerViews = new ArrayList<>();

    /**
     * Tracks the most recently shown sheet so a new show or dismissIfShowing can remove it; a weak
     * reference lets a detached sheet be collected, after which get() returns null.
     */
    private static WeakReference currentSheet = null;

    /**
     * ActionSheet 点击回调
     */
    public interface OnActionItemClickListener{
        /**
         * 点击某个item按钮时回调
         * @param strItem 点击的item文本, 点击外部区域关闭时为空字符串
         */
        void onActionItemClick(String strItem);
    }

    private XCActionSheet(Activity activity, ArrayList<String> descriptions, boolean useDarkTheme, OnActionItemClickListener clickListener, FrameLayout.LayoutParams contentViewParams) {
        super(activity);
        this.activity = activity;
        this.useDarkTheme = useDarkTheme;
        this.clickListener = clickListener;
        initView(activity, descriptions, contentViewParams);
    }

    /**
     * The overlay fills the root with MATCH_PARENT so that onTouchEvent receives touches anywhere
     * on screen; if no root is found the sheet is simply never displayed.
     */
    private void attachToActivity() {
        ViewGroup activityRoot = UiUtil.getRootView(activity);
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (activityRoot != null) {
            activityRoot.addView(this);
        }
    }

    /**
     * For three descriptions this adds three rows and collects three text views and three
     * dividers, then hides the third divider so only two lines separate the rows.
     */
    private void populateItems(LayoutInflater inflater, ArrayList<String> descriptions){
        View lastItem = null;
        for(String item : descriptions) {
            View itemParent = inflater.inflate(R.layout.e, null);
            TextView txtItem = (TextView) itemParent.findViewById(R.id.x);
            txtItem.setText(item);
            // Each row's text view, not its parent, gets the click listener, so onClick receives a
            // TextView and can read its text.
            txtItem.setOnClickListener(this);
            itemsContainer.addView(itemParent);
            itemViews.add(txtItem);
            dividerViews.add(itemParent.findViewById(R.id.d));
            lastItem = itemParent;
        }

        if (lastItem != null) {
            View divider = lastItem.findViewById(R.id.d);
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * populateItems must run before applyTheme, because the theme loops over the item and divider
     * lists that populateItems fills.
     */
    private void initView(Activity activity, ArrayList<String> descriptions, FrameLayout.LayoutParams contentViewParams) {

        LayoutInflater inflater = LayoutInflater.from(activity);
        inflater.inflate(R.layout.d, this);

        content = findViewById(R.id.n);
        itemsContainer = (ViewGroup)findViewById(R.id.B);

        // When null, the content view keeps the layout parameters from the inflated layout.
        if (contentViewParams != null) {
            content.setLayoutParams(contentViewParams);
        }
        populateItems(inflater, descriptions);
        applyTheme();
    }

    /**
     * 检测显示并强制关闭
     * @param activity activity context
     * @return true 强制关闭成功; false, 尚未被显示
     */
    public static boolean dismissIfShowing(Activity activity) {
        // Returns false both when nothing was shown and when the weakly held sheet has already
        // been collected.
        XCActionSheet sheet = currentSheet != null ? (XCActionSheet)currentSheet.get() : null;
        if (sheet != null) {
            sheet.dismiss();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The static reference is cleared only when the root view is found; otherwise the sheet stays
     * recorded as current.
     */
    private void dismiss() {
        ViewGroup activityRoot = UiUtil.getRootView(activity);
        if (activityRoot != null) {
            activityRoot.removeView(this);
            currentSheet = null;
        }
    }

    /**
     * The dark and light branches differ only in the drawable and colour resources; both then
     * apply the same padding.
     */
    private void applyTheme() {
        if (useDarkTheme) {
            itemsContainer.setBackgroundResource(R.drawable.i);
            for (TextView item : itemViews) {
                item.setBackgroundResource(R.drawable.f);
                item.setTextColor(getResources().getColor(R.color.a));
            }
            for (View divider : dividerViews) {
                divider.setBackgroundResource(R.color.b);
            }
        } else {
            itemsContainer.setBackgroundResource(R.drawable.j);
            for (TextView item : itemViews) {
                item.setBackgroundResource(R.drawable.g);
                item.setTextColor(getResources().getColor(R.color.c));
            }
            for (View divider : dividerViews) {
                divider.setBackgroundResource(R.color.a);
            }
        }

        // The container gets 4 dp padding on the left and right, 3 dp on top and 5 dp at the
        // bottom, each converted to pixels for the Activity's density.
        int horizontalPadding = AndroidPlatformUtil.dpToPx(4, activity);
        int topPadding = AndroidPlatformUtil.dpToPx(3, activity);
        int bottomPadding = AndroidPlatformUtil.dpToPx(5, activity);
        itemsContainer.setPadding(horizontalPadding, topPadding, horizontalPadding, bottomPadding);
    }

    /**
     * 弹出类似iOS ActionSheet的选项框, 使用深色主题
     */
    public static XCActionSheet show(Activity activity, ArrayList<String> descriptions, OnActionItemClickListener itemClick) {
        // Passing null layout parameters keeps the content view's inflated layout.
        return showWithParams(activity, descriptions, true, itemClick, null);
    }

    public static XCActionSheet showWithParams(Activity activity, ArrayList<String> descriptions, boolean useDarkTheme, OnActionItemClickListener itemClick, FrameLayout.LayoutParams params) {
        // The resolved Activity is used both to build the sheet and later to find its root for
        // removal.
        activity = UiUtil.resolveActivity(activity);

        // Any sheet already on screen is removed first, so at most one tracked sheet is attached
        // through this method.
        XCActionSheet sheet = currentSheet != null ? (XCActionSheet)currentSheet.get() : null;
        if (sheet != null) {
            sheet.dismiss();
        }

        // The reference is recorded before attaching, so dismissIfShowing can find the sheet as
        // soon as it is on screen.
        sheet = new XCActionSheet(activity, descriptions, useDarkTheme, itemClick, params);
        currentSheet = new WeakReference(sheet);
        sheet.attachToActivity();
        return sheet;
    }

    /**
     * 设置item文字颜色
     * @param index item索引, 从0开始.
     * @param color 颜色值
     */
    public void setItemTextColor(int index, int color) {
        // An index at or past the number of items is ignored, so a colour can be requested for a
        // row that was never created.
        if (index < itemViews.size()) {
            itemViews.get(index).setTextColor(color);
        }
    }

    @Override
    public void onClick(View v) {
        // The overlay is removed before the callback runs, so the listener may show another sheet
        // without it being dismissed straight away.
        dismiss();
        if (v instanceof TextView) {
            clickListener.onActionItemClick(((TextView)v).getText().toString());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release of a touch is checked; getRawX and getRawY give screen coordinates,
        // matching the screen-based rectangle from getGlobalVisibleRect.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int)event.getRawX();
            int y = (int)event.getRawY();

            Rect rect = new Rect();
            itemsContainer.getGlobalVisibleRect(rect);

            if (!rect.contains(x, y)) {
                dismiss();
                // The empty string tells the listener that the sheet was closed by tapping outside
                // the options rather than by choosing one.
                clickListener.onActionItemClick("");
            }
        }
        // Returning true consumes every touch, so views underneath the overlay never receive them.
        return true;
    }

    /**
     * Passing false leaves the content padding unchanged; true sets the top padding to the status
     * bar height so the content starts below it.
     */
    public void setSupportImmersion(boolean support) {
        if (support) {
            content.setPadding(0, AndroidPlatformUtil.getStatusBarHeight(getContext()), 0, 0);
        }
    }
}
