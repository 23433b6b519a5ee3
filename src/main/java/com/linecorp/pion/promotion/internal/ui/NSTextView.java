/*
 * A TextView that draws its text itself from tight glyph bounds rather than font metrics. The
 * visible ink starts at the left edge and sits vertically centred in the view. prepareText
 * refreshes those bounds and is called from both onMeasure and onDraw.
 */
package com.linecorp.pion.promotion.internal.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class NSTextView extends TextView {

    private Paint paint;
    private final Rect textBounds = new Rect();

    public NSTextView(Context context) {
        super(context);
        initPaint();
    }

    public NSTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public NSTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        // getPaint returns the TextView's own paint, so the size, colour and anti-aliasing set
        // here change it as well.
        paint = getPaint();
    }

    private String prepareText() {
        String drawText = getText() != null ? getText().toString() : "";

        final int textLength = drawText.length();
        paint.setTextSize(getTextSize());

        paint.getTextBounds(drawText, 0, textLength, textBounds);
        // Empty text is forced to a zero-width box.
        if (textLength == 0) {
            textBounds.right = textBounds.left;
        }
        return drawText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String drawText = prepareText();

        // getTextBounds function의 textBounds.bottom과 top의 계산되는 위치가 다르다.
        int xStart = textBounds.left;
        int yStart = textBounds.bottom;

        // textBounds의 offset을 0,0으로 되도록 left값을 이용해 조절하고, top값을 이용해서 top의 값도 조절한다.
        int yOffset = -textBounds.top;
        textBounds.offset(-textBounds.left, yOffset);

        paint.setAntiAlias(true);
        paint.setColor(getCurrentTextColor());

        // A baseline at -top puts the glyph top at 0, then half the spare height moves it down.
        // With top -30 and bottom 8 in a 60 px view, 38 - 8 - (38 - 60) / 2 = 41, leaving 11 px on
        // each side. super.onDraw is not called, so padding and gravity are ignored.
        canvas.drawText(drawText, -xStart, textBounds.bottom - yStart - ((textBounds.height() - getHeight()) / 2), paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        prepareText();
    }

}
