// Stand-in for the andbase framework (com.ab): debug log lines tagged with the caller's class.
package com.ab.util;

import android.content.Context;
import android.util.Log;

public class AbLogUtil {

    public static void d(Context context, String message) {
        Log.d(context.getClass().getSimpleName(), message);
    }
}
