/*
 * Caches child-view lookups in a SparseArray kept in a view's tag, so repeated lookups on a reused
 * view read the cache instead of calling findViewById again.
 */
package cn.zallavo.global;

import android.util.SparseArray;
import android.view.View;

public class BaseViewHolder {

    /**
     * 通过ViewHolder模式 findViewById
     *
     * @param view
     * @param id
     * @param <T>
     * @return
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findCachedView(View view, int id) {
        // The tag must be null or this SparseArray; any other tag object makes this cast throw
        // ClassCastException, so the view's tag can't hold anything else.
        SparseArray<View> holder = (SparseArray<View>) view.getTag();
        if (holder == null) {
            holder = new SparseArray<View>();
            view.setTag(holder);
        }
        View childView = holder.get(id);
        // A null lookup result is stored too, but because get then returns null it is searched
        // again on each call.
        if (childView == null) {
            childView = view.findViewById(id);
            holder.put(id, childView);
        }
        return (T) childView;
    }

}
