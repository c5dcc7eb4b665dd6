/*
 * Draws a pill-shaped switch and flips it on each finished tap. The touch handler changes
 * nowChoose, redraws and then calls the listener, while onDraw reads only nowChoose and the view
 * size, so state and drawing cannot disagree.
 */
package com.prinefen.cfb.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** On/off switch: a tap toggles it and reports the new state. */
public class SlidButton extends View {

	public interface OnChangedListener {
		void OnChanged(boolean CheckState);
	}

	private boolean nowChoose = false;
	private OnChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Pixels per dp, used to size the default dimensions and the knob inset.
	 */
	private final float density;

	public SlidButton(Context context) {
		this(context, null);
	}

	public SlidButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		setClickable(true);
	}

	public void SetOnChangedListener(OnChangedListener l) {
		listener = l;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 60 by 30 dp; resolveSize still lets an exact or smaller parent size win.
		setMeasuredDimension(resolveSize((int) (60 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Radius h/2 makes the track's ends round. The knob sits at the right end when on and at
		// the left when off.
		float w = getWidth(), h = getHeight(), r = h / 2;
		paint.setColor(nowChoose ? Color.rgb(0x3C, 0xB3, 0x71) : Color.rgb(0x90, 0x90, 0x90));
		canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(nowChoose ? w - r : r, r, r - 3 * density, paint);
		paint.setTextSize(h / 2.2f);
		paint.setTextAlign(Paint.Align.CENTER);
		// The label goes in the centre of the space the knob leaves free. At w=60, h=30 (r=15)
		// that is x=15 when on and x=45 when off; adding textSize/3 to r roughly centres the
		// baseline.
		canvas.drawText(nowChoose ? "开" : "关", nowChoose ? (w - 2 * r) / 2 : w - (w - 2 * r) / 2,
				r + paint.getTextSize() / 3, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP toggles, so one tap changes the state once however many moves arrive
		// before it.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			nowChoose = !nowChoose;
			invalidate();
			if (listener != null) {
				listener.OnChanged(nowChoose);
			}
		}
		// Returning true for every action, including DOWN, is what makes the later UP reach this
		// view.
		return true;
	}
}
