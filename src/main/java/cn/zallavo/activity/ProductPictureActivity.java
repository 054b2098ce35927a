/*
 * Shows a product's pictures in a staggered grid with pull-to-refresh. onCreate reads the code and
 * title extras and builds the toolbar, the grid and a header with the title and count. It then
 * opens a progress dialog and calls refreshTask. refreshTask parses the URL list into pendingItems
 * and imageUrls in onSuccess, and onFinish moves pendingItems into the adapter's items, stops the
 * header spinner and updates the count. Pulling down repeats refreshTask, while pulling up runs
 * loadMoreTask, which only ends the footer spinner. Tapping a cell opens ImagePagerActivity with
 * the whole URL list and the tapped index.
 */
package cn.zallavo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zallavo.App.App;
import cn.zallavo.View.PictureView.image.ImagePagerActivity;
import cn.zallavo.View.Toolbar.ToolbarListener;
import cn.zallavo.View.Toolbar.ViewToolbar;
import cn.zallavo.adapter.jingdianDetailPictureAdapter;
import cn.zallavo.client.R;
import cn.zallavo.util.StringUtil;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.etsy.android.grid.StaggeredGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description: 图片
 * 
 */
public class ProductPictureActivity extends AbActivity implements AdapterView.OnItemClickListener, AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener {
	public static final String SAVED_DATA_KEY = "SAVED_DATA";
	private static final String TAG = "StaggeredGridActivity";
	private App app = null;
	/** 标题的工具栏. */
	private ViewToolbar toolbar = null;
	private Boolean isLoaded = false;
	private String placeholderText = "";
	private int pageSize = 0;
	private int totalCount = 0;
	private String productCode = "";
	private String title = "";
	/**
	 * URLs in server order; after a refresh is applied this list matches items entry for entry, so
	 * a grid index points at the same picture here, and the whole list goes to the pager.
	 */
	private ArrayList<String> imageUrls = new ArrayList<String>();
	private AbHttpUtil httpUtil = null;
	/**
	 * Rows parsed by the latest successful refresh, held until onFinish moves them into items;
	 * null means there is nothing new to apply.
	 */
	private List<Map<String, Object>> pendingItems = null;
	/**
	 * Backing list shared with the adapter; it is assigned only in initViews and afterwards
	 * cleared and refilled in place, so the adapter always sees the current rows.
	 */
	private List<Map<String, Object>> items = null;
	/**
	 * Reset to 1 by each applied refresh; loadMoreTask derives its next page from it.
	 */
	private int pageNumber = 1;
	private jingdianDetailPictureAdapter adapter;
	private AbPullToRefreshView refreshView = null;
	private StaggeredGridView gridView;
	private TextView titleView;
	private TextView countView;
	
	/**
	 * Runs refreshTask when it receives a message whose what is 1, on the thread that created the
	 * activity.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				refreshTask();
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (App)getApplication();
		httpUtil = AbHttpUtil.getInstance(app);
		httpUtil.setTimeout(10000);
		setContentView(R.layout.activity_product_pictureview);
		// Without extras the code and title stay empty, so the request has no code and the header
		// title is blank.
		if(getIntent().getExtras() != null){
			productCode = getIntent().getExtras().getString("code");
			if(StringUtil.isEmpty(productCode)){
				productCode = "";
			}
			title = getIntent().getExtras().getString("title");
			if(StringUtil.isEmpty(title)){
				title = "图片";
			}
		}
		
		initToolbar();						
		initViews(savedInstanceState);
		
		// This dialog is closed by the first refresh's onFailure or onFinish; later pull refreshes
		// only close it and never open one.
		AbDialogUtil.showProgressDialog(ProductPictureActivity.this, R.drawable.progress_circular, "加载中...");

		refreshTask();
	}
	
	private void initToolbar() {
		toolbar = (ViewToolbar) this.findViewById(R.id.apptoolbar);
		toolbar.setTitle("图片");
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
	}
	/**
	 * Hooks the pull-to-refresh container to this activity's header and footer callbacks, then
	 * builds the grid with its header and adapter.
	 */
	private void initViews(Bundle savedInstanceState) {
		
    	 //获取下拉刷新视图
    	 refreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
    	 refreshView.setOnHeaderRefreshListener(this);
    	 refreshView.setOnFooterLoadListener(this);
    	//设置进度条的样式
        refreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        refreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		gridView = (StaggeredGridView) findViewById(R.id.grid_view);
		
		/*------------------------添加头部---------------------*/

        LinearLayout llViewFooter = new LinearLayout(this);
        llViewFooter.setOrientation(LinearLayout.VERTICAL);
        View viewCurrent = getLayoutInflater().inflate(R.layout.list_header_filter_layout, null);
        viewCurrent.setBackgroundColor(Color.WHITE);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        // The header layout holds the title and the picture count; countView stays empty until
        // refreshTask's onFinish fills it.
        View curentView = inflater.inflate(R.layout.view_product_detail_picture_header, null); 
        titleView = (TextView)curentView.findViewById(R.id.title_tv);
        titleView.setText(title);
        countView = (TextView)curentView.findViewById(R.id.count_tv);
        
        llViewFooter.addView(curentView);
        llViewFooter.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        
        // Adding this header shifts every grid position by one, which onItemClick undoes.
        gridView.addHeaderView(llViewFooter);
        items = new ArrayList<Map<String, Object>>();

        // The adapter binds each map's itemsImage value to the iv_image view of its cell.
        adapter = new jingdianDetailPictureAdapter(this, items, R.layout.list_item_jingdian_detail_picture,
				new String[] {"itemsImage"}, new int[] { R.id.iv_image});
        gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Pulling past the end loads more, and pulling from the top refreshes.
		loadMoreTask();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		refreshTask();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.view_home_toolbar_actions, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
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
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//第0项为头部视图，所以做判断
		if(position > 0){
			// Position 0 is the header; for example, position 3 maps to items index 2 and
			// image_index 2, and the size check keeps position - 1 inside items.
			if (items != null && items.size() >= position) {
				//获取数据源
				
				Map<String, Object> map1 = items.get(position - 1);
				if (map1 != null) {
					String itemsImage = (String)map1.get("itemsImage");
					Intent intent = new Intent(this, ImagePagerActivity.class);
					// The full URL list is sent so the pager can swipe through every picture,
					// starting at the tapped one.
					intent.putExtra("image_urls", imageUrls);
					intent.putExtra("image_index", position - 1);
					intent.putExtra("title", title);
					startActivity(intent);
				}
			}
		}
	}
	
