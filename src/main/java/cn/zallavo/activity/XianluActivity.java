/*
 * Shows a pageable grid of activities fetched from the server's activity endpoint, with a
 * two-column drop-down filter as the grid header and a search toolbar above it. Pulling down,
 * submitting a search or picking a filter row reloads page 1 through refreshTask. Pulling up
 * appends the next page through loadMoreTask. Both requests stage parsed rows in pendingItems
 * during onSuccess and move them into items, the adapter's list, in onFinish. loadTypes fills the
 * category column in parallel with the first page load. Tapping a card opens XianluDetailActivity
 * with that row's id and title.
 */
package cn.zallavo.activity;

import android.content.Intent;
import android.net.Uri;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.zallavo.App.App;
import cn.zallavo.View.Toolbar.SearchToolbar;
import cn.zallavo.View.Toolbar.SearchToolbarListener;
import cn.zallavo.View.Toolbar.ToolbarListener;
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

/**
 * Implements the grid item-click and both pull-to-refresh listener interfaces, so taps, header
 * pulls and footer pulls all arrive as methods of this activity.
 */
public class XianluActivity extends AbActivity implements AdapterView.OnItemClickListener ,AbPullToRefreshView.OnFooterLoadListener,AbPullToRefreshView.OnHeaderRefreshListener {
    public final static String SAVED_DATA_KEY = "SAVED_DATA";
    private static final String TAG = "StaggeredGridActivity";
    private App app = null;
    private StaggeredGridView gridView;
    private DropDownMenu filterMenu;
    private WenhuaAdapter adapter;
    private SearchToolbar toolbar = null;
    private Boolean busy = false;
    private String keyword = "";
    /**
     * Row picked in the first filter column, sent as the category request parameter; 0 is the
     * leading all-types entry that loadTypes puts first.
     */
    private int categoryIndex = 0;
    private int sortIndex = 0;
    /**
     * Starts empty; loadTypes replaces it with a new array whose first entry is the all-types
     * label.
     */
    String[] categoryNames = {};
    String[] sortNames = {  };
    /**
     * Labels shown on the two menu headers before any row has been chosen.
     */
    String[] defaultMenuTitles = {"全部类型", "默认排序"};
    private AbHttpUtil httpUtil = null;
    /**
     * Staging list shared by both fetches: onSuccess builds it, the matching onFinish copies it
     * into items and then clears it, so a later failed request finds it empty rather than holding
     * stale rows.
     */
    private List<Map<String, Object>> pendingItems = null;
    /**
     * The adapter is built with this same list object; the code only clears and appends to it,
     * each time followed by notifyDataSetChanged.
     */
    private List<Map<String, Object>> items = null;
    /**
     * Last page loaded; refreshTask resets it to 1, and loadMoreTask advances it only when the
     * server returned rows.
     */
    private int page = 1;
    private AbPullToRefreshView refreshView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (App) getApplication();

        httpUtil = AbHttpUtil.getInstance(app);

        //设置超时时间
        httpUtil.setTimeout(10000);

        // Must come before initToolbar and initViews, which look up their views in this layout.
        setContentView(R.layout.activity_xianlu);

        initToolbar();
        initViews(savedInstanceState);

        // Category request runs alongside the first page request; the filter menu is repopulated
        // whenever that request finishes.
        loadTypes();

