/*
 * Shows a pull-to-refresh staggered grid of videos loaded page by page from the app's server,
 * topped by a header holding an auto-playing image slider and a two-column filter menu. onCreate
 * builds the views, then initViews starts two independent GET requests: loadAd fills the slider
 * and refreshTask fills the grid. Each request parses its JSON in onSuccess into a shared field
 * (slides or pendingItems) and applies it to the views in onFinish. The page field tracks the last
 * page merged, so loadMoreTask can ask for the next one. Tapping a slide or a grid cell opens
 * CommonWebViewActivity with a title and URL in its extras, and a toolbar search re-runs
 * refreshTask with the new keyword.
 */
package cn.zallavo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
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
 * Acts as its own grid item-click, footer-load and header-refresh listener; initViews registers
 * this on both the grid and the pull view.
 */
public class VideoActivity extends AbActivity implements AdapterView.OnItemClickListener,AbPullToRefreshView.OnFooterLoadListener,AbPullToRefreshView.OnHeaderRefreshListener {

    private static final String TAG = "StaggeredGridActivity";

    private App app;
    private VideoAdapter adapter;
    private StaggeredGridView gridView;
    private DropDownMenu filterMenu;
    private SearchToolbar toolbar = null;
    private  Boolean flag=false;
    public static final String SAVED_DATA_KEY = "SAVED_DATA";
    /**
     * Search text sent with every list request; it starts empty so the first load asks for all
     * videos, and onSearch replaces it before refreshing.
     */
    private String keyword="";
    /**
     * Backing list handed to VideoAdapter; it is changed in place and never reassigned after
     * initViews, so the adapter keeps seeing the same list.
     */
    private List<Map<String, Object>> items=null;
    /**
     * Rows parsed in onSuccess of a list request, held until that request's onFinish merges them
     * into items and clears them; shared by refreshTask and loadMoreTask.
     */
    private List<Map<String, Object>> pendingItems=null;

    private AbPullToRefreshView pullView = null;
    /**
     * Last page number merged into items: refreshTask resets it to 1, and loadMoreTask advances it
     * only when a page returned rows.
     */
    private int page=1;

    private AbSlidingPlayView slidingPlayView = null;
    private AbHttpUtil httpUtil = null;
    /**
     * Slider entries with url, title and image keys; null until loadAd receives a slides array,
     * and read by position in the slide click handler.
     */
    private List<Map<String, Object>> slides=null;

    /**
     * Choices for the first filter column; the second column gets emptyItems, matching the two
     * titles in menuTitles.
     */
    final String[] areaItems = { "A级景区", "博物馆", "地质公园"};
    final String[] emptyItems = new String[] {};
    final String[] menuTitles = {"全部类型", "默认排序"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (App) getApplication();
        // The HTTP helper must exist before initViews runs, because initViews immediately calls
        // loadAd and refreshTask through it.
        httpUtil = AbHttpUtil.getInstance(app);
        //设置超时时间
        httpUtil.setTimeout(10000);
        setContentView(R.layout.activity_shipin);
        initToolbar();
        initViews(savedInstanceState);
    }

