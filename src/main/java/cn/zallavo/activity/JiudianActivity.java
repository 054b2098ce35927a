/*
 * Hotel listing screen: a staggered grid whose header holds an auto-playing ad carousel and a
 * two-column drop-down filter, with string rows from SampleData below it. onCreate sets up the
 * shared HTTP helper, the search toolbar and the views. initViews fills the adapter from saved
 * state or fresh sample data and then starts loadAd, whose onFinish rebuilds the carousel pages
 * from the parsed slides. Scrolling to the end appends another sample batch to both the adapter
 * and itemList, so onSaveInstanceState can restore every row. A carousel tap opens a web view with
 * the slide's url and title, and a grid tap opens JingdianDetailActivity.
 */
package cn.zallavo.activity;

import android.content.Intent;
import android.graphics.Color;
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
import android.widget.Toast;

import cn.zallavo.App.App;
import cn.zallavo.View.StaggeredGrid.SampleData;
import cn.zallavo.View.Toolbar.SearchToolbar;
import cn.zallavo.View.Toolbar.ToolbarListener;
import cn.zallavo.View.WebView.CommonWebViewActivity;
import cn.zallavo.adapter.HotelAdapter;
import cn.zallavo.adapter.ImageListAdapter;
import cn.zallavo.client.R;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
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

