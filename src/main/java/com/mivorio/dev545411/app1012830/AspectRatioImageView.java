/*
 * Measures an ImageView so its drawable keeps its own aspect ratio, optionally capping the content
 * box at a fraction of a chosen ancestor's size. The constructor reads the dominant-measurement
 * bits, ancestor id and two ratios once from XML attributes. onMeasure then takes the content box
 * from the incoming specs minus padding and shrinks it to the ancestor limit if one applies. From
 * that box it derives exact sizes for one or both dimensions from the drawable's intrinsic size,
 * falling back to plain ImageView measuring otherwise.
 */
package com.mivorio.dev545411.app1012830;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    /**
     * Id of the ancestor whose size limits the content box; -1 when the attribute is absent, which
     * skips the ancestor search.
     */
    private final int ratioViewId;
    /**
     * Fractions of the ancestor's width and height this view may use; both default to 1.0, and
     * when both are exactly 1 the ancestor is never looked up.
     */
    private final double widthRatio;
    private final double heightRatio;
    private final boolean useWidth;
    private final boolean useHeight;

    public AspectRatioImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
        // dominantMeasurement is a bit set: bit 1 sizes from width, bit 2 from height, and both
        // together fit the drawable inside both dimensions.
        useWidth = (a.getInt(R.styleable.AspectRatioImageView_dominantMeasurement, 0) & 1) == 1;
        useHeight = (a.getInt(R.styleable.AspectRatioImageView_dominantMeasurement, 0) & 2) == 2;
        ratioViewId = a.getResourceId(R.styleable.AspectRatioImageView_ratioViewId, -1);
        widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);
        a.recycle();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        final int hPadding = getPaddingLeft() + getPaddingRight();
        final int vPadding = getPaddingTop() + getPaddingBottom();
        // Content box from the specs: spec size minus padding, which goes negative when padding
        // exceeds the spec size.
        double w = widthSize - hPadding;
        double h = heightSize - vPadding;
        if (ratioViewId != -1 && (widthRatio != 1 || heightRatio != 1)) {
            ViewParent parent = getParent();
            // Walks up to the first ancestor with the matching id; if none matches, w and h stay
            // as the specs gave them.
            while (parent instanceof View) {
                final View p = (View) parent;
                if (p.getId() == ratioViewId) {
                    final ViewGroup.LayoutParams prl = p.getLayoutParams();
                    if (prl != null) {
                        // Prefer the explicit layout size, else the measured size
                        final double pw = prl.width > 0 ? prl.width : p.getMeasuredWidth();
                        final double ph = prl.height > 0 ? prl.height : p.getMeasuredHeight();
                        // Example: ancestor width 400, widthRatio 0.5 and horizontal padding 20
                        // give nw 180, so a w of 300 shrinks to 180; a non-positive limit leaves w
                        // unchanged.
                        final double nw = pw * widthRatio - hPadding;
                        final double nh = ph * heightRatio - vPadding;
                        if (nw > 0 && w > nw) w = nw;
                        if (nh > 0 && h > nh) h = nh;
                    }
                    break;
                }
                parent = p.getParent();
            }
        }

        final Drawable d = getDrawable();
        if (d != null) {
            // Both bits set: scale by the smaller fit. Example: box 300x300 and drawable 200x100
            // give ratios 1.5 and 3, so 1.5 wins and the view measures exactly 300x150 plus
            // padding.
            if (useWidth && useHeight) {
                final double dw = d.getIntrinsicWidth();
                final double dh = d.getIntrinsicHeight();
                // When either intrinsic size is not positive, measuring falls back to the incoming
                // specs.
                if (dw > 0 && dh > 0) {
                    // Math.abs keeps the scale non-negative even when padding made w or h
                    // negative.
                    final double ratioW = Math.abs(w / dw);
                    final double ratioH = Math.abs(h / dh);
                    final double ratio = Math.min(ratioW, ratioH);
                    final int nw = (int) (dw * ratio + 0.5) + hPadding;
                    final int nh = (int) (dh * ratio + 0.5) + vPadding;
                    super.onMeasure(MeasureSpec.makeMeasureSpec(nw, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(nh, MeasureSpec.EXACTLY));
                } else super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else if (useWidth) {
                final double dw = d.getIntrinsicWidth();
                // Width-dominant: width keeps the incoming spec's mode with the capped size, and
                // height is derived exactly; w 300 with a 200x100 drawable gives height 150 plus
                // padding.
                if (dw > 0)
                    super.onMeasure(MeasureSpec.makeMeasureSpec((int) w + hPadding, widthMode),
                            MeasureSpec.makeMeasureSpec(
                                    (int) (w * d.getIntrinsicHeight() / dw + 0.5) + vPadding,
                                    MeasureSpec.EXACTLY));
                else super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else if (useHeight) {
                final double dh = d.getIntrinsicHeight();
                // Height-dominant: only width is derived, and the incoming height spec passes
                // through unchanged, so the ancestor cap on h shapes the width but not the height
                // itself.
                if (dh > 0)
                    super.onMeasure(
                            MeasureSpec.makeMeasureSpec((int) (h * d.getIntrinsicWidth() / dh + 0.5) + hPadding, MeasureSpec.EXACTLY),
                            heightMeasureSpec);
                else super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
