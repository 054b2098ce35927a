/*
 * Supplies the title, text and URL that the toolbars' share action reads.
 */
package cn.zallavo.View.Toolbar;

public interface ToolbarListener {
    String getTitle();

    String getText();

    String getUrl();
}
