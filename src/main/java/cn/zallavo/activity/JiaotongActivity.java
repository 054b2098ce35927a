/*
 * Shows a searchable, paged staggered grid of traffic entries loaded as JSON from the app's
 * domain, under a header that holds an image slideshow and a two-column filter menu. onCreate sets
 * up the toolbar and then initViews, which builds the header and adapter and starts three
 * independent GET requests for slides, categories and page 1. Each list request parses rows into
 * pendingItems in onSuccess and merges them into items in onFinish. A search, a filter choice and
 * a header pull all lead to refreshTask, which restarts at page 1. Grid and slide clicks open
 * CommonWebViewActivity with a title and url bundle.
 */
package cn.zallavo.activity;

import android.content.Intent;
import android.net.Uri;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zallavo.App.App;
import cn.zallavo.View.Toolbar.SearchToolbar;
import cn.zallavo.View.Toolbar.SearchToolbarListener;
import cn.zallavo.View.Toolbar.ToolbarListener;
import cn.zallavo.View.WebView.CommonWebViewActivity;
import cn.zallavo.adapter.VideoAdapter;
import cn.zallavo.client.R;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.sliding.AbSlidingPlayView;
import com.etsy.android.grid.StaggeredGridView;
import com.jayfang.dropdownmenu.DropDownMenu;
import com.jayfang.dropdownmenu.OnMenuSelectedListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own grid click listener and as both pull listeners of the refresh view; initViews
 * registers it for all three.
 */
