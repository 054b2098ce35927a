/*
 * Shows a pull-to-refresh news list topped by an auto-playing image slider, both filled from JSON
 * fetched over HTTP from the app's domain. onCreate sets up the shared AbHttpUtil and the search
 * toolbar. init then builds the list, adds the slider as the list header, and starts two requests:
 * loadAd for the slides and refreshTask for page 1 of the news. Pulling down calls refreshTask,
 * which replaces the rows; pulling up calls loadMoreTask, which appends the next page. Both tasks
 * parse rows into the shared pendingItems, and their onFinish callbacks move those rows into
 * newsItems, the list behind the adapter. The current keyword goes with every list request, and
 * tapping a row or slide opens CommonWebViewActivity with a title and URL.
 */
package cn.zallavo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zallavo.App.App;
import cn.zallavo.View.Toolbar.SearchToolbar;
import cn.zallavo.View.Toolbar.SearchToolbarListener;
import cn.zallavo.View.Toolbar.ToolbarListener;
import cn.zallavo.View.WebView.CommonWebViewActivity;
import cn.zallavo.adapter.NewsListAdapter;
import cn.zallavo.client.R;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.sliding.AbSlidingPlayView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsActivity extends AbActivity implements AbPullToRefreshView.OnFooterLoadListener,
        AbPullToRefreshView.OnHeaderRefreshListener {

    private App app;
    /**
     * Rows shown by the adapter, each map holding itemsId, itemsTitle, itemsDate and itemsText.
     * init hands this list to the adapter, and later code only clears and appends it in place,
     * never reassigning it.
     */
    private List<Map<String, Object>> newsItems = null;//数据
    /**
     * Rows parsed from the latest list response, held until an onFinish callback moves them into
     * newsItems and clears them. refreshTask and loadMoreTask both write this same field.
     */
    private List<Map<String, Object>> pendingItems = null;//待处理的
    private AbPullToRefreshView pullToRefreshView = null;
    private ListView listView = null;
    //当前页
    private int pageIndex = 1;
    //自定义的一个适配器
    private NewsListAdapter adapter = null;
    /**
     * 滑动图层.
     */
    private AbSlidingPlayView slidingPlayView = null;

    //Http
    private AbHttpUtil httpUtil = null;
    /**
     * Slide data from loadAd, each map holding url, title and image. It stays null until a
     * response with a slides array arrives, which is why the slide click handler checks it.
     */
    private List<Map<String, Object>> slides = null;

    private SearchToolbar searchToolbar = null;
    /**
     * Appended, percent-encoded, to every list URL. A search replaces it and reloads from page 1.
     */
    private String keyword = "";

    private Boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = ((App)this.getApplication());
        httpUtil = AbHttpUtil.getInstance(app);
        httpUtil.setTimeout(10000);

        // The layout must be set before initToolbar and init, because both look up views by id.
        setContentView(R.layout.activity_news);

        initToolbar();
        init();
    }

    private void initToolbar(){
        searchToolbar = (SearchToolbar)findViewById(R.id.apptoolbar);
        searchToolbar.setHint("搜索景点、酒店、美食资讯");//搜索提示
        searchToolbar.setSearchToolbarListener(new SearchToolbarListener() {
            @Override
            public void onSearch(String q) {
                // A search stores the new keyword and reloads from page 1; refreshTask resets
                // pageIndex and replaces the rows when its request finishes.
                keyword = q;
                refreshTask();
            }
        });
        // Supplies a fixed title, text and URL to the toolbar through ToolbarListener.
        searchToolbar.setToolbarListener(new ToolbarListener() {
            @Override
            public String getTitle() {return "陇县旅游";}

            @Override
            public String getText() {
                return "陇县旅游APP http://travel.example";
            }

            @Override
            public String getUrl() {
                return "http://travel.example";
            }
        });
    }

    private void init() {
        listView = (ListView) findViewById(R.id.mListView);
        pullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);

        // This activity handles both pull directions: a header pull calls refreshTask and a footer
        // pull calls loadMoreTask.
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterLoadListener(this);

        pullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));

        pullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));

        newsItems = new ArrayList<Map<String, Object>>();
        // Keys and view ids pair up by position: itemsTitle fills R.id.itemsTitle, itemsDate fills
        // R.id.itemsDate and itemsText fills R.id.itemsText. itemsId is not bound to a view and is
        // used only to build the detail URL.
        adapter = new NewsListAdapter(this, newsItems,
                R.layout.item_news_list, new String[] {"itemsTitle","itemsDate","itemsText"},
                new int[] { R.id.itemsTitle, R.id.itemsDate,R.id.itemsText});

        //点击浏览详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the slider header, so row data sits one place lower than the list
                // position; tapping position 3 reads newsItems.get(2).
                if (position>0) {

                    int index = position - 1;
                    // The list needs at least position rows for index position - 1 to be in range;
                    // with 2 rows, a tap at position 3 is ignored.
                    if (newsItems != null && newsItems.size() >= position) {
                        Map<String, Object> map = newsItems.get(index);
                        if (map != null) {

                            String url = (String) map.get("itemsId");
                            String title = (String) map.get("itemsTitle");

                            //点击详情
                            Bundle b = new Bundle();
                            b.putString("title", title);//详情标题
                            // The detail page is the domain plus /api/news_detail/, the row's news
                            // id and .html; an id of 42 gives <domain>/api/news_detail/42.html.
                            b.putString("url", app.getDomain()+"/api/news_detail/"+url+".html");//详情页的url

                            Intent intent = new Intent(NewsActivity.this, CommonWebViewActivity.class);
                            intent.putExtras(b);
                            NewsActivity.this.startActivity(intent);
                        }
                    }
                }
            }
        });

        // The slider is built in code and added as the list header, which is what shifts list
        // positions by one.
        slidingPlayView = new AbSlidingPlayView(this);
        slidingPlayView.setNavHorizontalGravity(Gravity.RIGHT);
        int dp = com.mob.tools.utils.R.dipToPx(this, 10);
        // Height is fifteen times the value dipToPx returns for 10, and the width fills the
        // parent.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,dp * 15);
        slidingPlayView.setLayoutParams(params);
        listView.addHeaderView(slidingPlayView);
        slidingPlayView.setParentListView(listView);
        //绑定一个点击事件
        slidingPlayView.setOnItemClickListener(new AbSlidingPlayView.AbOnItemClickListener(){
            @Override
            public void onClick(int position) {
                // The size check drops any position beyond the parsed slide list.
                if (slides!=null&&slides.size()>position){
                    Map<String, Object> map = slides.get(position);
                    if (map != null) {
                        String url = (String) map.get("url");
                        String title = (String) map.get("title");

                        //点击详情
                        Bundle b = new Bundle();
                        b.putString("title", title);//详情标题
                        // A slide carries its own full URL, which is passed on unchanged, unlike
                        // list rows whose URL is built from the domain.
                        b.putString("url", url);//详情页的url
                        Intent intent = new Intent(NewsActivity.this, CommonWebViewActivity.class);
                        intent.putExtras(b);
                        NewsActivity.this.startActivity(intent);
                    }
                }
            }
        });
        //绑定一个滑动事件
        slidingPlayView.setOnPageChangeListener(new AbSlidingPlayView.AbOnChangeListener(){
            @Override
            public void onChange(int position) {
            }
        });
        // The adapter is attached after addHeaderView; older Android versions accept ListView
        // header views only before an adapter is set.
        listView.setAdapter(adapter);

        //加载广告
        loadAd();

        //首次加载
        AbDialogUtil.showProgressDialog(this, R.drawable.progress_circular, "加载中...");
        //加载资讯列表
        this.refreshTask();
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
        // Stops the slider's auto-play, which loadAd's onFinish starts, before the activity
        // closes.
        slidingPlayView.stopPlay();
        super.finish();
    }


    public void refreshTask(){
        // Always requests page 1, and pageIndex is reset only in onFinish. Uri.encode
        // percent-encodes the keyword, so "a b" is sent as a%20b.
        String url = app.getDomain()+"/api/news?page=1&keyword="+Uri.encode(keyword);
        Log.d("TAG","url:"+url);
        httpUtil.get(url, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
                Log.d("TAG","onStart:");
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.d("TAG","content:"+content);
                try {
                    JSONArray response = new JSONArray(content);
                    if (response!=null){
                        // Each response gets a fresh list, so rows from an earlier request are not
                        // mixed in.
                        pendingItems = new ArrayList<Map<String, Object>>();
                        for(int i=0;i<response.length();i++){
                            JSONObject json = response.optJSONObject(i);
                            Map<String, Object> map = new HashMap<String, Object>();
                            // JSON fields map to adapter keys: news_id to itemsId, title to
                            // itemsTitle, date to itemsDate and summery to itemsText. optString
                            // yields an empty string for a missing field.
                            map.put("itemsId", json.optString("news_id"));
                            map.put("itemsTitle", json.optString("title"));
                            map.put("itemsDate", json.optString("date"));
                            map.put("itemsText", json.optString("summery"));
                            pendingItems.add(map);
                        }//for
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // Only closes the progress dialog; no rows are parsed on failure.
                AbDialogUtil.removeDialog(NewsActivity.this);
            }

            @Override
            public void onFinish() {
                // Refreshing restarts paging, so the next footer pull asks for page 2.
                pageIndex = 1;
                AbDialogUtil.removeDialog(NewsActivity.this);
                // The rows are cleared before the copy, so if nothing was parsed the list ends up
                // empty rather than keeping old rows.
                newsItems.clear();
                if (pendingItems!=null&&pendingItems.size()>0){
                    newsItems.addAll(pendingItems);
                    // Clearing pendingItems after the copy keeps a later onFinish from adding the
                    // same rows twice.
                    pendingItems.clear();
                }
                adapter.notifyDataSetChanged();
                // Ends the header refresh state of the pull view.
                pullToRefreshView.onHeaderRefreshFinish();
            }
        });
    }

    public void loadMoreTask(){
        // Asks for the page after the last loaded one without advancing pageIndex yet; with
        // pageIndex 2 this requests page 3.
        int tmp = pageIndex + 1;
        String url = app.getDomain()+"/api/news?page="+tmp+"&keyword="+Uri.encode(keyword);
        Log.d("TAG","url:"+url);
        httpUtil.get(url, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
                Log.d("TAG","onStart:");
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.d("TAG","content:"+content);
                try {
                    JSONArray response = new JSONArray(content);
                    if (response!=null){
                        pendingItems = new ArrayList<Map<String, Object>>();
                        for(int i=0;i<response.length();i++){
                            JSONObject json = response.optJSONObject(i);
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("itemsId", json.optString("news_id"));
                            map.put("itemsTitle", json.optString("title"));
                            map.put("itemsDate", json.optString("date"));
                            map.put("itemsText", json.optString("summery"));
                            pendingItems.add(map);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                AbDialogUtil.removeDialog(NewsActivity.this);
            }

            @Override
            public void onFinish() {
                AbDialogUtil.removeDialog(NewsActivity.this);
                // pageIndex advances only when rows arrive. An empty or failed page leaves it
                // unchanged, so the next footer pull asks for the same page again.
                if (pendingItems!=null&&pendingItems.size()>0){
                    pageIndex = pageIndex + 1;
                    // New rows go after the existing ones; rows the server repeats are not
                    // filtered out.
                    newsItems.addAll(pendingItems);
                    adapter.notifyDataSetChanged();
                    pendingItems.clear();
                }
                // This call sits outside the row check, so the footer load ends even when nothing
                // was added.
                pullToRefreshView.onFooterLoadFinish();
            }
        });
    }

    /**
     * 加载广告
     */
    public void loadAd(){
        // The endpoint returns a JSON object whose slides array holds a url, name and image for
        // each slide; name is stored under title.
        String url = app.getDomain()+"/api/news_ad_images";
        httpUtil.get(url, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
            }
            @Override
            public void onSuccess(int statusCode, String content) {
                Log.d("TAG","content:"+content);
                try {
                    JSONObject response = new JSONObject(content);
                    if (response!=null){
                        JSONArray slidesArray = response.optJSONArray("slides");
                        if (slidesArray!=null){
                            // slides is replaced only when a slides array is present; otherwise
                            // the previous value stays.
                            slides = new ArrayList<Map<String, Object>>();
                            for(int i=0;i<slidesArray.length();i++){
                                JSONObject json = slidesArray.optJSONObject(i);
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("url", json.optString("url"));
                                map.put("title", json.optString("name"));
                                map.put("image", json.optString("image"));
                                slides.add(map);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                AbDialogUtil.removeDialog(NewsActivity.this);
            }

            @Override
            public void onFinish() {
                // Old slide views are removed first, so each completed loadAd rebuilds the slider
                // from the current slides instead of stacking pages.
                slidingPlayView.removeAllViews();
                AbDialogUtil.removeDialog(NewsActivity.this);
                if (slides!=null&&slides.size()>0){
                    for(int i=0;i<slides.size();i++){
                        Map<String, Object> map = slides.get(i);
                        String title = (String) map.get("title");
                        String image = (String) map.get("image");
                        //导入布局
                        View view = mInflater.inflate(R.layout.play_view_item, null);
                        ImageView mImageView = (ImageView)view.findViewById(R.id.mPlayImage);
                        TextView tv = (TextView) view.findViewById(R.id.mPlayText);
                        tv.setText(title);
                        Picasso.with(NewsActivity.this).load(image).into(mImageView);
                        slidingPlayView.addView(view);
                    }
                }
                slidingPlayView.requestLayout();
                // requestLayout and startPlay run whether or not any slide views were added.
                slidingPlayView.startPlay();
            }
        });
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        this.loadMoreTask();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        this.refreshTask();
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
        // The home button closes the screen through the toolbar's closeActivity; any other item
        // goes to the superclass.
        if (id == android.R.id.home) {
            searchToolbar.closeActivity();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
