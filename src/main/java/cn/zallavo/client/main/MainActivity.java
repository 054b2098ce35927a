/*
 * Home screen: it lays out a four-entry icon tab strip, a grid and a search box. On start it
 * silently logs in again with the first user record kept in local SQLite storage. The tab
 * constants index both the click routing in init and every TabAdapter lookup, so they must stay
 * within 0 to TAB_COUNT - 1. Storage, the user DAO and the HTTP client are created in onCreate
 * before init runs, because init ends with checkLogin, which uses all three. The back key must be
 * pressed twice within two seconds to leave.
 */
package cn.zallavo.client.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.zallavo.App.App;
import cn.zallavo.View.AdvancedPagerSlidingTabStrip.AdvanceTab;
import cn.zallavo.View.AdvancedPagerSlidingTabStrip.AdvanceTabListener;
import cn.zallavo.View.HomeGridView;
import cn.zallavo.View.Toolbar.HomeToolbar;
import cn.zallavo.View.Toolbar.ToolbarListener;
import cn.zallavo.activity.AccountActivity;
import cn.zallavo.activity.DestinationActivity;
import cn.zallavo.activity.NewsActivity;
import cn.zallavo.activity.QuanyuActivity;
import cn.zallavo.adapter.HomeGridAdapter;
import cn.zallavo.client.R;
import cn.zallavo.dao.UserInsideDao;
import cn.zallavo.model.User;
import cn.zallavo.util.ToastUtil;

