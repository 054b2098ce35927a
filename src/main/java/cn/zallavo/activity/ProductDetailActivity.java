/*
 * Shows one product's detail page. onCreate reads the "code" and "title" extras, then sets up the
 * toolbar, the click handlers and a WebView holding only a style rule. loadProductDetail then
 * fetches JSON from the app domain and fills in the name, the price, the description HTML, the
 * first usable cover image and the image count. The picture area opens ProductPictureActivity and
 * the book button opens BookingActivity, and both get the current title and code. Because the
 * response overwrites title, taps made after loading forward the server's title instead of the
 * incoming one.
 */
package cn.zallavo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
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
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description: 景点详情页面
 * 
 */
public class ProductDetailActivity extends AbActivity {
	private App app = null;
	/** 标题的工具栏. */
	private ViewToolbar toolbar = null;
	/** HttpUtil. */
	private AbHttpUtil httpUtil = null;
	private ImageView coverImageView;
	private TextView nameView;
	private TextView priceView;
	private WebView webView;
	private TextView bookButton;
	private TextView imageCountView;
	private Boolean isLoaded = false;
	/**
	 * Both start empty and are read at click time as extras for the picture and booking screens;
	 * title is replaced by the response's product title once the detail loads.
	 */
	private String productCode = "";
	private String title = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (App)getApplication();
		httpUtil = AbHttpUtil.getInstance(app);
		httpUtil.setTimeout(10000);
		setContentView(R.layout.activity_product_detail);
		// Without extras both stay empty, so the request goes to the detail endpoint with nothing
		// after its final slash.
		if(getIntent().getExtras() != null){
			productCode = getIntent().getExtras().getString("code");
			if(StringUtil.isEmpty(productCode)){
				productCode = "";
			}
			// A missing title falls back to a fixed default label, which the click handlers
			// forward until loadProductDetail overwrites it.
			title = getIntent().getExtras().getString("title");
			if(StringUtil.isEmpty(title)){
				title = "景点详情";
			}
		}
		// Views and the WebView must exist before loadProductDetail, because its callbacks write
		// into nameView, priceView, webView, coverImageView and imageCountView.
		initViews();
		initWebView();
		
		loadProductDetail();
	}
	
	private void initViews() {
		toolbar = (ViewToolbar) this.findViewById(R.id.apptoolbar);
		// The toolbar heading is fixed rather than taken from the passed title, and the listener
		// supplies fixed title, text and link strings for the toolbar to use.
		toolbar.setTitle("预订详情");
		toolbar.setToolbarListener(new ToolbarListener() {
			@Override
			public String getTitle() {
				return "陇县旅游";
			}

			@Override
			public String getText() {
				return "陇县旅游APP http://tourism.example";
			}

			@Override
			public String getUrl() {
				return "http://tourism.example";
			}
		});
		
		
		coverImageView = (ImageView)findViewById(R.id.imageview_tv);
		
		nameView = (TextView)findViewById(R.id.name);
		priceView = (TextView)findViewById(R.id.price);
		bookButton = (TextView)findViewById(R.id.book_button);
		imageCountView =(TextView)findViewById(R.id.tv_trip_img_count);
		
		// Opens the gallery for the same product; since title is read when tapped, a tap after
		// loading carries the server's title.
		findViewById(R.id.trip_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("title", title);
				bundle.putString("code", productCode);
				Intent intent = new Intent(ProductDetailActivity.this, ProductPictureActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// Forwards the same title and code to BookingActivity.
		findViewById(R.id.book_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("title", title);
				bundle.putString("code", productCode);
				Intent intent = new Intent(ProductDetailActivity.this, BookingActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	
	
	/**
	 * Configures the WebView and loads a page holding only a style rule, so the area stays blank
	 * until the detail response supplies the description.
	 */
	private void initWebView(){
		String html = "";
		html += "<style>img{width:100%;}*{font-size:14px};</style>";
		html += "";
		webView = (WebView)findViewById(R.id.webView);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setSupportZoom(false);//关闭缩放
		settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);//默认缩放模式
		settings.setBuiltInZoomControls(false);//关闭内置缩放控件
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭webview中缓存
		settings.setLoadsImagesAutomatically(true);
		settings.setAppCacheEnabled(true);
		settings.setUseWideViewPort(false);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 支持内容重新布局
		settings.setLoadWithOverviewMode(true);
		settings.setDomStorageEnabled(true);
		webView.loadDataWithBaseURL("http://tourism.example/", html, "text/html", "utf-8",null);
	}

	/**
	 * Wraps content in the same image-width and font-size style used for the detail response and
	 * loads it against the same base URL; the other parameters do not reach the page.
	 */
	private void loadHtmlContent(String title, String create_time, String read_count, String content) {
		String html = "";
		html += "<style>img{width:100%;}*{font-size:14px;}</style>";
		html += content;
		webView.loadDataWithBaseURL("http://tourism.example/", html, "text/html","utf-8", null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.view_home_toolbar_actions, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home is handled by the toolbar's closeActivity and reported as consumed; every other
		// item goes to the superclass, whose answer is returned.
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			toolbar.closeActivity();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	
	/**
	 * Requests the detail for productCode, e.g. code A12 gives domain + /api/product_detail/A12;
	 * the progress dialog opened in onStart is removed in onFailure and onFinish.
	 */
	public void loadProductDetail() {
		final String url = app.getDomain()+"/api/product_detail/"+this.productCode;
		httpUtil.get(url, new AbStringHttpResponseListener() {
			
			@Override
		    public void onStart() {
		        //开启进度框
				AbDialogUtil.showProgressDialog(ProductDetailActivity.this, R.drawable.progress_circular, "加载中...");
		    }

			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("TAG", "content:"+content);
				try {
					JSONObject json = new JSONObject(content);
					if(json != null){
						// Without product_data the name, price and description keep their earlier
						// state, but the image block below is still read.
						JSONObject productData = json.optJSONObject("product_data");
						if(productData != null){
							title = productData.optString("title");
							String price = productData.optString("purchase_price");
							String unit = productData.optString("unit");
							String content1 = productData.optString("description");
							nameView.setText(title);
							// Example: purchase_price 120 and unit 人 give ￥120/人; a missing key
							// yields an empty string from optString.
							priceView.setText("￥"+price+"/"+unit);
							String html = "";
							// Images are stretched to the page width and text set to 14px before
							// the server's description HTML is appended.
							html += "<style>img{width:100%;}*{font-size:14px;}</style>";
							html += content1;
							webView.loadDataWithBaseURL("http://tourism.example/", html, "text/html", "utf-8",null);
						}
						JSONArray imageData = json.optJSONArray("product_image_data");
						if(imageData != null){
							// Only the first non-empty URL becomes the cover, e.g. ["", "a.jpg",
							// "b.jpg"] loads a.jpg, while the count below still reports all 3
							// entries.
							for(int i=0; i < imageData.length(); i++){
								String imageUrl = imageData.optString(i);
								coverImageView = (ImageView)findViewById(R.id.imageview_tv);
								if(!StringUtil.isEmpty(imageUrl)){
									Picasso.with(ProductDetailActivity.this)
								    .load(imageUrl)
								    .into(coverImageView);
									break;
								}
							}
							imageCountView.setText(imageData.length()+"张");
						}
					}
				} catch (JSONException e) {
					// A body that is not valid JSON leaves every view as initialised and only
					// prints the stack trace.
					e.printStackTrace();
				}
			}

			// 失败，调用
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbDialogUtil.removeDialog(ProductDetailActivity.this);
			}

			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(ProductDetailActivity.this); 
			}
		});

	}
}
