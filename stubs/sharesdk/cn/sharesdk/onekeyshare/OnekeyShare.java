// Stand-in for ShareSDK's one-key share screen: no share service here, so sharing completes locally with a toast.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class OnekeyShare {

    private String title;
    private String text;
    private final List<String> customerLabels = new ArrayList<String>();
    private final List<View.OnClickListener> customerListeners = new ArrayList<View.OnClickListener>();

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Ignored in this stub, along with the URL, site and view setters below, whereas ShareSDK's
     * OnekeyShare keeps them for the shared content.
     */
    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setViewToShare(View view) {
    }

    /** Adds an entry of the caller's own to the share screen. */
    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        customerLabels.add(label);
        customerListeners.add(listener);
    }

    /** Shows the share screen: the caller's own entries, "分享" (done locally) and "取消". */
    public void show(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(customerLabels.toArray(new String[customerLabels.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        customerListeners.get(which).onClick(((AlertDialog) dialog).getListView());
                    }
                })
                .setPositiveButton("分享", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only shows a local toast of the text here, whereas ShareSDK's
                        // OnekeyShare sends the content to the chosen platform.
                        Toast.makeText(context, "已分享：" + text, Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
