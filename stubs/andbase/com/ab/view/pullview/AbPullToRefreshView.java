// Stand-in for the andbase framework (com.ab): a vertical layout around one content view (its child in
// the layout XML, match_parent high) with a header revealed by pulling down at the top, which asks for a
// refresh, and a footer revealed by pulling up at the end, which asks for more.
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;

public class AbPullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(AbPullToRefreshView view);
    }

    public interface OnFooterLoadListener {
        void onFooterLoad(AbPullToRefreshView view);
    }

    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private final AbListViewHeader headerView;
    private final AbListViewFooter footerView;
    /** Height of the header and of the footer, and the distance to pull. */
    private final int barHeight;
    private final int touchSlop;
    private View contentView;
    private float lastY;
    private int pull = PULL_NONE;
    private boolean refreshing;
    private boolean loading;
    private OnHeaderRefreshListener onHeaderRefreshListener;
    private OnFooterLoadListener onFooterLoadListener;

    public AbPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        barHeight = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = new AbListViewHeader(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
        params.topMargin = -barHeight;
        addView(headerView, params);
        footerView = new AbListViewFooter(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = getChildAt(1);
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight));
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        onHeaderRefreshListener = listener;
    }

    public void setOnFooterLoadListener(OnFooterLoadListener listener) {
        onFooterLoadListener = listener;
    }

    public AbListViewHeader getHeaderView() {
        return headerView;
    }

    public AbListViewFooter getFooterView() {
        return footerView;
    }

    /** Hides the header once the refresh is done. */
    public void onHeaderRefreshFinish() {
        refreshing = false;
        headerView.setState(false, false);
        setHeaderTopMargin(-barHeight);
    }

    /** Hides the footer once the load is done. */
    public void onFooterLoadFinish() {
        loading = false;
        footerView.setState(false, false);
        setHeaderTopMargin(-barHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            return startPull(event.getRawY() - lastY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - lastY;
                if (pull == PULL_NONE && !startPull(dy)) {
                    return true;
                }
                lastY = event.getRawY();
                int margin = getHeaderTopMargin() + (int) (dy / 2);
                if (pull == PULL_DOWN) {
                    setHeaderTopMargin(Math.max(margin, -barHeight));
                    headerView.setState(getHeaderTopMargin() >= 0, false);
                } else {
                    setHeaderTopMargin(Math.min(margin, -barHeight));
                    footerView.setState(getHeaderTopMargin() <= -2 * barHeight, false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pull == PULL_DOWN && getHeaderTopMargin() >= 0) {
                    refreshing = true;
                    setHeaderTopMargin(0);
                    headerView.setState(true, true);
                    onHeaderRefreshListener.onHeaderRefresh(this);
                } else if (pull == PULL_UP && getHeaderTopMargin() <= -2 * barHeight) {
                    loading = true;
                    setHeaderTopMargin(-2 * barHeight);
                    footerView.setState(true, true);
                    onFooterLoadListener.onFooterLoad(this);
                } else if (pull != PULL_NONE) {
                    setHeaderTopMargin(-barHeight);
                }
                pull = PULL_NONE;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Starts a pull when the move goes down at the content's top or up at its end. */
    private boolean startPull(float dy) {
        if (refreshing || loading || contentView == null) {
            return false;
        }
        if (dy > touchSlop && onHeaderRefreshListener != null && !canContentScroll(-1)) {
            pull = PULL_DOWN;
        } else if (dy < -touchSlop && onFooterLoadListener != null && !canContentScroll(1)) {
            pull = PULL_UP;
        }
        return pull != PULL_NONE;
    }

    private boolean canContentScroll(int direction) {
        if (contentView instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) contentView;
            if (list.getCount() == 0 || list.getChildCount() == 0) {
                return false;
            }
            if (direction < 0) {
                return list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < list.getPaddingTop();
            }
            return list.getLastVisiblePosition() < list.getCount() - 1
                    || list.getChildAt(list.getChildCount() - 1).getBottom() > list.getHeight() - list.getPaddingBottom();
        }
        return contentView.canScrollVertically(direction);
    }

    private int getHeaderTopMargin() {
        return ((LayoutParams) headerView.getLayoutParams()).topMargin;
    }

    private void setHeaderTopMargin(int margin) {
        LayoutParams params = (LayoutParams) headerView.getLayoutParams();
        params.topMargin = margin;
        headerView.setLayoutParams(params);
    }
}
