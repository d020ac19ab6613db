/*
 * An EditText that reports taps on its compound drawables to a DrawableClickListener.
 * setCompoundDrawables keeps its own reference to each of the four drawables, and onTouchEvent
 * hit-tests every ACTION_DOWN against them in the order bottom, top, left, right, stopping at the
 * first hit. Top and bottom hits notify any listener and still let the base EditText handle the
 * touch. Left and right hits count only when a listener is set; the event is then marked cancelled
 * and false is returned without calling the base class.
 */
package com.torvonor.app.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class CustomEditText extends EditText {
	private Drawable dRight;
	private Drawable dLeft;
	private Drawable dTop;
	private Drawable dBottom;
	/**
	 * Coordinates of the latest ACTION_DOWN in view pixels, truncated to int.
	 */
	int touchX, touchY;

	/**
	 * May be null: top and bottom taps then just pass through, and left or right taps are not
	 * treated as drawable hits.
	 */
	private DrawableClickListener drawableClickListener;

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * A null argument clears the stored drawable, so a side the view drops is no longer
	 * hit-tested.
	 */
	@Override
	public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		dLeft = left;
		dRight = right;
		dTop = top;
		dBottom = bottom;

		super.setCompoundDrawables(left, top, right, bottom);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchX = (int) event.getX();
			touchY = (int) event.getY();
			// placed() lines the bottom drawable up with the bottom padding edge; a hit still
			// returns through super.onTouchEvent, so focus and cursor handling run as usual.
			if (dBottom != null && placed(dBottom, getHeight() - getPaddingBottom() - dBottom.getBounds().height())
					.contains(touchX, touchY)) {
				if (drawableClickListener != null) {
					drawableClickListener.onDrawableClick(DrawablePosition.BOTTOM);
				}
				return super.onTouchEvent(event);
			}

			if (dTop != null && placed(dTop, getPaddingTop()).contains(touchX, touchY)) {
				if (drawableClickListener != null) {
					drawableClickListener.onDrawableClick(DrawablePosition.TOP);
				}
				return super.onTouchEvent(event);
			}

			if (dLeft != null) {
				Rect bounds = dLeft.getBounds();
				int x, y;
				// 13 dp in pixels, rounded: at density 2.0, 13 * 2 + 0.5 = 26.5 truncates to 26.
				int extraTapArea = (int) (13 * getResources().getDisplayMetrics().density + 0.5);

				x = touchX;
				y = touchY;

				// A miss on the raw point is retried shifted up and left by the tap area, and a
				// coordinate that would fall to zero or below keeps its raw value. With bounds
				// (0,0,48,48), a tap area of 26 and a touch at (60,20): x = 34, y = -6 reverts to
				// 20, and (34,20) is a hit.
				if (!bounds.contains(touchX, touchY)) {
					x = (touchX - extraTapArea);
					y = touchY - extraTapArea;

					if (x <= 0) {
						x = touchX;
					}
					if (y <= 0) {
						y = touchY;
					}
					// use the smaller of the two coordinates for y
					if (x < y) {
						y = x;
					}
				}

				// Without a listener the left side is not a hit, and the touch moves on to the
				// right-side test.
				if (bounds.contains(x, y) && drawableClickListener != null) {
					drawableClickListener.onDrawableClick(DrawablePosition.LEFT);
					// The base EditText never sees this touch, and returning false on ACTION_DOWN
					// keeps the rest of the gesture from reaching this view.
					event.setAction(MotionEvent.ACTION_CANCEL);
					return false;
				}

			}

			if (dRight != null) {
				Rect bounds = dRight.getBounds();
				int x, y;
				// Unlike the left side, this margin is 13 raw pixels and is not scaled by density.
				int extraTapArea = 13;

				x = touchX + extraTapArea;
				y = (touchY - extraTapArea);

				// Distance of the shifted point from the right edge, so the drawable's own bounds
				// can be tested from their left edge. Width 500 and a touch at (480,30) give x =
				// 493, left = 7 and y = 17, a hit on bounds (0,0,48,48); a left at or below zero
				// gets the margin added back.
				int left = (getWidth() - x);
				if (bounds.contains((left <= 0) ? (left + extraTapArea) : left, (y <= 0) ? touchY : y)
						&& drawableClickListener != null) {
					drawableClickListener.onDrawableClick(DrawablePosition.RIGHT);
					event.setAction(MotionEvent.ACTION_CANCEL);
					return false;
				}

				// A missed right drawable hands the touch to the base class here.
				return super.onTouchEvent(event);
			}
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Where the view draws a top or bottom drawable: centred between the compound paddings, its
	 * bounds moved down by y.
	 */
	private Rect placed(Drawable drawable, int y) {
		Rect place = new Rect(drawable.getBounds());
		// Width 400, compound paddings of 20 on each side and bounds (0,0,40,40) give an x offset
		// of 20 + (400 - 20 - 20 - 40) / 2 = 180, so the rect spans x 180 to 220.
		place.offset(getCompoundPaddingLeft() + (getWidth() - getCompoundPaddingLeft()
				- getCompoundPaddingRight() - place.width()) / 2, y);
		return place;
	}

	@Override
	protected void finalize() throws Throwable {
		dRight = null;
		dBottom = null;
		dLeft = null;
		dTop = null;
		super.finalize();
	}

	public void setDrawableClickListener(DrawableClickListener listener) {
		this.drawableClickListener = listener;
	}
}
