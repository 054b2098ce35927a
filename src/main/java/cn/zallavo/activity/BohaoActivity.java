/*
 * Shows a paged, searchable list of names, each with up to three phone numbers, in a staggered
 * grid inside a pull-to-refresh view. refreshTask fetches page 1 of /api/dial for the current
 * keyword and replaces the whole list, while loadMoreTask fetches page+1 and appends it. Both take
 * the same path: onSuccess parses the JSON array into the shared pageData, then onFinish copies
 * pageData into dataList, the list the adapter reads, calls notifyDataSetChanged and ends the
 * refresh animation. page holds the last page number that actually returned rows, and keyword
 * comes from the toolbar's search.
 */
package cn.zallavo.activity;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.zallavo.App.App;
import cn.zallavo.View.Toolbar.SearchToolbar;
import cn.zallavo.View.Toolbar.SearchToolbarListener;
import cn.zallavo.View.Toolbar.ToolbarListener;
import cn.zallavo.adapter.BohaoAdapter;
import cn.zallavo.client.R;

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
 * 拨号
 */
public class BohaoActivity  extends AbActivity implements 
    AbPullToRefreshView.OnFooterLoadListener,
    AbPullToRefreshView.OnHeaderRefreshListener{
    
    private static final String TAG = "StaggeredGridActivity";
	public static final String SAVED_DATA_KEY = "SAVED_DATA";

	private App app;
	
	 // 流式表格
    private StaggeredGridView gridView;
    
    //适配器
    private BohaoAdapter adapter;
    
    //工具栏
  	private SearchToolbar toolbar = null;
  	
  	// 关键字
  	private String keyword="";
    
    // 是否忙
  	private Boolean busy=false;
  	
  	/* 异步加载网络数据客户端 */
    private AbHttpUtil httpUtil = null;
	
 // 当前分页数据
	private List<Map<String, Object>> pageData = null;
	// 全部数据
	private List<Map<String, Object>> dataList=null;
	
	// 当前页码
	private int page=1; 
	// 刷新视图
	private AbPullToRefreshView pullRefreshView = null;
  
    /**
     * The loading dialog is shown before the first refreshTask; that request's onFinish, and its
     * onFailure, remove it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);  
        
        app = (App)getApplication();
        /* 异步加载网络数据客户端 */
        httpUtil = AbHttpUtil.getInstance(app);
        //设置超时时间
        httpUtil.setTimeout(10000);
        /* 加载布局 */
        setContentView(R.layout.activity_bohao);
        
        /* 工具栏 */
  		initToolbar();
        
        initGrid(savedInstanceState); 
        
		/* 显示加载对话框 */
		AbDialogUtil.showLoadDialog(BohaoActivity.this, R.drawable.progress_circular,"加载中...");
		/* 加载列表数据 */
		refreshTask();
        
        
    }
     
    /**
     * A search replaces keyword and restarts from page 1 through refreshTask, so rows from the old
     * keyword are replaced rather than appended to.
     */
    private void initToolbar(){
    	
    	//标题
    	toolbar=(SearchToolbar)findViewById(R.id.apptoolbar);
    	
    
		//搜索提示
		toolbar.setHint("搜索号码");
		
		//搜索回调
		toolbar.setSearchToolbarListener(new SearchToolbarListener(){

			@Override
			public void onSearch(String text) { 
				keyword=text;
				/* 刷新 */
				refreshTask();
	       
			}
   		
   	    });
		
		//分享回调
	    toolbar.setToolbarListener(new ToolbarListener(){

			// The share callbacks return fixed strings, the same whatever the list shows.
			@Override
			public String getTitle() { 
				return "陇县旅游";
			}

			@Override
			public String getText() { 
				return "陇县旅游APP http://travel-app.example";
			}

			@Override
			public String getUrl() { 
				return "http://travel-app.example";
			}
   			
   		});
    	
      		
    }
  
    /**
     * dataList is created once here and handed to the adapter. Later code only clears and refills
     * this same list, so the adapter keeps seeing the current rows.
     */
    private void initGrid(Bundle savedInstanceState) { 
    	
    	/* 刷新列表容器 */
        pullRefreshView = (AbPullToRefreshView) this.findViewById(R.id.mPullRefreshView);
 		//设置监听器
 		pullRefreshView.setOnHeaderRefreshListener(this);
 		pullRefreshView.setOnFooterLoadListener(this);
 		 
 		//设定下拉刷新进度条的drawable  
 		pullRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular)); 
 	 	//设定上拉刷新进度条的drawable
 		pullRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
 		
 		/* 容器 */
        gridView = (StaggeredGridView) findViewById(R.id.grid_view);
        
        LinearLayout emptyView=new LinearLayout(this);
        emptyView.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams emptyViewParams = new ViewGroup.LayoutParams(
    			ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyView.setLayoutParams(emptyViewParams);
     	 
        gridView.addHeaderView(emptyView);
        
        /* 数据 */
        dataList=new ArrayList<Map<String, Object>>();
        
        /* 列表适配器定义 */
    	adapter = new BohaoAdapter(
    			this,
    			dataList, 
    			R.layout.list_item_bohao, 
    			new String[] {"itemsTitle", "itemsPhone_1", "itemsPhone_2", "itemsPhone_3"}, 
    			new int[] {R.id.name, R.id.phone_1, R.id.phone_2, R.id.phone_3});
    	
    	
        // The adapter maps row keys to view ids by position: itemsTitle to name, and itemsPhone_1
        // through itemsPhone_3 to phone_1 through phone_3. The keys filled in refreshTask and
        // loadMoreTask must match these strings.
        gridView.setAdapter(adapter);
        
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
	
	
	// 加载更多
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
        /* 加载更多 */
		loadMoreTask();
		
	}

	// 刷新
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
	     /* 刷新 */
		refreshTask();
		
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
 		// 装载Menu布局文件
 		getMenuInflater().inflate(R.menu.view_home_toolbar_actions, menu); 
 		return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
		case android.R.id.home: {
		
			toolbar.closeActivity();
			
			ret = true;
			break;
		}
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}
	
	@Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

   
	 
    /* 刷新*/
    public void refreshTask() { 
    	
    	 /* 获取第一页号码列表 */ 
	   String url=app.getDomain()+"/api/dial?page=1"+"&keyword="+Uri.encode(keyword);
	   
	   Log.d("TAG", "url:" + url);  
       // The keyword is escaped with Uri.encode so that spaces and symbols cannot break the query
       // string. An empty keyword sends "keyword=" with no value.
       httpUtil.get(url, new AbStringHttpResponseListener() {
		        
             
	        @Override
	        public void onStart() { 
	        	 
	        	Log.d("TAG", "onStart:");  
	        }
	        
	        @Override
	        public void onSuccess(int statusCode, String content) {
	        	
                   Log.d("TAG", "content:" + content); 
                   
           		 try {
					// The body must be a JSON array of objects with name and phone_1 to phone_3,
					// and each response gets a fresh pageData. A body that does not parse leaves
					// pageData as the last onFinish left it, empty or null, so onFinish then adds
					// no rows.
					JSONArray jsonArray=new JSONArray(content);

					if(jsonArray!=null){
						//清空数据
						pageData = new ArrayList<Map<String, Object>>();

						for (int i=0;i<jsonArray.length();i++){

							final JSONObject object = jsonArray.optJSONObject(i);
							
							Map<String, Object> map=new HashMap<String, Object>();
							map.put("itemsTitle", object.optString("name") );  
							map.put("itemsPhone_1", object.optString("phone_1") );  
							map.put("itemsPhone_2", object.optString("phone_2") );
							map.put("itemsPhone_3", object.optString("phone_3") );
							pageData.add(map);  
						}

					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
	              
	        }
	         
	        @Override
	        public void onFailure(int statusCode, String content, Throwable error) { 
	        	 AbDialogUtil.removeDialog(BohaoActivity.this);
	            
	        }

	        @Override
	        public void onFinish() {
	           //清空所有数据重新加载
	        	  page=1;

	        	 AbDialogUtil.removeDialog(BohaoActivity.this);

		           //更新绑定数据
		           dataList.clear();
		           if(null!=pageData&&pageData.size()>0){
		        	   //更新绑定数据
		        	   dataList.addAll(pageData);
		        	   // pageData is cleared after copying so that its rows are never added to
		        	   // dataList twice.
		        	   //清空当前页面已绑定数据
		        	   pageData.clear();
		           }
		           // notifyDataSetChanged runs even when nothing was copied, so an emptied list is
		           // also redrawn.
		           adapter.notifyDataSetChanged();
		           //停止更新
		           pullRefreshView.onHeaderRefreshFinish();
	        }
	        
	    });    
	      
        
    }
    
    /* 加载更多*/
    public void loadMoreTask() {
    	
    	 /* 获取下一页号码列表 */
		 int cur_page=page+1;
	      // Example: after a refresh page is 1, so this asks for page=2. page becomes 2 only in
	      // onFinish, once that page returns rows. An empty or failed page leaves it at 1, so the
	      // next footer pull asks for page 2 again.
	      String url=app.getDomain()+"/api/dial?page="+cur_page+"&keyword="+Uri.encode(keyword);
				     
	      Log.d("TAG", "url:" + url);
	      
	      httpUtil.get(url, new AbStringHttpResponseListener() {
				         
		        @Override
		        public void onStart() { 
		        	 
		        	Log.d("TAG", "onStart:");  
		        }
		        
		        @Override
		        public void onSuccess(int statusCode, String content) {
		        	
	                   Log.d("TAG", "content:" + content);  
	                   
			           try {
						JSONArray jsonArray=new JSONArray(content);

						if(jsonArray!=null){
							//清空数据
							pageData = new ArrayList<Map<String, Object>>();

							for (int i=0;i<jsonArray.length();i++){

								final JSONObject object = jsonArray.optJSONObject(i);
								
								Map<String, Object> map=new HashMap<String, Object>();
								map.put("itemsTitle", object.optString("name") );  
								map.put("itemsPhone_1", object.optString("phone_1") );  
								map.put("itemsPhone_2", object.optString("phone_2") );
								map.put("itemsPhone_3", object.optString("phone_3") );
								pageData.add(map);  
							}

						}

					} catch (JSONException e1) {
						e1.printStackTrace();
					}
		              
		        }
		         
		        @Override
		        public void onFailure(int statusCode, String content, Throwable error) { 
		        	 
		            AbDialogUtil.removeDialog(BohaoActivity.this);
		        }

		        @Override
		        public void onFinish() {
		     
		           AbDialogUtil.removeDialog(BohaoActivity.this);
		           
			       // Rows are appended and the adapter notified only when the page held rows. The
			       // footer animation is ended in every case.
			       if(null!=pageData&&pageData.size()>0){
			    	   //当前页增加
			    	   page++;
			    	   
			    	   //更新绑定数据
			    	   dataList.addAll(pageData);
			    	   
			    	   adapter.notifyDataSetChanged();
			    	   //清空当前页面已绑定数据
			    	   pageData.clear();
			       }
			        
			       //停止更新
			       pullRefreshView.onFooterLoadFinish();

		        }
		         
		    });    
	      
    }
    

	
}
