/*
 * Shows a pull-to-refresh staggered grid of one product type's listings, such as scenic spots,
 * food, hotels, shopping or entertainment, with an image banner and a two-column filter menu as
 * the grid header. onCreate reads the keyword and productType from the launching intent, then sets
 * up the toolbar and views, and fires three independent GET requests for banner slides, categories
 * and page 1 of listings. Every listing request rebuilds its URL from the shared keyword,
 * productType, categoryType and sortType fields, so search, menu selection and pulls all go
 * through refreshTask or loadMoreTask. Each listing response is parsed into the shared pageResults
 * list in onSuccess and moved into items in onFinish; items is the list the adapter displays.
 * Tapping a listing opens a detail screen with its code, and tapping a slide opens a web view with
 * its url.
 */
package cn.zallavo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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
import cn.zallavo.adapter.ImageListAdapter;
import cn.zallavo.adapter.JingdianAdapter;
import cn.zallavo.client.R;
import cn.zallavo.util.StringUtil;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.sliding.AbSlidingPlayView;
import com.ab.view.titlebar.AbTitleBar;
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

public class DestinationActivity extends AbActivity implements AdapterView.OnItemClickListener, AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener {

    private static final String TAG = "StaggeredGridActivity";
    public static final String SAVED_DATA_KEY = "SAVED_DATA";
    private App app;
    private StaggeredGridView gridView;
    private boolean pendingRefresh;
    private JingdianAdapter jingdianAdapter;
    private ArrayList<String> tags;
    private SearchToolbar searchToolbar = null;

    private Boolean flag = false;
    private String keyword = "";
    /**
     * productType selects the hint, the banner endpoint, the detail title and the type query
     * parameter; it is forced to at least 1 in onCreate.
     */
    private int productType = 1; //产品类型  景点、美食、酒店、交通、购物、娱乐
    /**
     * Row index picked in the first menu column; 0 is the leading "all" entry that loadTypes puts
     * in categoryNames.
     */
    private int categoryType = 0;//具体分类
    private int sortType = 0;//具体排序
    private ArrayList<String> selectedFilters = new ArrayList<String>();

    //导航栏
    private AbTitleBar mAbTitleBar = null;
    //Adapter
    private ImageListAdapter imageListAdapter = null;
    //Http
    private AbHttpUtil httpUtil = null;
    //数据
    private List<Map<String, Object>> pageResults = null;
    /**
     * Backing list handed to jingdianAdapter; it is only cleared and refilled in place, never
     * reassigned, so the adapter keeps seeing the same instance. pageResults carries each parsed
     * response from onSuccess to onFinish.
     */
    private List<Map<String, Object>> items = null;
    //当前页
    private int page = 1;
    //下拉刷新控件
    private AbPullToRefreshView pullToRefreshView = null;


    //广告控件
    private AbSlidingPlayView slidingPlayView = null;
    /**
     * Rebuilt from each successful banner response; the banner's click listener indexes into it by
     * page position.
     */
    private List<Map<String, Object>> slides = null;

    // 菜单
    private DropDownMenu dropDownMenu;
    /**
     * Menu column contents start empty and are filled only when loadTypes finishes; sortNames is
     * passed to the menu unchanged.
     */
    String[] categoryNames = {};
    String[] sortNames = {};
    /**
     * Default titles for the two menu columns, in column order: category first, then sort.
     */
    String[] strings = {"全部类型", "默认排序"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (App) getApplication();
        httpUtil = AbHttpUtil.getInstance(app);
        // Timeout is in milliseconds, so 10000 gives each request 10 seconds.
        httpUtil.setTimeout(10000);// 设置超时时间
        setContentView(R.layout.activity_meishi);
        // Without extras, keyword stays "" and productType stays 1.
        if (this.getIntent().getExtras() != null) {
            keyword = this.getIntent().getExtras().getString("keyWord");
            // A missing or empty "keyWord" extra is normalised to "" so the URL builders never
            // encode a null.
            if (StringUtil.isEmpty(keyword)) {
                keyword = "";
            }
            productType = this.getIntent().getExtras().getInt("productType");
            // getInt returns 0 when the extra is absent, so a missing or zero type, like any
            // negative value, becomes 1.
            if (productType <= 1) {
                productType = 1;
            }
        }
        setupToolbar();
        initViews(savedInstanceState);
    }

