package com.mivorio.dev545411.app1012830;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Grid layout manager that can widen the span count to fit its RecyclerView.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Span count last requested through setSpanCount; every recomputation starts from this base,
     * while computed counts go straight to the superclass.
     */
    protected int spanCount;

    /**
     * Held weakly so the manager does not keep a detached RecyclerView alive; empty before attach
     * and after detach.
     */
    protected WeakReference<RecyclerView> recyclerView = new WeakReference<>(null);

    public ColumnGridLayoutManager(final Context context, final int spanCount) {
        super(context, spanCount);
    }

	/**
	 * Returns the requested count unchanged unless a RecyclerView is attached, has a width and
	 * ScreenUtils.isAdaptiveGridEnabled is true. A zero width registers a layout listener and
	 * returns the base for now.
	 */
	protected final int computeSpanCount(final int spanCount) {
		final RecyclerView v = this.recyclerView.get();
		if (v == null) return spanCount;
		if (v.getWidth() == 0) {
			// Wait for width of recyclerView
			v.getViewTreeObserver()
				.addOnGlobalLayoutListener(
						new LayoutListener(v));
			return spanCount;
		} else {
			final Context context = v.getContext();
			if (ScreenUtils.isAdaptiveGridEnabled(context)) {
				final int recyclerViewWidth = v.getWidth();
				final int desiredColumnWidth = ScreenUtils.getDesiredGridWidth(context) / spanCount;
				int minSpanCount = spanCount;
                int min = Integer.MAX_VALUE;
                int diff, prevDiff = Integer.MAX_VALUE;
                // Try up to nine span counts, stopping once the difference grows again
                for (int i = spanCount, s = 0; s < 9; i++, s++) {
                    // Example: width 1000, desired grid width 600 and spanCount 2 give a 300
                    // target column; i=2 misses by 200, i=3 by 33, i=4 by 50, which exceeds 33, so
                    // the loop stops and 3 is returned.
                    diff = Math.abs((recyclerViewWidth / i) - desiredColumnWidth);
					if (diff < min) {
						min = diff;
						minSpanCount = i;
					} else if (diff > prevDiff)
						break;
                    prevDiff = diff;
                }
				return minSpanCount;
			}
		}
		return spanCount;
	}

    @Override
    public void setSpanCount(final int spanCount) {
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }

    @Override
    public void onAttachedToWindow(final RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        this.recyclerView = new WeakReference<>(recyclerView);
        // Computes from the stored base and applies it through super so the base is not
        // overwritten.
        super.setSpanCount(this.computeSpanCount(spanCount));
    }

    @Override
    public void onDetachedFromWindow(final RecyclerView recyclerView, final RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        this.recyclerView = new WeakReference<>(null);
    }

    protected final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public LayoutListener(final RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            final RecyclerView v = recyclerView;
            // The listener removes itself first, so each registration triggers one recomputation.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                //noinspection deprecation
                v.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            else
                v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			// Calls the outer class's super.setSpanCount so the spanCount field keeps the
			// requested base instead of the computed value.
			ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(spanCount));
        }
    }
}
