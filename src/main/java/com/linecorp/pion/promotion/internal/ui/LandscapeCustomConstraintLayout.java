/*
 * A CustomConstraintLayout whose measured width follows its first child instead of the width
 * offered by the parent, while keeping the height ConstraintLayout computed. It keeps its own
 * border and radius fields. Its setters scale these by density, and its draw uses them to clip
 * content to a rounded rectangle and stroke the border on top.
 */
package com.linecorp.pion.promotion.internal.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class LandscapeCustomConstraintLayout extends CustomConstraintLayout {

    private int cornerRadius = 0;
    private int borderColor = Color.parseColor("#00000000");
    private int borderWidth = 0;

    private Path clipPath = new Path();
    private Paint borderPaint = new Paint();
    private float density = getResources().getDisplayMetrics().density;
    private RectF boundsRect = new RectF();

    public LandscapeCustomConstraintLayout(Context context) {
        super(context);
    }

    public LandscapeCustomConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LandscapeCustomConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void draw(Canvas canvas) {
        clipPath.reset();
        borderPaint.reset();

        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);

        float clipBoundsWidth = canvas.getClipBounds().width();
        float clipBoundsHeight = canvas.getClipBounds().height();

        boundsRect.set(0, 0, clipBoundsWidth, clipBoundsHeight);
        clipPath.addRoundRect(boundsRect, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.draw(canvas);

        canvas.drawRoundRect(boundsRect, cornerRadius, cornerRadius, borderPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);

        // 자식 뷰가 있으면 그 측정 너비를, 없으면 부모 너비를 사용한다.
        int destWidth = parentWidth;
        if (getChildCount() > 0) {
            View childView = getChildAt(0);
            int childWidth = childView.getMeasuredWidth();
            destWidth = childWidth;
        }

        // Only the first child counts, and it is already measured by the super.onMeasure call
        // above. A 300 px child with 8 px padding on each side gives 316. The height from that
        // pass is kept unchanged.
        int w = destWidth + getPaddingLeft() + getPaddingRight();
        int h = getMeasuredHeight();
        setMeasuredDimension(w, h);

    }

    @Override
    public void setBorder(String color, int width) {
        borderColor = Color.parseColor(color);
        // Scaled by density and truncated, for example 3 at density 2.0 gives 6 pixels.
        borderWidth = (int)(width * density);

        invalidate();
    }

    @Override
    public void setCornerRadius(int cornerRadius) {
        // Radius 8 at density 2.75 becomes 22 pixels; invalidate schedules the redraw that picks
        // it up.
        this.cornerRadius = (int)(cornerRadius * density);

        invalidate();
    }
}
