package com.prinefen.cfb.widgets;

import android.content.Context;
import android.util.AttributeSet;

/** Checks the old gesture before it is changed; same rules as VerifyGestureLockView. */
public class GestureLockViewOne extends VerifyGestureLockView {

	/**
	 * Adds only the constructor, so a wrong drawing here also counts down GlobalParams.number.
	 */
	public GestureLockViewOne(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
