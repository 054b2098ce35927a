// Stand-in for the andbase framework (com.ab): base of the app's activities, an AppCompatActivity (the
// app's toolbars need one) that hands its subclasses a layout inflater.
package com.ab.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;

public class AbActivity extends AppCompatActivity {

    /** Inflates layouts for this activity, set in onCreate. */
    public LayoutInflater mInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = LayoutInflater.from(this);
    }
}
