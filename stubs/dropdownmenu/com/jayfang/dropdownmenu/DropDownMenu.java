// Replacement for the jayfang drop-down filter menu: one header cell per column; clicking it opens that column's choices below.
package com.jayfang.dropdownmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

public class DropDownMenu extends LinearLayout {

    private int mMenuCount;
    private int mShowCount;
    private boolean mShowCheck;
    private int mMenuTitleTextSize;
    private int mMenuTitleTextColor;
    private int mMenuListTextSize;
    private int mMenuListTextColor;
    private int mMenuBackColor;
    private int mMenuPressedBackColor;
    private int mMenuPressedTitleTextColor;
    private String[] mDefaultMenuTitle;
    private boolean mShowDivider;
    private int mMenuListBackColor;
    private int mMenuListSelectorRes;
    private int mArrowMarginTitle;
    private OnMenuSelectedListener mMenuSelectedListener;
    private List<String[]> mMenuItems;

    private final LinearLayout header;
    private final ListView listView;
    private final int rowHeight;
    private int[] selectedRows;
    private int openColumn = -1;

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        header = new LinearLayout(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setVisibility(GONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int column = openColumn;
                selectedRows[column] = position;
                titleView(column).setText(mMenuItems.get(column)[position]);
                close();
                if (mMenuSelectedListener != null) {
                    mMenuSelectedListener.onSelected(listView, position, column);
                }
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setmMenuCount(int mMenuCount) {
        this.mMenuCount = mMenuCount;
    }

    public void setmShowCount(int mShowCount) {
        this.mShowCount = mShowCount;
    }

    public void setShowCheck(boolean showCheck) {
        this.mShowCheck = showCheck;
    }

    public void setmMenuTitleTextSize(int mMenuTitleTextSize) {
        this.mMenuTitleTextSize = mMenuTitleTextSize;
    }

    public void setmMenuTitleTextColor(int mMenuTitleTextColor) {
        this.mMenuTitleTextColor = mMenuTitleTextColor;
    }

    public void setmMenuListTextSize(int mMenuListTextSize) {
        this.mMenuListTextSize = mMenuListTextSize;
    }

    public void setmMenuListTextColor(int mMenuListTextColor) {
        this.mMenuListTextColor = mMenuListTextColor;
    }

    public void setmMenuBackColor(int mMenuBackColor) {
        this.mMenuBackColor = mMenuBackColor;
    }

    public void setmMenuPressedBackColor(int mMenuPressedBackColor) {
        this.mMenuPressedBackColor = mMenuPressedBackColor;
    }

    public void setmMenuPressedTitleTextColor(int mMenuPressedTitleTextColor) {
        this.mMenuPressedTitleTextColor = mMenuPressedTitleTextColor;
    }

    public void setDefaultMenuTitle(String[] mDefaultMenuTitle) {
        this.mDefaultMenuTitle = mDefaultMenuTitle;
    }

    public void setShowDivider(boolean mShowDivider) {
        this.mShowDivider = mShowDivider;
    }

    public void setmMenuListBackColor(int mMenuListBackColor) {
        this.mMenuListBackColor = mMenuListBackColor;
    }

    public void setmMenuListSelectorRes(int mMenuListSelectorRes) {
        this.mMenuListSelectorRes = mMenuListSelectorRes;
    }

    public void setmArrowMarginTitle(int mArrowMarginTitle) {
        this.mArrowMarginTitle = mArrowMarginTitle;
    }

    public void setMenuSelectedListener(OnMenuSelectedListener mMenuSelectedListener) {
        this.mMenuSelectedListener = mMenuSelectedListener;
    }

    /** Sets each column's choices; the header cells are built the first time, with the default titles. */
    public void setmMenuItems(List<String[]> mMenuItems) {
        this.mMenuItems = mMenuItems;
        if (header.getChildCount() != mMenuCount) {
            buildHeader();
        }
    }

    /** Shows the current choices in the open list. */
    public void notifyDataSetChanged() {
        if (openColumn >= 0) {
            open(openColumn);
        }
    }

    private void buildHeader() {
        header.removeAllViews();
        header.setBackgroundColor(mMenuBackColor);
        selectedRows = new int[mMenuCount];
        Arrays.fill(selectedRows, -1);
        for (int i = 0; i < mMenuCount; i++) {
            final int column = i;
            LinearLayout cell = new LinearLayout(getContext());
            cell.setGravity(Gravity.CENTER);
            TextView title = new TextView(getContext());
            title.setTextSize(mMenuTitleTextSize);
            title.setSingleLine(true);
            title.setText(mDefaultMenuTitle[i]);
            cell.addView(title);
            TextView arrow = new TextView(getContext());
            arrow.setTextSize(mMenuTitleTextSize / 2);
            LayoutParams arrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            arrowParams.leftMargin = mArrowMarginTitle;
            cell.addView(arrow, arrowParams);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (openColumn == column) {
                        close();
                    } else {
                        open(column);
                    }
                }
            });
            header.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            paintCell(column, false);
        }
    }

    private TextView titleView(int column) {
        return (TextView) ((ViewGroup) header.getChildAt(column)).getChildAt(0);
    }

    private void paintCell(int column, boolean opened) {
        ViewGroup cell = (ViewGroup) header.getChildAt(column);
        int color = opened ? mMenuPressedTitleTextColor : mMenuTitleTextColor;
        cell.setBackgroundColor(opened ? mMenuPressedBackColor : mMenuBackColor);
        titleView(column).setTextColor(color);
        TextView arrow = (TextView) cell.getChildAt(1);
        arrow.setTextColor(color);
        arrow.setText(opened ? "▲" : "▼");
    }

    private void open(int column) {
        close();
        openColumn = column;
        paintCell(column, true);
        String[] items = mMenuItems.get(column);
        listView.setAdapter(new ArrayAdapter<String>(getContext(), mShowCheck
                ? android.R.layout.simple_list_item_checked : android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setTextSize(mMenuListTextSize);
                row.setTextColor(mMenuListTextColor);
                row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, rowHeight));
                return row;
            }
        });
        if (selectedRows[column] >= 0 && selectedRows[column] < items.length) {
            listView.setItemChecked(selectedRows[column], true);
        }
        listView.setBackgroundColor(mMenuListBackColor);
        listView.setSelector(mMenuListSelectorRes);
        if (!mShowDivider) {
            listView.setDivider(null);
        }
        int rows = Math.min(items.length, mShowCount);
        listView.getLayoutParams().height = rows * (rowHeight + listView.getDividerHeight());
        listView.setVisibility(VISIBLE);
        listView.requestLayout();
    }

    private void close() {
        if (openColumn >= 0) {
            paintCell(openColumn, false);
            openColumn = -1;
        }
        listView.setVisibility(GONE);
    }
}
