/*
 * General app bar. It inflates its layout into itself, shows a title in the app's custom typeface
 * and installs the inner Toolbar as the host activity's support action bar. The share menu item
 * opens a ShareSDK one-key share panel. Its title and URL come from an optional ToolbarListener
 * and fall back to fixed defaults when empty. The host can change the title with setTitle and
 * close the screen with closeActivity. The context must be an AppCompatActivity whose application
 * object is App, or the constructor's casts throw.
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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.zallavo.App.App;
import cn.zallavo.client.R;
import cn.zallavo.util.StringUtil;
import cn.zallavo.util.ViewUtil;

/**
 * Toolbar
 */
public class ViewToolbar extends AppBarLayout {
    private TextView titleView = null;

    AppCompatActivity activity = null;

    public ViewToolbar(Context context) {
        this(context, null);
    }

    public ViewToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Throws ClassCastException unless the context is an AppCompatActivity.
        activity = (AppCompatActivity) context;
        App app = (App) context.getApplicationContext();
        // attachToRoot is true, so the inflated title and toolbar become children of this bar and
        // findViewById can reach them.
        LayoutInflater.from(context).inflate(R.layout.view_toolbar, this, true);

        titleView = (TextView) findViewById(R.id.title);

        ViewUtil.applyTypeface(app.getCustomTypeface(), new TextView[]{titleView});

        // set a Toolbar to replace the ActionBar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's own logo and title are cleared so that only titleView shows a title.
        toolbar.setLogo(null);
        toolbar.setTitle("");
        // This must precede getSupportActionBar below, which then returns the action bar backed by
        // this toolbar.
        activity.setSupportActionBar(toolbar);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Every click returns true, including ids other than action_share, which have no
                // effect.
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

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
    }

    public void closeActivity() {
        activity.finish();
    }

    /**
     * Writes to the custom title view, not to the action bar title, which stays hidden.
     */
    public void setTitle(String title){
        titleView.setText(title);
    }

    /**
     * Null until setToolbarListener is called; share() reads it on each call.
     */
    private ToolbarListener listener = null;
    private void share() {
        String title = "";
        String content = "";
        String url = "";

        // Without a listener the values stay empty and the defaults below apply to the title and
        // the URL.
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
        // Unlike the other toolbars, the shared text is always the title followed directly by the
        // URL, whatever the listener's getText returns.
        oks.setText(title+url);
        oks.setUrl(url);
        oks.setSite("示例景区");
        oks.setSiteUrl("http://scenic.example");
        oks.setViewToShare(activity.getWindow().getDecorView());
        // A final copy of url is needed because url is reassigned above and the click handler must
        // capture a final value.
        final String shareUrl = url;
        // The "copy link" entry places the URL on the clipboard as plain text, then shows a long
        // confirmation toast.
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
