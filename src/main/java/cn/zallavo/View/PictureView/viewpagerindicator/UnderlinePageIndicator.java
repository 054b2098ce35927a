/*
 * Draws one bar over the slot of the current page, placed from the pager's scroll callbacks. It
 * can fade the bar out by stepping the paint's alpha down on the UI thread. Scrolling resets the
 * alpha to full and restarts the fade delay, and setFades(false) stops the fade and restores full
 * opacity. setViewPager takes the pager's page-change listener.
 */
package cn.zallavo.View.PictureView.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import cn.zallavo.client.R;

/**
 * A line under the current page, one page width wide, that moves with the pager's scrolling.
 * With fades on, the line fades out after a moment and shows again when the pager scrolls.
 */
public class UnderlinePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private static final int FADE_DELAY = 300;
	private static final int FADE_FRAME = 30;
	/**
	 * Alpha drops by 25 per frame (255 / 10 in integer math). From full, 255 - 10 * 25 = 5, so the
	 * 11th frame reaches 0: about 330 ms of fading after the 300 ms delay.
	 */
	private static final int FADE_STEP = 0xFF / 10;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected ViewPager viewPager;
	protected boolean fades = true;
	private int currentPage;
	private float positionOffset;

	protected final Runnable fadeRunnable = new Runnable() {
		@Override
		public void run() {
			// A frame already queued does nothing once fades is off.
			if (!fades) return;
			int alpha = Math.max(paint.getAlpha() - FADE_STEP, 0);
			paint.setAlpha(alpha);
			invalidate();
			// Reposts itself until the bar is fully transparent.
			if (alpha > 0) {
				postDelayed(this, FADE_FRAME);
			}
		}
	};

	public UnderlinePageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.vpiUnderlinePageIndicatorStyle);
	}

	public UnderlinePageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setColor(Color.parseColor("#FE7E11"));
	}

	public void setFades(boolean fades) {
		this.fades = fades;
		removeCallbacks(fadeRunnable);
		if (fades) {
			postDelayed(fadeRunnable, FADE_DELAY);
		} else {
			paint.setAlpha(0xFF);
			invalidate();
		}
	}

	public void setViewPager(ViewPager view) {
		viewPager = view;
		view.setOnPageChangeListener(this);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewPager == null) return;
		int count = viewPager.getAdapter().getCount();
		// With no pages there is no slot to draw, and this also avoids a division by zero.
		if (count == 0) return;
		// Each page gets an equal share of the inner width. With 300px inside and 3 pages,
		// pageWidth is 100, and at page 1 with offset 0.5 the bar starts 150px past the left
		// padding.
		float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (1f * count);
		float left = getPaddingLeft() + pageWidth * (currentPage + positionOffset);
		canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), paint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		currentPage = position;
		this.positionOffset = positionOffset;
		// Each scroll frame brings the bar back to full and pushes the fade 300 ms further out.
		if (fades) {
			removeCallbacks(fadeRunnable);
			paint.setAlpha(0xFF);
			postDelayed(fadeRunnable, FADE_DELAY);
		}
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		// Clears the offset so the bar sits exactly on the selected page until the next scroll
		// callback.
		positionOffset = 0;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
