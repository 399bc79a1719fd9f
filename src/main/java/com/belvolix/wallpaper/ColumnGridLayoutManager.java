/*
 * A GridLayoutManager that raises its span count so each column's width comes near a preferred
 * width from DisplayUtils. The count passed to setSpanCount is kept as the base, and computed
 * counts are applied without replacing it. Attaching to a RecyclerView stores a weak reference and
 * recomputes the count. If the view has no width yet, a one-shot global layout listener recomputes
 * it after layout. Detaching clears the reference, so later calls return the requested count
 * unchanged.
 */
package com.belvolix.wallpaper;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * The reference is weak so that the manager does not keep the RecyclerView alive. A null
     * referent means the manager is not attached.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference(null);
    protected int requestedSpanCount;

    public ColumnGridLayoutManager(Context context, int initialSpanCount) {
        super(context, initialSpanCount);
    }

    protected final int computeSpanCount(int requestedSpanCount) {
        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView == null) {
            return requestedSpanCount;
        }
        // A width of 0 means the view has not been laid out yet. Each call made in that state
        // registers another one-shot listener.
        if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
            return requestedSpanCount;
        }
        Context context = recyclerView.getContext();
        if (!DisplayUtils.shouldAdjustColumns(context)) {
            return requestedSpanCount;
        }
        int recyclerViewWidth = recyclerView.getWidth();
        // Example: a column width of 600 and a request of 2 give a target of 300. For a view width
        // of 1080, span 2 gives 540 (off by 240), 3 gives 360 (60), 4 gives 270 (30) and 5 gives
        // 216 (84), so the loop stops and returns 4.
        int properWidth = DisplayUtils.getColumnWidth(context) / requestedSpanCount;
        int result = requestedSpanCount;
        int bestDiff = Integer.MAX_VALUE;
        // Try up to nine larger span counts and keep the one whose column width is closest to the preferred one.
        for (int i = 0; i < 9; i++) {
            int spanCount = requestedSpanCount + i;
            int width = recyclerViewWidth / spanCount;
            int diff = Math.abs(width - properWidth);
            if (diff < bestDiff) {
                bestDiff = diff;
                result = spanCount;
            } else if (diff > bestDiff) {
                break;
            }
        }
        return result;
    }

    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        this.recyclerViewRef = new WeakReference(recyclerView);
        // super.setSpanCount is used so that the computed count does not overwrite
        // requestedSpanCount.
        super.setSpanCount(computeSpanCount(this.requestedSpanCount));
    }

    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        this.recyclerViewRef = new WeakReference(null);
    }

    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // A count set from outside becomes the base for the next computation; recomputed counts go
        // to super.setSpanCount, so the base stays the requested count.
        this.requestedSpanCount = spanCount;
    }

    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        public final void onGlobalLayout() {
            // Removing the listener makes it run once. Releases older than Jelly Bean only have
            // the older removal method name.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                this.recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ColumnGridLayoutManager.super.setSpanCount(ColumnGridLayoutManager.this.computeSpanCount(ColumnGridLayoutManager.this.requestedSpanCount));
        }
    }
}
