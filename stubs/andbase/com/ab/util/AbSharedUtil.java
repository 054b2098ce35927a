// Stand-in for the andbase framework (com.ab): values kept in the shared preferences "andbase_share".
package com.ab.util;

import android.content.Context;

public class AbSharedUtil {

    private static final String SHARED_PATH = "andbase_share";

    /** The saved string, or null. */
    public static String getString(Context context, String key) {
        return context.getSharedPreferences(SHARED_PATH, Context.MODE_PRIVATE).getString(key, null);
    }
}