	/**
	 * 下拉刷新
	 */
	public void refreshTask() {
		// Requests the picture list, e.g. code A12 gives domain + /api/product_picture_ajax/A12.
		final String url = app.getDomain()+"/api/product_picture_ajax/"+this.productCode;
		Log.d("TAG", "url:"+url);
		httpUtil.get(url, new AbStringHttpResponseListener() {
			
			@Override
		    public void onStart() {
				Log.d("TAG", "onStart:");
		    }

			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("TAG", "content:"+content);
				try {
					JSONObject json = new JSONObject(content);
					if(json != null){
						JSONArray data = json.optJSONArray("product_image_data");
						if(data != null){
							// imageUrls is rebuilt here while items changes only in onFinish, so
							// the two lists can differ briefly between these callbacks.
							imageUrls.clear();
							pendingItems = new ArrayList<Map<String, Object>>();
							// Each entry becomes one map keyed itemsImage, and the same string
							// goes into imageUrls, so both lists get the same order and length.
							for(int i=0; i< data.length(); i++){
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("itemsImage", data.optString(i));
								pendingItems.add(map);
								imageUrls.add(data.optString(i));
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// 失败，调用
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbDialogUtil.removeDialog(ProductPictureActivity.this);
			}

			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(ProductPictureActivity.this); 
				// Only a parsed answer replaces the pictures; a failed refresh keeps them.
				if(pendingItems != null){
					// Resetting the counter makes a following loadMoreTask compute page 2.
					pageNumber = 1;
					items.clear();
					items.addAll(pendingItems);
					pendingItems = null;
				}
				// The adapter is notified and the header spinner stopped even when nothing was
				// applied, so a failed pull still ends the refresh animation.
				adapter.notifyDataSetChanged();
				refreshView.onHeaderRefreshFinish();
				// Example: five applied URLs show 共5张图片; after a failed refresh the previous count
				// is written again.
				countView.setText("共"+items.size()+"张图片");
			}
		});
	}
	/**
	 * 上拉加载更多
	 */
	public void loadMoreTask() {
		// Derived from the counter, e.g. 2 right after a refresh.
		int nextPage = this.pageNumber+1;
		// Requests the destination picture endpoint for the same code; the parsed result array is
		// not kept, so items, imageUrls and the count stay unchanged.
		final String url = app.getDomain()+"/api/destination_picture_ajax/"+this.productCode;
		Log.d("TAG", "url:"+url);
		httpUtil.get(url, new AbStringHttpResponseListener() {
			
			@Override
		    public void onStart() {
				Log.d("TAG", "onStart:");
		    }

			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("TAG", "content:"+content);
				try {
					JSONObject json = new JSONObject(content);
					if(json != null){
						json.optJSONArray("result");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// 失败，调用
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbDialogUtil.removeDialog(ProductPictureActivity.this);
			}

			@Override
			public void onFinish() {
				AbDialogUtil.removeDialog(ProductPictureActivity.this); 
				// Stops the footer spinner whether the request succeeded or failed.
				refreshView.onFooterLoadFinish();
			}
		});

	}
}
