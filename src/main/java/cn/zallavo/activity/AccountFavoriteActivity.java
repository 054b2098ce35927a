/*
 * Loads a paged list from the server's favorites endpoint into a pull-to-refresh list, filtered by
 * one of six category tabs and a search keyword. onCreate prepares the HTTP client, bindViews
 * wires the toolbar search and the tabs, and init sets up the list and starts the first refresh.
 * refreshTask and loadMoreTask share categoryType, keyword and page: refresh asks for page 1 and
 * replaces the rows, while load-more asks for page plus one and appends them. Each response is
 * parsed into pageItems in onSuccess, moved into items in onFinish, and then handed to the
 * adapter.
 */
package cn.zallavo.activity;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zallavo.App.App;
import cn.zallavo.View.Toolbar.SearchToolbar;
import cn.zallavo.View.Toolbar.SearchToolbarListener;
import cn.zallavo.View.Toolbar.ToolbarListener;
import cn.zallavo.adapter.MyCollectionAdapter;
import cn.zallavo.client.R;
import cn.zallavo.util.ToastUtil;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.view.pullview.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 */
public class AccountFavoriteActivity extends AbActivity implements
        AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener {

    /**
     * Supplies the domain prefix of every request URL and the context passed to
     * AbHttpUtil.getInstance.
     */
    private App app;
    private SearchToolbar searchToolbar = null;
    /**
     * Six slots, indexes 0 to 5, matching the layout ids tv_1 to tv_6. categoryIndicators must
     * have the same length, because selectCategory walks both arrays with one index.
     */
    private TextView[] categoryTabs = new TextView[6];
    private TextView[] categoryIndicators = new TextView[6];

    /**
     * The list the adapter shows. It is created once in init and afterwards only cleared or
     * appended to, never replaced, so the adapter and both request callbacks keep working on the
     * same object.
     */
    private List<Map<String, Object>> items = null;// 存项目
    /**
     * Hand-off buffer: onSuccess fills a new list, and onFinish copies it into items and then
     * clears it, so a later onFinish with no fresh data adds nothing a second time.
     */
    private List<Map<String, Object>> pageItems = null;// 存页的项目
    private AbPullToRefreshView pullToRefreshView = null;
    private ListView listView = null;
    private MyCollectionAdapter adapter = null;
    private AbHttpUtil httpUtil = null;
    /**
     * The server's type parameter, 1 to 6 once a tab is chosen (tab index plus one). It starts at
     * 0, so requests made before any tab click send type=0.
     */
    private int categoryType = 0;
    /**
     * Number of the last page merged into items. A refresh resets it to 1, and a load-more
     * advances it only when the new page held rows.
     */
    private int page = 1;
    /**
     * Starts empty, so the first request sends an empty keyword. The toolbar search sets it, and
     * it is kept for later refreshes, category switches and page loads, which send it escaped by
     * Uri.encode.
     */
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (App) getApplication();
        httpUtil = AbHttpUtil.getInstance(app);
        // Set on the client before any request is issued, so it applies to every call this screen
        // makes.
        httpUtil.setTimeout(10000);
        setContentView(R.layout.activity_my_collection);
        bindViews();
        // init ends by calling refreshTask, so the list starts loading as soon as the screen is
        // created.
        init();
    }

    private void bindViews() {
        searchToolbar = (SearchToolbar)findViewById(R.id.apptoolbar);
        searchToolbar.setHint("搜索景点");
        searchToolbar.setToolbarListener(new ToolbarListener(){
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
        // A search stores the keyword and reloads page 1 of the current category. The keyword
        // stays in force until the next search.
        searchToolbar.setSearchToolbarListener(new SearchToolbarListener(){
            @Override
            public void onSearch(String keyword) {
                AccountFavoriteActivity.this.keyword = keyword;
                refreshTask();
            }
        });

        // Tab i and indicator i form one pair, and the click handlers below pass that same i to
        // selectCategory.
        categoryTabs[0] = (TextView)findViewById(R.id.tv_1);
        categoryTabs[1] = (TextView)findViewById(R.id.tv_2);
        categoryTabs[2] = (TextView)findViewById(R.id.tv_3);
        categoryTabs[3] = (TextView)findViewById(R.id.tv_4);
        categoryTabs[4] = (TextView)findViewById(R.id.tv_5);
        categoryTabs[5] = (TextView)findViewById(R.id.tv_6);
        categoryIndicators[0] = (TextView)findViewById(R.id.tv_11);
        categoryIndicators[1]  =  (TextView)findViewById(R.id.tv_22);
        categoryIndicators[2] = (TextView)findViewById(R.id.tv_33);
        categoryIndicators[3] = (TextView)findViewById(R.id.tv_44);
        categoryIndicators[4] = (TextView)findViewById(R.id.tv_55);
        categoryIndicators[5] = (TextView)findViewById(R.id.tv_66);
        // Each row handler passes its zero-based position; for example rl_3 calls
        // selectCategory(2), which ends up sending type=3.
        findViewById(R.id.rl_1).setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View v) {
                selectCategory(0);
                ToastUtil.showToast(AccountFavoriteActivity.this, "景点");
            }
        });
        findViewById(R.id.rl_2).setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View v) {
                selectCategory(1);
                ToastUtil.showToast(AccountFavoriteActivity.this, "美食");
            }
        });
        findViewById(R.id.rl_3).setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View v) {
                selectCategory(2);
                ToastUtil.showToast(AccountFavoriteActivity.this, "酒店");
            }
        });
        findViewById(R.id.rl_4).setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View v) {
                selectCategory(3);
                ToastUtil.showToast(AccountFavoriteActivity.this, "交通");
            }
        });
        findViewById(R.id.rl_5).setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View v) {
                selectCategory(4);
                ToastUtil.showToast(AccountFavoriteActivity.this, "购物");
            }
        });
        findViewById(R.id.rl_6).setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View v) {
                selectCategory(5);
                ToastUtil.showToast(AccountFavoriteActivity.this, "娱乐");
            }
        });
    }

    /**
     * 初始化控件
     */
    private void init() {
        pullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        listView = (ListView) findViewById(R.id.mListView);
        //设置监听器
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterLoadListener(this);
        pullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        pullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        // Created before the adapter so that the adapter and the request callbacks share this one
        // list.
        items = new ArrayList<Map<String, Object>>();
        //使用自定义的Adapter
        adapter = new MyCollectionAdapter(this, items);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });
        listView.setAdapter(adapter);
        refreshTask();
    }

    /**
     * 下载更多
     */
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Pulling up at the footer asks for the next page.
        loadMoreTask();
    }

    /**
     * 刷新
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        refreshTask();
    }

    /**
     * 刷新数据
     */
    public void refreshTask() {
        // Example: with categoryType 1 and keyword "a b", this requests the domain followed by
        // /api/my_fav_list?type=1&page=1&keyword=a%20b. Uri.encode stops spaces, ampersands and
        // non-ASCII text from breaking the query string.
        String url = app.getDomain() + "/api/my_fav_list?type=" + categoryType + "&page=1&keyword=" + Uri.encode(keyword);
        Log.d("TAG", "url:" + url);
        httpUtil.get(url,
            new AbStringHttpResponseListener() {
                @Override
                public void onStart() {
                    Log.d("TAG", "onStart:");
                    AbDialogUtil.showProgressDialog(AccountFavoriteActivity.this,R.drawable.progress_circular,"加载中...");
                }
                @Override
                public void onSuccess(int statusCode, String content) {
                    Log.d("TAG", "content:" + content);
                    try {
                        // The body must be a JSON array of objects. Any other body throws
                        // JSONException, which is only logged, and pageItems is left as it was.
                        JSONArray jArray = new JSONArray(content);
                        if (jArray != null) {
                            pageItems = new ArrayList<Map<String, Object>>();
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject item = jArray.optJSONObject(i);
                                // Each object becomes a map with five keys. optString turns any
                                // missing JSON field into an empty string rather than throwing.
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("itemsId", item.optString("destination_id"));
                                map.put("itemsCode", item.optString("code"));
                                map.put("title", item.optString("title"));
                                map.put("icon", item.optString("thumbnail"));
                                map.put("text", item.optString("summary"));
                                pageItems.add(map);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, String content,
                                         Throwable error) {
                    // 关闭加载对话框
                    AbDialogUtil.removeDialog(AccountFavoriteActivity.this);
                }

                @Override
                public void onFinish() {
                    // Runs when the request ends. page returns to 1 and items is emptied before
                    // the copy, so the list then holds only the first page, or nothing when
                    // pageItems has no rows.
                    page = 1;
                    // 关闭加载对话框
                    AbDialogUtil.removeDialog(AccountFavoriteActivity.this);
                    items.clear();
                    if (pageItems != null && pageItems.size() > 0) {
                        items.addAll(pageItems);
                        pageItems.clear();
                    }
                    adapter.setItems(items);
                    // Stops the header animation whether or not any rows arrived.
                    pullToRefreshView.onHeaderRefreshFinish();
                }
            });
    }

    /**
     * 加入更多
     */
    private void loadMoreTask() {
        // Example: after two pages are loaded, page is 2, so this asks for page 3. page itself
        // changes only in onFinish.
        int newpage = page + 1;
        String url = app.getDomain() + "/api/my_fav_list?type=" + categoryType + "&page=" + newpage + "&keyword=" + Uri.encode(keyword);
        Log.d("TAG", "url:" + url);
        httpUtil.get(url,
            new AbStringHttpResponseListener() {
                @Override
                public void onStart() {
                    Log.d("TAG", "onStart:");
                    // 加载对话框
                    AbDialogUtil.showProgressDialog(AccountFavoriteActivity.this,R.drawable.progress_circular,"加载中...");
                }
                @Override
                public void onSuccess(int statusCode, String content) {
                    Log.d("TAG", "content:" + content);
                    try {
                        JSONArray jArray = new JSONArray(content);
                        if (jArray != null) {
                            pageItems = new ArrayList<Map<String, Object>>();
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject item = jArray.optJSONObject(i);
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("itemsId", item.optString("destination_id"));
                                map.put("itemsCode", item.optString("code"));
                                map.put("title", item.optString("title"));
                                map.put("icon", item.optString("thumbnail"));
                                map.put("text", item.optString("summary"));
                                pageItems.add(map);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(int statusCode, String content,
                                         Throwable error) {
                    // 关闭加载对话框
                    AbDialogUtil.removeDialog(AccountFavoriteActivity.this);
                }
                @Override
                public void onFinish() {
                    // 关闭加载对话框
                    AbDialogUtil.removeDialog(AccountFavoriteActivity.this);
                    // page advances only on a non-empty result, so an empty last page leaves page
                    // unchanged and the next pull asks for the same number again.
                    if (pageItems != null && pageItems.size() > 0) {
                        page++;
                        // Appends after the earlier pages; items is not cleared on this path.
                        items.addAll(pageItems);
                        pageItems.clear();
                    }
                    adapter.setItems(items);
                    pullToRefreshView.onFooterLoadFinish();
                }
        });
    }

    /**
     * 切换分类并高亮所选标签
     */
    private void selectCategory(int type) {
        // Tab index 0 to 5 becomes type 1 to 6; for example an argument of 4 sends type=5 and sets
        // the shopping hint. The method then reloads from page 1 with the stored keyword.
        categoryType = type + 1;
        // All six pairs are reset to black text on a white bar before the chosen pair is painted
        // orange, so only one tab ever appears selected.
        for(int i=0;i<categoryTabs.length;i++) {
            categoryTabs[i].setTextColor(getResources().getColor(R.color.black));
            categoryIndicators[i].setBackgroundColor(getResources().getColor(R.color.white));
        }
        categoryTabs[type].setTextColor(getResources().getColor(R.color.orange));
        categoryIndicators[type].setBackgroundColor(getResources().getColor(R.color.orange));
        if(categoryType==1) {
            searchToolbar.setHint("搜索景点");
        } else if(categoryType==2) {
            searchToolbar.setHint("搜索美食");
        } else if(categoryType==3) {
            searchToolbar.setHint("搜索酒店");
        } else if(categoryType==4) {
            searchToolbar.setHint("搜索交通");
        } else if(categoryType==5) {
            searchToolbar.setHint("搜索购物");
        } else if(categoryType==6) {
            searchToolbar.setHint("搜索娱乐");
        }
        //重新加载数据
        refreshTask();
    }

    /**
     * 创建menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.view_home_toolbar_actions, menu);
        return true;
    }

    /**
     * 菜单被点击的方法
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The home button closes the screen through the toolbar and the method returns true.
            // Every other item is handled by the superclass.
            case android.R.id.home:
                searchToolbar.closeActivity();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