    private void initToolbar() {
        toolbar = (SearchToolbar) findViewById(R.id.apptoolbar);
        toolbar.setHint("搜索视频");
        // A search stores the typed keyword, then reloads from page 1, so later footer loads page
        // through results for the new keyword.
        toolbar.setSearchToolbarListener(new SearchToolbarListener() {
            @Override
            public void onSearch(String keyword) {
                VideoActivity.this.keyword=keyword;
                refreshTask();
            }
        });
        // Supplies the fixed title, text and URL that the toolbar asks for.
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
        pullView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        pullView.setOnHeaderRefreshListener(this);
        pullView.setOnFooterLoadListener(this);
        // Header and footer spinners use the same circular drawable as the loading dialog shown at
        // the end of initViews.
        pullView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        pullView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));

        gridView = (StaggeredGridView) findViewById(R.id.grid_view);

        // 滑动面板
        LinearLayout headerLayout = new LinearLayout(this);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //实例化对象
        slidingPlayView = new AbSlidingPlayView(this);
        slidingPlayView.setNavHorizontalGravity(Gravity.RIGHT);
        // Slider height is fifteen times a 10dp step, i.e. 150dp; on a screen where 10dp is 20
        // pixels, the slider is 300 pixels tall.
        int px = com.mob.tools.utils.R.dipToPx(this, 10);
        AbsListView.LayoutParams mParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 15*px);
        //设置高度
        slidingPlayView.setLayoutParams(mParams);
        headerLayout.addView(slidingPlayView);
        slidingPlayView.setParentListView(gridView);

        //监听事件
        slidingPlayView.setOnItemClickListener(new AbSlidingPlayView.AbOnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Ignores a click that arrives before loadAd has filled slides, or one whose index
                // is past the end, e.g. position 3 when only 3 slides exist.
                if(VideoActivity.this.slides!=null&&VideoActivity.this.slides.size()>position) {
                    Map<String, Object> map = VideoActivity.this.slides.get(position);
                    if(map!=null){
                        String url  = (String)map.get("url");
                        String title  = (String)map.get("title");
                        Bundle bundle = new Bundle();
                        bundle.putString("title", title);
                        bundle.putString("url", url);
                        Intent intent = new Intent(VideoActivity.this, CommonWebViewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });

        // 页面切换监听
        slidingPlayView
                .setOnPageChangeListener(new AbSlidingPlayView.AbOnChangeListener() {

                    @Override
                    public void onChange(int position) {
                    }
                });

        // Inflated without a parent, so its root's own layout params are dropped; the filter strip
        // then sits in headerLayout below the slider.
        View view = getLayoutInflater().inflate(R.layout.list_header_filter_layout, null);
        view.setBackgroundColor(Color.WHITE);
        filterMenu = (DropDownMenu) view.findViewById(R.id.filtermenu);
        filterMenu.setmMenuCount(2);//一共几项
        filterMenu.setmShowCount(6);//几行数据
        filterMenu.setShowCheck(true);//是否显示对号
        filterMenu.setmMenuTitleTextSize(16);
        filterMenu.setmMenuTitleTextColor(Color.parseColor("#777777"));
        filterMenu.setmMenuListTextSize(16);
        filterMenu.setmMenuListTextColor(Color.BLACK);
        filterMenu.setmMenuBackColor(Color.parseColor("#FFFFFF"));
        filterMenu.setmMenuPressedBackColor(Color.WHITE);
        filterMenu.setmMenuPressedTitleTextColor(Color.parseColor("#FE7E11"));
        filterMenu.setDefaultMenuTitle(menuTitles);//标题
        filterMenu.setShowDivider(false);//是否显示listview分割线
        filterMenu.setmMenuListBackColor(getResources().getColor(R.color.white));//列表背景色
        filterMenu.setmMenuListSelectorRes(R.color.white);//menu选中的背景色
        filterMenu.setmArrowMarginTitle(20);
//监听列表选项
        filterMenu.setMenuSelectedListener(new OnMenuSelectedListener() {
            @Override
            public void onSelected(View view, int row, int column) {
                Log.i("MainActivity", "select " + column + " column and " + row + " row");
            }
        });
        // One String[] per menu column, in column order: index 0 holds areaItems and index 1 is
        // empty.
        List<String[]> menuItems = new ArrayList();//下属单项
        menuItems.add(areaItems);
        menuItems.add(emptyItems);
        filterMenu.setmMenuItems(menuItems);
        headerLayout.addView(view);

        // 添加顶部
        headerLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The header takes grid position 0, which shifts every data row's click position up by
        // one; onItemClick relies on this offset.
        gridView.addHeaderView(headerLayout);

        items = new ArrayList<Map<String, Object>>();
        // The keys in the from array must match the map keys written in refreshTask and
        // loadMoreTask; itemsId is also stored in each map for click handling.
        adapter = new VideoAdapter(this, items, R.layout.list_item_video,
                new String[]{"itemsImage", "itemsTitle"}, new int[]{R.id.iv_image, com.ab.R.id.title});
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(this);
        // Both requests run at the same time; whichever onFailure or onFinish runs first dismisses
        // the progress dialog shown next.
        loadAd();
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
    public void finish(){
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
    boolean returnValue = false;
    switch (item.getItemId()) {
        // The home/up button closes the screen through the toolbar instead of the default
        // handling.
        case android.R.id.home:
            toolbar.closeActivity();
            returnValue = true;
            break;
        default:
            returnValue = super.onOptionsItemSelected(item);
    }
    return returnValue;
}

@Override
protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
}

@Override
public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Position 0 is the slider and filter header, so data rows start at 1: tapping position 3
    // reads items.get(2), and a position equal to items.size() is the last valid row.
    if(position>0&&items!=null&&items.size()>=position) {
        Map<String, Object> map=items.get(position-1);
        if(map!=null){
            String itemsId=(String)map.get("itemsId");
            String itemsTitle=(String)map.get("itemsTitle");
            Bundle bundle = new Bundle();
            bundle.putString("title", "观看视频");
            // The detail URL is built from the video id, e.g. id 42 gives the domain followed by
            // /api/video_detail/42.html, and it is opened under a fixed title.
            bundle.putString("url", app.getDomain()+"/api/video_detail/"+itemsId+".html");
            Intent intent = new Intent(this, CommonWebViewActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}

    /**
     * 获取数据进行加载
     * */
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        loadMoreTask();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        refreshTask();
    }

    public void loadAd(){
        //获取url
        String url=app.getDomain()+"/api/video_ad_images";
        // The ad endpoint returns an object wrapping a slides array, and each element's name field
        // becomes the slide title.
        httpUtil.get(url, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.d("TAG", "content:" + content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if(jsonObject!=null) {
                        JSONArray array=jsonObject.optJSONArray("slides");
                        if(array!=null){
                            // slides is replaced only when the array is present, so a response
                            // without it keeps any earlier slides.
                            slides=new ArrayList<Map<String,Object>>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object=array.optJSONObject(i);
                                Map<String,Object> slide = new HashMap<String,Object>();
                                slide.put("url", object.optString("url"));
                                slide.put("title", object.optString("name"));
                                slide.put("image", object.optString("image"));
                                slides.add(slide);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                AbDialogUtil.removeDialog(VideoActivity.this);
            }

            @Override
            public void onFinish() {
                // 移除广告滑动试图
                slidingPlayView.removeAllViews();
                AbDialogUtil.removeDialog(VideoActivity.this);
                //获取滑动广告
                if (slides !=null && slides.size()>0){
                    // Each slide becomes one inflated page that shows its title text, with its
                    // image loaded into the page's ImageView.
                    for(int j=0;j<slides.size();j++){
                        Map<String,Object> item=slides.get(j);
                        String mTitle=(String)item.get("title");
                        String mPicture=(String)item.get("image");

                        //滑动item
                        View mPlayView = mInflater.inflate(R.layout.play_view_item,null);
                        //获取布局文件中的图片和文本
                        ImageView mPlayImage = (ImageView) mPlayView.findViewById(R.id.mPlayImage);
                        TextView mPlayText = (TextView) mPlayView.findViewById(R.id.mPlayText);
                        //设置图片和文本
                        mPlayText.setText(mTitle);
                        // Picasso loads the image asynchronously, so the page is added at once and
                        // its picture appears once it arrives.
                        Picasso.with(VideoActivity.this).load(mPicture).into(mPlayImage);
                        //加入滑动item
                        slidingPlayView.addView(mPlayView);
                    }
                }
                //绘制UI
                slidingPlayView.requestLayout();
                //开始滑动
                slidingPlayView.startPlay();
            }
        });
    }

    public void refreshTask(){
        //获取url
        String url=app.getDomain()+"/api/video?page=1"+"&keyword="+Uri.encode(keyword);
        Log.d("TAG", "url:"+url);
        httpUtil.get(url, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
                Log.d("TAG", "onStart:");
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.d("TAG", "content:" + content);
                try {
                    // The list endpoint returns a bare JSON array, unlike the ad endpoint's
                    // object; each element's video_id, picture and title are mapped to the keys
                    // that the adapter and the click handler read.
                    JSONArray array = new JSONArray(content);
                    if(array!=null) {
                        pendingItems=new ArrayList<Map<String,Object>>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object=array.optJSONObject(i);
                            Map<String, Object> itemMap = new HashMap<String, Object>();
                            itemMap.put("itemsId", object.optString("video_id"));
                            itemMap.put("itemsImage", object.optString("picture"));
                            itemMap.put("itemsTitle", object.optString("title"));
                            pendingItems.add(itemMap);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                AbDialogUtil.removeDialog(VideoActivity.this);
            }

            @Override
            public void onFinish() {
                // The reset happens even when the request failed, so the next footer load asks for
                // page 2.
                page=1;
                AbDialogUtil.removeDialog(VideoActivity.this);
                // items is emptied before merging, so a refresh that produced no rows leaves the
                // grid empty.
                items.clear();//清除原有数据
                if(pendingItems!=null && pendingItems.size()>0){
                    //添加数据到items
                    items.addAll(pendingItems);
                    pendingItems.clear();//即时清除
                }
                adapter.notifyDataSetChanged();
                // Ends the header spinner whether or not rows arrived.
                pullView.onHeaderRefreshFinish();
            }
        });
    }

    public void loadMoreTask(){
        // Requests the page after the last merged one without changing page yet; e.g. with page at
        // 1 it fetches page 2.
        int nPage=page+1;
        //获取url
        String url=app.getDomain()+"/api/video?page="+nPage+"&keyword="+Uri.encode(keyword);
        Log.d("TAG", "url:"+url);
        httpUtil.get(url, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
                Log.d("TAG", "onStart:");
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.d("TAG", "content:" + content);
                try {
                    JSONArray array = new JSONArray(content);
                    if(array!=null) {
                        pendingItems=new ArrayList<Map<String,Object>>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object=array.optJSONObject(i);
                            Map<String, Object> itemMap = new HashMap<String, Object>();
                            itemMap.put("itemsId", object.optString("video_id"));
                            itemMap.put("itemsImage", object.optString("picture"));
                            itemMap.put("itemsTitle", object.optString("title"));
                            pendingItems.add(itemMap);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                AbDialogUtil.removeDialog(VideoActivity.this);
            }

            @Override
            public void onFinish() {
                AbDialogUtil.removeDialog(VideoActivity.this);
                // page advances only when rows arrived, so an empty or failed page is asked for
                // again on the next pull: after page 2 returns 10 rows, page becomes 2, and an
                // empty page 3 leaves it at 2.
                if(pendingItems!=null && pendingItems.size()>0){
                    //添加数据到items
                    page++;
                    items.addAll(pendingItems);
                    adapter.notifyDataSetChanged();
                    pendingItems.clear();//即时清除
                }
                // Ends the footer spinner in every case, including an empty page.
                pullView.onFooterLoadFinish();
            }
        });
    }
}
