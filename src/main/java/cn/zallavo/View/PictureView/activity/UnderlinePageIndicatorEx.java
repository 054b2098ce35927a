/*
 * Underline page indicator whose setViewPager attaches a pager without adding a page-change
 * listener to it. It only stores the pager, redraws, and starts the fade when fading is enabled.
 */
package cn.zallavo.View.PictureView.activity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import cn.zallavo.View.PictureView.viewpagerindicator.UnderlinePageIndicator;
import cn.zallavo.client.R;

public class UnderlinePageIndicatorEx extends UnderlinePageIndicator{

	public UnderlinePageIndicatorEx(Context context) {
		super(context, null);
	}
	
	public UnderlinePageIndicatorEx(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.vpiUnderlinePageIndicatorStyle);
	}
	public UnderlinePageIndicatorEx(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void setViewPager(final ViewPager view) {
		// Passing the pager that is already attached does nothing; a pager without an adapter is
		// rejected before any field changes.
		if (viewPager != view) {
			if (view.getAdapter() == null) {
				throw new IllegalStateException("ViewPager does not have adapter instance.");
			}
			
			viewPager = view;
			invalidate();
			// Posted so the fade check runs on a later pass of the UI message loop, after the
			// invalidate above.
			post(new Runnable() {
				@Override
				public void run() {
					if (fades) post(fadeRunnable);
				}
			});
		}
	}

}
