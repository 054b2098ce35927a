/*
 * Shows picture management pages split into six category tabs inside a ViewPager. initData builds
 * one content entry and one title entry per category and gives both lists to a
 * ContentFrameAdapter. setupViewPager then attaches that adapter to the pager and binds the tab
 * strip and underline indicator to it.
 */
package cn.zallavo.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import cn.zallavo.App.App;
import cn.zallavo.View.PictureView.activity.ContentFrameAdapter;
import cn.zallavo.View.PictureView.activity.UnderlinePageIndicatorEx;
import cn.zallavo.View.PictureView.model.ContentStruct;
import cn.zallavo.View.PictureView.model.TitleStruct;
import cn.zallavo.View.PictureView.viewpagerindicator.TabPageIndicator;
import cn.zallavo.View.Toolbar.ToolbarListener;
import cn.zallavo.View.Toolbar.ViewToolbar;
import cn.zallavo.client.R;

import com.ab.activity.AbActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片管理
 */
public class AccountPictureActivity extends AbActivity {

	private ViewPager viewPager;
	private ContentFrameAdapter contentAdapter;
	private TabPageIndicator tabIndicator;
	private UnderlinePageIndicatorEx underlineIndicator;
	private List<ContentStruct> contents;
	private List<TitleStruct> titles;
	/**
	 * Number of categories, set from the length of the label array in initData, which is 6.
	 */
	private int COUNT = 0;
	private ViewToolbar toolbar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App app = (App)getApplication();
		setContentView(R.layout.account_pictureview_activity);
		bindViews();
		init();
	}

    private void bindViews() {
        toolbar = (ViewToolbar)findViewById(R.id.apptoolbar);
        toolbar.setTitle("图片管理");
        // Supplies the title, text and link strings that the toolbar requests from this listener.
        toolbar.setToolbarListener(new ToolbarListener(){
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

	private void init() {
		// initData must run first because it creates contentAdapter; otherwise setupViewPager
		// would hand a null adapter to the pager.
		initData();
		setupViewPager();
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
		switch (item.getItemId()) {
			// The home button closes the screen through the toolbar, and other items go to the
			// superclass.
			case android.R.id.home:
				toolbar.closeActivity();
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	private void setupViewPager() {
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(contentAdapter);
		tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
		tabIndicator.setViewPager(viewPager);
		underlineIndicator = (UnderlinePageIndicatorEx) findViewById(R.id.underline_indicator);
		underlineIndicator.setViewPager(viewPager);
		underlineIndicator.setFades(false);
		// The tab strip forwards page changes to the underline indicator, and with fading off the
		// underline stays shown.
		tabIndicator.setOnPageChangeListener(underlineIndicator);
	}

	private void initData() {
		contents = new ArrayList<ContentStruct>();
		titles = new ArrayList<TitleStruct>();
		// Array order sets tab and page order: label i becomes page i.
		String[] daStrings = {"景点","美食","酒店","交通","购物","娱乐"};
		COUNT = daStrings.length;
		// Example: for i = 2 the content gets "酒店" and index 2, and the title "酒店" is added at
		// position 2, so contents and titles stay aligned by position.
		for (int i = 0; i < COUNT; i++) {
			ContentStruct contentStruct = new ContentStruct();
			contentStruct.daString = daStrings[i];
			contentStruct.index = i;
			contents.add(contentStruct);
			TitleStruct titleStruct = new TitleStruct(daStrings[i]);
			titles.add(titleStruct);
		}
		contentAdapter = new ContentFrameAdapter(getSupportFragmentManager());
		contentAdapter.setContents(contents);
		contentAdapter.setTitles(titles);
	}
}
