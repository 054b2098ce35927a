/*
 * Opens the page in a WebView under a toolbar, taking the URL and title from the intent's extras,
 * and closes through the toolbar on the up action.
 */
package cn.zallavo.View.WebView;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.zallavo.View.Toolbar.ViewToolbar;
import cn.zallavo.client.R;

/**
 * Shows the page handed in under the extra "url", titled with the extra "title".
 */
public class CommonWebViewActivity extends AppCompatActivity {

    private ViewToolbar toolbar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview);
        // The intent must carry extras, because getExtras returns null when there are none.
        Bundle bundle = getIntent().getExtras();
        toolbar = (ViewToolbar) findViewById(R.id.apptoolbar);
        toolbar.setTitle(bundle.getString("title"));
        WebView webView = (WebView) findViewById(R.id.webview);
        // Links open inside this view instead of a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(bundle.getString("url"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_home_toolbar_actions, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            // The toolbar's up arrow arrives as android.R.id.home and is closed through
            // ViewToolbar. Every other item goes to the default handling.
            case android.R.id.home:
                toolbar.closeActivity();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }
}
