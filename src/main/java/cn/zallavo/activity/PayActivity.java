/*
 * Shows the booking payment screen for one product whose code and title arrive as "code" and
 * "title" Intent extras. onCreate reads those extras with fallbacks, then sets up the toolbar and
 * the three payment buttons. It then calls loadProductDetail, which fetches the product JSON from
 * the app's domain and takes the product title from it. Each payment button shows a toast naming
 * its method. Results returned to this activity are read from a pay_result extra and reported in a
 * toast.
 */
package cn.zallavo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import cn.zallavo.App.App;
import cn.zallavo.View.Toolbar.ToolbarListener;
import cn.zallavo.View.Toolbar.ViewToolbar;
import cn.zallavo.client.R;
import cn.zallavo.util.StringUtil;
import cn.zallavo.util.ToastUtil;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends AbActivity {

    private App app;
    private ViewToolbar toolbar = null;

    //Http
    private AbHttpUtil httpUtil = null;

    private Boolean loading = false;

    /**
     * Product code appended to the detail URL. Without extras it stays at its empty initial value.
     */
    private String productCode = "";
    /**
     * Set from the title extra with 景点详情 as the fallback, then overwritten by the product title
     * when loadProductDetail parses one.
     */
    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = ((App)this.getApplication());
        httpUtil = AbHttpUtil.getInstance(app);
        httpUtil.setTimeout(10000);
        setContentView(R.layout.activity_pay);

        if(getIntent().getExtras()!=null){
            productCode  = getIntent().getExtras().getString("code");
            // An empty code is normalised to "", and an empty title below is replaced by 景点详情.
            if (StringUtil.isEmpty(productCode)) {
                productCode = "";
            }
            title  = getIntent().getExtras().getString("title");
            if (StringUtil.isEmpty(title)) {
                title = "景点详情";
            }
        }
        initViews();
        init();

        // The fetch starts after the views are set up, because its callbacks show and remove a
        // progress dialog on this activity.
        this.loadProductDetail();
    }

    //Toolbar
    private void initViews(){

        toolbar = (ViewToolbar)findViewById(R.id.apptoolbar);
        toolbar.setTitle("预订详情");

        // Supplies a fixed title, text and URL to the toolbar through ToolbarListener.
        toolbar.setToolbarListener(new ToolbarListener() {
            @Override
            public String getTitle() {return "陇县旅游";}

            @Override
            public String getText() {
                return  "陇县旅游APP http://travel.example";
            }

            @Override
            public String getUrl() {
                return  "http://travel.example";
            }
        });

        // Each payment button only shows a toast with its method's name; no request is made from
        // these handlers.
        this.findViewById(R.id.wechat).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                ToastUtil.showToast(PayActivity.this, "微信支付");
            }
        });
        this.findViewById(R.id.alipay).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                ToastUtil.showToast(PayActivity.this, "支付宝客户端支付");
            }
        });

        this.findViewById(R.id.yinlian).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                ToastUtil.showToast(PayActivity.this, "银联支付");
            }
        });
    }

    private void init(){
        //设置文本字体大小
        String data = "<style>img{width:100%;}*{font-size:14px};</style>" + "";
    }

    private void notifyPayment(String order_title,String order_price,
                                             String order_code,String payment_status){
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.view_home_toolbar_actions, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The home button closes the screen through the toolbar; any other item goes to the
            // superclass.
            toolbar.closeActivity();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }



    public void loadProductDetail(){
        // A code of P100 gives <domain>/api/product_detail/P100, while an empty code ends the URL
        // at the slash.
        String url = app.getDomain()+"/api/product_detail/" + productCode;
        httpUtil.get(url, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
                // The dialog shown here is removed in both onFailure and onFinish.
                AbDialogUtil.showProgressDialog(PayActivity.this, R.drawable.progress_circular, "加载中...");
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.d("TAG", "content:" + content);
                try {
                    JSONObject response = new JSONObject(content);
                    if (response!=null){
                        // Expects a JSON object holding a product_data object. Title,
                        // purchase_price, unit and description are read from it, and only title is
                        // kept in a field.
                        JSONObject product_data = response.optJSONObject("product_data");
                        if (product_data!=null){
                            title = product_data.optString("title");
                            String purchase_price = product_data.optString("purchase_price");
                            String unit = product_data.optString("unit");
                            String detail = product_data.optString("description");
                            //暂时不处理
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                AbDialogUtil.removeDialog(PayActivity.this);
            }

            @Override
            public void onFinish() {
                AbDialogUtil.removeDialog(PayActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results that carry an Intent are handled, and the outcome is read from its
        // pay_result string extra.
        if (data != null) {
            String msg = "";
            String str = data.getExtras().getString("pay_result");
            // Matching ignores case; a value matching none of the cases leaves msg empty for the
            // toast.
            if (str.equalsIgnoreCase("success") || str.equalsIgnoreCase("fail")) {
                msg = "支付完成！";
            } else if (str.equalsIgnoreCase("cancel")) {
                msg = "支付取消！";
            }
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
    }
}
