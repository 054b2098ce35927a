// Stand-in for the andbase framework (com.ab): a title bar view, a horizontal LinearLayout.
package com.ab.view.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AbTitleBar extends LinearLayout {

    public AbTitleBar(Context context) {
        super(context);
    }

    public AbTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
