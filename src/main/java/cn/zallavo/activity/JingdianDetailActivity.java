/*
 * Shows one destination, picked by the code extra. The layout and the local lists of bookable
 * items and comments are built first. loadSummary then fetches the summary from the server address
 * kept in App and fills in the name, address, description, cover picture and a batch of reviews.
 * Fields set in onSuccess are shared with the click handlers, which pass them on to the map,
 * picture and comment screens. A click before the response arrives passes the empty defaults and 0
 * coordinates. A progress dialog shows from onStart until onFailure or onFinish removes it.
 */
package cn.zallavo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zallavo.App.App;
import cn.zallavo.View.JingdianDetailView.AutoExpandListView;
import cn.zallavo.View.JingdianDetailView.BookAdapter;
import cn.zallavo.View.JingdianDetailView.BookBuilder;
import cn.zallavo.View.JingdianDetailView.BookEntity;
import cn.zallavo.View.JingdianDetailView.CommentAdapter;
import cn.zallavo.View.JingdianDetailView.CommentBuilder;
import cn.zallavo.View.JingdianDetailView.CommentEntity;
import cn.zallavo.View.Toolbar.ToolbarListener;
import cn.zallavo.View.Toolbar.ViewToolbar;
import cn.zallavo.client.R;
import cn.zallavo.util.StringUtil;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail of one destination: picture, name, address, summary, bookable items and the first
 * comments. It opens the pictures, the map, the surroundings, all comments and a booked product.
 */
public class JingdianDetailActivity extends AbActivity {
    private App app = null;
    private ViewToolbar toolbar = null;
    private AbHttpUtil httpUtil = null;
    private ImageView coverImageView;
    private TextView nameView;
    private TextView addressView;
    private TextView summaryView;
    private BookAdapter bookAdapter;
    private CommentAdapter commentAdapter;

    /**
     * Placed at the end of the request URL.
     */
    private String destinationCode = "";
    /**
     * Used when the title extra is missing or empty.
     */
    private String title = "景点详情";
    // Filled from destination_data and handed on to the map screen
    private String name = "";
    private String phone = "";
    private String address = "";
    private String picture = "";
    /**
     * Stays 0 until the summary loads.
     */
    private double latitude;
    private double longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (App) getApplication();
        httpUtil = AbHttpUtil.getInstance(app);
        // Timeout in milliseconds: 10000 is 10 seconds.
        httpUtil.setTimeout(10000);
        setContentView(R.layout.activity_jingdian_detail);
        // Extras are optional; without them the defaults above stay.
        if (getIntent().getExtras() != null) {
            destinationCode = getIntent().getExtras().getString("code");
            // Reset to "" whenever StringUtil.isEmpty reports the extra as empty.
            if (StringUtil.isEmpty(destinationCode)) {
                destinationCode = "";
            }
            title = getIntent().getExtras().getString("title");
            if (StringUtil.isEmpty(title)) {
                title = "景点详情";
            }
        }
        // Runs after the title is resolved, so the toolbar shows the extra or the default.
        initToolbar();
        initViews();

