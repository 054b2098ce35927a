/*
 * Shows a full-screen logo from the app's assets, then after two seconds switches to a screen with
 * a header bar and a WebView that renders an HTML form passed in the "data" extra. showPageTask
 * runs on the Timer's thread, hops to the UI thread, configures the WebView and loads the form,
 * then sends message 1 to handler, which builds the layout with createLayout and makes it the
 * content view. When the page navigates to a URL containing the callback path, the activity
 * returns RESULT_OK with pay_result "success" and closes. The close button and the load-error
 * dialog finish without setting a result.
 */
package com.selsatix.ezfmp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsatix.utils.StringUtils;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 建行移动支付页面：先显示logo，随后在WebView中加载支付表单
 */
@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
public class CcbPayActivity extends Activity {

    private static final String mimeType = "text/html";
    private static final String ENCODING_UTF8 = "utf-8";
    // Holds the form wrapped in html and body tags, built in onCreate; showPageTask reads it once
    // when loading the WebView. A missing "data" string is appended by StringBuffer as the text
    // null.
    StringBuffer htmlBuffer;
    // 页面Logo
    private ImageView logoView;
    // 支付页面
    private WebView webView;

    // logo页显示定时器
    Timer timer = new Timer();

    // Runs on the main thread, since a Handler built with no arguments takes the looper of the
    // thread constructing the activity. Message what 1, sent once by showPageTask after the form
    // load starts, replaces the logo with the header and WebView layout; any other what is
    // ignored.
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ViewGroup topLayout = CcbPayActivity.this.createLayout();
                CcbPayActivity.this.setContentView(topLayout);
            }
        }
    };

    // html信息显示定时器
    TimerTask showPageTask = new TimerTask() {
        // Fires once on the Timer's background thread 2000 ms after onCreate schedules it. Every
        // WebView call is moved onto the UI thread because WebView must be used from that thread.
        @Override
        public void run() {
            CcbPayActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WebSettings webSettings = CcbPayActivity.this.webView.getSettings();
                    webSettings.setBlockNetworkImage(false);

                    CcbPayActivity.this.webView.setWebChromeClient(new WebChromeClient() {
                        // Shows the page's alert text in a dialog but confirms the JsResult at
                        // once, so the page script resumes without waiting for the button;
                        // returning true suppresses the WebView's own dialog.
                        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
                            b.setTitle("提示")
                                    .setMessage(message)
                                    .setPositiveButton("确定", null);
                            b.setCancelable(false);
                            b.create().show();
                            result.confirm();
                            return true;
                        };

                        // Unlike alerts, the JsResult stays pending until a button is tapped: 确定
                        // confirms and 取消 cancels, so the page's confirm() returns true or false
                        // to match.
                        public boolean onJsConfirm(WebView view, String url, String message, final android.webkit.JsResult result) {
                            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
                            b.setTitle("提示")
                                    .setMessage(message)
                                    .setPositiveButton("确定", new AlertDialog.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            result.confirm();
                                        }
                                    }).setNeutralButton("取消", new AlertDialog.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            result.cancel();
                                        }

                                    });
                            b.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    result.cancel();
                                }
                            });
                            b.setCancelable(false);
                            b.create().show();
                            return true;
                        };
                    });

                    CcbPayActivity.this.webView.setWebViewClient(new WebViewClient() {
                        // Checks navigations the page starts, matching the callback path
                        // case-insensitively anywhere in the URL. It returns false in every case,
                        // so the WebView loads the URL itself; on a match the result is set and
                        // finish is called, so the caller receives RESULT_OK with pay_result
                        // "success".
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // 跳转到建行支付回调地址时，即认为支付已完成
                            if (StringUtils.containsIgnoreCase(url, "/jspt/payment/recv-back!recvccbback.action")) {
                                Intent intent = new Intent();
                                intent.putExtra("pay_result", "success");
                                // 设置结果，并进行传送 
                                CcbPayActivity.this.setResult(Activity.RESULT_OK, intent);
                                // 关闭页面
                                CcbPayActivity.this.finish();
                            }
                            return false;
                        }

                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            super.onPageStarted(view, url, favicon);
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            // Runs after each finished load, including the blank page loaded by
                            // onReceivedError; the script hides the first h3 element of whatever
                            // page just loaded.
                            super.onPageFinished(view, url);
                            // 隐藏页面中第一个h3标题
                            String js = "javascript:document.getElementsByTagName(\"h3\")[0].style.display='none';";
                            view.loadUrl(js);
                            CcbPayActivity.this.webView.getSettings().setBlockNetworkImage(false);
                        }

                        // Stops the failing load, swaps in an empty page so the failed content is
                        // not left on screen, and offers a single 返回 button that finishes the
                        // activity without setting a result.
                        @Override
                        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                            // 数据加载失败
                            view.stopLoading();
                            CcbPayActivity.this.webView.loadDataWithBaseURL(null, "<html><body></body></html>", mimeType, ENCODING_UTF8, null);
                            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
                            b.setTitle("提示")
                                    .setMessage("数据加载出错！")
                                    .setPositiveButton("返回", new AlertDialog.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            CcbPayActivity.this.finish();
                                        }
                                    });
                            b.setCancelable(false);
                            b.create().show();
                        }

                    });

                    // 获取焦点
                    CcbPayActivity.this.webView.requestFocus();
                    CcbPayActivity.this.webView.requestFocusFromTouch();

                    // JavaScript is switched on here, after both clients are set and before the
                    // form is loaded, so the form's scripts and the onPageFinished script can run.
                    webSettings.setJavaScriptEnabled(true);

                    //设置是否自动加载图片
                    webSettings.setLoadsImagesAutomatically(true);
                    webSettings.setAppCacheEnabled(true);//是否使用缓存
                    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先使用本地缓存，否则从网络获取数据

                    // 设置WebView不显示水平滚动条
                    CcbPayActivity.this.webView.setHorizontalScrollBarEnabled(false);

                    // With a null base URL the form document gets about:blank as its base; the
                    // MIME type and utf-8 encoding match those used for the blank error page.
                    CcbPayActivity.this.webView.loadDataWithBaseURL(null, CcbPayActivity.this.htmlBuffer.toString(), mimeType, ENCODING_UTF8, null);

                    // Sent after loadDataWithBaseURL, so the WebView is already loading when
                    // handler attaches it to the new layout.
                    Message msg = new Message();
                    msg.what = 1;
                    CcbPayActivity.this.handler.sendMessage(msg);
                }
            });
        }
    };

    /**
     * 显示logo，并延时加载支付页面
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the logo as the first screen, schedules showPageTask, then builds htmlBuffer and
        // webView. The task reads both, and both are assigned later in this method, so it depends
        // on firing after onCreate returns.
        super.onCreate(savedInstanceState);
        // 去掉标题栏  
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.logoView = new ImageView(this);

        AssetManager am = getAssets();
        // try-with-resources closes the asset stream; if opening fails, the exception is printed
        // and the activity keeps its default empty content until the timer swaps in the layout.
        try (InputStream is = am.open("ccblogo.jpg")) {
            Bitmap bm = BitmapFactory.decodeStream(is);
            this.logoView.setImageBitmap(bm);
            // FIT_XY stretches the logo to fill the whole screen, ignoring its aspect ratio.
            this.logoView.setScaleType(ImageView.ScaleType.FIT_XY);

            // setContentView comes after requestWindowFeature above, which the platform requires
            // to be called before any content is set.
            setContentView(this.logoView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 2000 ms is how long the logo stays visible before showPageTask starts configuring the
        // WebView.
        this.timer.schedule(this.showPageTask, 2000L);

        Bundle bundle = getIntent().getExtras();
        // The form arrives as an HTML string; GetQidTask puts it here after Base64-decoding it.
        String ccbForm = bundle.getString("data");
        this.htmlBuffer = new StringBuffer();
        this.htmlBuffer.append("<html><body>").append(ccbForm).append("</body></html>");

        this.webView = new WebView(this);
    }

    // Cancelling the timer drops showPageTask if the activity closes during the logo delay, so no
    // WebView setup or layout swap runs on a destroyed activity; once the task has fired, cancel
    // no longer affects it.
    @Override
    protected void onDestroy() {
        // 页面关闭后不再加载支付页面
        this.timer.cancel();
        super.onDestroy();
    }

    // Builds a vertical LinearLayout with a 44 dp header and the existing webView filling the
    // rest. A View may have only one parent, so a second call while webView is attached to an
    // earlier layout would throw; showPageTask sends message 1 just once.
    public ViewGroup createLayout() {
        LinearLayout mainLayout = new LinearLayout(CcbPayActivity.this);
        ViewGroup.LayoutParams mainLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainLayout.setLayoutParams(mainLayoutParams);
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout headLayout = new RelativeLayout(CcbPayActivity.this);
        // Height converts 44 dp to pixels with dpToPx, e.g. 88 px at density 2.0 (44 × 2.0 + 0.5 =
        // 88.5, truncated to 88).
        ViewGroup.LayoutParams layoutLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(CcbPayActivity.this, 44));
        headLayout.setBackgroundColor(0xff1e7dc8);
        headLayout.setLayoutParams(layoutLp);

        TextView rightView = new TextView(CcbPayActivity.this);
        RelativeLayout.LayoutParams rightLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // With only ALIGN_PARENT_TOP and no horizontal rule, this view sits at the header's left
        // edge.
        rightLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        rightView.setLayoutParams(rightLp);
        rightView.setGravity(Gravity.CENTER);
        // The spaces around the glyph widen the TextView and so its tap area; tapping finishes
        // without setResult, so the caller sees RESULT_CANCELED.
        rightView.setText(" ✕  ");
        rightView.setPadding(0, -10, 0, 0);
        rightView.setTextSize(40);
        rightView.setTextColor(0xffdddddd);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CcbPayActivity.this.finish();
            }
        });

        TextView middleView = new TextView(CcbPayActivity.this);
        RelativeLayout.LayoutParams centerLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        centerLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        centerLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        middleView.setLayoutParams(centerLp);
        middleView.setGravity(Gravity.CENTER);
        middleView.setText("中国建设银行移动支付");
        middleView.setTextSize(18);
        middleView.setTextColor(0xffffffff);

        headLayout.addView(rightView);
        headLayout.addView(middleView);
        mainLayout.addView(headLayout);

        // 布局webView
        this.webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // As the last child of a vertical LinearLayout with MATCH_PARENT height, webView takes the
        // space left under the header.
        mainLayout.addView(this.webView);
        return mainLayout;
    }

    /** 
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public static int dpToPx(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds half up for non-negative values: 3 dp at density
        // 1.5 gives 4.5 + 0.5 = 5 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**  
     * 根据手机的分辨率从 px 的单位 转成为 dp  
     */
    public static int pxToDp(Context context, float pxValue) {
        // Same rounding in the other direction: 5 px at density 2.0 gives 2.5 + 0.5 = 3 dp.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