import com.ab.db.storage.AbSqliteStorage;
import com.ab.db.storage.AbSqliteStorageListener;
import com.ab.db.storage.AbStorageQuery;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbLogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    // 各个Tab显示常量
    private static final int TAB_HOME = 0;
    /**
     * Each constant is both a tab position and a switch label in TabAdapter; TAB_COUNT is the
     * number of tabs the strip asks the adapter for.
     */
    private static final int TAB_CATEGORY = 1;
    private static final int TAB_LIVE = 2;
    private static final int TAB_MINE = 3;
    private static final int TAB_COUNT = 4;

    // 成员变量
    private EditText searchEditText;
    private App app;
    private HomeGridView gridView;
    private ProgressDialog progressDialog;

    public AdvanceTab mAPSTS;
    private AbHttpUtil httpUtil = null;
    public AbSqliteStorage mAbSqliteStorage = null;
    public UserInsideDao mUserDao = null;
    private HomeToolbar toolbar = null;
    /**
     * Set by the first back press and cleared by a delayed task; while it is true, the next back
     * press exits.
     */
    private Boolean backPressed = false;

    // 创建Activity时触发
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取应用实例
        app = (App) getApplication();
        // 初始化数据库
        mAbSqliteStorage = AbSqliteStorage.getInstance(this);
        mUserDao = new UserInsideDao(this);
        // 初始化HTTP实例
        httpUtil = AbHttpUtil.getInstance(app);
        // The timeout is set before checkLogin issues its request through this client.
        httpUtil.setTimeout(10000);

        // Must come before initViews, whose findViewById calls return null until activity_main is
        // inflated.
        setContentView(R.layout.activity_main);

        initViews();
        init();

        // Created after init and dismissed in onDestroy; because onCreate always creates it,
        // onDestroy always has an object to dismiss.
        progressDialog = new ProgressDialog(MainActivity.this);
        progressDialog.setIndeterminate(true);
    }

    // 初始化界面组件
    private void initViews() {
        mAPSTS = (AdvanceTab) findViewById(R.id.tabs);
        toolbar = (HomeToolbar) findViewById(R.id.apptoolbar);
        // The toolbar pulls a fixed title, text and link from this listener.
        toolbar.setToolbarListener(new ToolbarListener() {
            @Override
            public String getTitle() {
                return "陇县旅游";
            }

            @Override
            public String getText() {
                return "陇县旅游APP http://travel-app.example";
            }

            @Override
            public String getUrl() {
                return "http://travel-app.example";
            }
        });
        searchEditText = (EditText) findViewById(R.id.et_search);
        gridView = (HomeGridView) findViewById(R.id.gridview);
        // HomeGridAdapter receives this activity as its context.
        gridView.setAdapter(new HomeGridAdapter(this));
    }

    // 初始化其他功能
    private void init() {
        // 设置选项卡适配器并初始化
        mAPSTS.setAdapter(new TabAdapter());
        // notifyDataSetChanged makes the strip build its tabs from the adapter just set;
        // setSelectItem(0) below then marks TAB_HOME as selected.
        mAPSTS.notifyDataSetChanged();
        mAPSTS.setAdvanceTabListener(new AdvanceTabListener() {
            @Override
            public void onTabClick(int position) {
                // 根据不同的标签跳转到对应的Activity
                if (position != TAB_HOME) {
                    // Tapping the home tab does nothing because this activity is the home page;
                    // the other three tabs each start their own activity, and any other position
                    // is ignored.
                    if (position == TAB_CATEGORY) {
                        Intent intent = new Intent(MainActivity.this, QuanyuActivity.class);
                        startActivity(intent);
                    } else if (position == TAB_LIVE) {
                        Intent intent = new Intent(MainActivity.this, NewsActivity.class);
                        startActivity(intent);
                    } else if (position == TAB_MINE) {
                        Intent intent = new Intent(MainActivity.this, AccountActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        // 设置初始显示的标签为第一个
        mAPSTS.setSelectItem(0);

        // 搜索框回车事件监听器
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the keyboard's send action or on an Enter key event; event is null for
                // plain IME actions, hence the null check before getKeyCode.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // 按下回车键后，携带关键字进入目的地页面
                    Intent intent = new Intent(MainActivity.this, DestinationActivity.class);
                    Bundle bundle = new Bundle();
                    // The keyword is trimmed, so "  lake " is passed as "lake"; an empty box still
                    // opens the destination page with an empty keyword.
                    bundle.putString("keyWord", searchEditText.getText().toString().trim());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs after the new activity is started.
                return false;
            }
        });

        // 检查用户是否已登录
        checkLogin();
    }

    // 创建选项菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_home_toolbar_actions, menu);
        return true;
    }

    // 处理选项菜单项点击事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                toolbar.launchQuanyuActivity();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    // 两秒内连续按两次返回键退出
    @Override
    public void onBackPressed() {
        // A first press only sets the flag and posts a reset 2000 ms later; a second press before
        // then calls super and leaves. Presses at 0 s and 1.5 s exit, while presses at 0 s and 2.5
        // s just show the toast twice.
        if (!backPressed) {
            backPressed = true;
            ToastUtil.showToast(this, "再按一次退出程序");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressed = false;
                }
            }, 2000);
        } else {
            super.onBackPressed();
        }
    }

    // 自动登录
    public void checkLogin() {
        AbLogUtil.d(MainActivity.this, "自动登录");
        // 获取本地数据
        final AbStorageQuery mAbStorageQuery = new AbStorageQuery();
        // Looks up the stored row whose _id equals 0; findData answers asynchronously through the
        // listener below.
        mAbStorageQuery.equals("_id", 0);
        mAbSqliteStorage.findData(mAbStorageQuery, mUserDao, new AbSqliteStorageListener.AbDataSelectListener() {
            @Override
            public void onSuccess(List<?> items) {
                // A null or empty result means no auto-login; otherwise only the first row is
                // used.
                if ((items != null) && items.size() > 0) {
                    // 读取本地用户数据，进行登录
                    final User user = (User) items.get(0);
                    String url = app.getDomain() + "/api/login";
                    AbRequestParams params = new AbRequestParams();
                    // The stored user name is sent as the mobile field, together with the stored
                    // password.
                    params.put("mobile", user.getUserName());
                    params.put("password", user.getPassword());
                    httpUtil.post(url, params, new AbStringHttpResponseListener() {
                        @Override
                        public void onStart() {
                            // No operation
                        }

                        @Override
                        public void onSuccess(int statusCode, String content) {
                            try {
                                JSONObject jsonObject = new JSONObject(content);
                                String msg = jsonObject.optString("msg");
                                // optBoolean yields false when status is missing or not a boolean,
                                // so such replies count as failed logins; only a true status
                                // updates the application's login parameters.
                                Boolean state = jsonObject.optBoolean("status");
                                if (state) {
                                    // 登录成功，更新登录参数
                                    app.updateLoginParams(user);
                                }
                            } catch (JSONException e) {
                                // A reply that is not valid JSON is only printed, so the user
                                // stays logged out without any message.
                                e.printStackTrace();
                            }
                        }

                        // Network failures are ignored, so a failed auto-login leaves no visible
                        // trace.
                        @Override
                        public void onFailure(int statusCode, String content, Throwable error) {
                            // No operation
                        }

                        @Override
                        public void onFinish() {
                            // No operation
                        }
                    });
                }
            }

            @Override
            public void onFailure(int statusCode, String content) {
                // No operation
            }
        });
    }

    // 销毁Activity时关闭进度对话框
    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving this activity's window.
        progressDialog.dismiss();
        super.onDestroy();
    }

    // 选项卡适配器
    public class TabAdapter implements AdvanceTab.IconTabProvider {
        /**
         * Returns the mipmap resource id for the tab's selected icon, boxed and typed as Object.
         */
        @Override
        public Object getSelectedIcon(int position) {
            return getSelectedIconRes(position);
        }

        @Override
        public Object getUnselectedIcon(int position) {
            return getUnselectedIconRes(position);
        }

        @Override
        public int getCount() {
            // Must equal the number of positions the switches below handle.
            return TAB_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions outside 0 to TAB_COUNT - 1 get a null title; for example, position 4
            // returns null.
            if (position >= 0 && position < TAB_COUNT) {
                switch (position) {
                    case TAB_HOME:
                        return "首页";
                    case TAB_CATEGORY:
                        return "陇县旅游";
                    case TAB_LIVE:
                        return "资讯";
                    case TAB_MINE:
                        return "我";
                }
            }
            return null;
        }

        public Integer getUnselectedIconRes(int position) {
            if (position >= 0 && position < TAB_COUNT) {
                switch (position) {
                    case TAB_HOME:
                        return R.mipmap.home_main_icon_n;
                    case TAB_CATEGORY:
                        return R.mipmap.home_categry_icon_n;
                    case TAB_LIVE:
                        return R.mipmap.home_live_icon_n;
                    case TAB_MINE:
                        return R.mipmap.home_mine_icon_n;
                }
            }
            // An out-of-range position, such as -1 or 4, returns 0 instead of a resource id.
            return 0;
        }

        /**
         * Same position mapping as getUnselectedIconRes but to the selected-state icons; both
         * methods must list the tabs in the same order.
         */
        public Integer getSelectedIconRes(int position) {
            if (position >= 0 && position < TAB_COUNT) {
                switch (position) {
                    case TAB_HOME:
                        return R.mipmap.home_main_icon_f_n;
                    case TAB_CATEGORY:
                        return R.mipmap.home_categry_icon_f_n;
                    case TAB_LIVE:
                        return R.mipmap.home_live_icon_f_n;
                    case TAB_MINE:
                        return R.mipmap.home_mine_icon_f_n;
                }
            }
            return 0;
        }

        @Override
        public Rect getTabRect(int position) {
            // No custom rectangle is supplied for any tab.
            return null;
        }
    }
}
