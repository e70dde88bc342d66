/*
 * Displays a PDF as a vertical scrolling column of page images and only draws pages near the
 * viewport. Loading opens the file with PdfRenderer on the calling thread, reads each page's size
 * and builds one placeholder ImageView per page, sized to the current width. Scrolling, resizing
 * and goToPage then call renderVisiblePages, which queues renders on a single background thread.
 * Each render re-checks loadGeneration under rendererLock and posts its bitmap back to the main
 * thread, where stale or off-screen results are recycled. Loads, width changes and release
 * increment loadGeneration, and that is what invalidates work already queued.
 */
package com.obvalia.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvalia.utils.LogEx;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class PdfRendererView extends ScrollView {

    private static final int PAGE_MARGIN_DP = 8;
    /**
     * The number of viewport heights above and below the visible area that are also rendered. With
     * a view 1000 px tall at scrollY 3000, pages overlapping 2000..5000 are kept.
     */
    private static final int PRELOAD_VIEWPORT_COUNT = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guards swapping or clearing pdfRenderer and pageStates against renderPage on the worker
     * thread, which opens pages only while holding this lock.
     */
    private final Object rendererLock = new Object();
    private final List<PageState> pageStates = new ArrayList<>();

    private LinearLayout containerLayout;
    private PdfRenderer pdfRenderer;
    private ExecutorService renderExecutor;
    private Future<?> renderTask;

    private OnLoadCompleteListener onLoadCompleteListener;
    private OnLoadErrorListener onLoadErrorListener;
    /**
     * A render task captures this value when it is submitted. If the value differs when the task
     * runs or its result arrives, the result is dropped.
     */
    private volatile long loadGeneration;
    private volatile boolean released;
    /**
     * Makes onLoadComplete fire once per load, for the first bitmap actually shown.
     */
    private boolean loadCompleteReported;
    /**
     * Set by every error notification, so onRenderError reports at most one render failure until a
     * successful load clears it.
     */
    private boolean loadErrorReported;

    /**
     * The width the placeholders were last sized for. onSizeChanged compares against it to decide
     * whether the layout must be rebuilt.
     */
    private int lastRenderWidth;

    public PdfRendererView(@NonNull Context context) {
        this(context, null);
    }

    public PdfRendererView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PdfRendererView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. At density 2.75, 8 dp gives
     * 22.0 + 0.5, which truncates to 22.
     */
    private static int dpToPx(@NonNull Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public void fromFile(@NonNull File file) {
        loadFromFile(file);
    }

    /**
     * Reports 0 whenever no renderer is open, even between clearing and refilling the page list.
     */
    public int getPageCount() {
        return pdfRenderer == null ? 0 : pageStates.size();
    }

    /**
     * Ignores indexes out of range and pages without a placeholder. The scroll is posted to a
     * later main-thread message and is followed by a render pass for the new position.
     */
    public void goToPage(int pageIndex) {
        if (pageIndex < 0 || pageIndex >= pageStates.size()) {
            return;
        }
        final ImageView imageView = pageStates.get(pageIndex).imageView;
        if (imageView == null) {
            return;
        }
        post(() -> {
            smoothScrollTo(0, imageView.getTop());
            renderVisiblePages();
        });
    }

    /**
     * Returns true once the document is open and the placeholders exist; rendering itself starts
     * on a posted message. An unreadable file still increments the generation and drops the
     * previous document before the error is reported, so the view is left empty.
     */
    public boolean loadFromFile(@NonNull File file) {
        if (file == null || !file.isFile() || !file.canRead()) {
            released = false;
            loadGeneration++;
            releaseDocumentResources();
            notifyLoadError(new IOException("PDF file is not readable"));
            return false;
        }
        // Clearing released lets a view load again after release(), and ensureRenderExecutor
        // recreates the worker that release shut down.
        released = false;
        ensureRenderExecutor();
        // The generation is taken before the old document is released, so any render still running
        // for the old document sees a mismatch and discards its work.
        final long generation = ++loadGeneration;
        releaseDocumentResources();

        ParcelFileDescriptor descriptor = null;
        PdfRenderer renderer = null;
        try {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
            // The renderer owns the descriptor from here on and closes it itself.
            descriptor = null;
            // An empty document is treated as a load failure rather than shown as a blank view.
            final List<PageState> states = readPageMetadata(renderer);
            if (states.isEmpty()) {
                throw new IOException("PDF has no pages");
            }
            synchronized (rendererLock) {
                // If a release or a newer load happened after generation was taken, this renderer
                // is closed instead of being published.
                if (released || generation != loadGeneration) {
                    closeRenderer(renderer);
                    return false;
                }
                pdfRenderer = renderer;
                pageStates.clear();
                pageStates.addAll(states);
            }
            loadCompleteReported = false;
            loadErrorReported = false;
            rebuildPagePlaceholders();
            post(this::renderVisiblePages);
            return true;
        } catch (IOException | RuntimeException e) {
            closeFileDescriptor(descriptor);
            closeRenderer(renderer);
            notifyLoadError(e);
            return false;
        }
    }

    /**
     * Each scroll step re-evaluates which pages fall inside the preload window.
     */
    @Override
    protected void onScrollChanged(int leftIndex, int topIndex, int leftIndex2, int topIndex2) {
        super.onScrollChanged(leftIndex, topIndex, leftIndex2, topIndex2);
        renderVisiblePages();
    }

    /**
     * Only a change in usable width forces a relayout, because page heights scale with width.
     * Incrementing the generation makes renders already in flight at the old size discard their
     * bitmaps.
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        final int renderWidth = resolveRenderWidth();
        if (renderWidth != lastRenderWidth && !pageStates.isEmpty()) {
            loadGeneration++;
            if (renderTask != null) {
                renderTask.cancel(true);
                renderTask = null;
            }
            clearRenderedPages();
            rebuildPagePlaceholders();
            post(this::renderVisiblePages);
        }
    }

    /**
     * Invalidates outstanding renders, closes the renderer, drops both listeners and stops the
     * worker. A later loadFromFile clears released and creates a new executor.
     */
    public void release() {
        released = true;
        loadGeneration++;
        releaseDocumentResources();
        onLoadCompleteListener = null;
        onLoadErrorListener = null;
        if (renderExecutor != null) {
            renderExecutor.shutdownNow();
            renderExecutor = null;
        }
    }

    public void setOnLoadCompleteListener(OnLoadCompleteListener listener) {
        this.onLoadCompleteListener = listener;
    }

    public void setOnLoadErrorListener(OnLoadErrorListener listener) {
        this.onLoadErrorListener = listener;
    }

    /**
     * Builds the single vertical container that the ScrollView hosts as its only child, padded by
     * PAGE_MARGIN_DP on every side.
     */
    private void init(Context context) {
        setBackgroundColor(Color.WHITE);
        containerLayout = new LinearLayout(context);
        containerLayout.setOrientation(LinearLayout.VERTICAL);
        containerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        final int pagePadding = dpToPx(context, PAGE_MARGIN_DP);
        containerLayout.setPadding(pagePadding, pagePadding, pagePadding, pagePadding);
        addView(containerLayout);
    }

    /**
     * Scales the page's aspect ratio to renderWidth in long arithmetic, then clamps the result to
     * 1..Integer.MAX_VALUE. A 612x792 page at width 1060 gives 1060*792/612 = 1371. A page
     * reporting a non-positive size falls back to a square.
     */
    private int calculatePageHeight(@NonNull PageState pageState, int renderWidth) {
        if (pageState.pageWidth <= 0 || pageState.pageHeight <= 0) {
            return Math.max(1, renderWidth);
        }
        final long scaledHeight = (long) renderWidth * pageState.pageHeight / pageState.pageWidth;
        return (int) Math.max(1L, Math.min(Integer.MAX_VALUE, scaledHeight));
    }

    /**
     * Detaching the bitmaps and resetting both flags lets schedulePageRender queue these pages
     * again.
     */
    private void clearRenderedPages() {
        for (PageState pageState : pageStates) {
            if (pageState.imageView != null) {
                pageState.imageView.setImageDrawable(null);
            }
            pageState.rendering = false;
            pageState.rendered = false;
        }
    }

    private void closeFileDescriptor(@Nullable ParcelFileDescriptor descriptor) {
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException e) {
                LogEx.error("Error closing PDF file descriptor: " + e.getMessage());
            }
        }
    }

    /**
     * Close failures are logged and swallowed, so the cleanup paths that call this keep going.
     */
    private void closeRenderer(@Nullable PdfRenderer renderer) {
        if (renderer != null) {
            try {
                renderer.close();
            } catch (RuntimeException e) {
                LogEx.error("Error closing PDF renderer: " + e.getMessage());
            }
        }
    }

    /**
     * A single daemon thread runs renders one at a time in submit order and does not keep the
     * process alive.
     */
    private void ensureRenderExecutor() {
        if (renderExecutor != null && !renderExecutor.isShutdown()) {
            return;
        }
        renderExecutor = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "rendavel-pdf-render");
            thread.setDaemon(true);
            return thread;
        });
    }

    /**
     * Marks the error as reported even when no listener is set, which also suppresses later
     * render-error reports for this load. The listener is called directly on the main thread, or
     * posted there from other threads.
     */
    private void notifyLoadError(@NonNull Throwable error) {
        loadErrorReported = true;
        final OnLoadErrorListener listener = onLoadErrorListener;
        if (listener == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onLoadError(error);
        } else {
            mainHandler.post(() -> listener.onLoadError(error));
        }
    }

    /**
     * Runs on the main thread. A null bitmap becomes a render error. Bitmaps from an old
     * generation, after a release, or for pages that have left the preload window are recycled
     * instead of shown.
     */
    private void onPageRendered(int pageIndex, long generation, @Nullable Bitmap bitmap) {
        if (bitmap == null) {
            onRenderError(generation, new IOException("PDF page rendered empty"));
            return;
        }
        if (released || generation != loadGeneration || pageIndex >= pageStates.size()) {
            bitmap.recycle();
            return;
        }
        final PageState pageState = pageStates.get(pageIndex);
        // Cleared before the visibility check, so a page whose bitmap was discarded can be
        // scheduled again when it scrolls back into the window.
        pageState.rendering = false;
        if (!shouldKeepPage(pageState)) {
            bitmap.recycle();
            return;
        }
        pageState.imageView.setImageBitmap(bitmap);
        pageState.rendered = true;
        if (!loadCompleteReported && onLoadCompleteListener != null) {
            loadCompleteReported = true;
            onLoadCompleteListener.onLoadComplete(pageStates.size());
        }
    }

    /**
     * Clears every rendering flag so later scroll passes can queue pages again. Errors from stale
     * generations, or after one has been reported, are ignored.
     */
    private void onRenderError(long generation, @NonNull Throwable error) {
        if (released || generation != loadGeneration || loadErrorReported) {
            return;
        }
        for (PageState pageState : pageStates) {
            pageState.rendering = false;
        }
        notifyLoadError(error);
    }

    /**
     * PdfRenderer allows only one open page at a time, so each page is closed in finally before
     * the next is opened.
     */
    private List<PageState> readPageMetadata(@NonNull PdfRenderer renderer) {
        final List<PageState> states = new ArrayList<>();
        for (int pageIndex = 0; pageIndex < renderer.getPageCount(); pageIndex++) {
            final PdfRenderer.Page page = renderer.openPage(pageIndex);
            try {
                states.add(new PageState(page.getWidth(), page.getHeight()));
            } finally {
                page.close();
            }
        }
        return states;
    }

    /**
     * Replaces all children with one fixed-height ImageView per page, so the scroll extent is
     * correct before any bitmap exists. FIT_XY stretches each bitmap to fill its slot. Spacing
     * goes only between pages.
     */
    private void rebuildPagePlaceholders() {
        if (containerLayout == null) {
            return;
        }
        containerLayout.removeAllViews();
        lastRenderWidth = resolveRenderWidth();
        final int pageSpacing = dpToPx(getContext(), PAGE_MARGIN_DP);
        for (int pageIndex = 0; pageIndex < pageStates.size(); pageIndex++) {
            final PageState pageState = pageStates.get(pageIndex);
            final ImageView imageView = new ImageView(getContext());
            imageView.setBackgroundColor(Color.WHITE);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            final int pageHeight = calculatePageHeight(pageState, lastRenderWidth);
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    pageHeight);
            if (pageIndex < pageStates.size() - 1) {
                params.bottomMargin = pageSpacing;
            }
            imageView.setLayoutParams(params);
            pageState.imageView = imageView;
            pageState.rendering = false;
            pageState.rendered = false;
            containerLayout.addView(imageView);
        }
    }

    /**
     * Images are cleared while pageStates still holds the views. Detaching and closing the
     * renderer under the lock keeps renderPage from opening a page on a closed renderer.
     */
    private void releaseDocumentResources() {
        if (renderTask != null) {
            renderTask.cancel(true);
            renderTask = null;
        }
        clearRenderedPages();
        synchronized (rendererLock) {
            final PdfRenderer renderer = pdfRenderer;
            pdfRenderer = null;
            pageStates.clear();
            closeRenderer(renderer);
        }
        if (containerLayout != null) {
            containerLayout.removeAllViews();
        }
    }

    /**
     * Runs on the worker thread. The generation check and the page render share one synchronized
     * block, so the renderer cannot be closed mid-render. An ARGB_8888 page of 1060x1371 takes
     * about 5.8 MB. Any Throwable, including a failed allocation, is reported via onRenderError on
     * the main thread.
     */
    private void renderPage(
            final int pageIndex,
            final long generation,
            final int renderWidth,
            final int renderHeight) {
        Bitmap bitmap = null;
        try {
            synchronized (rendererLock) {
                if (released || generation != loadGeneration || pdfRenderer == null) {
                    return;
                }
                PdfRenderer.Page page = pdfRenderer.openPage(pageIndex);
                try {
                    bitmap = Bitmap.createBitmap(renderWidth, renderHeight, Bitmap.Config.ARGB_8888);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                } finally {
                    page.close();
                }
            }
            final Bitmap result = bitmap;
            mainHandler.post(() -> onPageRendered(pageIndex, generation, result));
        } catch (Throwable error) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            mainHandler.post(() -> onRenderError(generation, error));
        }
    }

    /**
     * Before layout gives the view or container a height, only the first two pages are queued.
     * After that, pages overlapping the preload window are queued, and rendered pages outside it
     * lose their bitmaps, which caps memory.
     */
    private void renderVisiblePages() {
        if (released || pageStates.isEmpty() || pdfRenderer == null) {
            return;
        }
        final int pageCount = pageStates.size();
        final int viewportHeight = getHeight();
        final int scrollY = getScrollY();
        if (viewportHeight <= 0 || containerLayout.getHeight() <= 0) {
            for (int i = 0; i < Math.min(pageCount, 2); i++) {
                schedulePageRender(i);
            }
            return;
        }
        final int screenTop = Math.max(0, scrollY - viewportHeight * PRELOAD_VIEWPORT_COUNT);
        final int screenBottom = scrollY + viewportHeight * (PRELOAD_VIEWPORT_COUNT + 1);
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            final PageState pageState = pageStates.get(pageIndex);
            final ImageView imageView = pageState.imageView;
            if (imageView == null) {
                continue;
            }
            final int pageTop = imageView.getTop();
            final int pageBottom = imageView.getBottom();
            // The overlap test is inclusive at both edges, so a page touching the window boundary
            // is still rendered.
            if (pageBottom >= screenTop && pageTop <= screenBottom) {
                schedulePageRender(pageIndex);
            } else if (pageState.rendered) {
                imageView.setImageDrawable(null);
                pageState.rendered = false;
            }
        }
    }

    /**
     * Falls back to the screen width before the view is measured, then subtracts both side
     * paddings. At 1080 px and density 2.5 the padding is 20 px per side, giving 1040.
     */
    private int resolveRenderWidth() {
        int viewWidth = getWidth();
        if (viewWidth <= 0) {
            viewWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        }
        final int pagePadding = dpToPx(getContext(), PAGE_MARGIN_DP) * 2;
        return Math.max(1, viewWidth - pagePadding);
    }

    /**
     * Pages already queued or shown are skipped, as are calls made when no live worker exists. The
     * width and height are fixed at submit time from lastRenderWidth.
     */
    private void schedulePageRender(int pageIndex) {
        if (pageIndex < 0 || pageIndex >= pageStates.size()) {
            return;
        }
        final PageState pageState = pageStates.get(pageIndex);
        if (pageState.rendering || pageState.rendered || renderExecutor == null || renderExecutor.isShutdown()) {
            return;
        }
        pageState.rendering = true;
        final long generation = loadGeneration;
        final int renderWidth = lastRenderWidth > 0 ? lastRenderWidth : resolveRenderWidth();
        final int renderHeight = calculatePageHeight(pageState, renderWidth);
        renderTask = renderExecutor.submit(() -> renderPage(pageIndex, generation, renderWidth, renderHeight));
    }

    /**
     * Applies the same window as renderVisiblePages, re-checked when the bitmap arrives because
     * the scroll position may have moved since submission. Before layout, every result is kept.
     */
    private boolean shouldKeepPage(@NonNull PageState pageState) {
        if (pageState.imageView == null || getHeight() <= 0) {
            return true;
        }
        final int scrollY = getScrollY();
        final int viewportHeight = getHeight();
        final int screenTop = Math.max(0, scrollY - viewportHeight * PRELOAD_VIEWPORT_COUNT);
        final int screenBottom = scrollY + viewportHeight * (PRELOAD_VIEWPORT_COUNT + 1);
        return pageState.imageView.getBottom() >= screenTop && pageState.imageView.getTop() <= screenBottom;
    }

    /**
     * Holds one page's size as PdfRenderer reports it, plus its placeholder view. rendering means
     * a task is queued or running; rendered means a bitmap is currently shown.
     */
    private static final class PageState {
        final int pageWidth;
        final int pageHeight;
        ImageView imageView;
        boolean rendered;
        boolean rendering;

        PageState(int pageWidth, int pageHeight) {
            this.pageWidth = pageWidth;
            this.pageHeight = pageHeight;
        }
    }

    /**
     * Called on the main thread once per load, with the total page count, when the first page
     * bitmap is shown.
     */
    public interface OnLoadCompleteListener {
        void onLoadComplete(int pageCount);
    }

    /**
     * Called on the main thread for unreadable files, empty or broken documents, and the first
     * render failure of a load.
     */
    public interface OnLoadErrorListener {
        void onLoadError(@NonNull Throwable error);
    }
}
