/*
 * Search app bar. It inflates a layout holding a search field and installs the inner Toolbar as
 * the host activity's support action bar. Submitting the field with the IME send action or the
 * Enter key forwards the current text to the SearchToolbarListener. The share menu item opens a
 * ShareSDK one-key share panel built from the separate ToolbarListener. The two listeners are
 * independent and optional: with none set, a submitted search is ignored and the share falls back
 * to the default title and URL. As with the other toolbars, the context must be an
 * AppCompatActivity.
 */
package cn.zallavo.View.Toolbar;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.zallavo.App.App;
import cn.zallavo.client.R;
import cn.zallavo.util.StringUtil;

/**
 * Toolbar
 */
public class SearchToolbar extends AppBarLayout {
    AppCompatActivity activity = null;
    private EditText searchEdit = null;

    public SearchToolbar(Context context) {
        this(context, null);
    }

    public SearchToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Throws ClassCastException when the context is not an AppCompatActivity.
        activity = (AppCompatActivity) context;
        App app = (App) context.getApplicationContext();
        LayoutInflater.from(context).inflate(R.layout.view_search_toolbar, this, true);

        searchEdit = (EditText) findViewById(R.id.et_search);
        // Every path returns false, so the action is never marked as handled here and the editor's
        // own handling still runs.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Hardware key presses arrive with a KeyEvent, but IME actions may pass a null
                    // event; that is why event is checked before its key code is read.
                    if (actionId == EditorInfo.IME_ACTION_SEND||(event!=null && event.getKeyCode()== KeyEvent.KEYCODE_ENTER)) {
                        if(searchListener!=null){
                            // The text is read at the moment of submission and passed on as is,
                            // including an empty string.
                            searchListener.onSearch(searchEdit.getText().toString());
                            return false;

                        }

                    }
                return false;
            }
        });

        // set a Toolbar to replace the ActionBar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The logo and the built-in title are cleared so they do not compete with the search field
        // for the bar's space.
        toolbar.setLogo(null);
        toolbar.setTitle("");
        // This must run before getSupportActionBar below, which then returns the action bar
        // wrapping this toolbar.
        activity.setSupportActionBar(toolbar);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only action_share is acted on, but every click returns true, so any other item
                // is consumed without effect.
                switch (item.getItemId()) {
                    case R.id.action_share:
                        share();
                        break;
                }
                return true;
            }
        });

        // 设置Home按键
        ActionBar actionBar = activity.getSupportActionBar();

        // The default up indicator is used here; a tap on it reaches the host activity as the home
        // menu item.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
    }

    /**
     * Finishes the host activity this toolbar was created in.
     */
    public void closeActivity() {
        activity.finish();
    }

    /**
     * Replaces the editable search text, so the value becomes the keyword sent on the next
     * submission unless the user changes it.
     */
    public void setTitle(String title){
        searchEdit.setText(title);

    }
    /**
     * Sets only the placeholder shown while the field is empty; it is never sent as a keyword.
     */
    public void setHint(String hint){
        searchEdit.setHint(hint);

    }

    /**
     * Receives submitted search text; null means a submission is ignored.
     */
    private SearchToolbarListener searchListener;

    public void setSearchToolbarListener(SearchToolbarListener listener) {
        this.searchListener = listener;
    }

    /**
     * Supplies share content; it is read on each share, so it can be set after construction.
     */
    private ToolbarListener listener = null;
    /**
     * An empty title or URL falls back to the defaults; the shared text is the listener's text,
     * or, when that is empty, the title followed directly by the URL.
     */
    private void share() {
        String title = "";
        String content = "";
        String url = "";

        // With no listener all three values stay empty, which sends each one to its default below.
        if(listener != null) {
            title = listener.getTitle();
            content = listener.getText();
            url = listener.getUrl();
        }

        if(StringUtil.isEmpty(title)) {
            title = "示例景区";
        }
        if(StringUtil.isEmpty(content)){
        }
        if(StringUtil.isEmpty(url)){
            url = "http://scenic.example/";
        }

        // 初始化ShareSDK
        ShareSDK.initSDK(activity);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setTitle(title);
        oks.setTitleUrl(url);
        oks.setText(StringUtil.isEmpty(content) ? title+url : content);
        oks.setUrl(url);
        oks.setSite("示例景区");
        oks.setSiteUrl("http://scenic.example");
        oks.setViewToShare(activity.getWindow().getDecorView());
        // url is reassigned above and so cannot be captured by the anonymous handler; this final
        // copy can.
        final String shareUrl = url;
        // The custom "copy link" entry copies the chosen URL to the clipboard as plain text, then
        // confirms with a long toast.
        oks.setCustomerLogo(BitmapFactory.decodeResource(activity.getResources(),R.drawable.share_icon_link), "复制链接", new OnClickListener() {

            @Override
            public void onClick(View v) {
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("text", shareUrl);
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                Toast.makeText(activity, "复制成功，可以发给朋友们了。", Toast.LENGTH_LONG).show();
            }
        });
        // 启动分享GUI
        oks.show(activity);
    }

    public void setToolbarListener(ToolbarListener listener) {
        this.listener = listener;
    }
}
