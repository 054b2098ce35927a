// Stand-in for the andbase framework (com.ab): the footer of AbPullToRefreshView.
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class AbListViewFooter extends AbListViewBar {

    AbListViewFooter(Context context) {
        super(context, "上拉加载更多", "松开加载更多", "正在加载...");
    }

    public void setFooterProgressBarDrawable(Drawable drawable) {
        progressBar.setIndeterminateDrawable(drawable);
    }
}
