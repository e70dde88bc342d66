package cn.cydevex.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rendavel.businesslib.R;

/**
 * Overlay sheet that reports the Integer tag of a clicked item and removes itself from its parent.
 * A DOWN touch outside the sheetView area reports Integer.MAX_VALUE as a cancel value, then
 * dismisses.
 */
public class SelectSheet extends FrameLayout implements View.OnClickListener {
    private ViewGroup sheetView;
    private OnSelectSheetSelectedListener selectedListener;

    public SelectSheet(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void setListener(OnSelectSheetSelectedListener listener) {
        selectedListener = listener;
    }

    /**
     * Does nothing if the sheet is already detached.
     */
    public void dismiss() {
        ViewGroup group = ((ViewGroup) getParent());
        if (null != group) {
            group.removeView(this);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();

        // Each clickable item must carry an Integer tag; a missing tag throws here. Without a
        // selectedListener the click only dismisses the sheet.
        if (null != selectedListener) {
            selectedListener.onEditItemSelected((Integer) v.getTag());
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // sheetView is only set here, so onTouchEvent expects the view to have been inflated from
        // a layout that contains R.id.B.
        sheetView = (ViewGroup)findViewById(R.id.B);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            Rect rect = new Rect();
            sheetView.getGlobalVisibleRect(rect);
            if(!rect.contains(x, y)){
                // Unlike onClick, the listener is told before the sheet is removed.
                if (null != selectedListener) {
                    selectedListener.onEditItemSelected(Integer.MAX_VALUE);
                }
                dismiss();
            }
        }
        // Returns true for every event so touches never reach the views beneath.
        return true;
    }

    public static class Item {
    }

    public interface OnSelectSheetSelectedListener {
        void onEditItemSelected(int id);
    }
}
