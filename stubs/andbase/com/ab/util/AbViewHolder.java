// Stand-in for the andbase framework (com.ab): finds a child view once per list item and keeps it in
// the item view's tag, as the app's own BaseViewHolder does.
package com.ab.util;

import android.view.View;

import cn.zallavo.util.BaseViewHolder;

public class AbViewHolder {

    public static View get(View view, int id) {
        return BaseViewHolder.findCachedView(view, id);
    }
}
