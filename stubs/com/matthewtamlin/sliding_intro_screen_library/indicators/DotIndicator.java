// Stand-in for matthewtamlin's DotIndicator (sliding-intro-screen library): one dot per item, the selected one larger and opaque.
package com.matthewtamlin.sliding_intro_screen_library.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DotIndicator extends View {
    private final float density = getResources().getDisplayMetrics().density;
    private final float dotDiameter = 6 * density;
    private final float selectedDotDiameter = 9 * density;
    private final float spacing = 7 * density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int numberOfItems;
    private int selectedItem;

    public DotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumberOfItems(int numberOfItems) {
        this.numberOfItems = numberOfItems;
        requestLayout();
        invalidate();
    }

    /**
     * The animate flag is ignored in this stub, while the library animates the change of dot size
     * when it is true.
     */
    public void setSelectedItem(int index, boolean animate) {
        selectedItem = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (numberOfItems * selectedDotDiameter + Math.max(0, numberOfItems - 1) * spacing);
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) selectedDotDiameter + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = selectedDotDiameter + spacing;
        float x = (getWidth() - (numberOfItems * step - spacing)) / 2 + selectedDotDiameter / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < numberOfItems; i++) {
            boolean selected = i == selectedItem;
            paint.setColor(selected ? 0xFFFFFFFF : 0x80FFFFFF);
            canvas.drawCircle(x + i * step, y, (selected ? selectedDotDiameter : dotDiameter) / 2, paint);
        }
    }
}
