// Stand-in for the andbase framework (com.ab): the footer of AbPullToRefreshView, a progress bar and a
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

public class AbListViewFooter extends LinearLayout {

    private final ProgressBar progressBar;
    private final TextView textView;

    public AbListViewFooter(Context context) {
        this(context, null);
    }

    public AbListViewFooter(Context context, AttributeSet attrs) {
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

    public void setFooterProgressBarDrawable(Drawable drawable) {
        progressBar.setIndeterminateDrawable(drawable);
    }

    /** Shows the pulled (release to load) or loading state, else the idle one. */
    void setState(boolean pastThreshold, boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        textView.setText(loading ? "正在加载..." : pastThreshold ? "松开加载更多" : "上拉加载更多");
    }
}
