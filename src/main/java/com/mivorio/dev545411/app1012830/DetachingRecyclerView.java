/*
 * RecyclerView that drops its adapter whenever it leaves the window.
 */
package com.mivorio.dev545411.app1012830;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Swapping in null with removeAndRecycleExistingViews true removes and recycles current
        // item views, so the detached view no longer holds its adapter.
        swapAdapter(null, true);
    }
}
