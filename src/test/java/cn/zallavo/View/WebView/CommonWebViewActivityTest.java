/*
 * Checks that the web view screen loads the url passed in its extras and shows the passed title in
 * its toolbar.
 */
package cn.zallavo.View.WebView;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.zallavo.ServerTestBase;
import cn.zallavo.client.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CommonWebViewActivityTest extends ServerTestBase {

    @Test
    public void loadsUrlAndShowsTitle() throws Exception {
        // The url points at the stub server, but only the last url recorded by the web view's
        // shadow is compared; the page content is not checked.
        String url = domain() + "/api/news_detail/1.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebViewActivity.class)
                .putExtra("title", "陇县旅游节开幕").putExtra("url", url);
        CommonWebViewActivity activity = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();

        WebView webView = (WebView) activity.findViewById(R.id.webview);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        TextView title = (TextView) activity.findViewById(R.id.apptoolbar).findViewById(R.id.title);
        assertEquals("陇县旅游节开幕", title.getText().toString());
    }
}