        // Dismissed by removeDialog in refreshTask's onFailure or onFinish.
        AbDialogUtil.showProgressDialog(this, R.drawable.progress_circular,
                "加载中...");
        //获取第一页的数据
        this.refreshTask();
    }

    private void initToolbar() {
        this.toolbar = (SearchToolbar) this.findViewById(R.id.apptoolbar);
        this.toolbar.setHint("搜索线路");
        // A submitted search replaces the keyword and reloads from page 1; the keyword stays in
        // effect for later load-more and filter reloads.
        this.toolbar.setSearchToolbarListener(new SearchToolbarListener() {
            @Override
            public void onSearch(String keyword) {
                XianluActivity.this.keyword = keyword;
                XianluActivity.this.refreshTask();
            }
        });
        // Fixed title, text and URL strings handed to the toolbar when it asks for them.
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
    }

    private void initViews(Bundle savedInstanceState) {

        this.refreshView = (AbPullToRefreshView) this
                .findViewById(R.id.mPullRefreshView);
        // Header pull leads to onHeaderRefresh and refreshTask; footer pull leads to onFooterLoad
        // and loadMoreTask.
        this.refreshView.setOnHeaderRefreshListener(this);
        this.refreshView.setOnFooterLoadListener(this);

        this.refreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources()
                .getDrawable(R.drawable.progress_circular));
        this.refreshView.getFooterView().setFooterProgressBarDrawable(this.getResources()
                .getDrawable(R.drawable.progress_circular));

        this.gridView = (StaggeredGridView) findViewById(R.id.grid_view);

        // The filter header is wrapped in a full-width vertical layout and added as a grid header
        // view, which shifts every adapter position by one (see onItemClick).
        LinearLayout headerLayout = new LinearLayout(this);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        //绑定布局
        View headerView = getLayoutInflater().inflate(
                R.layout.list_header_filter_layout, null);
        headerView.setBackgroundColor(Color.WHITE);
        filterMenu = (DropDownMenu) headerView.findViewById(R.id.filtermenu);
        //设置下拉菜单分类栏的个数
        filterMenu.setmMenuCount(2);
        //设置下拉菜单显示的个数
        filterMenu.setmShowCount(6);
        //设置菜单标题栏下箭头check是否显示
        filterMenu.setShowCheck(true);
        //设置菜单标题栏的字体大小
        filterMenu.setmMenuTitleTextSize(16);
        //设置菜单标题栏的字体颜色
        filterMenu.setmMenuTitleTextColor(Color.parseColor("#777777"));
        //设置菜单列表的字体大小
        filterMenu.setmMenuListTextSize(16);
        //设置菜单列表的字体颜色
        filterMenu.setmMenuListTextColor(Color.BLACK);
        //设置菜单背景颜色资源
        filterMenu.setmMenuBackColor(Color.parseColor("#FFFFFF"));
        //设置菜单背景被点击时颜色资源
        filterMenu.setmMenuPressedBackColor(Color.WHITE);
        //设置菜单标题栏被按下时的字体颜色
        filterMenu.setmMenuPressedTitleTextColor(Color.parseColor("#FE7E11"));

        //设置下拉菜单标题栏对应的默认值显示
        filterMenu.setDefaultMenuTitle(defaultMenuTitles);

        //设置下拉菜单分割线是否显示
        filterMenu.setShowDivider(false);
        //设置下拉列表背景颜色
        filterMenu.setmMenuListBackColor(getResources().getColor(R.color.white));
        //设置下拉列表按下效果背景颜色
        filterMenu.setmMenuListSelectorRes(R.color.white);

        //设置菜单标题栏下箭头距离右侧的距离
        filterMenu.setmArrowMarginTitle(20);
        //设置点击事件
        filterMenu.setMenuSelectedListener(new OnMenuSelectedListener() {

            @Override
            public void onSelected(View item, int row, int column) {
                Log.i("MainActivity", "select " + column + " column and " + row + " row");
                if (column == 0) {
                    categoryIndex = row;
                } else if (column == 1) {
                    sortIndex = row;
                }

                // The reload goes through the handler's message 1 rather than calling refreshTask
                // directly.
                handler.sendEmptyMessage(1);
            }
        });
        // Initial menu content uses the still-empty arrays; loadTypes installs a fresh list once
        // categories arrive.
        List<String[]> items_list = new ArrayList<String[]>();
        items_list.add(categoryNames); // 第一个分类
        items_list.add(sortNames); // 第二个分类

        filterMenu.setmMenuItems(items_list);


        headerLayout.addView(headerView);
        headerLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        gridView.addHeaderView(headerLayout);

        this.items = new ArrayList<Map<String, Object>>();
        // The from/to arrays pair map keys with view ids: itemsImage goes to iv_image and
        // itemsTitle to the title view.
        this.adapter = new WenhuaAdapter(XianluActivity.this,this.items, R.layout.list_item_activity,
                new String[]{"itemsImage", "itemsTitle"}, new int[]{R.id.iv_image, com.ab.R.id.title});
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    /**
     * Created without an explicit Looper, so it is bound to the thread constructing the activity,
     * the main thread; only message 1 is acted on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                refreshTask();
            }
        }
    };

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

        this.loadMoreTask();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        //获取第一页的数据
        this.refreshTask();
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

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (position > 0 && this.items != null && this.items.size() >= position) {
            Map<String, Object> map = this.items.get(position - 1);

            if (map != null) {
                String itemsId = (String) map.get("itemsId");
                String itemsTitle = (String) map.get("itemsTitle");

                Bundle param = new Bundle();
                param.putString("title", itemsTitle);
                // XianluDetailActivity reads these two keys from its intent extras.
                param.putString("code", itemsId);
                Intent intent = new Intent(this, XianluDetailActivity.class);
                intent.putExtras(param);
                startActivity(intent);
            }
        }
    }

    /**
     * 下拉刷新
     */
    public void refreshTask() {
        // Always requests page 1; the keyword is percent-encoded by Uri.encode, and category is
        // the menu row index.
        String url = this.app.getDomain() + "/api/activity?page=1&keyword=" + Uri.encode(this.keyword) + "&category=" + this.categoryIndex;
        Log.d("TAG", "url:" + url);

        this.httpUtil.get(url, new AbStringHttpResponseListener() {

            @Override
            public void onStart() {
                Log.d("TAG", "onStart:");
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.d("TAG", "content:" + content);
                try {
                    // The body must be a top-level JSON array; otherwise the exception is only
                    // logged and pendingItems keeps its earlier content (null or already drained),
                    // so onFinish leaves the grid empty.
                    JSONArray jsonArray = new JSONArray(content);

                    if (jsonArray != null) {
                        XianluActivity.this.pendingItems = new ArrayList<Map<String, Object>>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element becomes a map under the four item keys; optString
                            // yields an empty string for a missing field.
                            JSONObject object = jsonArray.optJSONObject(i);
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("itemsId", object.optString("activity_id"));
                            map.put("itemsImage", object.optString("picture"));
                            map.put("itemsTitle", object.optString("title"));
                            map.put("itemsDescription", object.optString("summary"));
                            XianluActivity.this.pendingItems.add(map);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // Only the dialog is dismissed here; list handling is left to onFinish.
                AbDialogUtil.removeDialog(XianluActivity.this);
            }

            @Override
            public void onFinish() {
                // onFinish runs on failure too, so every refresh resets page to 1 and clears the
                // visible list; after a failed request the grid stays empty.
                XianluActivity.this.page = 1;
                AbDialogUtil.removeDialog(XianluActivity.this);

                XianluActivity.this.items.clear();

                if (XianluActivity.this.pendingItems != null && XianluActivity.this.pendingItems.size() > 0) {
                    XianluActivity.this.items.addAll(XianluActivity.this.pendingItems);

                    XianluActivity.this.pendingItems.clear();
                }

                XianluActivity.this.adapter.notifyDataSetChanged();

                // Stops the header spinner started by the pull gesture.
                XianluActivity.this.refreshView.onHeaderRefreshFinish();
            }
        });
    }

    /**
     * 加载更多
     */
    public void loadMoreTask() {

        // For example, with page at 3 this requests page 4; page itself changes only in onFinish.
        int nextPage = this.page + 1;

        String url = this.app.getDomain() + "/api/activity?page=" + nextPage + "&keyword=" + Uri.encode(this.keyword) + "&category=" + this.categoryIndex;
        Log.d("TAG", "url:" + url);

        this.httpUtil.get(url, new AbStringHttpResponseListener() {

            @Override
            public void onStart() {
                Log.d("TAG", "onStart:");
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.d("TAG", "content:" + content);
                try {
                    // Same array-to-map parsing as refreshTask, staged in the same shared
                    // pendingItems field.
                    JSONArray jsonArray = new JSONArray(content);

                    if (jsonArray != null) {
                        XianluActivity.this.pendingItems = new ArrayList<Map<String, Object>>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("itemsId", object.optString("activity_id"));
                            map.put("itemsImage", object.optString("picture"));
                            map.put("itemsTitle", object.optString("title"));
                            map.put("itemsDescription", object.optString("summary"));
                            XianluActivity.this.pendingItems.add(map);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                AbDialogUtil.removeDialog(XianluActivity.this);
            }

            @Override
            public void onFinish() {
                AbDialogUtil.removeDialog(XianluActivity.this);

                // The page counter advances only when rows arrived. If page is 3 and page 4 comes
                // back empty, page stays 3, so the next pull asks for page 4 again.
                if (XianluActivity.this.pendingItems != null && XianluActivity.this.pendingItems.size() > 0) {
                    XianluActivity.this.page++;

                    XianluActivity.this.items.addAll(XianluActivity.this.pendingItems);
                    XianluActivity.this.adapter.notifyDataSetChanged();

                    XianluActivity.this.pendingItems.clear();
                }

                // Footer spinner is stopped whether or not rows were added.
                XianluActivity.this.refreshView.onFooterLoadFinish();
            }
        });
    }


    /**
     * 分类
     */
    public void loadTypes() {
        // Category list request carries no paging or filter parameters.
        String url = this.app.getDomain() + "/api/activity_categories";

        this.httpUtil.get(url, new AbStringHttpResponseListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.d("TAG", "content:" + content);
                try {
                    JSONArray jsonArray = new JSONArray(content);

                    if (jsonArray != null) {
                        // One slot extra reserves index 0 for the all-types label; for example, 3
                        // server categories give 4 entries, and menu rows 1 to 3 then map to them
                        // in server order.
                        XianluActivity.this.categoryNames = new String[jsonArray.length() + 1];
                        XianluActivity.this.categoryNames[0] = "全部类型";

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            XianluActivity.this.categoryNames[i + 1] = object.optString("name");

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {

            }

            @Override
            public void onFinish() {
                // A new list is built because loadTypes assigned a new categoryNames array instead
                // of filling the one passed to the menu in initViews.
                List<String[]> items_list = new ArrayList<String[]>();
                items_list.add(XianluActivity.this.categoryNames); // 第一个分类
                items_list.add(XianluActivity.this.sortNames); // 第二个分类
                XianluActivity.this.filterMenu.setmMenuItems(items_list);
                XianluActivity.this.filterMenu.notifyDataSetChanged();
            }
        });
    }
}
