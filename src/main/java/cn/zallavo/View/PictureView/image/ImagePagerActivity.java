/*
 * Full-screen pager over one location's images, started by ListItemAdapter with a URL list, a
 * starting index and a title in its intent extras. onCreate sets up the toolbar, builds an
 * ImagePagerAdapter from the URLs, and keeps a current-of-total indicator in step with page
 * changes.
 */
package cn.zallavo.View.PictureView.image;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zallavo.View.Toolbar.ToolbarListener;
import cn.zallavo.View.Toolbar.ViewToolbar;
import cn.zallavo.client.R;

import com.ab.activity.AbActivity;

import java.util.ArrayList;

public class ImagePagerActivity extends AbActivity {

	/**
	 * Key for a position read from a saved-state bundle on recreation; when that bundle exists,
	 * its value takes precedence over EXTRA_IMAGE_INDEX.
	 */
	private static final String STATE_POSITION_KEY = "STATE_POSITION";
	/**
	 * The three EXTRA keys are the contract with ListItemAdapter.startImagePager, which fills all
	 * of them.
	 */
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_IMAGE_URLS = "image_urls";

	public static final String EXTRA_TITLE = "title";

	private HackyViewPager viewPager;
	private TextView indicatorView;
	private int currentIndex;

	private ImageView imageViewSecond;
	private ImageView imageViewFirst;
	
	private ViewToolbar toolbar = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pictureview_image_detail_pager);
		
		// Runs first because the next lines call toolbar.setTitle, which needs the toolbar found;
		// the title from the intent then replaces the default title set inside.
		initToolbar();
		
		String title = getIntent().getStringExtra(EXTRA_TITLE);
		toolbar.setTitle(title);
		
		// Defaults to 0, the first image, when the extra is missing.
		currentIndex = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		ArrayList<String> imageUrls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
		viewPager = ((HackyViewPager) findViewById(R.id.pager));
		
		ImagePagerAdapter adapter = new ImagePagerAdapter(getSupportFragmentManager(), imageUrls);
		viewPager.setAdapter(adapter);
		
		indicatorView = (TextView) findViewById(R.id.indicator);
        // The indicator counts from 1: before any page change it shows 1 and the adapter's count,
        // for example 1 and 6 for six URLs.
        String text = getString(R.string.viewpager_indicator, 1, viewPager.getAdapter().getCount());
        indicatorView.setText(text);
        
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
                // Converts the zero-based position, so page index 2 of 6 shows 3 and 6.
                String text = getString(R.string.viewpager_indicator, position+1, viewPager.getAdapter().getCount());
                indicatorView.setText(text);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
        });
        
    	if (savedInstanceState != null) {
			currentIndex = savedInstanceState.getInt(STATE_POSITION_KEY);
		}
    	
		// The listener is registered before this call, so jumping to a non-zero start index also
		// updates the indicator; with index 0 the page does not change and the initial text stays.
		viewPager.setCurrentItem(currentIndex);
		
	}
	
	private void initToolbar(){
		
		toolbar = (ViewToolbar) findViewById(R.id.apptoolbar);
		toolbar.setTitle("图片");
		// Supplies the URL, title and text that ViewToolbar reads through this listener.
		toolbar.setToolbarListener(new ToolbarListener() {
			
			@Override
			public String getUrl() {
				return "http://tourism.example";
			}
			
			@Override
			public String getTitle() {
				return "陇县旅游";
			}
			
			@Override
			public String getText() {
				return "陇县旅游APP http://tourism.example";
			}
		});
		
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
		boolean b = false;
		switch (item.getItemId()) {
		// The home button closes the activity through the toolbar; every other item goes to the
		// base class.
		case android.R.id.home:
			toolbar.closeActivity();
			b = true;
			break;
		default:
			b = super.onOptionsItemSelected(item);
		}
		return b;
	}

}
