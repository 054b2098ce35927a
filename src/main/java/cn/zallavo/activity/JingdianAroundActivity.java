/*
 * Shows a paged, filterable grid of nearby places fetched as JSON from the app's domain, and opens
 * a detail screen for a tapped entry. onCreate builds the toolbar, the pull-to-refresh wrapper and
 * a grid whose header holds a two-column drop-down filter, then loads the first page. Filter
 * choices and header pulls go through refreshTask, which replaces the list with page 1. Footer
 * pulls go through loadMoreTask, which appends the next page. Both tasks stage parsed rows in
 * pendingItems during onSuccess and move them into the adapter's items list in onFinish, with page
 * tracking the last page appended.
 */
package cn.zallavo.activity;

import android.content.Intent;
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

/**
 * Registers itself as the grid's item-click listener and as both the header-refresh and
 * footer-load listener of the pull-to-refresh view, so all three user actions land in this class.
 */
public class JingdianAroundActivity extends AbActivity implements AdapterView.OnItemClickListener,
        AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener {

    private static final String TAG = "StaggeredGridActivity";
    public static final String SAVED_DATA_KEY = "SAVED_DATA";

    private App application;
    private ViewToolbar toolbar = null;

    private Boolean isLoading = false;
    private StaggeredGridView gridView;
    private DropDownMenu dropDownMenu;

    private String keyword = "";
    private int categoryType = 0;
    private int sortType = 0;

    private JingdianAdapter adapter;
    private AbHttpUtil httpUtil = null;
    /**
     * Rows parsed from the latest response are held here until that request's onFinish copies them
     * into items and clears this list; refreshTask and loadMoreTask share it.
     */
    private List<Map<String, Object>> pendingItems = null;
    /**
     * The list handed to the adapter is changed in place and only assigned once, so the adapter
     * keeps reading the same instance.
     */
    private List<Map<String, Object>> items = null;
    /**
     * Highest page already appended; refreshTask resets it to 1, and loadMoreTask advances it only
     * when a page returned at least one row.
     */
    private int page = 1;
    private AbPullToRefreshView pullToRefreshView = null;

    /**
     * An entry's index here is the row number the drop-down reports for column 0, and that number
     * is sent unchanged as the type query parameter, so 美食 at index 2 requests type=2.
     */
    final String[] typeMenuTitles = new String[]{"全部类型", "景点", "美食", "酒店", "购物", "娱乐"};
    final String[] emptyItems = new String[]{};
    final String[] defaultMenuTitles = new String[]{"全部类型", "默认排序"};

    /**
     * Only message code 1 is handled, and it reruns refreshTask on the thread this Handler belongs
     * to; the drop-down callback posts that code instead of calling refreshTask directly.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        application = (App) getApplication();
        httpUtil = AbHttpUtil.getInstance(application);
        // Requests give up after 10000 ms.
        httpUtil.setTimeout(10000);

        setContentView(R.layout.activity_jingdian_around);
        // The toolbar and views are looked up after setContentView, which must come first or
        // findViewById returns null for these ids.
        initToolbar();
        initViews(savedInstanceState);
    }

    private void initToolbar() {
        toolbar = (ViewToolbar) findViewById(R.id.apptoolbar);
        toolbar.setTitle("周边");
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
    }

    private void initViews(Bundle savedInstanceState) {

        pullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterLoadListener(this);
        pullToRefreshView.getHeaderView()
                .setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        pullToRefreshView.getFooterView()
                .setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));

        gridView = (StaggeredGridView) findViewById(R.id.grid_view);

        LinearLayout headerView = new LinearLayout(this);
        headerView.setOrientation(LinearLayout.VERTICAL);
        headerView.setBackgroundColor(Color.WHITE);

        View header = getLayoutInflater().inflate(R.layout.list_header_filter_layout, null);
        header.setBackgroundColor(Color.WHITE);

        dropDownMenu = (DropDownMenu) header.findViewById(R.id.filtermenu);
        // Two menu columns, matching the two strings in defaultMenuTitles and the two arrays added
        // to menuItems below.
        dropDownMenu.setmMenuCount(2);

        dropDownMenu.setmShowCount(6);
        dropDownMenu.setShowCheck(true);
        dropDownMenu.setmMenuTitleTextSize(16);//菜单文字大小
        dropDownMenu.setmMenuTitleTextColor(Color.parseColor("#777777"));//菜单文字颜色
        dropDownMenu.setmMenuListTextSize(16);//列表文字大小
        dropDownMenu.setmMenuListTextColor(Color.BLACK);//列表文字颜色
        dropDownMenu.setmMenuBackColor(Color.parseColor("#FFFFFF")); //菜单背景颜色
        dropDownMenu.setmMenuPressedBackColor(Color.WHITE); //菜单按下后背景颜色
        dropDownMenu.setmMenuPressedTitleTextColor(Color.parseColor("#FE7E11")); //菜单按下后颜色

        dropDownMenu.setDefaultMenuTitle(defaultMenuTitles);
        dropDownMenu.setShowDivider(false);//是否显示分割
        dropDownMenu.setmMenuListBackColor(getResources().getColor(R.color.white));//列表背景颜色
        dropDownMenu.setmMenuListSelectorRes(R.color.white);//设置选择后的效果
        dropDownMenu.setmArrowMarginTitle(20);//箭头离文字的距离

        //设置选中回调
        dropDownMenu.setMenuSelectedListener(new OnMenuSelectedListener() {
            @Override
            public void onSelected(View view, int row, int column) {
                Log.i("MainActivity", "select " + column + " column and " + row + " row");
                // Column 0 is the category filter and column 1 the sort filter; the row index is
                // stored as it is and picked up by the next request's query string.
                if (column == 0) {
                    categoryType = row;
                } else if (column == 1) {
                    sortType = row;
                }

                // Any selection reloads from page 1 with the new filters.
                handler.sendEmptyMessage(1);
            }

        });

        //菜单的条目对应的数据
        List<String[]> menuItems = new ArrayList<>();

        menuItems.add(typeMenuTitles);
        menuItems.add(emptyItems);

        dropDownMenu.setmMenuItems(menuItems);


        headerView.addView(header);

        // Converts 8 dp to pixels for the bottom padding, which shows the grey header background
        // as a strip between the filter bar and the first grid item.
        int num = com.mob.tools.utils.R.dipToPx(this, 8);
        headerView.setBackgroundColor(Color.parseColor("#EBECEE"));
        headerView.setPadding(0, 0, 0, num);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Adding this header shifts every data row down by one grid position, which onItemClick
        // accounts for.
        gridView.addHeaderView(headerView);


        items = new ArrayList<>();
        // The key and view-id arrays pair by index: itemsImage fills iv_image, itemsTitle fills
        // name and itemsDescription fills address.
        adapter = new JingdianAdapter(JingdianAroundActivity.this,
                items,
                R.layout.list_item_around,
                new String[]{"itemsImage", "itemsTitle", "itemsDescription"},
                new int[]{R.id.iv_image, R.id.name, R.id.address});
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        // Loads page 1 as soon as the views are wired.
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
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.view_home_toolbar_actions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The home (Up) item closes through the toolbar; every other item falls back to the
        // default handling and returns its result.
        switch (item.getItemId()) {
            //Respond to Up navigation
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
        // position 0 is the grid header, which opens nothing
        Map<String, Object> t = position > 0 ? items.get(position - 1) : null;

        if (t != null) {
            String itemsCode = (String) t.get("itemsCode");
            String title = (String) t.get("itemsTitle");

            // Only the row's code and a fixed screen title go into the extras for the detail
            // screen.
            Bundle bundle = new Bundle();
            bundle.putString("title", "景点详情");
            bundle.putString("code", itemsCode);

            Intent intent = new Intent(JingdianAroundActivity.this, JingdianDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        loadMoreTask();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        refreshTask();
    }

    public void refreshTask() {

        // Always asks for page=1 with the current keyword, category and sort values.
        String url = application.getDomain() + "/api/destination_around?page=1&keyword=" + keyword + "&type=" + categoryType + "&sortType=" + sortType;
        Log.d("TAG", "url:" + url);
        httpUtil.get(url,
                new AbStringHttpResponseListener() {
                    @Override
                    public void onStart() {
                        Log.d("TAG", "onStart:");
                        // Both tasks show the same progress dialog, which onFailure and onFinish
                        // remove.
                        AbDialogUtil.showProgressDialog(JingdianAroundActivity.this, R.drawable.progress_circular, "加载中...");
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        Log.d("TAG", "content:" + content);
                        try {
                            // The body must be a top-level JSON array; anything else throws
                            // JSONException, which is only logged, leaving pendingItems as it was.
                            JSONArray jsonArr = new JSONArray(content);
                            if (jsonArr != null){
                                // A fresh list for each response, so rows from an earlier request
                                // are not mixed in.
                                pendingItems = new ArrayList<>();
                                for (int i = 0 ; i < jsonArr.length(); i++){
                                    JSONObject json = jsonArr.optJSONObject(i);
                                    Map<String, Object> t = new HashMap<>();
                                    // Each server field is read with optString, so a missing field
                                    // becomes an empty string rather than an error; these keys are
                                    // the ones the adapter and onItemClick read.
                                    t.put("itemsId", json.optString("destination_id"));
                                    t.put("itemsCode", json.optString("code"));
                                    t.put("itemsImage", json.optString("thumbnail"));
                                    t.put("itemsTitle", json.optString("title"));
                                    t.put("itemsDescription", json.optString("address"));
                                    pendingItems.add(t);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, String content, Throwable error) {
                        AbDialogUtil.removeDialog(JingdianAroundActivity.this);
                    }

                    @Override
                    public void onFinish() {
                        // page goes back to 1 here, so the next footer load asks for page 2.
                        page = 1;
                        AbDialogUtil.removeDialog(JingdianAroundActivity.this);

                        // items is cleared before copying, so a refresh that staged no rows leaves
                        // the grid empty; pendingItems is cleared after copying so a later
                        // onFinish cannot add the same rows twice.
                        items.clear();
                        if (pendingItems != null && pendingItems.size() > 0) {
                            items.addAll(pendingItems);
                            pendingItems.clear();
                        }

                        adapter.notifyDataSetChanged();
                        // Stops the header refresh indicator that the pull started.
                        pullToRefreshView.onHeaderRefreshFinish();
                    }
                });
    }

    public void loadMoreTask() {

        // Requests the page after the last one appended: with page at 1 this asks for page 2.
        int curPage = page + 1;
        String url = application.getDomain() + "/api/destination_around?page=" + curPage + "&keyword=" + keyword + "&type=" + categoryType + "&sortType=" + sortType;
        Log.d("TAG", "url:" + url);
        httpUtil.get(url,
                new AbStringHttpResponseListener() {
                    @Override
                    public void onStart() {
                        Log.d("TAG", "onStart:");
                        AbDialogUtil.showProgressDialog(JingdianAroundActivity.this, R.drawable.progress_circular, "加载中...");
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        Log.d("TAG", "content:" + content);
                        try {
                            JSONArray jsonArr = new JSONArray(content);
                            if (jsonArr != null){
                                // Same parsing and key mapping as refreshTask, so appended rows
                                // bind and open exactly like first-page rows.
                                pendingItems = new ArrayList<>();
                                for (int i = 0 ; i < jsonArr.length(); i++){
                                    JSONObject json = jsonArr.optJSONObject(i);
                                    Map<String, Object> t = new HashMap<>();
                                    t.put("itemsId", json.optString("destination_id"));
                                    t.put("itemsCode", json.optString("code"));
                                    t.put("itemsImage", json.optString("thumbnail"));
                                    t.put("itemsTitle", json.optString("title"));
                                    t.put("itemsDescription", json.optString("address"));
                                    pendingItems.add(t);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, String content, Throwable error) {
                        AbDialogUtil.removeDialog(JingdianAroundActivity.this);
                    }

                    @Override
                    public void onFinish() {
                        AbDialogUtil.removeDialog(JingdianAroundActivity.this);

                        // page advances only when rows arrived. If page 2 returns five rows, page
                        // becomes 2 and they are appended. If it returns none, page stays 1, so
                        // the next footer pull asks for page 2 again.
                        if (pendingItems != null && pendingItems.size() > 0) {
                            page++;
                            items.addAll(pendingItems);
                            pendingItems.clear();
                        }
                        // Notifies the adapter even when nothing was appended, so the grid and
                        // footer state stay in step.
                        adapter.notifyDataSetChanged();
                        // Stops the footer loading indicator that the pull started.
                        pullToRefreshView.onFooterLoadFinish();
                    }
                });
    }
}
