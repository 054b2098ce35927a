/*
 * Shows a paged staggered grid of hot scenic spots, fetched as a JSON array from the app's domain,
 * with a filter drop-down menu as the grid's header, and opens a detail screen when a spot is
 * tapped. onCreate sets up the shared HTTP helper and the views, and initViews ends by loading
 * page 1 through refreshTask. Pulling the header runs refreshTask, which replaces the list.
 * Pulling the footer runs loadMoreTask, which requests the next page and appends it. Each request
 * parses rows into fetchedItems in onSuccess and merges them into items in onFinish, which runs
 * after success or failure; page holds the last page merged.
 */
package cn.zallavo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.zallavo.App.App;
import cn.zallavo.View.Toolbar.ToolbarListener;
import cn.zallavo.View.Toolbar.ViewToolbar;
import cn.zallavo.adapter.JingdianAdapter;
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

public class JingdianHotActivity extends AbActivity implements AdapterView.OnItemClickListener,
        AbPullToRefreshView.OnFooterLoadListener,
        AbPullToRefreshView.OnHeaderRefreshListener {

    private static final String TAG = "StaggeredGridActivity";
    private DropDownMenu dropDownMenu;
    private ViewToolbar toolbar = null;
    private Boolean enabledFlag = false;
    /**
     * Sent as the keyword query parameter of both page requests; it starts empty.
     */
    private String keyword = "";
    private App app;
    private StaggeredGridView gridView;
    private JingdianAdapter adapter;

    //网络操作相关的对象
    private AbHttpUtil httpUtil = null;
    /**
     * Staging list that onSuccess fills and onFinish drains into items; it stays null until the
     * first successful parse, which is why both onFinish callbacks check for null.
     */
    private List<Map<String, Object>> fetchedItems = null;
    /**
     * The same list object is passed to the JingdianAdapter constructor, and both tasks change it
     * in place before calling notifyDataSetChanged; page, declared below, starts at 1 to match the
     * first load.
     */
    private List<Map<String, Object>> items = null;

    //页码
    private int page = 1;

    private AbPullToRefreshView pullToRefreshView = null;
    public static final String SAVED_DATA_KEY = "SAVED_DATA";

    /**
     * Column 0 of the drop-down; emptyOptions gives column 1, titled by the second entry of
     * defaultMenuTitles, no entries.
     */
    final String categoryOptions[] = {"全部类型", "A级景区", "博物馆", "地质公园"};
    final String emptyOptions[] = new String[0];
    final String defaultMenuTitles[] = {"全部类型", "默认排序"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = ((App) this.getApplication());
        httpUtil = AbHttpUtil.getInstance(app);
        // Both refreshTask and loadMoreTask send their requests through this one helper, so they
        // share this timeout.
        httpUtil.setTimeout(10000);

        // The layout must be set before initToolbar and initViews, because both look up their
        // views with findViewById.
        setContentView(R.layout.activity_jingdian_hot);

        initToolbar();

        initViews(savedInstanceState);
    }

    /**
     * 初始化标题栏
     */
    private void initToolbar() {
        toolbar = (ViewToolbar) findViewById(R.id.apptoolbar);
        toolbar.setTitle("热门");
        // The listener gives the toolbar a title, text and URL whenever it asks for them.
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

    private void initViews(Bundle savedInstanceState) {
        pullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterLoadListener(this);
        pullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        pullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));

        gridView = (StaggeredGridView) findViewById(R.id.grid_view);

        // Wrapper for the filter menu so that it fills the grid's width and can be added as one
        // header view.
        LinearLayout lvHotRoom = new LinearLayout(JingdianHotActivity.this);
        lvHotRoom.setOrientation(LinearLayout.VERTICAL);
        lvHotRoom.setBackgroundColor(Color.WHITE);

        // Inflated without a parent, so the sizing comes from the layout params set on the wrapper
        // further down.
        final View contentView = getLayoutInflater().inflate(R.layout.list_header_filter_layout, null);
        contentView.setBackgroundColor(Color.WHITE);
        dropDownMenu = (DropDownMenu) contentView.findViewById(R.id.filtermenu);
        // The menu count must match the two option arrays added below and the two default titles
        // in defaultMenuTitles.
        dropDownMenu.setmMenuCount(2);
        dropDownMenu.setmShowCount(6);
        dropDownMenu.setShowCheck(true);
        dropDownMenu.setmMenuTitleTextSize(16);
        dropDownMenu.setmMenuTitleTextColor(Color.parseColor("#777777"));
        dropDownMenu.setmMenuListTextSize(16);
        dropDownMenu.setmMenuListTextColor(Color.BLACK);
        dropDownMenu.setmMenuBackColor(Color.parseColor("#FFFFFF"));
        dropDownMenu.setmMenuPressedBackColor(Color.WHITE);
        dropDownMenu.setmMenuPressedTitleTextColor(Color.parseColor("#FE7E11"));
        dropDownMenu.setDefaultMenuTitle(defaultMenuTitles);
        dropDownMenu.setShowDivider(false);
        dropDownMenu.setmMenuListBackColor(this.getResources().getColor(R.color.white));
        dropDownMenu.setmMenuListSelectorRes(R.color.white);
        dropDownMenu.setmArrowMarginTitle(20);
        dropDownMenu.setMenuSelectedListener(new OnMenuSelectedListener() {
            @Override
            public void onSelected(View view, int row, int column) {
                Log.i("MainActivity", "select " + column + " column and " + row + " row");
            }
        });
        // List order gives the column index: categoryOptions is column 0 and emptyOptions is
        // column 1.
        List<String[]> menuItems = new ArrayList<String[]>();
        menuItems.add(categoryOptions);
        menuItems.add(emptyOptions);

        dropDownMenu.setmMenuItems(menuItems);

        lvHotRoom.addView(contentView);
        lvHotRoom.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Added before setAdapter, so the header takes position 0 and the adapter rows follow it.
        gridView.addHeaderView(lvHotRoom);

        items = new ArrayList<>();
        // The keys "itemsImage", "itemsTitle" and "itemsDescription" bind to the three view ids in
        // the same order, and they must match the map keys built in onSuccess.
        adapter = new JingdianAdapter(this, items, R.layout.list_item_jingdian,
                new String[]{"itemsImage", "itemsTitle", "itemsDescription"},
                new int[]{R.id.iv_image, R.id.name, R.id.address});
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        // Loads page 1 as soon as the grid and adapter exist.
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
        super.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_home_toolbar_actions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The toolbar's up button closes the screen through the toolbar rather than through
            // the default handling.
            case android.R.id.home:
                toolbar.closeActivity();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 点击
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid has one header view (the filter menu) at position 0, so adapter rows start at
        // position 1 and are shifted back by one here; the header opens nothing.
        Map<String, Object> map = position > 0 ? items.get(position - 1) : null;
        if (map != null) {
            String code = (String) map.get("itemsCode");
            String name = (String) map.get("itemsTitle");
            Bundle bundle = new Bundle();
            bundle.putString("title", "景点详情");
            // The detail screen gets only the spot's code and a fixed title; the other row fields
            // are not passed on.
            bundle.putString("code", code);
            Intent intent = new Intent(this, JingdianDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView pullToRefreshView) {
        // A footer pull appends the next page.
        loadMoreTask();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView pullToRefreshView) {
        // A header pull reloads from page 1 and drops the pages loaded so far.
        refreshTask();
    }

    public void refreshTask() {
        // Always asks for page 1, whatever the current page is.
        String url = app.getDomain() + "/api/destination_hot?page=1&keyword="+keyword;
        Log.d("TAG", "url:" + url);
        httpUtil.get(url, new AbStringHttpResponseListener() {
            //开始执行前
            @Override
            public void onStart() {
                Log.d("TAG", "onStart:");
                AbDialogUtil.showProgressDialog(JingdianHotActivity.this,
                        R.drawable.progress_circular, "加载中...");
            }

            //成功，调用
            @Override
            public void onSuccess(int statusCode, String content) {
                Log.d("TAG", "content:" + content);
                try {
                    // A body that is not a JSON array throws here and is caught below, so
                    // fetchedItems is left as it was and onFinish still runs.
                    JSONArray array = new JSONArray(content);
                    if (array != null) {
                        fetchedItems = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject opt = array.optJSONObject(i);
                            Map<String, Object> map = new HashMap<>();
                            // optString returns an empty string for a missing key, so a row
                            // without "thumbnail" still gets added with an empty itemsImage.
                            map.put("itemsId", opt.optString("destination_id"));
                            map.put("itemsCode", opt.optString("code"));
                            map.put("itemsImage", opt.optString("thumbnail"));
                            map.put("itemsTitle", opt.optString("title"));
                            map.put("itemsDescription", opt.optString("address"));
                            fetchedItems.add(map);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            //失败，调用
            @Override
            public void onFailure(int statusCode, String content,
                                  Throwable error) {
                // The dialog is removed here and again in onFinish, which runs after this.
                AbDialogUtil.removeDialog(JingdianHotActivity.this);
            }

            //完成后调用，失败，成功
            @Override
            public void onFinish() {
                // Reset even when the request failed, so the next footer pull asks for page 2.
                page = 1;
                AbDialogUtil.removeDialog(JingdianHotActivity.this);

                // The list is cleared before the new rows are added, so a failed refresh leaves
                // the grid empty. For example, after pages 1 to 3 are loaded, a failed refresh
                // leaves no rows and page at 1.
                items.clear();
                if (fetchedItems != null && fetchedItems.size() > 0) {
                    items.addAll(fetchedItems);
                    // Emptied after copying so that a later request which fails cannot add these
                    // same rows a second time.
                    fetchedItems.clear();
                }
                adapter.notifyDataSetChanged();
                // Ends the header's refresh state on both success and failure.
                pullToRefreshView.onHeaderRefreshFinish();
            }

        });
    }

    /**
     * 加载更多
     */
    public void loadMoreTask() {
        // The next page is computed from the last page merged: with page at 2, this requests page
        // 3. page itself changes only in onFinish.
        int page_now = page + 1;
        String url = app.getDomain() + "/api/destination_hot?page=" + page_now +"&keyword="+keyword;
        Log.d("TAG", "url:" + url);
        httpUtil.get(url, new AbStringHttpResponseListener() {
            //开始执行前
            @Override
            public void onStart() {
                // 显示进度框
                Log.d("TAG", "onStart:");
                // Both tasks show the same loading dialog.
                AbDialogUtil.showProgressDialog(JingdianHotActivity.this,
                        R.drawable.progress_circular, "加载中...");
            }

            //成功，调用
            @Override
            public void onSuccess(int statusCode, String content) {
                // Parsing is the same as in refreshTask, and the rows are staged in the shared
                // fetchedItems list.
                Log.d("TAG", "content:" + content);
                try {
                    JSONArray array = new JSONArray(content);
                    if (array != null) {
                        fetchedItems = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject opt = array.optJSONObject(i);
                            Map<String, Object> map = new HashMap<>();
                            map.put("itemsId", opt.optString("destination_id"));
                            map.put("itemsCode", opt.optString("code"));
                            map.put("itemsImage", opt.optString("thumbnail"));
                            map.put("itemsTitle", opt.optString("title"));
                            map.put("itemsDescription", opt.optString("address"));
                            fetchedItems.add(map);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            //失败，调用
            @Override
            public void onFailure(int statusCode, String content,
                                  Throwable error) {
                AbDialogUtil.removeDialog(JingdianHotActivity.this);
            }

            //完成后调用，失败，成功
            @Override
            public void onFinish() {

                AbDialogUtil.removeDialog(JingdianHotActivity.this);

                // page advances only when rows came back, so an empty or failed load leaves page
                // unchanged and the next pull asks for the same page number again.
                if (fetchedItems != null && fetchedItems.size() > 0) {
                    page = page + 1;
                    items.addAll(fetchedItems);
                    adapter.notifyDataSetChanged();
                    // Cleared after the rows are appended, so they are not appended again by a
                    // later request that fails.
                    fetchedItems.clear();
                }

                // Ends the footer's loading state whether or not any rows were added.
                pullToRefreshView.onFooterLoadFinish();
            }

        });
    }
}
