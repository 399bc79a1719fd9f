/*
 * Measures an ImageView so its size keeps the drawable's intrinsic aspect ratio, with an optional
 * cap taken from a scaled share of a chosen ancestor's size. The constructor reads the follow
 * mode, the ancestor id and the two ratios from XML attributes once. onMeasure then takes the
 * content width and height from the measure specs minus padding, shrinks them to the ancestor cap,
 * and picks a follow mode that builds EXACTLY specs for the superclass. With no drawable, no
 * follow bit set, or an intrinsic dimension that is not positive, it falls back to the default
 * ImageView measurement.
 */
package com.belvolix.wallpaper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    private final boolean heightFollowsWidth;
    private final double heightRatio;
    private final int parentViewId;
    private final boolean widthFollowsHeight;
    private final double widthRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
        // Bit 1 of followMode makes height follow width and bit 2 makes width follow height; a
        // value of 3 sets both and fits the image inside the box.
        this.heightFollowsWidth = (a.getInt(R.styleable.AspectRatioImageView_followMode, 0) & 1) == 1;
        this.widthFollowsHeight = (a.getInt(R.styleable.AspectRatioImageView_followMode, 0) & 2) == 2;
        // -1 means no ancestor was given; onMeasure checks for it before walking the view tree.
        this.parentViewId = a.getResourceId(R.styleable.AspectRatioImageView_parentViewId, -1);
        // Both ratios default to 1.0 and are read as floats, then widened to double.
        this.widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        this.heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);
        a.recycle();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingHorz = getPaddingLeft() + getPaddingRight();
        int paddingVert = getPaddingTop() + getPaddingBottom();
        double width = MeasureSpec.getSize(widthMeasureSpec) - paddingHorz;
        double height = MeasureSpec.getSize(heightMeasureSpec) - paddingVert;
        // The cap is skipped when no ancestor id is set or when both ratios are 1.0. Example:
        // ancestor layout width 1000, widthRatio 0.5 and padding 20 give a cap of 480, so a spec
        // size of 900 (content 880) shrinks to 480.
        if (!(this.parentViewId == -1 || (this.widthRatio == 1.0d && this.heightRatio == 1.0d))) {
            View pv = getParent() instanceof View ? (View) getParent() : null;
            // Walks up to the nearest ancestor with the given id; if none matches, the walk ends at
            // the window's root, pv ends null and no cap is applied.
            while (pv != null) {
                if (pv.getId() == this.parentViewId) {
                    break;
                }
                pv = pv.getParent() instanceof View ? (View) pv.getParent() : null;
            }
            if (pv != null) {
                ViewGroup.LayoutParams lp = pv.getLayoutParams();
                if (lp != null) {
                    double parentWidth;
                    double parentHeight;
                    // Only a fixed layout size is positive; MATCH_PARENT and WRAP_CONTENT are
                    // negative, so the ancestor's last measured size is used instead. That size is
                    // 0 before the ancestor is first measured, and the > 0 checks below then leave
                    // that side uncapped.
                    if (lp.width > 0) {
                        parentWidth = lp.width * this.widthRatio;
                    } else {
                        parentWidth = pv.getMeasuredWidth() * this.widthRatio;
                    }
                    parentWidth -= paddingHorz;
                    if (lp.height > 0) {
                        parentHeight = lp.height * this.heightRatio;
                    } else {
                        parentHeight = pv.getMeasuredHeight() * this.heightRatio;
                    }
                    parentHeight -= paddingVert;
                    // The cap can only shrink the available size, never enlarge it.
                    if (parentWidth > 0.0d && width > parentWidth) {
                        width = parentWidth;
                    }
                    if (parentHeight > 0.0d && height > parentHeight) {
                        height = parentHeight;
                    }
                }
            }
        }
        Drawable d = getDrawable();
        if (d == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (this.heightFollowsWidth && this.widthFollowsHeight) {
            double intrinsicWidth = d.getIntrinsicWidth();
            double intrinsicHeight = d.getIntrinsicHeight();
            if (intrinsicWidth <= 0.0d || intrinsicHeight <= 0.0d) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            // The smaller of the two scale factors fits the whole image in the box. Example:
            // intrinsic 400x300 in a 800x400 box gives scale min(2.0, 1.333) = 1.333, so the
            // content is 533x400.
            double scale = Math.min(Math.abs(width / intrinsicWidth), Math.abs(height / intrinsicHeight));
            // Adding 0.5 before the int cast rounds to the nearest pixel.
            super.onMeasure(MeasureSpec.makeMeasureSpec(((int) ((intrinsicWidth * scale) + 0.5d)) + paddingHorz, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(((int) ((intrinsicHeight * scale) + 0.5d)) + paddingVert, MeasureSpec.EXACTLY));
        } else if (this.heightFollowsWidth) {
            double intrinsicWidth = d.getIntrinsicWidth();
            if (intrinsicWidth > 0.0d) {
                // The width spec is passed through unchanged and only the height is forced.
                // Example: content width 600 with a 400x200 drawable gives height 300 plus
                // vertical padding.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(((int) (0.5d + width * d.getIntrinsicHeight() / intrinsicWidth)) + paddingVert, MeasureSpec.EXACTLY));
                return;
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else if (this.widthFollowsHeight) {
            double intrinsicHeight = d.getIntrinsicHeight();
            if (intrinsicHeight > 0.0d) {
                // The mirror of the case above. Example: content height 300 with a 400x200
                // drawable gives width 600 plus horizontal padding, while the height spec stays as
                // given.
                super.onMeasure(MeasureSpec.makeMeasureSpec(((int) (0.5d + height * d.getIntrinsicWidth() / intrinsicHeight)) + paddingHorz, MeasureSpec.EXACTLY), heightMeasureSpec);
                return;
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
