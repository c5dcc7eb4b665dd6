package com.prinefen.cfb.widgets;

import android.content.Context;
import android.util.AttributeSet;

/** Sets the gesture: the first drawing is kept (reports true); a matching second drawing is saved (reports true); a different one is only shown as wrong. */
public class GestureLockView extends GestureBaseView {

	/**
	 * Stays set after a mismatch, so any later drawing equal to it is saved.
	 */
	private String first;

	public GestureLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onPattern(String pattern) {
		if (first == null) {
			first = pattern;
			report(true);
		} else if (pattern.equals(first)) {
			// commit() writes before report(true), so a reader right after sees the new gesture.
			getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(PREFS, pattern).commit();
			report(true);
		} else {
			wrong = true;
		}
	}
}
