/*
 * App bar for the home screen. It inflates its layout into itself, applies the app's custom
 * typeface to the title and installs the inner Toolbar as the host activity's support action bar,
 * with a custom up icon. A tap on the share menu item opens a ShareSDK one-key share panel. The
 * panel's title, text and URL are read from the optional ToolbarListener at the moment of sharing,
 * so the listener can be set or swapped any time after construction. The host context must be an
 * AppCompatActivity whose application object is App, or the casts in the constructor throw.
 */
package cn.zallavo.View.Toolbar;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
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
import cn.zallavo.activity.QuanyuActivity;
import cn.zallavo.client.R;
import cn.zallavo.util.StringUtil;
import cn.zallavo.util.ViewUtil;

/**
 * Toolbar
 */
public class HomeToolbar extends AppBarLayout {
    private TextView titleView = null;

    /**
     * The host activity, kept for starting activities, showing the share panel and reaching the
     * clipboard service.
     */
    AppCompatActivity activity = null;

    public HomeToolbar(Context context) {
        this(context, null);
    }

    public HomeToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Throws ClassCastException if the view is created with any context that is not an
        // AppCompatActivity.
        activity = (AppCompatActivity) context;
        App app = (App) activity.getApplicationContext();
        // Attaching to this AppBarLayout makes the layout's children its own, which is why
        // findViewById below can find the title and the toolbar.
        LayoutInflater.from(context).inflate(R.layout.view_home_toolbar, this, true);

        titleView = (TextView) findViewById(R.id.title);

        ViewUtil.applyTypeface(app.getCustomTypeface(), new TextView[]{titleView});

        // set a Toolbar to replace the ActionBar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The logo and the built-in title are cleared, so the separate title view is the only
        // title text shown.
        toolbar.setLogo(null);
        toolbar.setTitle("");
        // This must come before getSupportActionBar below, which returns the action bar backed by
        // this toolbar.
        activity.setSupportActionBar(toolbar);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only action_share does anything, yet every click returns true, so ids with no
                // case are still consumed here.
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

        // The up indicator is replaced with the ic_position drawable; the other toolbars keep the
        // default.
        actionBar.setHomeAsUpIndicator(R.drawable.ic_position);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);

    }

    /**
     * Starts QuanyuActivity above the host activity with an explicit intent.
     */
    public void launchQuanyuActivity() {
        Intent intent = new Intent(activity, QuanyuActivity.class);
        activity.startActivity(intent);
    }

    private void share() {

        // The fields start empty so that, when no listener is set, every value falls through to
        // the defaults below.
        String title = "";
        String content = "";
        String url = "";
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
        // An empty listener text becomes the title followed directly by the URL, with no
        // separator; with both defaults that is the default title and then the default URL.
        oks.setText(StringUtil.isEmpty(content) ? title+url : content);
        oks.setUrl(url);
        oks.setSite("示例景区");
        oks.setSiteUrl("http://scenic.example");
        oks.setViewToShare(activity.getWindow().getDecorView());
        // url is reassigned above, so it is not effectively final; the anonymous click handler
        // needs this final copy to capture it.
        final String shareUrl = url;
        // Adds a custom "copy link" entry to the share panel. It puts the chosen URL on the system
        // clipboard as plain text and then shows a long toast.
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

    /**
     * Null until setToolbarListener is called; share() reads it on every call.
     */
    private ToolbarListener listener;
    public void setToolbarListener(ToolbarListener listener) {
        this.listener = listener;
    }


}
