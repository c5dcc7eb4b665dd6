package com.prinefen.cfb.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.prinefen.cfb.com.config.GlobalParams;

/** Checks a drawing against the saved gesture; a wrong one takes one from GlobalParams.number, and at 0 input stops. */
public class VerifyGestureLockView extends GestureBaseView {

	public VerifyGestureLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// At 0 or below every touch is consumed here, so the base view never sees a drawing.
		return GlobalParams.number <= 0 || super.onTouchEvent(event);
	}

	@Override
	protected void onPattern(String pattern) {
		boolean ok = pattern.equals(getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(PREFS, "0"));
		// Success restores 5 tries, and a miss lowers the count, for example from 5 to 4.
		GlobalParams.number = ok ? 5 : GlobalParams.number - 1;
		report(ok);
	}
}
