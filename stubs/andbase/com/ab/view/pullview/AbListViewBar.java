// Stand-in for the andbase framework (com.ab): a pull-to-refresh header or footer, a progress bar and a pull-state text.
package com.ab.view.pullview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class AbListViewBar extends LinearLayout {

    final ProgressBar progressBar;
    private final TextView textView;
    /** The texts of the idle, pulled (release to go) and busy states. */
    private final String[] texts;

    AbListViewBar(Context context, String... texts) {
        super(context);
        this.texts = texts;
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(View.GONE);
        addView(progressBar);
        textView = new TextView(context);
        textView.setPadding(16, 0, 0, 0);
        addView(textView);
        setState(false, false);
    }

    /** Shows the pulled or busy (refreshing, loading) state, else the idle one. */
    void setState(boolean pastThreshold, boolean busy) {
        progressBar.setVisibility(busy ? View.VISIBLE : View.GONE);
        textView.setText(texts[busy ? 2 : pastThreshold ? 1 : 0]);
    }
}
