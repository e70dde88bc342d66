/*
 * Draws group headers in a RecyclerView whose adapter is an AppointmentListPackAdapter, and pins a
 * copy of the current group's header to the top. getItemOffsets reserves headerHeight above the
 * first item of each group and 1 pixel above other items. onDraw paints a white band, the group
 * title and a rounded vertical bar into the reserved space. onDrawOver paints the same header for
 * the first visible item over the list and slides it up as the next group arrives. All three
 * methods share the pixel sizes and Paint objects built once in the constructor. textBounds is
 * reused as scratch space for every text measurement.
 */
package cn.obvalia.talk.module.appointment.appointment.teacher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.obvalia.talk.R;
import cn.obvalia.talk.module.appointment.model.AppointmentHead;

public class GroupHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * Height of both the reserved space above a group's first item and the pinned header.
     */
    private int headerHeight;
    private int headerTextStart;
    private int dotLeftMargin;
    private int dotWidth;
    private int dotHeight;
    private int textBaselineOffset;

    private Paint backgroundPaint;
    private Paint dotPaint;
    private Paint textPaint;

    private Rect textBounds;

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 42 dp at density
     * 2.75 is 115.5, plus 0.5 gives 116.
     */
    private int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int px = (int) (dp * displayMetrics.density + 0.5f);
        return px;
    }

    public GroupHeaderDecoration(Context context) {
        headerHeight = dpToPx(context, 40);
        headerTextStart = dpToPx(context, 42);
        dotLeftMargin = dpToPx(context, 20);
        dotWidth = dpToPx(context, 4);
        textBaselineOffset = dpToPx(context, 2);
        dotHeight = dpToPx(context, 16);

        textBounds = new Rect();

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.WHITE);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A fully opaque ARGB color for the rounded bar.
        dotPaint.setColor(0xFFFF6600);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(context.getResources().getDimension(R.dimen.text_size_16));
        textPaint.setColor(context.getResources().getColor(R.color.c_333333));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getAdapter() instanceof AppointmentListPackAdapter) {
            AppointmentListPackAdapter adapter = (AppointmentListPackAdapter) parent.getAdapter();
            int childAdapterPosition = parent.g0(view);

            // A -1 result gets no offset, so the item is laid out as if it had no decoration.
            if (childAdapterPosition == -1) {
                return;
            }

            // AppointmentHead items get no reserved space, and onDraw and onDrawOver skip them as
            // well.
            if (adapter.getItems().get(childAdapterPosition) instanceof AppointmentHead) {
                return;
            } else if (adapter.isGroupFirst(childAdapterPosition)) {
                outRect.top = headerHeight;
            } else {
                // Items inside a group are separated by a 1-pixel gap instead of a header.
                outRect.top = 1;
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getAdapter() instanceof AppointmentListPackAdapter) {
            AppointmentListPackAdapter adapter = (AppointmentListPackAdapter) parent.getAdapter();

            // Only attached children are visited, so headers are painted only for groups whose
            // first item is on screen.
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = parent.getChildAt(i);
                int childAdapterPosition = parent.g0(view);

                // This returns rather than continues, so no header is painted for any later child
                // in this pass.
                if (childAdapterPosition == -1) {
                    return;
                }

                if (adapter.getItems().get(childAdapterPosition) instanceof AppointmentHead) {
                    continue;
                } else if (adapter.isGroupFirst(childAdapterPosition)) {
                    int left = parent.getPaddingLeft();
                    int right = parent.getWidth() - parent.getPaddingRight();

                    // The band fills exactly the headerHeight gap that getItemOffsets left above
                    // the view.
                    Rect rect = new Rect(left, view.getTop() - headerHeight, right, view.getTop());
                    c.drawRect(rect, backgroundPaint);

                    textPaint.getTextBounds(adapter.getGroupTitle(childAdapterPosition), 0,
                            adapter.getGroupTitle(childAdapterPosition).length(), textBounds);
                    // The baseline sits at the band's vertical middle plus half the text height,
                    // less a small offset. With headerHeight 110, text height 40 and offset 6, it
                    // lands at top-110+55+20-6, which is 41 pixels above the item.
                    c.drawText(adapter.getGroupTitle(childAdapterPosition), headerTextStart + left,
                            view.getTop() - headerHeight + (headerHeight / 2) + textBounds.height() / 2 - textBaselineOffset, textPaint);

                    // The bar is centred vertically. With headerHeight 110 and dotHeight 44, it is
                    // inset (110-44)/2 = 33 pixels from the band's top and bottom.
                    RectF dotRect = new RectF(dotLeftMargin + left, view.getTop() - headerHeight + (headerHeight - dotHeight) / 2,
                            left + dotLeftMargin + dotWidth, view.getTop() - (headerHeight - dotHeight) / 2);
                    // Corner radii of 100 exceed half the bar's width, so both ends come out fully
                    // rounded.
                    c.drawRoundRect(dotRect, 100, 100, dotPaint);
                }
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getAdapter() instanceof AppointmentListPackAdapter) {
            AppointmentListPackAdapter adapter = (AppointmentListPackAdapter) parent.getAdapter();

            // The layout manager must be a LinearLayoutManager, because the cast fails for any
            // other type.
            int firstVisibleItemPosition = ((LinearLayoutManager) parent.getLayoutManager()).b2();
            if (firstVisibleItemPosition == -1) {
                return;
            }

            // When the first visible item is an AppointmentHead, no pinned header is drawn.
            if (adapter.getItems().get(firstVisibleItemPosition) instanceof AppointmentHead) {
                return;
            }

            // Only this view's bottom edge is used, to work out how far the pinned header is
            // pushed.
            View view = parent.Z(firstVisibleItemPosition).a;

            // The sticky header is always drawn; it is pushed up only when the next item starts a new group.
            boolean nextHasHeader = adapter.isGroupFirst(firstVisibleItemPosition + 1);
            int top = parent.getPaddingTop();
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            // The sticky header is pushed up as the first item's bottom edge moves past it
            // when the next item starts a new group; otherwise it sits fully at the top.
            int offsetTop = nextHasHeader ? Math.min(headerHeight, view.getBottom()) : headerHeight;
            // Example: with headerHeight 110 and a first item whose bottom is at 60, offsetTop is
            // 60. The band then spans from paddingTop-50 to paddingTop+60, so 50 pixels are above
            // the visible area.
            Rect rect = new Rect(left, parent.getPaddingTop() + offsetTop - headerHeight, right, parent.getPaddingTop() + offsetTop);
            c.drawRect(rect, backgroundPaint);

            textPaint.getTextBounds(adapter.getGroupTitle(firstVisibleItemPosition), 0,
                    adapter.getGroupTitle(firstVisibleItemPosition).length(), textBounds);
            c.drawText(adapter.getGroupTitle(firstVisibleItemPosition), headerTextStart + left,
                    top + (headerHeight / 2) + textBounds.height() / 2 - (headerHeight - offsetTop) - textBaselineOffset, textPaint);

            // The bar uses the same shifted band edges and the same inset as in onDraw.
            RectF dotRect = new RectF(dotLeftMargin + left, parent.getPaddingTop() + offsetTop - headerHeight + (headerHeight - dotHeight) / 2,
                    left + dotLeftMargin + dotWidth, parent.getPaddingTop() + offsetTop - (headerHeight - dotHeight) / 2);
            c.drawRoundRect(dotRect, 100, 100, dotPaint);

            c.save();
        }
    }
}
