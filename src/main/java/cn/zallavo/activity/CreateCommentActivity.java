/*
 * Form for writing a product review. The user taps one of five stars to set a rating of 1 to 5 (5
 * by default, with all stars lit) and types text; save checks the input and calls review().
 * review() trims and checks again, then POSTs the product code, rating and content. On a success
 * reply it sets RESULT_OK with the rating and text as extras and finishes; any other outcome shows
 * a toast and keeps the screen open. The keyboard is raised shortly after creation.
 */
package cn.zallavo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zallavo.App.App;
import cn.zallavo.client.R;
import cn.zallavo.util.StringUtil;
import cn.zallavo.util.ToastUtil;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 写评论
 *
 */
public class CreateCommentActivity extends Activity {

    /**
     * Extra names under which the result Intent carries the review text and the chosen star count.
     */
    public static final String KEY_COMMENT_CONTENT = "comment_content";

    public static final String KEY_STAR_LEVEL = "star_level";

    EditText contentEdit;

    ImageView starImage1;
    ImageView starImage2;
    ImageView starImage3;
    ImageView starImage4;
    ImageView starImage5;

    /**
     * Only the star touch handler changes this, always to a value from 1 to 5; the default 5
     * matches the five stars selected in onCreate.
     */
    int starLevel = 5;

    private App app;

    private AbHttpUtil httpUtil = null;

    private String productCode = "";
    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (App)getApplication();
        httpUtil = AbHttpUtil.getInstance(app);
        httpUtil.setTimeout(10000);
        setContentView(R.layout.activity_create_comment);

        //设置透明状态栏（安卓4.4以上才可以使用）
        setTranslucentStatus();

