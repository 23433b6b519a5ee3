/*
 * Clips everything a ConstraintLayout draws, children included, to a rounded rectangle and strokes
 * a border over it. The CustomLayout setters scale their values by screen density into fields that
 * draw reads, then invalidate so the view redraws with them. A layout attribute can turn on a
 * second measure pass that fixes a wrap-content size once it is known.
 */
package com.linecorp.pion.promotion.internal.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.linecorp.pion.promotion.R;

public class CustomConstraintLayout extends ConstraintLayout implements CustomLayout {

    private int cornerRadius = 0;
    private int borderColor = Color.parseColor("#00000000");
    private int borderWidth = 0;

    private Path clipPath = new Path();
    private Paint borderPaint = new Paint();
    private float density = getResources().getDisplayMetrics().density;
    private RectF boundsRect = new RectF();
    /**
     * Set only by the two-argument constructor, from the layout_constraint_recalculate attribute;
     * the other constructors leave it false.
     */
    private boolean recalculateLayout = false;


    public CustomConstraintLayout(Context context) {
        super(context);
    }

    public CustomConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomConstraintLayout);
        recalculateLayout = typedArray.getBoolean(R.styleable.CustomConstraintLayout_layout_constraint_recalculate, false);
        typedArray.recycle();
    }

    public CustomConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void draw(Canvas canvas) {
        // The path is reused across frames, so without this reset each draw would append another
        // rounded rectangle.
        clipPath.reset();
        borderPaint.reset();

        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);

        float clipBoundsWidth = canvas.getClipBounds().width();
        float clipBoundsHeight = canvas.getClipBounds().height();

        boundsRect.set(0, 0, clipBoundsWidth, clipBoundsHeight);
        clipPath.addRoundRect(boundsRect, cornerRadius, cornerRadius, Path.Direction.CW);
        // Clipping first cuts the background and children to the shape. The border comes after so
        // content cannot cover it, but the clip still applies, so only the inner half of the
        // stroke shows.
        canvas.clipPath(clipPath);
        super.draw(canvas);

        canvas.drawRoundRect(boundsRect, cornerRadius, cornerRadius, borderPaint);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (recalculateLayout) {
            boolean isHeightWrapContent = getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT;
            boolean isWidthWrapContent = getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;

            // Measuring again with EXACTLY specs of the size just found lays the children out
            // against a fixed box.
            if (isHeightWrapContent || isWidthWrapContent) {
                super.onMeasure(
                        MeasureSpec.makeMeasureSpec(this.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(this.getMeasuredHeight(), MeasureSpec.EXACTLY)
                );
            }
        }
    }

    @Override
    public void setBorder(String color, int width) {
        borderColor = Color.parseColor(color);
        // Truncated to whole pixels: 2 at density 3.0 gives 6, and 1 at density 1.5 gives 1. A
        // colour string that parseColor cannot read makes it throw before any field changes.
        borderWidth = (int)(width * density);

        invalidate();
    }

    @Override
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = (int)(cornerRadius * density);

        invalidate();
    }

}
