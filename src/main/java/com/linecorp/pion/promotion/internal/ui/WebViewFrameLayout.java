/*
 * A ConstraintLayout that fits its first child to the full available width, with a height fixed at
 * a multiple of that width and capped by the available height. It clips all drawing to a rounded
 * rectangle with a border drawn on top. The is_full_board attribute, read only by the two-argument
 * constructor, turns the custom sizing off. The CustomLayout setters scale border and radius by
 * density and invalidate so that draw picks them up.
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

import com.linecorp.pion.promotion.R;

public class WebViewFrameLayout extends ConstraintLayout implements CustomLayout {

    private int cornerRadius = 0;
    /**
     * Transparent (alpha 0), so nothing is stroked until setBorder supplies a colour.
     */
    private int borderColor = Color.parseColor("#00000000");
    private int borderWidth = 0;

    private Path clipPath = new Path();
    private Paint borderPaint = new Paint();
    private float density = getResources().getDisplayMetrics().density;
    private RectF boundsRect = new RectF();

    public boolean isFullBoard = false;

    public WebViewFrameLayout(Context context) {
        super(context);
    }

    public WebViewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WebViewFrameLayout);
        isFullBoard  = typedArray.getBoolean(R.styleable.WebViewFrameLayout_is_full_board, false);

        typedArray.recycle();
    }

    public WebViewFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void draw(Canvas canvas) {
        clipPath.reset();
        borderPaint.reset();

        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);

        // The rectangle starts at 0,0 and takes only the clip's width and height, so it matches
        // the view when the whole view is being drawn.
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

        // Full-board mode keeps whatever ConstraintLayout measured.
        if(isFullBoard) {
            return;
        }
        /*
            MATCH_PARENT, WRAP_CONTENT, 지정값 모든경우 대응을 위해서, 컨텐츠를 가로에 다 채움.
            컨텐츠의 높이가 View의 높이보다 낮은경우,
            View의 높이를 컨텐츠에 맞추어서 조절한다.
        */
        int paddingWidth = getPaddingLeft() + getPaddingRight();
        int paddingHeight = getPaddingTop() + getPaddingBottom();

        int parentWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingWidth;
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec)- paddingHeight;

        // An inner width of 400 gives 572 after truncation (400 × 1.4315… = 572.6).
        int webContentHeight = (int)(parentWidth * 1.4315068493150684);
        int destHeight = webContentHeight;

        // A non-positive available height leaves the derived height uncapped; 572 against 500
        // available becomes 500.
        if (webContentHeight > parentHeight && parentHeight > 0) {
            destHeight = parentHeight;
        }

        // EXACTLY specs make the child fill the computed box; later children are not re-measured.
        if (getChildCount() > 0) {
            getChildAt(0).measure(
                    MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(destHeight, MeasureSpec.EXACTLY)
            );
        }

        int w = parentWidth + paddingWidth;
        int h = destHeight + paddingHeight;
        setMeasuredDimension(w, h);

    }

    @Override
    public void setBorder(String color, int width) {
        borderColor = Color.parseColor(color);
        borderWidth = (int)(width * density);

        invalidate();
    }

    @Override
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = (int)(cornerRadius * density);

        invalidate();
    }
}
