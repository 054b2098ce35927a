// Stand-in for the andbase framework (com.ab): the header of AbPullToRefreshView.
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class AbListViewHeader extends AbListViewBar {

    AbListViewHeader(Context context) {
        super(context, "下拉刷新", "松开刷新", "正在刷新...");
    }

    public void setHeaderProgressBarDrawable(Drawable drawable) {
        progressBar.setIndeterminateDrawable(drawable);
    }
}
