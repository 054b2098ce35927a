/*
 * Lists the reviews of one product with pull-to-refresh paging. Pulling the header, opening the
 * screen, and a RESULT_OK from the review form all reach refreshTask, which loads page 1 and
 * replaces the list. Pulling the footer reaches loadMoreTask, which asks for pageNum + 1 and
 * appends. Both tasks parse the rating stats and reviews in onSuccess but change comments, pageNum
 * and the adapter only in onFinish, so the two share that state through those callbacks. Writing a
 * review opens CreateCommentActivity for a result, and the reload is queued through a Handler
 * message.
 */
package cn.zallavo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zallavo.App.App;
import cn.zallavo.View.Toolbar.ToolbarListener;
import cn.zallavo.View.Toolbar.ViewToolbar;
import cn.zallavo.adapter.CommentListAdapter;
import cn.zallavo.client.R;
import cn.zallavo.dao.CommentInfo;
import cn.zallavo.util.StringUtil;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.view.pullview.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListActivity extends AbActivity implements AbPullToRefreshView.OnFooterLoadListener,
        AbPullToRefreshView.OnHeaderRefreshListener {
    private App app;
    private ViewToolbar toolbar=null;
    private TextView starAverageView;
    private TextView commentSumView;
    private Boolean favorite = false;
    /**
     * The same list object goes to the adapter at creation; the tasks change it only with clear
     * and addAll and then notify the adapter.
     */
    List<CommentInfo> comments = new ArrayList<>();
    private ListView commentListView;
    CommentListAdapter adapter;
    private AbHttpUtil httpUtil = null;
    /**
     * This is the last page merged into comments. A parsed refresh resets it to 1, and loadMoreTask
     * raises it only when a page brings at least one review.
     */
    private int pageNum = 1;
    //拉到刷新View
    private AbPullToRefreshView pullRefreshView = null;
    private String productCode = "";
    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (App)getApplication();
        httpUtil = AbHttpUtil.getInstance(app);
        httpUtil.setTimeout(10000);
        setContentView(R.layout.activity_comment_list);

        if(getIntent().getExtras() != null){
            productCode = getIntent().getExtras().getString("code");
            if(StringUtil.isEmpty(productCode)){
                productCode = "";
            }
            title = getIntent().getExtras().getString("title");
            if(StringUtil.isEmpty(title)){
                title = "评论";
            }
        }

        commentListView = (ListView) this.findViewById(R.id.listview);

        adapter = new CommentListAdapter(this, comments);
        commentListView.setAdapter(adapter);

        // Listeners and toolbar are set before initPullView, since initPullView ends by starting
        // the first refreshTask.
        initCreateButton();

        initToolbar();

        initPullView(savedInstanceState);
    }

    private void initCreateButton(){
        TextView bt = (TextView)findViewById(R.id.create_comment_button);
        bt.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommentListActivity.this, CreateCommentActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("title", "写评论");
                bundle.putString("code", productCode);
                intent.putExtras(bundle);

                // Request code 0 is passed, but onActivityResult checks only the result code.
                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * Message 1 triggers a full reload and other values are ignored. The Handler is built with no
     * Looper argument while the activity is constructed, so refreshTask runs on that thread's
     * queue.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    refreshTask();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            // Posting the message, rather than calling refreshTask here, starts the reload after
            // onActivityResult has returned; any RESULT_OK triggers it, whatever the request code.
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Both numbers are formatted into string resources, e.g. 4 and 27 fill comment_star_average
     * with "4" and comment_sum with "27".
     */
    private void showCommentStats(int starAverage, int commentSum){
        showStarRating(starAverage);

        starAverageView = (TextView)this.findViewById(R.id.star_average);
        starAverageView.setText(getString(R.string.comment_star_average, "" + starAverage));

        commentSumView = (TextView)this.findViewById(R.id.comment_sum);
        commentSumView.setText(getString(R.string.comment_sum, "" + commentSum));
    }

    /**
     * Selects the first {@code star} stars and clears the others. For example, 3 selects the first three,
     * and 0 clears all five.
     */
    private void showStarRating(int star){
        ImageView starImage01 = (ImageView)this.findViewById(R.id.comment_list_star_image_01);
        ImageView starImage02 = (ImageView)this.findViewById(R.id.comment_list_star_image_02);
        ImageView starImage03 = (ImageView)this.findViewById(R.id.comment_list_star_image_03);
        ImageView starImage04 = (ImageView)this.findViewById(R.id.comment_list_star_image_04);
        ImageView starImage05 = (ImageView)this.findViewById(R.id.comment_list_star_image_05);
        starImage01.setSelected(false);
        starImage02.setSelected(false);
        starImage03.setSelected(false);
        starImage04.setSelected(false);
        starImage05.setSelected(false);

        // Values above 5 or below 1 match no branch, so all five stars stay cleared.
        if(star == 5){
            starImage01.setSelected(true);
            starImage02.setSelected(true);
            starImage03.setSelected(true);
            starImage04.setSelected(true);
            starImage05.setSelected(true);
        }else if(star == 4){
            starImage01.setSelected(true);
            starImage02.setSelected(true);
            starImage03.setSelected(true);
            starImage04.setSelected(true);
        }else if(star == 3){
            starImage01.setSelected(true);
            starImage02.setSelected(true);
            starImage03.setSelected(true);
        }else if(star == 2){
            starImage01.setSelected(true);
            starImage02.setSelected(true);
        }else if(star == 1){
            starImage01.setSelected(true);
        }
    }

    private void initToolbar(){
        toolbar = (ViewToolbar) findViewById(R.id.apptoolbar);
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

    private void initPullView(Bundle savedInstanceState){
        pullRefreshView = (AbPullToRefreshView) this.findViewById(R.id.mPullRefreshView);
        //设置监听器
        pullRefreshView.setOnHeaderRefreshListener(this);
        pullRefreshView.setOnFooterLoadListener(this);

        //设置进度条的样式
        pullRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        pullRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));

        // The first load starts here, after both pull listeners are attached.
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
        boolean flag = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                toolbar.closeActivity();
                flag = true;
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // A footer pull appends the next page; a header pull at 433 reloads from page 1.
        loadMoreTask();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        refreshTask();
    }

    public void refreshTask(){
        // Always page 1; the product code is appended unencoded, e.g. "A12" requests domain +
        // "/api/destination_review/A12?page=1".
        String url = app.getDomain()+"/api/destination_review/"+productCode+"?page=1";
        Log.d("TAG", "url:" + url);
        httpUtil.get(url, new AbStringHttpResponseListener() {
            /**
             * Parsed reviews travel from onSuccess to onFinish here, and only onFinish touches
             * comments and the adapter. Each request has its own, so overlapping tasks keep apart.
             */
            private List<CommentInfo> pendingComments = null;

            @Override
            public void onStart() {
                Log.d("TAG", "onStart:");
                AbDialogUtil.showProgressDialog(CommentListActivity.this, R.drawable.progress_circular, "加载中...");
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.d("TAG", "content:" + content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if(jsonObject!=null){
                        // A missing or unreadable total counts as 0. The average may be fractional,
                        // e.g. 3.3, and is rounded to whole stars.
                        int reviewTotalInt = jsonObject.optInt("review_total");
                        int rateAvageInt = (int) Math.round(jsonObject.optDouble("review_avage_rate", 0));

                        // The stats are updated even when the answer carries no "reviews_data"
                        // array.
                        showCommentStats(rateAvageInt, reviewTotalInt);

                        JSONArray list = jsonObject.optJSONArray("reviews_data");
                        if(list!=null){
                            // If "reviews_data" is absent, pendingComments stays null and onFinish
                            // keeps the list shown.
                            pendingComments = new ArrayList<CommentInfo>();
                            CommentInfo comment=null;
                            // Reviews are added in array order, so the list shows them in the
                            // order the server sent them.
                            for(int i=0;i<list.length();i++){
                                //解析出list里面的每一组数据封装成对象
                                JSONObject item = list.optJSONObject(i);

                                int rateInt = item.optInt("rate");

                                // The timestamp is the moment of parsing, not a time sent by the
                                // server, so every review on a page gets nearly the same value.
                                comment = new CommentInfo(item.optString("username"), item.optString("picture"),
                                        rateInt, item.optString("content"), System.currentTimeMillis());

                                pendingComments.add(comment);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // After a failure pendingComments is still null, so onFinish keeps the current
                // list and only stops the header spinner.
                AbDialogUtil.removeDialog(CommentListActivity.this);
            }

            @Override
            public void onFinish() {
                AbDialogUtil.removeDialog(CommentListActivity.this);
                // Only a parsed answer replaces the list and resets pageNum, so a failed reload
                // keeps the reviews shown; an answer with no reviews empties it.
                if(pendingComments!=null){
                    pageNum = 1;
                    comments.clear();
                    comments.addAll(pendingComments);
                    pendingComments.clear();
                }
                // The adapter is notified and the header spinner stopped whether or not the list
                // changed.
                adapter.notifyDataSetChanged();
                pullRefreshView.onHeaderRefreshFinish();
            }
        });
    }

    public void loadMoreTask(){
        // The next page is computed when the request starts; e.g. with pageNum 2 it asks for page
        // 3, and pageNum moves to 3 only once that page brings reviews.
        int currPageNum = pageNum + 1;
        String url = app.getDomain()+"/api/destination_review/"+productCode+"?page="+currPageNum;
        Log.d("TAG", "url:" + url);
        httpUtil.get(url, new AbStringHttpResponseListener() {
            // Each request keeps its own buffer, as in refreshTask, so results from one load
            // cannot leak into another.
            private List<CommentInfo> pendingComments = null;

            @Override
            public void onStart() {
                Log.d("TAG", "onStart:");
                AbDialogUtil.showProgressDialog(CommentListActivity.this, R.drawable.progress_circular, "加载中...");
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.d("TAG", "content:" + content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if(jsonObject!=null){
                        int reviewTotalInt = jsonObject.optInt("review_total");
                        int rateAvageInt = (int) Math.round(jsonObject.optDouble("review_avage_rate", 0));

                        // A later page also refreshes the stats, so the header shows the counts
                        // from the most recent answer.
                        showCommentStats(rateAvageInt, reviewTotalInt);

                        JSONArray list = jsonObject.optJSONArray("reviews_data");
                        if(list!=null){
                            pendingComments = new ArrayList<CommentInfo>();
                            CommentInfo comment=null;
                            for(int i=0;i<list.length();i++){
                                //解析出list里面的每一组数据封装成对象
                                JSONObject item = list.optJSONObject(i);

                                int rateInt = item.optInt("rate");

                                comment = new CommentInfo(item.optString("username"), item.optString("picture"),
                                        rateInt, item.optString("content"), System.currentTimeMillis());

                                pendingComments.add(comment);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                AbDialogUtil.removeDialog(CommentListActivity.this);
            }

            @Override
            public void onFinish() {
                AbDialogUtil.removeDialog(CommentListActivity.this);
                // An empty or failed page leaves pageNum unchanged, so the next footer pull asks
                // for the same page again; e.g. page 3 empty keeps pageNum 2 and retries page 3.
                if(pendingComments!=null && pendingComments.size()>0){
                    pageNum++;
                    comments.addAll(pendingComments);
                    adapter.notifyDataSetChanged();
                    pendingComments.clear();
                }
                // The footer spinner is stopped in every case, including when nothing was
                // appended.
                pullRefreshView.onFooterLoadFinish();
            }
        });
    }
}
