/*
 * Callback that receives the search text when a search is submitted in SearchToolbar.
 */
package cn.zallavo.View.Toolbar;

public interface SearchToolbarListener {
    public void onSearch(String keyword);
}
