/*
 * Shows the booking details of one product. The product code and title come from the launching
 * Intent, then one HTTP GET fetches the product and fills the name, price, unit and total-price
 * views. The title returned by the server replaces the one from the Intent. The book button sends
 * the title and code held at tap time on to PayActivity. A progress dialog covers the request and
 * is removed in both onFailure and onFinish.
 */
package cn.zallavo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.zallavo.App.App;
import cn.zallavo.View.Toolbar.ToolbarListener;
import cn.zallavo.View.Toolbar.ViewToolbar;
import cn.zallavo.client.R;
import cn.zallavo.util.StringUtil;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BookingActivity  extends AbActivity {
    private ViewToolbar toolbar=null;
    private AbHttpUtil httpUtil = null;
    private App app;
    private Boolean favorite = false;
    private String productCode = "";
    /**
     * Starts empty. It takes the Intent's title, or a default when extras exist but carry no
     * title, and is later overwritten by the server's title once details load.
     */
    private String title = "";
    private TextView nameView=null;
    private TextView priceView=null;
    private TextView unitView=null;
    private TextView totalPriceView=null;
    private TextView bookButton=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (App)getApplication();
        httpUtil = AbHttpUtil.getInstance(app);
        httpUtil.setTimeout(10000);
        setContentView(R.layout.activity_booking);

        // With no extras at all, productCode and title both stay empty; the default title applies
        // only when extras exist but their "title" is empty.
        if(getIntent().getExtras() != null){
            productCode = getIntent().getExtras().getString("code");
            if(StringUtil.isEmpty(productCode)){
                productCode = "";
            }
            title = getIntent().getExtras().getString("title");
            if(StringUtil.isEmpty(title)){
                title = "景点详情";
            }
        }
        // initViews must run before loadProductDetail, because the response handler writes into
        // the TextViews that initViews looks up.
        initViews();
        init();
        loadProductDetail();
    }

    private void initViews(){
        //头部
        toolbar = (ViewToolbar) findViewById(R.id.apptoolbar);
        toolbar.setTitle("预订详情");
        toolbar.setToolbarListener(new ToolbarListener() {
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


        nameView = (TextView)findViewById(R.id.name);
        priceView = (TextView)findViewById(R.id.price);
        unitView = (TextView)findViewById(R.id.unit);
        totalPriceView = (TextView)findViewById(R.id.totalPrice);
        bookButton = (TextView) findViewById(R.id.book_button);

        // The listener reads title and productCode when tapped, not when it is created, so after a
        // successful load PayActivity receives the server's title.
        findViewById(R.id.book_button).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putString("code", productCode);
                Intent intent = new Intent(BookingActivity.this, PayActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void init(){
        String data = "<style>img{width:100%;}*{font-size:14px};</style>";
        data += "";
    }

    private void showInfo(String name, String price, String unit, String totalPrice){

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_home_toolbar_actions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = false;
        switch (item.getItemId()) {
            // The toolbar's home action closes the screen through the toolbar; every other item
            // goes to the superclass, whose answer is returned.
            case android.R.id.home:
                toolbar.closeActivity();
                flag = true;
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    /**
     * 加载产品详情
     */
    public void loadProductDetail(){
        // The code is appended to the path as is, e.g. code "A12" gives domain +
        // "/api/product_detail/A12"; an empty code leaves the path ending in a slash.
        String url = app.getDomain()+"/api/product_detail/"+productCode;
        httpUtil.get(url, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
                AbDialogUtil.showProgressDialog(BookingActivity.this, R.drawable.progress_circular, "加载中...");
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.d("TAG", "content:" + content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if(jsonObject!=null){
                        JSONObject productData = jsonObject.optJSONObject("product_data");
                        if(productData!=null){
                            // This overwrites the title field, so a later tap on the book button
                            // forwards the server's title rather than the Intent's.
                            title = productData.optString("title");
                            String purchasePrice = productData.optString("purchase_price");
                            String unit = productData.optString("unit");
                            String description = productData.optString("description");
                            nameView.setText(title);
                            // Price and total show the same purchase_price; e.g. purchase_price
                            // "58" and unit "ticket" display "￥58", "￥58" and "/ticket".
                            priceView.setText("￥"+purchasePrice);
                            totalPriceView.setText("￥"+purchasePrice);
                            unitView.setText("/"+unit);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                AbDialogUtil.removeDialog(BookingActivity.this);
            }

            @Override
            public void onFinish() {
                AbDialogUtil.removeDialog(BookingActivity.this);
            }
        });
    }
}
