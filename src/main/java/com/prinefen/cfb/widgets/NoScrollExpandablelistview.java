/*
 * Lets the expandable list grow to the full height of its rows, so an enclosing scroll view does
 * all the scrolling.
 */
package com.prinefen.cfb.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/** ExpandableListView that shows all its rows, for use inside a scrolling page. */
public class NoScrollExpandablelistview extends ExpandableListView {

	public NoScrollExpandablelistview(Context context) {
		super(context);
	}

	public NoScrollExpandablelistview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollExpandablelistview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 fits below a measure spec's two mode bits; with AT_MOST the list measures
		// its rows and reports their total height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
