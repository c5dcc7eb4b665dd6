/*
 * Turns touch strokes into a string of node digits and hands each finished string to a subclass
 * through onPattern. A stroke starts on ACTION_DOWN, adds each node the finger comes close to, and
 * ends on ACTION_UP. The subclass then calls report, which sets the wrong flag, redraws and
 * notifies the listener. Drawing reads the same path and flags, so lines and filled dots follow
 * the stroke and keep showing the last pattern until the next touch.
 */
package com.prinefen.cfb.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Shared 3x3 gesture pad: nodes 1-9 row by row in a centred square; a drawn pattern is its node digits. */
public abstract class GestureBaseView extends View {

	public interface OnGestureFinishListener {
		void OnGestureFinish(boolean success);
	}

	/** Preferences file, and key inside it, of the saved pattern (read by VerifyGesturePasswordActivity). */
	protected static final String PREFS = "gesturelock_one";

	private OnGestureFinishListener listener;
	/**
	 * Digits of the visited nodes in visiting order, for example 1478. Touch handling and drawing
	 * share it, and it is cleared on each new down or on cancel.
	 */
	private final StringBuilder path = new StringBuilder();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private float fingerX, fingerY;
	private boolean drawing;
	/**
	 * Turns lines and lit nodes red. It is reset on each new stroke and set either by report or
	 * directly by a subclass.
	 */
	protected boolean wrong;

	public GestureBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Display density converts dp to pixels for the default size and the stroke width.
		density = context.getResources().getDisplayMetrics().density;
	}

	public void setOnGestureFinishListener(OnGestureFinishListener l) {
		listener = l;
	}

	/** Called with each finished pattern; implementations call report() or set wrong. */
	protected abstract void onPattern(String pattern);

	protected void report(boolean success) {
		// The flag is set and a redraw queued before the listener runs, so the listener already
		// sees the updated state.
		wrong = !success;
		invalidate();
		if (listener != null) {
			listener.OnGestureFinish(success);
		}
	}

	private float side() {
		return Math.min(getMeasuredWidth(), getMeasuredHeight());
	}

	private float cx(int i) {
		// Column i % 3 is placed inside a centred square of side s. On a 900x600 view s is 600 and
		// the square starts at x 150, so index 4 (digit 5) is centred at 150 + 200 * 1.5 = 450.
		return (getMeasuredWidth() - side()) / 2 + side() / 3 * (i % 3 + 0.5f);
	}

	private float cy(int i) {
		return (getMeasuredHeight() - side()) / 2 + side() / 3 * (i / 3 + 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 300 dp on both axes; resolveSize keeps that unless the parent's spec is exact
		// or an at-most limit is smaller.
		int d = (int) (300 * density);
		setMeasuredDimension(resolveSize(d, widthMeasureSpec), resolveSize(d, heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new stroke wipes the previous pattern and its red state.
			path.setLength(0);
			wrong = false;
			drawing = true;
			// fall through: the first point may already hit a node
		case MotionEvent.ACTION_MOVE:
			if (drawing) {
				fingerX = x;
				fingerY = y;
				for (int i = 0; i < 9; i++) {
					String n = String.valueOf(i + 1);
					// A node is added once, when a touch point lands within side/8 of its centre
					// (75 px on a 600 px square). Only the sampled points are tested, so a node
					// between two visited ones is added only if the finger reaches it.
					if (path.indexOf(n) < 0 && Math.hypot(x - cx(i), y - cy(i)) < side() / 8) {
						path.append(n);
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (drawing) {
				drawing = false;
				// A tap that reaches no node produces no pattern and no callback.
				if (path.length() > 0) {
					onPattern(path.toString());
				}
			}
			break;
		// Cancel drops the stroke without calling onPattern.
		case MotionEvent.ACTION_CANCEL:
			drawing = false;
			path.setLength(0);
			break;
		}
		invalidate();
		// Returning true claims the gesture, so the view keeps receiving its move and up events.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The ring radius side/10 is below half the node spacing side/3, so rings never touch. The
		// hit radius side/8 is slightly larger than a ring.
		float r = side() / 10;
		int color = wrong ? Color.rgb(0xE5, 0x39, 0x35) : Color.rgb(0x2B, 0x7B, 0xD6);
		paint.setStrokeWidth(3 * density);
		paint.setColor(color);
		for (int k = 1; k < path.length(); k++) {
			// Subtracting '1' turns a digit back into a node index, so '3' becomes 2; each
			// consecutive pair is joined by a line.
			int a = path.charAt(k - 1) - '1', b = path.charAt(k) - '1';
			canvas.drawLine(cx(a), cy(a), cx(b), cy(b), paint);
		}
		// While a stroke is in progress, a trailing line runs from the last node to the finger.
		if (drawing && path.length() > 0) {
			int a = path.charAt(path.length() - 1) - '1';
			canvas.drawLine(cx(a), cy(a), fingerX, fingerY, paint);
		}
		for (int i = 0; i < 9; i++) {
			// Visited nodes get a filled centre dot in the current colour; unvisited ones are grey
			// rings.
			boolean on = path.indexOf(String.valueOf(i + 1)) >= 0;
			paint.setColor(on ? color : Color.rgb(0x99, 0x99, 0x99));
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(cx(i), cy(i), r, paint);
			if (on) {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(cx(i), cy(i), r / 3, paint);
			}
		}
		paint.setStyle(Paint.Style.FILL);
	}
}
