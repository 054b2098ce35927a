// Stand-in for the share SDK's tools library: the dp-to-pixel helper the list screens call.
package com.mob.tools.utils;

import android.content.Context;

public class R {

    public static int dipToPx(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
