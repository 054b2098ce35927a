package cn.zallavo.View;

import android.content.Context;
import android.util.AttributeSet;

import cn.zallavo.View.PictureView.image.NoScrollGridView;

/**
 * The home screen's category grid: measured at full content height like NoScrollGridView, so all
 * categories show when the home page scrolls as a whole.
 */
public class HomeGridView extends NoScrollGridView {

	public HomeGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
