/*
 * Shows the pictures of one destination in a pull-to-refresh staggered grid, under a header that
 * holds the title and a picture count. onCreate reads the destination code and title from the
 * launching intent. It then builds the toolbar and grid, shows a progress dialog and calls
 * refreshTask; pulling the header calls refreshTask again and pulling the footer calls
 * loadMoreTask. refreshTask stages parsed entries in pendingItems and imageUrls during onSuccess,
 * and its onFinish copies them into items, the list the adapter displays, and updates the count.
 * Tapping a picture opens an image pager over imageUrls that starts at that picture.
 */
package cn.zallavo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zallavo.App.App;
import cn.zallavo.View.PictureView.image.ImagePagerActivity;
import cn.zallavo.View.Toolbar.ToolbarListener;
import cn.zallavo.View.Toolbar.ViewToolbar;
import cn.zallavo.adapter.jingdianDetailPictureAdapter;
import cn.zallavo.client.R;
import cn.zallavo.util.StringUtil;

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
 * Acts as its own grid click listener and as both pull listeners, so every user-driven reload goes
 * through the methods below.
 */
public class JingdianPictureActivity extends AbActivity implements AdapterView.OnItemClickListener,
        AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener {
    public static final String SAVED_DATA_KEY = "SAVED_DATA";
    private static final String TAG = "StaggeredGridActivity";
    private StaggeredGridView gridView;
    private ViewToolbar toolbar = null;
    private Boolean isBusy = false;

    private String extraText = "";
    private int scrollOffset = 0;
    private int scrollIndex = 0;
    private App app;
    /**
     * Appended as the last path segment of both request URLs. When the extra is missing or empty
     * it is "", so the URL then ends in a bare slash.
     */
    private String destinationCode = "";
    private String title = "";
    /**
     * Kept in the same order as items: grid entry i and imageUrls entry i are the same picture,
     * which lets onItemClick pass its index straight to the pager.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();

    private AbHttpUtil httpUtil = null;
    /**
     * Non-null only between a parsed refresh response and the onFinish that follows it; null tells
     * onFinish there is nothing to apply.
     */
    private List<Map<String ,Object>> pendingItems = null;


    /**
     * The same list object is handed to the adapter in initViews, so it is changed in place with
     * clear and addAll; assigning a new list would leave the adapter showing the old one.
     */
    private List<Map<String,Object>> items = null;
    private jingdianDetailPictureAdapter pictureAdapter;

    private TextView titleView;
    private TextView countView;
    private TextView uploadButton;

    /**
     * Set back to 1 whenever a refresh is applied; loadMoreTask adds one to it to get its page
     * number.
     */
    private int pageNumber = 1;

    private AbPullToRefreshView pullToRefreshView = null;

    // Reloads the pictures when message 1 arrives
    Handler refreshHandler = new Handler() {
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

        // The HTTP helper is obtained through the application object and its 10000 ms timeout
        // covers both requests made here.
        app = (App) getApplication();
        httpUtil = AbHttpUtil.getInstance(app);
        httpUtil.setTimeout(10000);
        setContentView(R.layout.activity_jingdian_pictureview);

        // Without extras, title stays "" rather than taking the fallback label, so the header
        // shows an empty title.
        if (getIntent().getExtras() != null) {
            destinationCode = getIntent().getExtras().getString("code");
            if(StringUtil.isEmpty(destinationCode)){
                destinationCode = "";
            }
            title = getIntent().getExtras().getString("title");
            if(StringUtil.isEmpty(title)){
                title = "图片";
            }
        }

        initToolbar();
        // Must run after the extras are read, because initViews copies title into the header text
        // view.
        initViews(savedInstanceState);

        // Removed in refreshTask's onFinish, and also in onFailure.
        AbDialogUtil.showProgressDialog(JingdianPictureActivity.this, R.drawable.progress_circular, "加载中...");

        refreshTask();
    }
    private void initToolbar(){
        toolbar = (ViewToolbar) findViewById(R.id.apptoolbar);
        // The toolbar title is fixed; the destination title from the intent goes into the grid
        // header instead.
        toolbar.setTitle("图片");
        // The toolbar pulls these fixed strings through the listener whenever it needs them,
        // independent of the destination shown.
        toolbar.setToolbarListener(new ToolbarListener() {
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
        pullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        pullToRefreshView.setOnFooterLoadListener(this);

        pullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        pullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));

        gridView = (StaggeredGridView) findViewById(R.id.grid_view);

        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        View filter = getLayoutInflater().inflate(R.layout.list_header_filter_layout,null);
        filter.setBackgroundColor(Color.WHITE);

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View header = layoutInflater.inflate(R.layout.view_jigndian_detail_picture_header, null);
        titleView = (TextView) header.findViewById(R.id.title_tv);
        titleView.setText(title);
        countView = (TextView) header.findViewById(R.id.count_tv);
        uploadButton = (TextView) header.findViewById(R.id.upload_button);

        container.addView(header);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(params);

        // The header occupies grid position 0, so every picture's grid position is one higher than
        // its index in items.
        gridView.addHeaderView(container);

        items = new ArrayList<Map<String,Object>>();
        // The adapter binds the "itemsImage" value of each map to the iv_image view, so
        // refreshTask must store each URL under that exact key.
        pictureAdapter = new jingdianDetailPictureAdapter(this, items, R.layout.list_item_jingdian_detail_picture,
                new String[] { "itemsImage" }, new int[]{ R.id.iv_image});
        gridView.setAdapter(pictureAdapter);
        gridView.setOnItemClickListener(this);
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
    public void onFooterLoad(AbPullToRefreshView view) {
        loadMoreTask();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        refreshTask();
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
                toolbar.closeActivity();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header and is ignored. For example, tapping position 3 reads items
        // index 2 and opens the pager at image 2; the size check lets position equal the size,
        // since that maps to the last index.
        if(position > 0) {
            if (items != null && items.size() >= position) {
                Map<String, Object> item = items.get(position - 1);
                if (item != null) {
                    String itemsImage = (String) item.get("itemsImage");
                    Intent intent = new Intent(this, ImagePagerActivity.class);

                    intent.putExtra("image_urls", imageUrls);
                    intent.putExtra("image_index", position - 1);
                    intent.putExtra("title", title);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Called from onCreate, from a header pull and from refreshHandler. The library calls onStart,
     * then onSuccess or onFailure, then onFinish, and the staged data is applied in onFinish.
     */
    public void refreshTask() {
        String url = app.getDomain() + "/api/destination_picture_ajax"
                + "/" + destinationCode;
        Log.d("TAG", "url:" + url);
        httpUtil.get(url, new AbStringHttpResponseListener() {

            // 开始执行前
            @Override
            public void onStart() {
                Log.d("TAG", "onStart:");
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.d("TAG", "content:" + content);
                try {
                    // A body that is not a JSON object throws here and is only logged;
                    // pendingItems stays null and the grid is not changed.
                    JSONObject myresult = new JSONObject(content);
                    if (myresult != null) {
                        JSONArray resultArray = myresult.optJSONArray("result");
                        // Cleared only with a "result" array, as items is in onFinish.
                        if (resultArray != null) {
                            imageUrls.clear();
                            pendingItems = new ArrayList<>();
                            for (int i = 0; i < resultArray.length(); i++) {
                                JSONObject jobject = resultArray.optJSONObject(i);
                                Map<String, Object> item = new HashMap<>();
                                // optString gives "" when "src" is absent, so such an entry still
                                // takes a grid cell with an empty URL.
                                item.put("itemsImage", jobject.optString("src"));
                                pendingItems.add(item);

                                // Filled in the same loop as pendingItems so the two lists stay
                                // index-aligned.
                                imageUrls.add(jobject.optString("src"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                AbDialogUtil.removeDialog(JingdianPictureActivity.this);
            }

            @Override
            public void onFinish() {
                // Runs after success and failure alike. items is rebuilt only from pendingItems,
                // which is dropped after every copy, so a reload that fails or does not parse
                // keeps the grid as it was.
                AbDialogUtil.removeDialog(JingdianPictureActivity.this);
                if(pendingItems != null) {
                    pageNumber = 1;
                    items.clear();
                    items.addAll(pendingItems);
                    pendingItems = null;
                }
                // Notified even when nothing was applied, which leaves the grid unchanged.
                pictureAdapter.notifyDataSetChanged();

                pullToRefreshView.onHeaderRefreshFinish();

                // The count is read after the copy, so it matches the grid; for example, a
                // 12-entry "result" array gives a count of 12.
                countView.setText("共" + items.size() + "张图片");
            }
        });
    }

    /**
     * 获取更多.
     */
    public void loadMoreTask() {
        // After any applied refresh pageNumber is 1, so curpage is 2 here.
        final int curpage = pageNumber + 1;
        String url = app.getDomain() + "/api/destination_picture_ajax"
                + "/" + destinationCode;
        Log.d("TAG", "url:" + url);
        httpUtil.get(url, new AbStringHttpResponseListener() {
            // 开始执行前
            @Override
            public void onStart() {
                Log.d("TAG", "onStart:");
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.d("TAG", "content:" + content);
                try {
                    JSONObject myresult = new JSONObject(content);
                    if (myresult != null) {
                        myresult.optJSONArray("result");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                AbDialogUtil.removeDialog(JingdianPictureActivity.this);
            }

            @Override
            public void onFinish() {
                AbDialogUtil.removeDialog(JingdianPictureActivity.this);
                // Stops the footer spinner after every request, whether it succeeded or failed.
                pullToRefreshView.onFooterLoadFinish();
            }

        });
    }
}