        // Back closes without setResult, so the caller receives RESULT_CANCELED and does not
        // reload.
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v){
                finish();
            }
        });

        // With no extras, productCode stays empty and is posted as an empty "code".
        if(getIntent().getExtras() != null){
            productCode = getIntent().getExtras().getString("code");
            if(StringUtil.isEmpty(productCode)){
                productCode = "";
            }
            title = getIntent().getExtras().getString("title");
            if(StringUtil.isEmpty(title)){
                title = "写评论";
            }
        }

        initToolbar();

        init();

        contentEdit = (EditText)this.findViewById(R.id.content_view);
        // Focus and the keyboard request run 600 ms later on the UI thread, after onCreate has
        // returned.
        contentEdit.postDelayed(new Runnable(){
            @Override
            public void run(){
                contentEdit.requestFocus();
                showSoftKeyboard();
            }
        }, 600);

        starImage1 = (ImageView)findViewById(R.id.create_comment_star_image_01);
        starImage2 = (ImageView)findViewById(R.id.create_comment_star_image_02);
        starImage3 = (ImageView)findViewById(R.id.create_comment_star_image_03);
        starImage4 = (ImageView)findViewById(R.id.create_comment_star_image_04);
        starImage5 = (ImageView)findViewById(R.id.create_comment_star_image_05);

        starImage1.setOnTouchListener(starTouchListener);
        starImage2.setOnTouchListener(starTouchListener);
        starImage3.setOnTouchListener(starTouchListener);
        starImage4.setOnTouchListener(starTouchListener);
        starImage5.setOnTouchListener(starTouchListener);

        starImage1.setSelected(true);
        starImage2.setSelected(true);
        starImage3.setSelected(true);
        starImage4.setSelected(true);
        starImage5.setSelected(true);

        findViewById(R.id.save_button).setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This check uses the untrimmed text, so whitespace-only input passes here and is
                // rejected by review() after trimming.
                if(TextUtils.isEmpty(contentEdit.getText().toString())){
                    Toast.makeText(CreateCommentActivity.this, getString(R.string.comment_uninput_content_toast), Toast.LENGTH_SHORT).show();
                }else if(starLevel == 0){
                    Toast.makeText(CreateCommentActivity.this, getString(R.string.comment_unselect_star_level_toast), Toast.LENGTH_SHORT).show();
                }else{
                    review();
                }
            }
        });
    }

    private void setTranslucentStatus() {
        // Both window flags exist only from API 19 (KitKat), so older devices keep the default
        // bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    private void initToolbar(){

    }

    private void init(){

    }

    View.OnTouchListener  starTouchListener = new View.OnTouchListener() {

        // This runs for every touch event on a star, not only a tap, and returns false so the
        // event is not consumed. The star is found by view id; e.g. touching the third star sets
        // starLevel to 3 and lights stars 1 to 3.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Clearing first lets a lower rating turn off the stars above it; e.g. going from 5 to
            // 2 leaves only stars 1 and 2 lit.
            clearStarSelection();
            long id = v.getId();
            if(id == R.id.create_comment_star_image_05){
                starLevel = 5;
                starImage1.setSelected(true);
                starImage2.setSelected(true);
                starImage3.setSelected(true);
                starImage4.setSelected(true);
                starImage5.setSelected(true);
            }else if(id == R.id.create_comment_star_image_04){
                starLevel = 4;
                starImage1.setSelected(true);
                starImage2.setSelected(true);
                starImage3.setSelected(true);
                starImage4.setSelected(true);
            }else if(id == R.id.create_comment_star_image_03){
                starLevel = 3;
                starImage1.setSelected(true);
                starImage2.setSelected(true);
                starImage3.setSelected(true);
            }else if(id == R.id.create_comment_star_image_02){
                starLevel = 2;
                starImage1.setSelected(true);
                starImage2.setSelected(true);
            }else if(id == R.id.create_comment_star_image_01){
                starLevel = 1;
                starImage1.setSelected(true);
            }

            return false;
        }
    };

    private void clearStarSelection(){
        starImage1.setSelected(false);
        starImage2.setSelected(false);
        starImage3.setSelected(false);
        starImage4.setSelected(false);
        starImage5.setSelected(false);
    }

    public boolean showSoftKeyboard(){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is requested for whichever view has focus at that moment; the onCreate
        // caller ignores the returned flag.
        boolean isSoftKeyboardOpened = imm.showSoftInput(getCurrentFocus(), 0);

        return isSoftKeyboardOpened;
    }

    /**
     * 提交评论
     */
    public void review(){
        // Trimming here makes whitespace-only text count as empty for the check below.
        String contentString = contentEdit.getText().toString().trim();

        if(StringUtil.isEmpty(contentString)){
            ToastUtil.showToast(this, "请输入评论");
            return;
        }

        if (starLevel < 1) {
            ToastUtil.showToast(this, "请进行评级打分");
            return;
        }

        String iactionUrl = app.getDomain()+"/api/destination_to_review";

        AbRequestParams params = new AbRequestParams();
        params.put("code", productCode);
        // The rating is sent as a decimal string, e.g. starLevel 4 is posted as "4".
        params.put("rate",""+starLevel);
        params.put("content", contentString);
        httpUtil.post(iactionUrl, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(content);
                    String msg = jsonObject.optString("msg");
                    // optBoolean returns false for a missing or non-boolean "status", so such a
                    // reply counts as failure after its "msg" toast is shown.
                    Boolean status = jsonObject.optBoolean("status");
                    Boolean isFav = jsonObject.optBoolean("is_fav");
                    ToastUtil.showToast(CreateCommentActivity.this, msg);
                    if (!status) {
                        return;
                    }

                    Intent intent = new Intent();
                    intent.putExtra(KEY_STAR_LEVEL, starLevel);
                    intent.putExtra(KEY_COMMENT_CONTENT, contentString);
                    // The result is set only when the response parses as JSON and reports success.
                    // The caller reloads page 1 on RESULT_OK. Any other answer leaves this screen
                    // open with no result set.
                    CreateCommentActivity.this.setResult(Activity.RESULT_OK, intent);

                    // finish() follows setResult, so the caller's onActivityResult sees RESULT_OK
                    // and queues its reload.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not JSON shows an error toast, sets no result and keeps the
                    // form open.
                    ToastUtil.showToast(CreateCommentActivity.this, "评论失败");
                }
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // A network or HTTP failure shows a toast only; no result is set and the form
                // stays open for another try.
                ToastUtil.showToast(CreateCommentActivity.this, "收藏失败");
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