    private void setupToolbar() {
        searchToolbar = (SearchToolbar) findViewById(R.id.apptoolbar);
        if (productType == 1) {
            searchToolbar.setHint("搜索景点");
        } else if (productType == 2) {
            searchToolbar.setHint("搜索美食");
        } else if (productType == 3) {
            searchToolbar.setHint("搜索酒店");
        } else if (productType == 5) {
            searchToolbar.setHint("搜索购物");
        } else if (productType == 6) {
            searchToolbar.setHint("搜索娱乐");
        }
        searchToolbar.setToolbarListener(new ToolbarListener() {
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
        // A toolbar search replaces the keyword and reloads from page 1, keeping the current
        // category and sort choices.
        searchToolbar.setSearchToolbarListener(new SearchToolbarListener() {
            @Override
            public void onSearch(String query) {
                keyword = query;
                refreshTask();
            }
        });
        // A keyword passed in by the caller is shown as the toolbar title.
        if (!StringUtil.isEmpty(keyword)) {
            searchToolbar.setTitle(keyword);
        }
    }

    private void initViews(Bundle savedInstanceState) {
        pullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterLoadListener(this);
        pullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        pullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));


        gridView = (StaggeredGridView) findViewById(R.id.grid_view);
        LinearLayout headerLayout = new LinearLayout(this);
        headerLayout.setOrientation(LinearLayout.VERTICAL);

        slidingPlayView = new AbSlidingPlayView(this);
        slidingPlayView.setNavHorizontalGravity(Gravity.RIGHT);
        int margin_left = com.mob.tools.utils.R.dipToPx(this, 10);
        // The banner is as wide as its parent, and its height is fifteen times the pixel value
        // returned for 10 dip.
        slidingPlayView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 15 * margin_left));
        headerLayout.addView(slidingPlayView);
        slidingPlayView.setParentListView(gridView);
        slidingPlayView.setOnItemClickListener(new AbSlidingPlayView.AbOnItemClickListener() {

            @Override
            public void onClick(int position) {
                // The size check guards against a click index past the current slide list, and the
                // null check covers clicks before any slides have loaded.
                if (slides != null && slides.size() > position) {
                    Map<String, Object> map = slides.get(position);
                    if (map != null) {
                        String url = (String) map.get("url");
                        String title = (String) map.get("title");
                        Bundle bundle = new Bundle();
                        bundle.putString("title", title);
                        bundle.putString("url", url);

                        Intent intent = new Intent(DestinationActivity.this, CommonWebViewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });
        slidingPlayView.setOnPageChangeListener(new AbSlidingPlayView.AbOnChangeListener() {
            @Override
            public void onChange(int position) {
            }
        });


        // 一、菜单筛选DorpDownMenu
        View listHeaderFilter = getLayoutInflater().inflate(R.layout.list_header_filter_layout, null);
        listHeaderFilter.setBackgroundColor(Color.WHITE);
        dropDownMenu = (DropDownMenu) listHeaderFilter.findViewById(R.id.filtermenu);
        // Two columns, matching the two default titles and the two arrays passed to setmMenuItems.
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
        // 设置默认选项
        dropDownMenu.setDefaultMenuTitle(strings);
        dropDownMenu.setShowDivider(false);
        dropDownMenu.setmMenuListBackColor(getResources().getColor(R.color.white));
        dropDownMenu.setmMenuListSelectorRes(R.color.white);
        dropDownMenu.setmArrowMarginTitle(20);
        dropDownMenu.setMenuSelectedListener(new OnMenuSelectedListener() {

            @Override
            public void onSelected(View view, int row, int column) {
                Log.i("MainActivity", "select " + column + " column and " + row + " row");
                // A column-0 row becomes categoryType and a column-1 row becomes sortType. Either
                // is then sent as a raw row index, so with categories {"all", A, B}, picking B
                // sends categoryType=2.
                if (column == 0) {
                    categoryType = row;
                } else if (column == 1) {
                    sortType = row;
                }
                // Posting message 1 runs refreshTask on a later pass of the main thread's queue
                // rather than inside the menu callback.
                handler.sendEmptyMessage(1);
            }
        });

        List<String[]> menuItems = new ArrayList<String[]>();
        menuItems.add(categoryNames);
        menuItems.add(sortNames);
        dropDownMenu.setmMenuItems(menuItems);
        headerLayout.addView(listHeaderFilter);
        headerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The banner and menu header sits at grid position 0, which is why onItemClick shifts
        // positions by one.
        gridView.addHeaderView(headerLayout);

        items = new ArrayList<Map<String, Object>>();
        // The key and view id arrays pair up by index: the image key goes to iv_image, the title
        // to name, and the description, which holds the server's address field, to address.
        jingdianAdapter = new JingdianAdapter(
                this,
                items,
                R.layout.list_item_jingdian,
                new String[]{"itemsImage", "itemsTitle", "itemsDescription"},
                new int[]{R.id.iv_image, R.id.name, R.id.address});
        gridView.setAdapter(jingdianAdapter);
        gridView.setOnItemClickListener(this);
        // None of the three requests waits for another. Listings can arrive before the categories,
        // so the menu may briefly show empty columns.
        loadAd();
        loadTypes();
        refreshTask();
    }

    /**
     * Only message 1 is handled: it reloads page 1 with the current filters.
     */
    Handler handler = new Handler() {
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // 加载toolbar菜单
        getMenuInflater().inflate(R.menu.view_home_toolbar_actions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 处理ToolBar上的选择项
        switch (item.getItemId()) {

            case android.R.id.home:
                // The toolbar's home button ends the screen through the search toolbar rather than
                // through the superclass handler.
                searchToolbar.closeActivity();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // A pull up at the bottom fetches the page after the current one.
        loadMoreTask();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // A pull down reloads page 1 and resets paging.
        refreshTask();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 第0项是列表头
        Map<String, Object> item = position > 0 ? items.get(position - 1) : null;
        // Position 3 maps to items.get(2). The header at position 0 yields null, so the click is
        // ignored.
        if (item != null) {
            String code = (String) item.get("itemsCode");
            String title = (String) item.get("itemsTitle");
            Bundle bundle = new Bundle();
            if (productType == 1) {
                bundle.putString("title", "景点详情");
            } else if (productType == 2) {
                bundle.putString("title", "美食详情");
            } else if (productType == 3) {
                bundle.putString("title", "酒店详情");
            } else if (productType == 4) {
                bundle.putString("title", "交通详情");
            } else if (productType == 5) {
                bundle.putString("title", "购物详情");
            } else if (productType == 6) {
                bundle.putString("title", "娱乐详情");
            }
            // The "title" key is overwritten here with the item's own title, so the detail screen
            // always gets the item title instead of the per-type label set above.
            bundle.putString("title", title);
            bundle.putString("code", code);
            Intent intent = new Intent(DestinationActivity.this, JingdianDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }


    /**
     * 加载广告
     */
    public void loadAd() {
        // Type 1, and any type outside 1 to 6, uses the destination banner endpoint.
        String imgUrl = app.getDomain() + "/api/destination_ad_images";
        if (productType == 1) {
            imgUrl = app.getDomain() + "/api/destination_ad_images";
        } else if (productType == 2) {
            imgUrl = app.getDomain() + "/api/food_ad_images";
        } else if (productType == 3) {
            imgUrl = app.getDomain() + "/api/hotel_ad_images";
        } else if (productType == 4) {
            imgUrl = app.getDomain() + "/api/traffic_ad_images";
        } else if (productType == 5) {
            imgUrl = app.getDomain() + "/api/shop_ad_images";
        } else if (productType == 6) {
            imgUrl = app.getDomain() + "/api/entertainment_ad_images";
        }
        httpUtil.get(imgUrl, new AbStringHttpResponseListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int i, String content) {
                Log.d("TAG", "content:" + content);
                try {
                    JSONObject json = new JSONObject(content);
                    if (json != null) {
                        // A response without a "slides" array leaves the previous slides list in
                        // place.
                        JSONArray slidesJson = json.optJSONArray("slides");
                        if (slidesJson != null) {
                            slides = new ArrayList<>();
                            for (int j = 0; j < slidesJson.length(); j++) {
                                JSONObject object = slidesJson.optJSONObject(j);
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("url", object.optString("url"));
                                map.put("title", object.optString("name"));
                                // Passing null as the fallback stores null instead of an empty
                                // string when a slide has no image.
                                map.put("image", object.optString("image", null));
                                slides.add(map);

                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, String content, Throwable error) {
                AbDialogUtil.removeDialog(DestinationActivity.this);
            }

            @Override
            public void onFinish() {
                // The banner is cleared and rebuilt from slides each time the request finishes,
                // and playback starts even when no slides were added.
                slidingPlayView.removeAllViews();
                AbDialogUtil.removeDialog(DestinationActivity.this);
                if (slides != null && slides.size() > 0) {
                    for (int m = 0; m < slides.size(); m++) {
                        Map<String, Object> map = slides.get(m);
                        String title = (String) map.get("title");
                        String image = (String) map.get("image");
                        View view = mInflater.inflate(R.layout.play_view_item, null);
                        ImageView mPlayImage = (ImageView) view.findViewById(R.id.mPlayImage);
                        TextView mPlayText = (TextView) view.findViewById(R.id.mPlayText);
                        mPlayText.setText(title);
                        Picasso.with(DestinationActivity.this).load(image).into(mPlayImage);
                        slidingPlayView.addView(view);
                    }
                }
                slidingPlayView.requestLayout();
                slidingPlayView.startPlay();
            }
        });
    }


    /**
     * 加载类型
     */
    public void loadTypes() {
        // Categories are fetched per product type, so the first menu column lists only that type's
        // categories.
        String typesUrl = app.getDomain() + "/api/destination_categories?type=" + productType;
        httpUtil.get(typesUrl, new AbStringHttpResponseListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int i, String content) {
                Log.d("TAG", "content:" + content);
                try {
                    JSONArray json = new JSONArray(content);
                    if (json != null) {
                        // One extra slot is reserved for the "all" entry at index 0, so row
                        // indices line up with categoryType. For example, three server categories
                        // give a four-entry array, and row 1 is the first server category.
                        categoryNames = new String[json.length() + 1];
                        categoryNames[0] = "全部类型";
                        for (int j = 0; j < json.length(); j++) {
                            JSONObject object = json.optJSONObject(j);
                            categoryNames[j + 1] = object.optString("name");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, String content, Throwable error) {
            }

            @Override
            public void onFinish() {
                // This local list shadows the items field; it only goes to the menu and does not
                // touch the grid data.
                List<String[]> items = new ArrayList<String[]>();
                items.add(categoryNames);
                items.add(sortNames);
                dropDownMenu.setmMenuItems(items);
                // Without this notify, the menu would keep showing the empty arrays it was built
                // with.
                dropDownMenu.notifyDataSetChanged();
            }
        });
    }

    /**
     * 刷新加载的数据.
     */
    public void refreshTask() {
        // Always asks for page 1. keyword is percent-encoded (UTF-8) into the query.
        String itemUrl = app.getDomain() + "/api/destination?type=" + productType + "&page=1&keyword=" + Uri.encode(keyword) + "&categoryType=" + categoryType + "&sortType=" + sortType;
        Log.d("TAG", "url:" + itemUrl);
        httpUtil.get(itemUrl, new AbStringHttpResponseListener() {

            @Override
            public void onStart() {
                Log.d("TAG", "onStart:");
                // The progress dialog stays up until onFailure or onFinish removes it.
                AbDialogUtil.showProgressDialog(DestinationActivity.this, R.drawable.progress_circular, "加载中...");
            }

            @Override
            public void onSuccess(int i, String content) {
                Log.d("TAG", "content:" + content);
                try {
                    JSONArray json = new JSONArray(content);
                    if (json != null) {
                        // A fresh list per response; a body that fails to parse leaves pageResults
                        // as it was, usually empty because onFinish clears it.
                        pageResults = new ArrayList<Map<String, Object>>();
                        for (int j = 0; j < json.length(); j++) {
                            JSONObject object = json.optJSONObject(j);
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("itemsId", object.optString("destination_id"));
                            map.put("itemsCode", object.optString("code"));
                            map.put("itemsImage", object.optString("thumbnail"));
                            map.put("itemsTitle", object.optString("title"));
                            map.put("itemsDescription", object.optString("address"));
                            pageResults.add(map);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, String content, Throwable error) {
                AbDialogUtil.removeDialog(DestinationActivity.this);
            }

            @Override
            public void onFinish() {
                // Paging restarts here, so the next footer load asks for page 2.
                page = 1;
                AbDialogUtil.removeDialog(DestinationActivity.this);
                // items is always emptied first, so when no rows were parsed the grid ends up
                // blank instead of showing the old results.
                items.clear();
                if (pageResults != null && pageResults.size() > 0) {
                    items.addAll(pageResults);
                    // Clearing pageResults after copying keeps a later onFinish from adding the
                    // same rows again.
                    pageResults.clear();
                }
                jingdianAdapter.notifyDataSetChanged();
                // Closes the header spinner, whether the refresh came from a pull, a search or a
                // menu change.
                pullToRefreshView.onHeaderRefreshFinish();
            }
        });
    }

    /**
     * 加载更多数据.
     */
    public void loadMoreTask() {
        // page counts pages already shown, so page 2 requests page 3; page itself moves only after
        // rows actually arrive.
        int nextPage = page + 1;
        String itemUrl = app.getDomain() + "/api/destination?type=" + productType + "&page=" + nextPage + "&keyword=" + Uri.encode(keyword) + "&categoryType=" + categoryType + "&sortType=" + sortType;
        Log.d("TAG", "url:" + itemUrl);
        httpUtil.get(itemUrl, new AbStringHttpResponseListener() {

            @Override
            public void onStart() {
                Log.d("TAG", "onStart:");
                AbDialogUtil.showProgressDialog(DestinationActivity.this, R.drawable.progress_circular, "加载中...");
            }

            @Override
            public void onSuccess(int i, String content) {
                Log.d("TAG", "content:" + content);
                try {
                    JSONArray json = new JSONArray(content);
                    if (json != null) {
                        pageResults = new ArrayList<Map<String, Object>>();
                        for (int j = 0; j < json.length(); j++) {
                            JSONObject object = json.optJSONObject(j);
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("itemsId", object.optString("destination_id"));
                            map.put("itemsCode", object.optString("code"));
                            map.put("itemsImage", object.optString("thumbnail"));
                            map.put("itemsTitle", object.optString("title"));
                            map.put("itemsDescription", object.optString("address"));
                            pageResults.add(map);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, String content, Throwable error) {
                AbDialogUtil.removeDialog(DestinationActivity.this);
            }

            @Override
            public void onFinish() {
                AbDialogUtil.removeDialog(DestinationActivity.this);
                // An empty or unparsed page leaves page unchanged and adds nothing, so the next
                // pull asks for the same page again. A page of 10 rows with page at 2 sets page to
                // 3 and grows items by 10.
                if (pageResults != null && pageResults.size() > 0) {
                    page++;
                    items.addAll(pageResults);
                    jingdianAdapter.notifyDataSetChanged();
                    pageResults.clear();
                }
                // Closes the footer spinner whether or not rows were added.
                pullToRefreshView.onFooterLoadFinish();
            }
        });
    }

}
