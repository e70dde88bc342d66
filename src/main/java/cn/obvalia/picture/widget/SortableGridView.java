/*
 * Wraps a RecyclerView in a grid and adds click, long-click and drag-to-reorder handling. The
 * constructor reads span count, edit-mode permission and list-style spacing from XML, then
 * attaches a gesture listener and an ItemTouchHelper to the inner list. A long press found by the
 * gesture listener may set editing and start a drag through beginDrag. The helper's callback then
 * passes each move to the adapter's SortableAdapter.moveItem, but only while editing is true.
 * Clicks, long presses and drags all read the shared editModeEnabled and editing flags, and these
 * flags decide whether any reorder can happen.
 */
package cn.obvalia.picture.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.obvalia.picture.R;

public class SortableGridView extends FrameLayout {

    /**
     * Receives drag events: onDragStarted fires once the helper enters the drag state, and
     * onItemMoved fires only after the adapter accepts a move.
     */
    public interface OnDragListener {
        void onDragStarted(int position);
        void onItemMoved(int fromPosition, int toPosition);
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, long itemId);
    }

    /**
     * The return value also controls dragging: returning true lets the long press go on to start a
     * drag, while returning false stops it.
     */
    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView parent, View view, int position, long itemId);
    }

    /**
     * Adapters must implement this for reordering to work; onMove rejects every move when the
     * adapter lacks it. Returning false tells the touch helper the item stayed in place.
     */
    public interface SortableAdapter {
        boolean moveItem(int fromPosition, int toPosition);
    }

    private final RecyclerView recyclerView;

    private final ItemTouchHelper itemTouchHelper;

    private final GridLayoutManager layoutManager;

    /**
     * Permission to reorder at all; it can come from XML and is checked before editing is ever set
     * to true.
     */
    private boolean editModeEnabled = true;

    /**
     * Runtime reorder state. While false, onMove refuses every move, even if a drag is in
     * progress.
     */
    private boolean editing = false;

    private OnDragListener dragListener;

    private OnItemClickListener itemClickListener;

    private OnItemLongClickListener itemLongClickListener;

    public SortableGridView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SortableGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int defaultSpanCount = 4;
        int horizontalSpacing = 0;
        int verticalSpacing = 0;

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SortableGridView);
            defaultSpanCount = typedArray.getInt(R.styleable.SortableGridView_spanCount, defaultSpanCount);
            editModeEnabled = typedArray.getBoolean(R.styleable.SortableGridView_editModeEnabled, editModeEnabled);
            typedArray.recycle();

            TypedArray listViewAttrs = context.obtainStyledAttributes(attrs, new int[] {
                    android.R.attr.horizontalSpacing,
                    android.R.attr.verticalSpacing,
                    android.R.attr.numColumns
            });
            // numColumns is read after the custom spanCount attribute, so when both are declared
            // the standard attribute wins.
            defaultSpanCount = listViewAttrs.getInt(2, defaultSpanCount);
            horizontalSpacing = listViewAttrs.getDimensionPixelSize(0, horizontalSpacing);
            verticalSpacing = listViewAttrs.getDimensionPixelSize(1, verticalSpacing);
            listViewAttrs.recycle();
        }

        // The inner list is built from the same attribute set and default style attribute as this
        // layout.
        recyclerView = new RecyclerView(context, attrs, defStyleAttr);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        // Turning off padding clipping lets items scroll through the padding area instead of being
        // cut at its edge.
        recyclerView.setClipToPadding(false);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // GridLayoutManager rejects a span count below 1, so a value of 0 or less from XML is
        // raised to 1.
        layoutManager = new GridLayoutManager(context, Math.max(1, defaultSpanCount));
        recyclerView.setLayoutManager(layoutManager);

        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            itemAnimator.setMoveDuration(0);
        }

        // The decoration is added only when some spacing is declared; with neither spacing set,
        // items sit edge to edge.
        if (horizontalSpacing > 0 || verticalSpacing > 0) {
            recyclerView.addItemDecoration(new SpacingDecoration(horizontalSpacing, verticalSpacing));
        }
        recyclerView.addOnItemTouchListener(new ItemGestureListener(context));

        ItemTouchHelper.SimpleCallback touchCallback =
                new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                        | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {
                    @Override
                    public boolean isLongPressDragEnabled() {
                        // The helper's own long-press drag is off because handleLongPress decides
                        // whether a drag starts and then calls beginDrag.
                        return false;
                    }

                    @Override
                    public boolean onMove(@NonNull RecyclerView view,
                            @NonNull RecyclerView.ViewHolder current,
                            @NonNull RecyclerView.ViewHolder target) {
                        if (!editing) {
                            return false;
                        }
                        RecyclerView.Adapter<?> adapter = view.getAdapter();
                        if (!(adapter instanceof SortableAdapter)) {
                            return false;
                        }
                        int fromPosition = current.getAdapterPosition();
                        int toPosition = target.getAdapterPosition();
                        // A holder that is being removed or rebound has no adapter position, and
                        // such a move is refused rather than passed to the adapter.
                        if (fromPosition == RecyclerView.NO_POSITION
                                || toPosition == RecyclerView.NO_POSITION) {
                            return false;
                        }
                        // The listener hears about a move only when the adapter confirms it, and
                        // the same result goes back to the helper.
                        boolean moved = ((SortableAdapter) adapter).moveItem(fromPosition, toPosition);
                        if (moved && dragListener != null) {
                            dragListener.onItemMoved(fromPosition, toPosition);
                        }
                        return moved;
                    }

                    @Override
                    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                    }

                    @Override
                    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                        // The superclass runs first. The listener is told only when a drag starts;
                        // on drop the helper reports the idle state with a null holder, which
                        // returns early here.
                        super.onSelectedChanged(viewHolder, actionState);
                        if (actionState != ItemTouchHelper.ACTION_STATE_DRAG
                                || viewHolder == null
                                || dragListener == null) {
                            return;
                        }
                        int index = viewHolder.getAdapterPosition();
                        if (index != RecyclerView.NO_POSITION) {
                            dragListener.onDragStarted(index);
                        }
                    }
                };

        itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Nullable
    public RecyclerView.Adapter<?> getAdapter() {
        return recyclerView.getAdapter();
    }

    @NonNull
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public boolean isEditing() {
        return editing;
    }

    /**
     * Sets the editing flag without starting a drag; it does nothing if editing is not allowed.
     */
    public void enterEditMode() {
        if (!editModeEnabled) {
            return;
        }
        editing = true;
    }

    /**
     * Sets the editing flag and starts dragging the item at this adapter position, but only if
     * editing is allowed.
     */
    public void beginDrag(int position) {
        if (!editModeEnabled) {
            return;
        }
        editing = true;
        startDragWhenLaidOut(position);
    }

    public void exitEditMode() {
        // After this call onMove rejects further moves, but the current drag is not cancelled.
        editing = false;
    }

    public void setAdapter(@Nullable RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setEditModeEnabled(boolean enabled) {
        editModeEnabled = enabled;
        // Turning permission off also ends editing, so onMove stops accepting moves at once.
        if (!enabled) {
            editing = false;
        }
    }

    public void setOnDragListener(@Nullable OnDragListener listener) {
        this.dragListener = listener;
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(@Nullable OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    public void setSpanCount(int spanCount) {
        // Same lower bound as the constructor, so for example 0 becomes 1.
        layoutManager.setSpanCount(Math.max(1, spanCount));
    }

    private void startDragWhenLaidOut(int position) {
        if (itemTouchHelper == null || position < 0) {
            return;
        }
        // The helper can only drag a holder that is attached. If the position is not laid out yet,
        // the attempt is retried once on the next message-loop pass.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            itemTouchHelper.startDrag(holder);
            return;
        }
        recyclerView.post(() -> startDragAt(position));
    }

    private void startDragAt(int position) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        // If the position still has no holder after the posted retry, the drag is silently skipped
        // and no further retry follows.
        if (holder != null) {
            itemTouchHelper.startDrag(holder);
        }
    }

    /**
     * Builds the id passed to click callbacks: the adapter's id when ids are stable, otherwise the
     * position itself, so position 5 gives id 5; with no adapter it gives NO_ID.
     */
    private long resolveItemId(int adapterPosition) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter == null) {
            return RecyclerView.NO_ID;
        }
        if (adapter.hasStableIds()) {
            return adapter.getItemId(adapterPosition);
        }
        return adapterPosition;
    }

    /**
     * Turns raw touches on the list into tap and long-press callbacks without taking touches away
     * from the list itself.
     */
    private final class ItemGestureListener implements RecyclerView.OnItemTouchListener {

        private final GestureDetector gestureDetector;

        ItemGestureListener(Context context) {
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(@NonNull MotionEvent e) {
                    // Claiming the down event lets the detector keep tracking the gesture, which
                    // it needs to report a tap or a long press.
                    return true;
                }

                @Override
                public void onLongPress(@NonNull MotionEvent e) {
                    handleLongPress(e);
                }

                @Override
                public boolean onSingleTapUp(@NonNull MotionEvent e) {
                    handleSingleTap(e);
                    return true;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            // Each event seen here goes to the detector, but returning false leaves the touch
            // stream to the list's scrolling and its item views.
            gestureDetector.onTouchEvent(e);
            return false;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            gestureDetector.onTouchEvent(e);
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        private void handleSingleTap(@NonNull MotionEvent event) {
            // Without a click listener there is nothing to report, so no hit test is done.
            if (itemClickListener == null) {
                return;
            }
            View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
            if (child == null) {
                return;
            }
            int position = recyclerView.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            long id = resolveItemId(position);
            itemClickListener.onItemClick(recyclerView, child, position, id);
        }

        private void handleLongPress(@NonNull MotionEvent event) {
            View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
            if (child == null) {
                return;
            }
            int position = recyclerView.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            long id = resolveItemId(position);
            // With no long-click listener, consumed is false and the drag check below lets the
            // drag start.
            boolean consumed = itemLongClickListener != null
                    && itemLongClickListener.onItemLongClick(recyclerView, child, position, id);
            // Drag starts only if edit mode is allowed and the long click was either consumed or unhandled
            if (!editModeEnabled || (!consumed && itemLongClickListener != null)) {
                return;
            }
            beginDrag(position);
        }
    }

    /**
     * Adds space between grid cells on the assumption that each item takes exactly one span, since
     * its column is taken from the position modulo the span count.
     */
    private static final class SpacingDecoration extends RecyclerView.ItemDecoration {

        private final int horizontalSpacing;
        private final int verticalSpacing;

        SpacingDecoration(int horizontalSpacing, int verticalSpacing) {
            this.horizontalSpacing = horizontalSpacing;
            this.verticalSpacing = verticalSpacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect,
                @NonNull View view,
                @NonNull RecyclerView parent,
                @NonNull RecyclerView.State state) {
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (!(layoutManager instanceof GridLayoutManager)) {
                super.getItemOffsets(outRect, view, parent, state);
                return;
            }
            int position = parent.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION) {
                super.getItemOffsets(outRect, view, parent, state);
                return;
            }
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            // Position 7 in a 3-column grid falls in column 1.
            int column = position % spanCount;

            // Spread the horizontal spacing evenly across columns; rows after the first get top spacing
            int leftSpacing = horizontalSpacing * column / spanCount;
            // With spanCount 3 and spacing 30, columns get left/right of 0/20, 10/10 and 20/0.
            // Each cell therefore loses 20 pixels, and each pair of neighbouring cells is
            // separated by 30 pixels.
            int rightSpacing = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;
            outRect.left = leftSpacing;
            outRect.right = rightSpacing;
            // Vertical spacing goes only on top, and the first row, positions below spanCount,
            // gets none, so there is no gap above the grid or below its last row.
            outRect.top = position < spanCount ? 0 : verticalSpacing;
            outRect.bottom = 0;
        }
    }
}
