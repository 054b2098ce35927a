/*
 * Shows a pull-to-refresh staggered grid of culture entries fetched as JSON from the app's domain,
 * with a two-column drop-down filter header and a search toolbar. onCreate builds the views, then
 * starts a category fetch and the first page fetch. Search, filter selection (through the handler)
 * and header pull all call refreshTask, which replaces the list with page 1; footer pull calls
 * loadMoreTask, which appends the next page. Both parse into the shared pendingItems field in
 * onSuccess and move it into the adapter-backed items list in onFinish. Tapping a cell opens a web
 * view of that entry's detail page.
 */
package cn.zallavo.activity;

import android.content.Intent;
import android.net.Uri;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.zallavo.App.App;
import cn.zallavo.View.Toolbar.SearchToolbar;
import cn.zallavo.View.Toolbar.SearchToolbarListener;
import cn.zallavo.View.Toolbar.ToolbarListener;
import cn.zallavo.View.WebView.CommonWebViewActivity;
import cn.zallavo.adapter.WenhuaAdapter;
import cn.zallavo.client.R;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.etsy.android.grid.StaggeredGridView;
import com.jayfang.dropdownmenu.DropDownMenu;
import com.jayfang.dropdownmenu.OnMenuSelectedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WenhuaActivity extends AbActivity implements AdapterView.OnItemClickListener, AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener{

    /** The Constant SAVED_DATA_KEY. */
    public static final String SAVED_DATA_KEY = "SAVED_DATA";
    /** The Constant TAG. */
    private static final String TAG = "StaggeredGridActivity";
    /**
     * Supplies getDomain(), the base of every request URL built here and of the detail page URL.
     */
    private App app;

    private StaggeredGridView gridView;
    private DropDownMenu filterMenu;
    private WenhuaAdapter adapter;
    private SearchToolbar searchToolbar = null;
    private Boolean flag = false;

	private String keyword = "";
    /**
     * Row index chosen in the first filter column; it is sent as the category query parameter,
     * where row 0 is the fixed first label added by loadTypes.
     */
    private int selectedCategory = 0;
    private int selectedSort = 0;
    /**
     * Start empty, so the filter menu has no rows until loadTypes replaces categoryItems with the
     * fetched names.
     */
    String[] categoryItems = new String[]{};
    String[] sortItems = new String[]{};
	String[] defaultMenuTitles = { "全部类型", "默认排序" };

    private AbHttpUtil httpUtil = null;
    
    /**
     * Written by onSuccess of both refreshTask and loadMoreTask and consumed by their onFinish,
     * which copies it into items and then clears it.
     */
    private List<Map<String, Object>> 	  pendingItems = null;
    /**
     * The same list instance is handed to the adapter, so it is only mutated in place
     * (clear/addAll) and never reassigned, followed by notifyDataSetChanged.
     */
    private List<Map<String, Object>> 	  items = null;
    /**
     * Last page appended to the list; reset to 1 by every refresh and advanced only when a
     * load-more returns rows.
     */
    private int page=1;
    private AbPullToRefreshView pullRefreshView = null;

    /**
     * 在Handler中处理消息
     * */
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
        	// Only message 1 is handled; the filter menu sends it after recording a selection so
        	// the reload goes through this handler.
        	if(msg.what == 1){
        		refreshTask();
        	}
        }
    };

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (App)this.getApplication();
        // The HTTP helper must exist before loadTypes and refreshTask below; 10000 ms is its
        // request timeout.
        httpUtil = AbHttpUtil.getInstance(app);
        httpUtil.setTimeout(10000);


        setContentView(R.layout.activity_wenhua);

        initToolbar();
        // Must run before loadTypes and refreshTask, because their onFinish callbacks use
        // filterMenu, items, adapter and pullRefreshView created here.
        initListView(savedInstanceState);     
        loadTypes();
        // The progress dialog is removed in refreshTask's onFinish, which runs on success and on
        // failure.
        AbDialogUtil.showProgressDialog(this, R.drawable.progress_circular,"加载中...");
        refreshTask();
    }

    private void initToolbar(){
        searchToolbar = (SearchToolbar) findViewById(R.id.apptoolbar);
        searchToolbar.setHint("搜索文化");
        searchToolbar.setSearchToolbarListener(new SearchToolbarListener() {
            @Override
            public void onSearch(String word) {
                // The new keyword is kept for later refreshes and load-mores, and the list
                // restarts from page 1.
                keyword = word;
            	refreshTask();
            }
        });
        searchToolbar.setToolbarListener(new ToolbarListener() {
			
			@Override
			public String getUrl() {
				return "http://travel-app.example";
			}
			
			@Override
			public String getTitle() {
				return "陇县旅游";
			}
			
			@Override
			public String getText() {
				return "陇县旅游APP http://travel-app.example";
			}
		});
    }

    
    private void initListView(Bundle savedInstanceState){
        pullRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);     
        pullRefreshView.setOnHeaderRefreshListener(this);
        pullRefreshView.setOnFooterLoadListener(this);
        //设置进度条的样式
        pullRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        pullRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        
        
        gridView = (StaggeredGridView) findViewById(R.id.grid_view);

        // Wrapper that holds the inflated filter layout and is added as the grid's header, which
        // shifts item positions by one in onItemClick.
        LinearLayout headerView = new LinearLayout(WenhuaActivity.this);
        headerView.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater lf=getLayoutInflater();
        View headView=lf.inflate(R.layout.list_header_filter_layout, null);
        headView.setBackgroundColor(Color.WHITE);
        filterMenu = (DropDownMenu) headView
				.findViewById(R.id.filtermenu);
		filterMenu.setmMenuCount(2);
		filterMenu.setmShowCount(6);
		filterMenu.setShowCheck(true);
		filterMenu.setmMenuTitleTextSize(16);
		filterMenu.setmMenuTitleTextColor(Color.parseColor("#777777"));
		filterMenu.setmMenuListTextSize(16);
		filterMenu.setmMenuListTextColor(Color.BLACK);
		filterMenu.setmMenuBackColor(Color.parseColor("#FFFFFF"));
		filterMenu.setmMenuPressedBackColor(Color.WHITE);
		filterMenu.setmMenuPressedTitleTextColor(Color.parseColor("#FE7E11"));
		// One default title per menu column; setmMenuCount(2) and the two-entry defaultMenuTitles
		// array must stay in step.
		filterMenu.setDefaultMenuTitle(defaultMenuTitles);
		filterMenu.setShowDivider(false);
		filterMenu.setmMenuListBackColor(getResources().getColor(
				R.color.white));
		filterMenu.setmMenuListSelectorRes(R.color.white);
		filterMenu.setmArrowMarginTitle(20);
		filterMenu.setMenuSelectedListener(new OnMenuSelectedListener() {

			@Override
			public void onSelected(View view, int row, int column) {
				Log.i("MainActivity", "select " + column + " column and "
						+ row + " row");
		        // Column 0 is the category list and column 1 the sort list; the row is a position
		        // in that column's array, not a server id.
		        if( column==0){
		        	selectedCategory = row;
		        }else if(column==1){
		        	selectedSort = row;
		        }	
				handler.sendEmptyMessage(1);
			}
		});
        
		// Placeholder arrays; loadTypes builds a fresh list from the current arrays and installs
		// it when its request finishes.
		List<String[]> menuItems = new ArrayList<String[]>();
		menuItems.add(categoryItems);
		menuItems.add(sortItems);
		filterMenu.setmMenuItems(menuItems);
		
        headerView.addView(headView);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
         ViewGroup.LayoutParams.WRAP_CONTENT));
        gridView.addHeaderView(headerView);
        
       	// Adapter key order maps itemsImage, itemsTitle and itemsDescription onto the image, title
       	// and description views; the parsers fill those same keys.
       	items = new ArrayList<Map<String,Object>>();
        adapter = new WenhuaAdapter(
        		WenhuaActivity.this,
        		items,//数据来源
        		R.layout.list_item_wenhua,
        		new String[] { "itemsImage","itemsTitle", "itemsDescription"},
                new int[] { R.id.iv_image,com.ab.R.id.title,R.id.description}
        		);

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
      super.onResume();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
      super.onPause();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#finish()
     */
    @Override
    public void finish() {
      super.finish();
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        loadMoreTask();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        refreshTask();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.view_home_toolbar_actions, menu);
        return true;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean ret = true;
    	switch(item.getItemId()) {
    		// The toolbar's home button closes the screen through the toolbar rather than the
    		// default handling.
    		case android.R.id.home: searchToolbar.closeActivity(); break;
    		default: ret = super.onOptionsItemSelected(item);
    	}
    	return ret;
    }


    /* (non-Javadoc)
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the filter header, so grid position p maps to items[p-1]; with 5 items,
		// position 5 reads items[4] and position 6 is rejected.
		if(position<=0 || items==null ||  items.size()<position){
			return ;
		}else{
			Map<String, Object> map = items.get(position-1);
			if (map != null){
				String itemsId = (String)map.get("itemsId");
				String title = (String)map.get("itemsTitle");
				Bundle b = new Bundle();
				b.putString("title", title);
				// The detail page URL is built from the entry's culture_id stored under itemsId.
				b.putString("url", app.getDomain()+"/api/culture_detail/"+itemsId+".html");
				Intent intent = new Intent(WenhuaActivity.this, CommonWebViewActivity.class);
				intent.putExtras(b);
				startActivity(intent);
			}
		}		
	}
	
	public void refreshTask() {
        // Always requests page 1; Uri.encode escapes spaces and non-ASCII characters in the
        // keyword. Example: keyword empty and category row 2 gives
        // .../api/culture?page=1&keyword=&category=2.
        final String url = app.getDomain()+"/api/culture?page=1&keyword=" + Uri.encode(keyword) + "&category=" +  selectedCategory;
        Log.d("TAG", "url:"+url);
        httpUtil.get(url,  new AbStringHttpResponseListener() {
            
            @Override
            public void onStart() {
                Log.d("TAG", "onStart:");
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.d("TAG", "content:"+content);

                try {
                    // The response body must be a top-level JSON array; on a parse error
                    // pendingItems keeps its earlier, already-cleared contents.
                    JSONArray array = new JSONArray(content);
                    if(array!=null){
                        pendingItems = new ArrayList<Map<String, Object>>();
                        for(int i=0;i<array.length();i++){
                             JSONObject obj = array.optJSONObject(i);
                             Map<String, Object> item = new HashMap<String, Object>();
                             // Missing fields become empty strings through optString, so every map
                             // has all four keys.
                             item.put("itemsId", obj.optString("culture_id"));
                             item.put("itemsImage", obj.optString("picture"));
                             item.put("itemsTitle", obj.optString("title"));
                             item.put("itemsDescription", obj.optString("summary"));
                             pendingItems.add(item);
                        }
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
               AbDialogUtil.removeDialog(WenhuaActivity.this);
            }

            @Override
            public void onFinish() {
            	// onFinish runs after success or failure, so the list is always cleared here; a
            	// failed or unparsable response leaves the grid empty.
            	page = 1;
            	AbDialogUtil.removeDialog(WenhuaActivity.this);
                items.clear();
                if(pendingItems!=null && pendingItems.size()>0){
                    items.addAll(pendingItems);
                    pendingItems.clear();
                }
                adapter.notifyDataSetChanged();
                // Ends the header spinner in every case, including when the refresh came from
                // search or the filter menu.
                pullRefreshView.onHeaderRefreshFinish();
            };
        });

	}
	 public void loadMoreTask() {
			// Requests the page after the last one appended. Example: page 2 requests page 3.
			int morePage = page+1;
	        final String url = app.getDomain()+"/api/culture?page="+ morePage + "&keyword=" + Uri.encode(keyword) + "&category=" +  selectedCategory;
	        Log.d("TAG", "url:"+url);
	        httpUtil.get(url,  new AbStringHttpResponseListener() {
	            
	            @Override
	            public void onStart() {
	                Log.d("TAG", "onStart:");
	            }

	            @Override
	            public void onSuccess(int statusCode, String content) {
	                Log.d("TAG", "content:"+content);

	                try {
	                    JSONArray array = new JSONArray(content);
	                    if(array!=null){
	                        // A fresh list is assigned each time, so an empty array makes onFinish
	                        // add nothing and leave page unchanged.
	                        pendingItems = new ArrayList<Map<String, Object>>();
	                        for(int i=0;i<array.length();i++){
	                             JSONObject obj = array.optJSONObject(i);
	                             Map<String, Object> item = new HashMap<String, Object>();
	                             item.put("itemsId", obj.optString("culture_id"));
	                             item.put("itemsImage", obj.optString("picture"));
	                             item.put("itemsTitle", obj.optString("title"));
	                             item.put("itemsDescription", obj.optString("summary"));
	                             pendingItems.add(item);
	                        }
	                    }
	                }catch (JSONException e) {
	                    e.printStackTrace();
	                }
	            }

	            @Override
	            public void onFailure(int statusCode, String content, Throwable error) {
	               AbDialogUtil.removeDialog(WenhuaActivity.this);
	            }

	            @Override
	            public void onFinish() {
	            	 AbDialogUtil.removeDialog(WenhuaActivity.this);
	                 if(pendingItems!=null && pendingItems.size()>0){
	                     // page advances only when rows arrived; after an empty page 3, the next
	                     // footer pull asks for page 3 again.
	                     page=page+1;
	                     items.addAll(pendingItems);
	                     adapter.notifyDataSetChanged();
	                     pendingItems.clear();
	                 }
	                 // Ends the footer spinner whether or not rows were appended.
	                 pullRefreshView.onFooterLoadFinish();
	            };
	        });    	
	    }
	    public void loadTypes(){
	        final String url = app.getDomain()+"/api/culture_categories";
	        httpUtil.get(url,  new AbStringHttpResponseListener() {
	            
	            @Override
	            public void onStart() {
	            }

	            @Override
	            public void onSuccess(int statusCode, String content) {
	                Log.d("TAG", "content:"+content);

	                try {
	                    JSONArray array = new JSONArray(content);
	                    if(array!=null){
	                    	 // One extra slot at index 0 holds the fixed first label, so server
	                    	 // entry i appears at row i+1. Example: 3 fetched names give a 4-entry
	                    	 // array, and choosing the second fetched name sends category=2.
	                    	 categoryItems = new String[array.length()+1];
	                    	 categoryItems[0] = "全部类型";
	                        for(int i=0;i<array.length();i++){
	                             JSONObject obj = array.optJSONObject(i);
	                             categoryItems[i + 1] = obj.optString("name");
	                        }
	                    }
	                }catch (JSONException e) {
	                    e.printStackTrace();
	                }
	            }

	            // Failure leaves categoryItems as it was; onFinish still reinstalls the current
	            // arrays.
	            @Override
	            public void onFailure(int statusCode, String content, Throwable error) {
	               
	            }

	            @Override
	            public void onFinish() {
	            	// This local list shadows the items field, which stays untouched; only the
	            	// filter menu receives it.
	            	List<String[]> items = new ArrayList<String[]>();
	            	items.add(categoryItems);
	            	items.add(sortItems);
	        		filterMenu.setmMenuItems(items);
	        		filterMenu.notifyDataSetChanged();
	            }
	        });    	
	    }
}
