// Stand-in for the andbase framework (com.ab): the header of AbPullToRefreshView, a progress bar and a
// text that tells the pull state.
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AbListViewHeader extends LinearLayout {

    private final ProgressBar progressBar;
    private final TextView textView;

    public AbListViewHeader(Context context) {
        this(context, null);
    }

    public AbListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(View.GONE);
        addView(progressBar);
        textView = new TextView(context);
        textView.setPadding(16, 0, 0, 0);
        addView(textView);
        setState(false, false);
    }

    public void setHeaderProgressBarDrawable(Drawable drawable) {
        progressBar.setIndeterminateDrawable(drawable);
    }

    /** Shows the pulled (release to refresh) or refreshing state, else the idle one. */
    void setState(boolean pastThreshold, boolean refreshing) {
        progressBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        textView.setText(refreshing ? "正在刷新..." : pastThreshold ? "松开刷新" : "下拉刷新");
    }
}
