// Replacement for the jayfang drop-down menu's listener: told which row of which column was chosen.
package com.jayfang.dropdownmenu;

import android.view.View;

public interface OnMenuSelectedListener {

    void onSelected(View listview, int RowIndex, int ColumnIndex);
}
