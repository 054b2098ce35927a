/*
 * Supplies a ViewPager with one ImageFragment page per ContentStruct, and page titles from a
 * parallel TitleStruct list. Both lists come in through the setters; until contents is set the
 * pager has zero pages.
 */
package cn.zallavo.View.PictureView.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.zallavo.View.PictureView.model.ContentStruct;
import cn.zallavo.View.PictureView.model.TitleStruct;

import java.util.List;

public class ContentFrameAdapter extends FragmentPagerAdapter{

	private List<ContentStruct> contents;
	private List<TitleStruct> titles;

	public ContentFrameAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public void setContents(List<ContentStruct> contents) {
		this.contents = contents;
	}
	
	public void setTitles(List<TitleStruct> titles) {
		this.titles = titles;
	}
	
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		// Returns null only while contents is unset, and then getCount reports 0, so the pager
		// asks for no page.
		if (contents != null) {
			fragment = ImageFragment.newInstance(contents.get(position));
		}
		return fragment;
	}

	@Override
	public int getCount() {
		if (contents != null) {
			return contents.size();
		}
		return 0;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		
		CharSequence title = null;
		// titles is read at the same position as contents, so it needs at least as many entries;
		// without titles the base class supplies the title.
		if (titles != null) {
			title = titles.get(position).toString();
		} else
			title = super.getPageTitle(position);
		return title;
	}

}