        // Started last, because its callbacks write into the views that initViews looked up.
        loadSummary();
    }

    private void initToolbar() {
        toolbar = (ViewToolbar) findViewById(R.id.apptoolbar);
        toolbar.setTitle(title);
        // Gives the toolbar fixed strings that do not change with the destination.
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

    private void initViews() {
        coverImageView = (ImageView) findViewById(R.id.imageview_tv);
        nameView = (TextView) findViewById(R.id.name);
        addressView = (TextView) findViewById(R.id.address);
        summaryView = (TextView) findViewById(R.id.summary);

        // Reads name and destinationCode at click time, so the name is empty until the summary has
        // loaded.
        findViewById(R.id.trip_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("title", name);
                bundle.putString("code", destinationCode);
                Intent intent = new Intent(JingdianDetailActivity.this, JingdianPictureActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Tapping the address opens the map, passing the coordinates and contact details loaded by
        // loadSummary.
        addressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putDouble("aim_lat", latitude);
                bundle.putDouble("aim_long", longitude);
                bundle.putString("title", name);
                bundle.putString("phone", phone);
                bundle.putString("address", address);
                bundle.putString("image_url", picture);
                bundle.putString("code", destinationCode);
                Intent intent = new Intent(JingdianDetailActivity.this, JingdianMapActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        findViewById(R.id.around_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without extras, so the surroundings screen gets no destination code.
                startActivity(new Intent(JingdianDetailActivity.this, JingdianAroundActivity.class));
            }
        });
        findViewById(R.id.comment_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("title", name);
                bundle.putString("code", destinationCode);
                Intent intent = new Intent(JingdianDetailActivity.this, CommentListActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        bookAdapter = new BookAdapter();
        // The bookable items are built locally by BookBuilder and are not part of the summary
        // response.
        bookAdapter.setData(new BookBuilder(this).buildBooks());
        bookAdapter.setOnBookClickListener(new BookAdapter.OnBookClickListener() {
            @Override
            public void onBookClick(BookEntity book) {
                Bundle bundle = new Bundle();
                bundle.putString("title", book.getTitle());
                // The numeric book id is passed as a string under "code".
                bundle.putString("code", String.valueOf(book.getBookId()));
                Intent intent = new Intent(JingdianDetailActivity.this, ProductDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        ((AutoExpandListView) findViewById(R.id.book_listview)).setAdapter(bookAdapter);

        commentAdapter = new CommentAdapter();
        // Starts with locally built comments; loadSummary later appends the server's reviews with
        // addData instead of replacing them.
        commentAdapter.setData(new CommentBuilder(this).buildComments());
        ((AutoExpandListView) findViewById(R.id.comment_listview)).setAdapter(commentAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_home_toolbar_actions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                toolbar.closeActivity();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    public void loadSummary() {
        // With a domain D and code 12 the request goes to D/api/destination_summary_ajax/12. An
        // empty code leaves the path ending in a slash.
        String url = app.getDomain() + "/api/destination_summary_ajax/" + destinationCode;
        Log.d("TAG", "url:" + url);
        httpUtil.get(url, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
                // The dialog belongs to this activity; onFailure and onFinish remove it.
                AbDialogUtil.showProgressDialog(JingdianDetailActivity.this, R.drawable.progress_circular, "加载中...");
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.d("TAG", "content:" + content);
                try {
                    // Only a body that is not a JSON object throws here, before any view changes.
                    // Missing keys only skip their part, because the opt getters return null or
                    // defaults.
                    JSONObject json = new JSONObject(content);
                    JSONObject desJson = json.optJSONObject("destination_data");
                    if (desJson != null) {
                        // Kept in fields as well as shown, for the screens opened by clicks.
                        name = desJson.optString("title");
                        phone = desJson.optString("phone");
                        address = desJson.optString("address");
                        picture = desJson.optString("picture");
                        // optDouble gives NaN for a missing or non-numeric value, and the map
                        // screen then receives that NaN.
                        latitude = desJson.optDouble("latitude");
                        longitude = desJson.optDouble("longitude");
                        nameView.setText(name);
                        addressView.setText("地址：" + address);
                        summaryView.setText(desJson.optString("description"));
                        // With no picture, Picasso is skipped and the layout's own image stays.
                        if (!StringUtil.isEmpty(picture)) {
                            Picasso.with(JingdianDetailActivity.this).load(picture).into(coverImageView);
                        }
                    }
                    // The first reviews, in the shape of destination_review's reviews_data
                    JSONArray list = json.optJSONArray("reviews_data");
                    if (list != null) {
                        List<CommentEntity> comments = new ArrayList<CommentEntity>();
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject item = list.optJSONObject(i);
                            CommentEntity comment = new CommentEntity();
                            comment.setName(item.optString("username"));
                            comment.setAvatarUrl(item.optString("picture"));
                            comment.setRate(item.optInt("rate"));
                            comment.setComment(item.optString("content"));
                            comments.add(comment);
                        }
                        // Appended after the local comments; notifyDataSetChanged then redraws the
                        // list.
                        commentAdapter.addData(comments);
                        commentAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // Reached when the body cannot be parsed; the screen keeps its default
                    // content.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // Closes the progress dialog and leaves the screen with its default content.
                AbDialogUtil.removeDialog(JingdianDetailActivity.this);
            }

            @Override
            public void onFinish() {
                // Runs at the end of the request, so the dialog is gone whatever the outcome.
                AbDialogUtil.removeDialog(JingdianDetailActivity.this);
            }
        });
    }
}
