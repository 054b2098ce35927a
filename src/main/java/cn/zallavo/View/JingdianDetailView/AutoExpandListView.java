package cn.zallavo.View.JingdianDetailView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView that lays out every row at full height, so it can sit inside a scrolling parent without
 * its own scrolling.
 */
public class AutoExpandListView extends ListView {
    public AutoExpandListView(Context context) {
        super(context);
    }

    public AutoExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoExpandListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The shift by two keeps the size within the 30 bits a MeasureSpec leaves after its two mode
     * bits. A larger size would overflow into the mode.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with the largest AT_MOST height so every item is laid out (for use inside scrolling parents)
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
