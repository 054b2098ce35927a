// Stand-in for the andbase framework (com.ab): a paged slider of the views added to it (a ViewPager) with
// a row of page dots, paging on by itself between startPlay and stopPlay.
package com.ab.view.sliding;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AbSlidingPlayView extends FrameLayout {

    public interface AbOnItemClickListener {
        void onClick(int position);
    }

    public interface AbOnChangeListener {
        void onChange(int position);
    }

    private static final long PLAY_INTERVAL = 5000;

    private final List<View> pages = new ArrayList<View>();
    private final ViewPager viewPager;
    private final LinearLayout navLayout;
    private final Handler handler = new Handler();
    private AbOnItemClickListener onItemClickListener;
    private AbOnChangeListener onChangeListener;
    private AbsListView parentListView;
    private float downX;
    private float downY;

    private final Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size(), true);
            }
            handler.postDelayed(this, PLAY_INTERVAL);
        }
    };

    public AbSlidingPlayView(Context context) {
        super(context);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                int position = pages.indexOf(object);
                return position < 0 ? POSITION_NONE : position;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
                if (onChangeListener != null) {
                    onChangeListener.onChange(position);
                }
            }
        });
        super.addView(viewPager, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        navLayout = new LinearLayout(context);
        int padding = dp(6);
        navLayout.setPadding(padding, padding, padding, padding);
        navLayout.setGravity(Gravity.CENTER);
        super.addView(navLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
    }

    /** Where the page dots sit along the bottom edge (Gravity.LEFT, CENTER_HORIZONTAL, RIGHT). */
    public void setNavHorizontalGravity(int horizontalGravity) {
        navLayout.setGravity(horizontalGravity | Gravity.CENTER_VERTICAL);
    }

    /** The list this slider sits in; it leaves the slider's horizontal swipes alone. */
    public void setParentListView(AbsListView parentListView) {
        this.parentListView = parentListView;
    }

    /** Keeps the parent list from taking a touch that starts here, unless it moves mostly vertically. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (parentListView != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
                parentListView.requestDisallowInterceptTouchEvent(true);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE
                    && Math.abs(event.getY() - downY) > Math.abs(event.getX() - downX)) {
                parentListView.requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public void setOnItemClickListener(AbOnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnPageChangeListener(AbOnChangeListener listener) {
        onChangeListener = listener;
    }

    /** Adds a page. */
    @Override
    public void addView(final View page) {
        pages.add(page);
        page.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(pages.indexOf(v));
                }
            }
        });
        View dot = new View(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(8), dp(8));
        params.leftMargin = dp(4);
        navLayout.addView(dot, params);
        viewPager.getAdapter().notifyDataSetChanged();
        showDot(viewPager.getCurrentItem());
    }

    /** Removes all pages. */
    @Override
    public void removeAllViews() {
        pages.clear();
        navLayout.removeAllViews();
        viewPager.getAdapter().notifyDataSetChanged();
    }

    public void startPlay() {
        handler.removeCallbacks(playRunnable);
        handler.postDelayed(playRunnable, PLAY_INTERVAL);
    }

    public void stopPlay() {
        handler.removeCallbacks(playRunnable);
    }

    private void showDot(int position) {
        for (int i = 0; i < navLayout.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : Color.GRAY);
            navLayout.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