public class JiaotongActivity extends AbActivity implements AdapterView.OnItemClickListener,
        AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener {
    private static final String TAG = "StaggeredGridActivity";

    public static final String SAVED_DATA_KEY = "SAVED_DATA";

    private App app;
    private VideoAdapter videoAdapter;
    private SearchToolbar toolbar = null;
    private Boolean flag = false;
    /**
     * Last text submitted from the toolbar; both refreshTask and loadMoreTask send it through
     * Uri.encode, so later footer loads keep the same search.
     */
    private String keyword = "";
    /**
     * Row picked in the filter's first column, sent as the category query value; row 0 is the
     * entry loadTypes puts first, so fetched category j sits at index j + 1.
     */
    private int categoryIndex = 0;
    /**
     * Row picked in the filter's second column.
     */
    private int sortIndex = 0;
    private StaggeredGridView gridView;
    /**
     * Rows the grid adapter shows; cleared and refilled in place and followed by
     * notifyDataSetChanged, and never reassigned after initViews creates it.
     */
    private List<Map<String, Object>> items = null;

    /**
     * Holds rows parsed in onSuccess until onFinish merges them; refresh and load-more both write
     * this one field and drain it after merging.
     */
    private List<Map<String, Object>> pendingItems = null;
    private AbPullToRefreshView pullToRefreshView = null;
    /**
     * Last page merged into items: refreshTask resets it to 1, and loadMoreTask raises it only
     * when a page returned rows. Example: after pages 1 and 2 it is 2, so the next footer pull
     * asks for page 3.
     */
    private int pageNumber = 1;

    private AbSlidingPlayView slidingPlayView = null;
    private AbHttpUtil httpUtil = null;
    /**
     * Parsed slides with url, title and image keys; loadAd builds the slideshow pages in this
     * list's order, so a clicked page index maps straight back to its entry.
     */
    private List<Map<String, Object>> slides = null;

    private DropDownMenu filterMenu;
    /**
     * Starts empty and is replaced by loadTypes; because initViews hands the menu this first empty
     * array, loadTypes must set the menu items again once names arrive.
     */
    String[] categoryNames = new String[]{};
    /**
     * Kept as this empty array; both menu setups pass it as the second column's rows.
     */
    String[] sortNames = new String[]{};
    /**
     * Column titles shown before any choice; the first matches the fixed first entry that
     * loadTypes adds to categoryNames.
     */
    String[] defaultMenuTitles = new String[]{"全部类型", "默认排序"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = ((App) getApplication());
        httpUtil = AbHttpUtil.getInstance(app);
        // 10000 ms timeout, set before initViews sends its first requests.
        httpUtil.setTimeout(10000);
        setContentView(R.layout.activity_jiaotong);

        // Both setups look views up by id, so they must follow setContentView.
        initToolbar();
        initViews(savedInstanceState);
    }

    /**
     * Sends toolbar searches into refreshTask and supplies the fixed title, text and URL strings
     * the toolbar asks for.
     */
    private void initToolbar() {
        toolbar = (SearchToolbar) findViewById(R.id.apptoolbar);
        toolbar.setHint("搜索交通");
        toolbar.setSearchToolbarListener(new SearchToolbarListener() {
            @Override
            public void onSearch(String text) {
                // Stored before the refresh so the new text goes into the page-1 URL and into
                // every later footer load.
                keyword = text;
                refreshTask();
            }
        });
        toolbar.setToolbarListener(new ToolbarListener() {
            @Override
            public String getTitle() {
                return "城市导览";
            }

            @Override
            public String getText() {
                return "城市导览APP http://travel.example";
            }

            @Override
            public String getUrl() {
                return "http://travel.example";
            }
        });
    }

    /**
     * Wires the pull-refresh view, builds the grid header from the slideshow and filter menu,
     * binds the adapter, and then starts loading.
     */
    private void initViews(Bundle savedInstanceState) {
        pullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterLoadListener(this);
        pullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        pullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));

        gridView = (StaggeredGridView) findViewById(R.id.grid_view);

        LinearLayout layoutHeader = new LinearLayout(this);
        layoutHeader.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        slidingPlayView = new AbSlidingPlayView(this);
        slidingPlayView.setNavHorizontalGravity(Gravity.RIGHT);
        int dip = com.mob.tools.utils.R.dipToPx(this, 10);
        slidingPlayView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 15 * dip));
        layoutHeader.addView(slidingPlayView);
        slidingPlayView.setParentListView(gridView);
        slidingPlayView.setOnItemClickListener(new AbSlidingPlayView.AbOnItemClickListener() {

            @Override
            public void onClick(int position) {
                // slides stays null until loadAd parses a response, and a page index past the
                // parsed list has no entry to open.
                if (slides == null || slides.size() <= position) {
                    return;
                }
                Map<String, Object> map = slides.get(position);
                if (map != null) {
                    // The slide's own title and url go into the web view bundle unchanged.
                    String url = (String) map.get("url");
                    String title = (String) map.get("title");
                    Bundle bundle = new Bundle();
                    bundle.putString("title", title);
                    bundle.putString("url", url);
                    Intent intent = new Intent(JiaotongActivity.this, CommonWebViewActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        // Page changes need no handling.
        slidingPlayView.setOnPageChangeListener(new AbSlidingPlayView.AbOnChangeListener() {

            @Override
            public void onChange(int position) {
            }
        });

        //初始化筛选菜单开始
        View filterLayoutHeader = getLayoutInflater().inflate(R.layout.list_header_filter_layout, null);
        filterLayoutHeader.setBackgroundColor(Color.WHITE);
        filterMenu = (DropDownMenu) filterLayoutHeader.findViewById(R.id.filtermenu);
        // Two columns, the first for category and the second for sort, matching the order of
        // menuItems below and the ColumnIndex checks in the listener.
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
        filterMenu.setDefaultMenuTitle(defaultMenuTitles);
        filterMenu.setShowDivider(false);
        filterMenu.setmMenuListBackColor(getResources().getColor(R.color.white));
        filterMenu.setmMenuListSelectorRes(R.color.white);
        filterMenu.setmArrowMarginTitle(20);
        filterMenu.setMenuSelectedListener(new OnMenuSelectedListener() {

            @Override
            public void onSelected(View view, int RowIndex, int ColumnIndex) {
                Log.i("MainActivity", "select " + ColumnIndex + " column and " + RowIndex + " row");
                if (ColumnIndex == 0) {
                    categoryIndex = RowIndex;
                } else if (ColumnIndex == 1) {
                    sortIndex = RowIndex;
                }
                // Message 1 is queued on the main looper, so refreshTask runs after this callback
                // returns.
                refreshHandler.sendEmptyMessage(1);
            }
        });

        // Both arrays are still empty here; loadTypes swaps in fetched category names later.
        List<String[]> menuItems = new ArrayList<>();
        menuItems.add(categoryNames);
        menuItems.add(sortNames);
        filterMenu.setmMenuItems(menuItems);
        layoutHeader.addView(filterLayoutHeader);
        layoutHeader.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The header takes grid position 0, which is why onItemClick shifts positions down by one.
        gridView.addHeaderView(layoutHeader);

        //初始化筛选菜单结束

        items = new ArrayList<>();
        // The keys itemsImage and itemsTitle must match the keys refreshTask and loadMoreTask put
        // into each row map.
        videoAdapter = new VideoAdapter(this,
                items,
                R.layout.list_item_traffic,
                new String[]{"itemsImage", "itemsTitle"},
                new int[]{R.id.iv_image, com.ab.R.id.title});
        gridView.setAdapter(videoAdapter);
        gridView.setOnItemClickListener(this);

        // The three requests run independently; the dialog shown next is closed by whichever of
        // loadAd or refreshTask finishes first, since loadTypes never closes it.
        loadAd();
        loadTypes();
        AbDialogUtil.showProgressDialog(this, R.drawable.progress_circular, "加载中...");
        refreshTask();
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
        // The toolbar's back arrow arrives as android.R.id.home and closes the screen through the
        // toolbar.
        switch (item.getItemId()) {
            // 设置按钮的动作
            case android.R.id.home:
                toolbar.closeActivity();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // position 0 is the grid header
        if (position <= 0) {
            return;
        }
        if (items == null || items.size() < position) {
            return;
        }
        Map<String, Object> map = items.get(position - 1);
        if (map != null) {
            String itemsId = (String) map.get("itemsId");
            String title = (String) map.get("itemsTitle");
            Bundle bundle = new Bundle();
            // The page title is fixed; the item's own title is read but not sent.
            bundle.putString("title", "交通详情");
            // Example: itemsId "42" gives "<domain>/api/traffic_detail/42.html".
            String url = String.format("%s/api/traffic_detail/%s.html", app.getDomain(), itemsId);
            bundle.putString("url", url);
            Intent intent = new Intent(JiaotongActivity.this, CommonWebViewActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // A footer pull fetches the page after pageNumber and appends it.
        loadMoreTask();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // A header pull reloads page 1 and replaces the grid.
        refreshTask();
    }

    //加载滑动图
    public void loadAd() {
        // The response is a JSON object whose "slides" array holds entries with url, name and
        // image; name is stored under the "title" key.
        String url = app.getDomain() + "/api/traffic_ad_images";
        httpUtil.get(url, new AbStringHttpResponseListener() {

            // 获取数据成功会调用这里
            @Override
            public void onSuccess(int statusCode, String content) {
                Log.d("TAG", "content:" + content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject == null) {
                        return;
                    }
                    JSONArray slidesArray = jsonObject.optJSONArray("slides");
                    // optJSONArray gives null when the key is missing or is not an array; slides
                    // then keeps its earlier value.
                    if (slidesArray == null) {
                        return;
                    }
                    JSONObject slideObject = null;
                    // Replaced only after the array is found, so a failed parse of the body leaves
                    // the previous slides in place.
                    slides = new ArrayList<>();
                    for (int i = 0; i < slidesArray.length(); i++) {
                        slideObject = slidesArray.optJSONObject(i);
                        Map<String, Object> map = new HashMap<>();
                        map.put("url", slideObject.optString("url"));
                        map.put("title", slideObject.optString("name"));
                        map.put("image", slideObject.optString("image"));
                        slides.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // 开始执行前
            @Override
            public void onStart() {
            }

            // 失败，调用
            @Override
            public void onFailure(int statusCode, String content,
                          Throwable error) {
                AbDialogUtil.removeDialog(JiaotongActivity.this);
            }

            // 完成后调用，失败，成功
            @Override
            public void onFinish() {
                // Runs after success and after failure; clearing first keeps repeated loads from
                // stacking duplicate pages.
                slidingPlayView.removeAllViews();
                AbDialogUtil.removeDialog(JiaotongActivity.this);
                if (slides != null && slides.size() > 0) {
                    for (int i = 0; i < slides.size(); ++i) {
                        Map<String, Object> map = slides.get(i);
                        String title = (String) map.get("title");
                        String image = (String) map.get("image");
                        View view = mInflater.inflate(R.layout.play_view_item, null);
                        ImageView mPlayImage = (ImageView) view.findViewById(R.id.mPlayImage);
                        TextView mPlayText = (TextView) view.findViewById(R.id.mPlayText);
                        mPlayText.setText(title);
                        //显示网络中的图片
                        Picasso.with(JiaotongActivity.this).load(image).into(mPlayImage);
                        slidingPlayView.addView(view);
                    }
                }
                slidingPlayView.requestLayout();
                // Playback starts even when no pages were added.
                slidingPlayView.startPlay();
            }

        });
    }

    //刷新数据
    public void refreshTask() {
        // Always page 1. Example: keyword "bus" and categoryIndex 2 give
        // "/api/traffic?page=1&keyword=bus&category=2".
        String url = app.getDomain() + "/api/traffic?page=" + 1 + "&keyword=" + Uri.encode(keyword) + "&category=" + categoryIndex;
        Log.d("TAG", "url:" + url);
        httpUtil.get(url, new AbStringHttpResponseListener() {

            // 获取数据成功会调用这里
            @Override
            public void onSuccess(int statusCode, String content) {
                Log.d("TAG", "content:" + content);
                try {
                    // The body must be a top-level JSON array; each entry's traffic_id, picture
                    // and title become itemsId, itemsImage and itemsTitle.
                    JSONArray videoArray = new JSONArray(content);
                    if (videoArray == null) {
                        return;
                    }
                    JSONObject videoObject = null;
                    // A new list is made only once the body parses, so a parse failure leaves
                    // pendingItems as it was, normally drained and empty.
                    pendingItems = new ArrayList<>();
                    for (int j = 0; j < videoArray.length(); j++) {
                        videoObject = videoArray.optJSONObject(j);
                        Map<String, Object> map = new HashMap<>();
                        map.put("itemsId", videoObject.optString("traffic_id"));
                        map.put("itemsImage", videoObject.optString("picture"));
                        map.put("itemsTitle", videoObject.optString("title"));
                        pendingItems.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // 开始执行前
            @Override
            public void onStart() {
                Log.d("TAG", "onStart:");
            }

            // 失败，调用
            @Override
            public void onFailure(int statusCode, String content,
                          Throwable error) {
                AbDialogUtil.removeDialog(JiaotongActivity.this);
            }

            // 完成后调用，失败，成功
            @Override
            public void onFinish() {
                // onFinish runs after success and after failure, so page 1 is the current page
                // either way.
                pageNumber = 1;
                AbDialogUtil.removeDialog(JiaotongActivity.this);
                // items is emptied before merging, so a failed refresh leaves the grid empty
                // unless pendingItems still holds rows.
                items.clear();
                if (pendingItems != null && pendingItems.size() > 0) {
                    items.addAll(pendingItems);
                    // Drained so a later failed request cannot merge these rows a second time.
                    pendingItems.clear();
                }
                videoAdapter.notifyDataSetChanged();
                // Ends the header pull animation; refreshes started by search or the filter also
                // run this.
                pullToRefreshView.onHeaderRefreshFinish();
            }

        });
    }

    //加载更多数据
    public void loadMoreTask() {
        // Captured before the request, since pageNumber changes only when the response comes back.
        final int pg = pageNumber + 1;
        // Same query as refreshTask except the page. Example: pageNumber 2 asks for page=3.
        String url = app.getDomain() + "/api/traffic?page=" + pg + "&keyword=" + Uri.encode(keyword) + "&category=" + categoryIndex;
        Log.d("TAG", "url:" + url);
        httpUtil.get(url, new AbStringHttpResponseListener() {

            // 获取数据成功会调用这里
            @Override
            public void onSuccess(int statusCode, String content) {
                Log.d("TAG", "content:" + content);
                try {
                    JSONArray videoArray = new JSONArray(content);
                    if (videoArray == null) {
                        return;
                    }
                    JSONObject videoObject = null;
                    pendingItems = new ArrayList<>();
                    for (int j = 0; j < videoArray.length(); j++) {
                        videoObject = videoArray.optJSONObject(j);
                        Map<String, Object> map = new HashMap<>();
                        map.put("itemsId", videoObject.optString("traffic_id"));
                        map.put("itemsImage", videoObject.optString("picture"));
                        map.put("itemsTitle", videoObject.optString("title"));
                        pendingItems.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // 开始执行前
            @Override
            public void onStart() {
                Log.d("TAG", "onStart:");
            }

            // 失败，调用
            @Override
            public void onFailure(int statusCode, String content,
                          Throwable error) {
                AbDialogUtil.removeDialog(JiaotongActivity.this);
            }

            // 完成后调用，失败，成功
            @Override
            public void onFinish() {
                AbDialogUtil.removeDialog(JiaotongActivity.this);
                if (pendingItems != null && pendingItems.size() > 0) {
                    // Advanced only when rows came back, so an empty or failed page keeps
                    // pageNumber and the next pull asks for the same page. Example: 5 rows on page
                    // 3 set pageNumber to 3 and grow items by 5.
                    pageNumber++;
                    items.addAll(pendingItems);
                    videoAdapter.notifyDataSetChanged();
                    pendingItems.clear();
                }
                // Ends the footer animation whether or not rows were added.
                pullToRefreshView.onFooterLoadFinish();
            }

        });
    }

    public void loadTypes() {
        // The body is a JSON array of category objects whose name fields fill the first filter
        // column.
        String url = app.getDomain() + "/api/traffic_categories";
        httpUtil.get(url, new AbStringHttpResponseListener() {

            // 获取数据成功会调用这里
            @Override
            public void onSuccess(int statusCode, String content) {
                Log.d("TAG", "content:" + content);
                try {
                    JSONArray videoArray = new JSONArray(content);
                    if (videoArray == null) {
                        return;
                    }
                    JSONObject videoObject = null;
                    // One slot more than the response so the fixed entry sits at 0. Example: three
                    // names give a four-slot array with the names at 1 to 3.
                    categoryNames = new String[videoArray.length() + 1];
                    categoryNames[0] = "全部类型";
                    for (int j = 0; j < videoArray.length(); j++) {
                        videoObject = videoArray.optJSONObject(j);
                        categoryNames[j + 1] = videoObject.optString("name");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // 开始执行前
            @Override
            public void onStart() {

            }

            // 失败，调用
            @Override
            public void onFailure(int statusCode, String content,
                          Throwable error) {

            }

            // 完成后调用，失败，成功
            @Override
            public void onFinish() {
                // This local list shadows the field of the same name; it rebuilds both columns in
                // the same order as initViews.
                List<String[]> items = new ArrayList<>();
                items.add(categoryNames);
                items.add(sortNames);
                // Runs after failure too, and then the menu simply gets categoryNames as it was
                // before.
                filterMenu.setmMenuItems(items);
                filterMenu.notifyDataSetChanged();
            }

        });
    }

    /**
     * Made in a field initializer on the main thread, so it handles messages on the main looper;
     * what 1 runs refreshTask and other values do nothing.
     */
    Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == 1) {
                refreshTask();
            }
        }

    };

}
