/*
 * Binds ItemEntity rows, each showing a location name, an image count and a non-scrolling grid of
 * thumbnails. Tapping a thumbnail opens ImagePagerActivity on that row's URLs at the tapped index,
 * with the row name as title. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package cn.zallavo.View.PictureView.image;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zallavo.View.PictureView.model.ItemEntity;
import cn.zallavo.client.R;

import java.util.ArrayList;

public class ListItemAdapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<ItemEntity> items;

	public ListItemAdapter(Context context, ArrayList<ItemEntity> list) {
		this.mContext = context;
		this.items = list;
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids follow list order rather than the items.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Fresh rows are inflated and their child views cached in the holder; recycled rows reuse
		// the holder from the tag, so every row-specific value below is set again on each call.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.pictureview_item_list, null);
			holder.locationName = (TextView) convertView.findViewById(R.id.location_name);
			holder.imageCountView = (TextView) convertView.findViewById(R.id.image_count);
			holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.gridview_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ItemEntity Item = items.get(position);
		holder.locationName.setText(Item.getName());
		final ArrayList<String> imageUrls = Item.getImageUrls();
		// The count is passed as a string, for example "6" for a six-URL row.
		holder.imageCountView.setText(mContext.getString(R.string.image_count, imageUrls.size() + ""));
		// A row with an empty URL list hides its grid; a recycled row shows it again.
		if (imageUrls  == null || imageUrls .size() == 0) {
			holder.gridView.setVisibility(View.GONE);
		}else {
			holder.gridView.setVisibility(View.VISIBLE);
			// A new grid adapter is made on each bind, so a recycled row does not keep the
			// previous row's thumbnails.
			holder.gridView.setAdapter(new NoScrollGridAdapter(mContext, imageUrls));
		}

		// Replaced on every bind so a click uses this row's URLs and name; the position in the
		// callback is the grid cell's, not the list row's.
		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startImagePager(position, imageUrls , Item.getName());
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		private TextView locationName;
		private TextView imageCountView;
		private NoScrollGridView gridView;
	}
	/**
	 * Starts the pager from the adapter's context, with position as the starting index;
	 * ImageFragment passes an Activity here, so no new-task flag is needed.
	 */
	protected void startImagePager(int position, ArrayList<String> imageUrls , String title) {
		Intent imagePagerIntent = new Intent(mContext, ImagePagerActivity.class);
		imagePagerIntent.putExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, imageUrls);
		imagePagerIntent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, position);
		imagePagerIntent.putExtra(ImagePagerActivity.EXTRA_TITLE, title);
		mContext.startActivity(imagePagerIntent);
	}
}
