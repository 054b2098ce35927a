/*
 * Displays one activity's detail: the id and title come from intent extras set by XianluActivity,
 * and a single request then fills the image, name, address, price and HTML description. The
 * WebView is first loaded with only a style block, and loadDetail later reloads it with that same
 * style prefix plus the description. A date row opens a picker that stores the chosen date in
 * year, month and day. Two other rows open CommonWebViewActivity on server pages built from the
 * domain and the activity code.
 */
package cn.zallavo.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zallavo.App.App;
import cn.zallavo.View.Toolbar.ToolbarListener;
import cn.zallavo.View.Toolbar.ViewToolbar;
import cn.zallavo.View.WebView.CommonWebViewActivity;
import cn.zallavo.client.R;
import cn.zallavo.util.StringUtil;
import cn.zallavo.util.ToastUtil;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.squareup.picasso.Picasso;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class XianluDetailActivity extends AbActivity {
    private App app = null;
    /**
     * Selected date; month is 0-based, as Calendar and DatePickerDialog use it, and the three
     * fields seed the next picker.
     */
    private int year;
    private int month;
    private int day;
    private ViewToolbar toolbar = null;
    private TextView addressView;
    private TextView nameView;
    private TextView priceView;
    private WebView webView;
    private ImageView imageView;
    private AbHttpUtil httpUtil = null;
    private Boolean busy = false;
    /**
     * Activity id from the intent, appended to every detail URL; it stays an empty string when
     * absent.
     */
    private String code = "";
    private String title = "";
    private TextView submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (App) getApplication();

        httpUtil = AbHttpUtil.getInstance(app);

        //设置超时时间
        httpUtil.setTimeout(10000);

        setContentView(R.layout.activity_xianlu_detail);

        // Without extras, code and title keep their empty initial values.
        if (getIntent().getExtras() != null) {
            this.code = getIntent().getExtras().getString("code");

            // Null or empty ids are normalized to an empty string so URL building never appends
            // null.
            if (StringUtil.isEmpty(this.code)) {
                this.code = "";
            }


            this.title = getIntent().getExtras().getString("title");

            if (StringUtil.isEmpty(this.title)) {
                this.title = "景点详情";
            }
        }
        initToolbar();
        init();
        loadDetail();
    }

    private void initToolbar() {
        this.toolbar = (ViewToolbar) this.findViewById(R.id.apptoolbar);
        this.toolbar.setTitle("线路详情");
        this.toolbar.setToolbarListener(new ToolbarListener() {

            @Override
            public String getTitle() {
                return "陇县旅游";
            }

            @Override
            public String getText() {
                return "陇县旅游APP http://travel.example";
            }

            @Override
            public String getUrl() {
                return "http://travel.example";
            }
        });
        // Views are cached here; loadDetail's callback writes into them, so this must run before
        // loadDetail.
        imageView = (ImageView) findViewById(R.id.imageview_tv);
        addressView = (TextView) findViewById(R.id.address);
        nameView = (TextView) findViewById(R.id.name);
        priceView = (TextView) findViewById(R.id.price);
        submitButton = (TextView) findViewById(R.id.btn_submit);
    }

    private void init() {

        // Defaults the stored date and label to today.
        final Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
        final TextView timeView= (TextView) findViewById(R.id.tv_time);
        // Calendar months are 0-based, so one is added for display; for example, MONTH 2 prints as
        // 3.
        timeView.setText(year+"/"+(month+1)+"/"+day);

        findViewById(R.id.ll_line_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the stored date, so reopening it shows the last choice.
                new DatePickerDialog(XianluDetailActivity.this,
                        android.R.style.Theme_Holo_Light_Panel, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker picker, int selectedYear,
                                          int selectedMonth, int selectedDay) {

                        // Kept 0-based so it can be handed straight back to the next picker.
                        year=selectedYear;
                        month=selectedMonth;
                        day=selectedDay;
                        timeView.setText(selectedYear+"/"+(selectedMonth+1)+"/"+selectedDay);
                    }
                }, year, month, day).show();
            }
        });

        webView = (WebView) findViewById(R.id.webView);
        // 获取WebView中的设置
        WebSettings webSettings = webView.getSettings();
        //启用JavaScript
        webSettings.setJavaScriptEnabled(true);
        //设置文件允许访问
        webSettings.setAllowFileAccess(true);
        //设置支持缩放
        webSettings.setSupportZoom(false);
        //设置缩放控制，默认中等比例缩放
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        //设置缩放控制
        webSettings.setBuiltInZoomControls(false);
        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //启用应用缓存
        webSettings.setAppCacheEnabled(true);
        // Wide viewport off plus narrow-column layout makes the HTML wrap to the screen width.
        webSettings.setUseWideViewPort(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        // Loads only the style block, leaving the area blank until loadDetail supplies the
        // description.
        String dataStr ="<style>img{width:100%;}*{font-size:14px;}</style>";
        webView.loadDataWithBaseURL("http://travel.example/", dataStr, "text/html",
                "utf-8", null);
        // The submit button only shows a toast.
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showToast(XianluDetailActivity.this, "报名");
            }
        });
        findViewById(R.id.ll_line_route).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle param = new Bundle();
                param.putString("title", "旅游线路");
                // Page URL is the domain plus the roadmap path, the code and a .html suffix; with
                // an empty code it ends in "/.html".
                param.putString("url", app.getDomain()+"/api/activity_roadmap/"+code+".html");
                Intent intent = new Intent(XianluDetailActivity.this, CommonWebViewActivity.class);
                intent.putExtras(param);
                startActivity(intent);
            }
        });
        findViewById(R.id.ll_line_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle param = new Bundle();
                param.putString("title", "线路详情");
                // Same URL pattern as the roadmap row, using the description path.
                param.putString("url", app.getDomain()+"/api/activity_description/"+code+".html");
                Intent intent = new Intent(XianluDetailActivity.this, CommonWebViewActivity.class);
                intent.putExtras(param);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_home_toolbar_actions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                this.toolbar.closeActivity();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void loadDetail() {
        // With an empty code the URL ends at the trailing slash.
        String url = this.app.getDomain() + "/api/activity_detail_ajax/" + this.code;

        this.httpUtil.get(url, new AbStringHttpResponseListener() {

            @Override
            public void onStart() {
                // The dialog is shown when the request starts and removed in onFailure and
                // onFinish.
                AbDialogUtil.showProgressDialog(XianluDetailActivity.this, R.drawable.progress_circular, "加载中...");
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.d("TAG", "content:" + content);
                try {
                    // Expects an object holding activity_data; if that key is missing nothing is
                    // updated, and a parse error is only logged.
                    JSONObject json = new JSONObject(content);

                    if (json != null) {
                        JSONObject data = json.optJSONObject("activity_data");

                        if (data != null) {
                            String picture = data.optString("picture");
                            String title = data.optString("title");
                            String address = data.optString("address");
                            // optString gives an empty string for missing keys, so a missing price
                            // shows the currency sign alone.
                            String price = data.optString("price");
                            String description = data.optString("description");
                            imageView = (ImageView) findViewById(R.id.imageview_tv);
                            Picasso.with(XianluDetailActivity.this).load(picture).into(imageView);
                            addressView.setText(address);
                            nameView.setText(title);
                            priceView.setText("￥" + price);
                            // The prefixed style scales images to 100% width and sets a 14px font;
                            // relative links in the description resolve against the fixed base
                            // URL.
                            String dataStr ="<style>img{width:100%;}*{font-size:14px;}</style>"+description;
                            webView.loadDataWithBaseURL("http://travel.example/", dataStr, "text/html",
                                    "utf-8", null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                AbDialogUtil.removeDialog(XianluDetailActivity.this);
            }

            @Override
            public void onFinish() {
                // Also removes the dialog after a successful load, since onFailure runs only on
                // errors.
                AbDialogUtil.removeDialog(XianluDetailActivity.this);
            }
        });
    }
}