public class JiudianActivity extends AbActivity implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    public static final String SAVED_DATA_KEY = "SAVED_DATA";
    private static final String TAG = "StaggeredGridActivity";
    private StaggeredGridView gridView;
    private SearchToolbar searchToolbar = null;
    private Boolean unusedFlag = false;

    /**
     * Stops onScroll from starting a second append while one is in progress; loadMoreItems runs
     * synchronously and clears it at its end.
     */
    private boolean isLoadingMore;

    private int pageNumber = 1;

    private HotelAdapter hotelAdapter;
    private App app;
    /**
     * A copy of the adapter's rows, kept in step with it so the full list can be saved under
     * SAVED_DATA_KEY and restored.
     */
    private ArrayList<String> itemList;
    private ArrayList<String> imageUrls = new ArrayList<>();

    private AbTitleBar mAbTitleBar = null;
    private ImageListAdapter imageAdapter = null;
    private AbSlidingPlayView slidingPlayView = null;

    private AbHttpUtil httpUtil = null;
    private DropDownMenu dropDownMenu;

    /**
     * Null until loadAd parses a "slides" array; read by the carousel click handler and by
     * loadAd's onFinish, which build the pages in the same order.
     */
    private List<Map<String,Object>> slides = null;

    /**
     * One default title per drop-down column; its length matches setmMenuCount(2).
     */
    final String strings[] = {"全部类型", "默认排序"};

    final String[] scenicTypes = {"A级景区", "博物馆", "地质公园"};

    /**
     * Becomes the second column's entry list, so that column opens with no choices.
     */
    final String[] cities = {};



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (App) getApplication();
        httpUtil = AbHttpUtil.getInstance(app);
        httpUtil.setTimeout(10000);
        setContentView(R.layout.activity_jiudian);
        initToolbar();
        initViews(savedInstanceState);
    }
    private void initToolbar(){
        searchToolbar = (SearchToolbar) findViewById(R.id.apptoolbar);
        searchToolbar.setHint("酒店搜索");
        searchToolbar.setToolbarListener(new ToolbarListener() {
            @Override
            public String getTitle() {
                return "陇县旅游";
            }

            @Override
            public String getText() {
                return "陇县旅游APP http://tourism-app.example";
            }

            @Override
            public String getUrl() {
                return "http://tourism-app.example";
            }
        });
    }
    private void initViews(Bundle savedInstanceState) {
        gridView = (StaggeredGridView) findViewById(R.id.grid_view);
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        slidingPlayView = new AbSlidingPlayView(this);
        slidingPlayView.setNavHorizontalGravity(Gravity.RIGHT);
        // wh is 10 dp in pixels, and the carousel height is 15 times that, 150 dp; at density 2
        // that is 20 px and 300 px.
        int wh = com.mob.tools.utils.R.dipToPx(this, 10);
        AbsListView.LayoutParams viewhp = new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                wh*15);

        slidingPlayView.setLayoutParams(viewhp);
        container.addView(slidingPlayView);
        slidingPlayView.setParentListView(gridView);

        slidingPlayView.setOnItemClickListener(new AbSlidingPlayView.AbOnItemClickListener() {
            @Override
            public void onClick(int position) {
                // slides is null until the ad response is parsed, and the size check keeps
                // position a valid index.
                if(slides != null && slides.size() > position){
                    Map<String,Object> slideItem = slides.get(position);
                    if(slideItem != null) {
                        // These keys were filled in loadAd from the JSON "url" and "name" fields.
                        String h5Url = (String) slideItem.get("url");
                        String title = (String) slideItem.get("title");
                        Bundle bundle = new Bundle();
                        bundle.putString("title", title);
                        bundle.putString("url", h5Url);
                        Intent intent = new Intent(JiudianActivity.this, CommonWebViewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });

        //设置滑动切换时的监听
        slidingPlayView.setOnPageChangeListener(new AbSlidingPlayView.AbOnChangeListener() {

            @Override
            public void onChange(int position) {
            }
        });

        View filter = getLayoutInflater().inflate(R.layout.list_header_filter_layout,null);
        filter.setBackgroundColor(Color.WHITE);

        dropDownMenu = (DropDownMenu) filter.findViewById(R.id.filtermenu);

        // Two menus, matching the two default titles and the two item arrays added below.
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
        dropDownMenu.setDefaultMenuTitle(strings);
        dropDownMenu.setShowDivider(false);
        dropDownMenu.setmMenuListBackColor(this.getResources().getColor(R.color.white));
        dropDownMenu.setmMenuListSelectorRes(R.color.white);
        dropDownMenu.setmArrowMarginTitle(20);

        dropDownMenu.setMenuSelectedListener(new OnMenuSelectedListener() {
            @Override
            public void onSelected(View view, int row, int column) {
                // A selection is only logged; it does not change the grid contents.
                Log.i("MainActivity","select " + column + " column and " + row +" row");
            }
        });
        List<String[]> items = new ArrayList<>();
        items.add(scenicTypes);
        items.add(cities);
        dropDownMenu.setmMenuItems(items);
        container.addView(filter);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(params);
        gridView.addHeaderView(container);

        hotelAdapter = new HotelAdapter(this, R.id.name);
        // do we have saved data?
        if (savedInstanceState != null) {
            itemList = savedInstanceState.getStringArrayList(SAVED_DATA_KEY);
        }
        // On first launch, or when the saved bundle lacks the key, a new sample batch is used.
        if (itemList == null) {
            itemList = SampleData.generateSampleData();
        }

        // Rows are copied one by one into the adapter, and itemList is kept as the backing copy.
        for (String item : itemList) {
            hotelAdapter.add(item);
        }
        gridView.setAdapter(hotelAdapter);
        gridView.setOnScrollListener(this);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);

        // Called last because its onFinish adds pages to slidingPlayView, which must already be in
        // the header.
        loadAd();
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
        switch (item.getItemId()){
            case android.R.id.home:
                searchToolbar.closeActivity();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // itemList includes every batch appended while scrolling, so a recreated screen shows the
        // same rows.
        outState.putStringArrayList(SAVED_DATA_KEY, itemList);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.d(TAG, "onScrollStateChanged:" + scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Log.d(TAG, "onScroll firstVisibleItem:" + firstVisibleItem + " visibleItemCount:" + visibleItemCount
                + " totalItemCount:" + totalItemCount);

        // our handling
        if (!isLoadingMore && (firstVisibleItem + visibleItemCount >= totalItemCount)) {
            Log.d(TAG, "onScroll lastInScreen - so load more");
            isLoadingMore = true;
            loadMoreItems();
        }
    }

    private void loadMoreItems() {
        // simulate loading items
        ArrayList<String> newItems = SampleData.generateSampleData();
        for (String item : newItems) {
            hotelAdapter.add(item);
        }
        // stash all the data in our backing store
        itemList.addAll(newItems);
        // notify the adapter that we can update now
        hotelAdapter.notifyDataSetChanged();

        // Cleared only after the append and notify, so the next scroll to the end can load again.
        isLoadingMore = false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is ignored, and every row opens the same detail screen with no
        // extras.
        Intent intent = new Intent(JiudianActivity.this, JingdianDetailActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true marks the long press as consumed, so the grid does not also treat it as a
        // click.
        Toast.makeText(this, "Item Long Clicked: " + position, Toast.LENGTH_SHORT).show();
        return true;
    }

    public void loadAd() {
        String url = app.getDomain() + "/api/hotel_ad_images";
        httpUtil.get(url, new AbStringHttpResponseListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.d("TAG", "content:" + content);
                try {
                    JSONObject myresult = new JSONObject(content);
                    if(myresult != null){
                        JSONArray slidesArray = myresult.optJSONArray("slides");
                        if(slidesArray != null){
                            // Replaced only when the response has a "slides" array; otherwise the
                            // earlier list, or null, stays.
                            slides = new ArrayList<Map<String, Object>>();
                            for(int i=0; i<slidesArray.length(); i++){
                                JSONObject jobject = slidesArray.optJSONObject(i);
                                Map<String,Object> item = new HashMap<String, Object>();

                                item.put("url", jobject.optString("url"));
                                item.put("title", jobject.optString("name"));
                                // null, not "", when the slide has no image: Picasso shows nothing for null
                                item.put("image", jobject.optString("image", null));
                                slides.add(item);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                AbDialogUtil.removeDialog(JiudianActivity.this);
            }

            @Override
            public void onFinish() {
                // Pages are cleared first so repeated loads do not stack duplicates. This also
                // runs after a failure, when the pages are rebuilt from whatever slides already
                // holds.
                slidingPlayView.removeAllViews();
                AbDialogUtil.removeDialog(JiudianActivity.this);
                if(slides != null && slides.size() > 0) {
                    for(int i=0; i<slides.size(); i++){
                        Map<String,Object> slide = slides.get(i);
                        String title = (String)slide.get("title");
                        String image = (String)slide.get("image");

                        View view = mInflater.inflate(R.layout.play_view_item, null);
                        ImageView mImageView = (ImageView) view.findViewById(R.id.mPlayImage);
                        TextView mTextBottom = (TextView) view.findViewById(R.id.mPlayText);
                        mTextBottom.setText(title);
                        // Picasso loads the image in the background and sets it into the page's
                        // image view when it arrives.
                        Picasso.with(JiudianActivity.this).load(image).into(mImageView);
                        slidingPlayView.addView(view);
                    }
                }
                slidingPlayView.requestLayout();
                // Playback starts even when no pages were added.
                slidingPlayView.startPlay();
            }
        });
    }
}
