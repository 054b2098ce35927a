/*
 * GridView that measures itself tall enough for all its rows, so it can sit inside a list row
 * without scrolling on its own.
 */
package cn.zallavo.View.PictureView.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context) {
		super(context);
	}
	
	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure at full content height so the grid does not scroll inside a list
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Integer.MAX_VALUE >> 2 is 536870911, which fits the 30 size bits of a MeasureSpec whose
		// top two bits hold the mode; AT_MOST with that size lets the grid take its full content
		// height.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
}
