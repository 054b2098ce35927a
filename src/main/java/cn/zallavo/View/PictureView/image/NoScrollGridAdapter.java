/*
 * Feeds thumbnail cells to a grid from a list of image URLs, loading each URL into its cell
 * through the shared ImageLoader that TravelApplication initializes.
 */
package cn.zallavo.View.PictureView.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.zallavo.client.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class NoScrollGridAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> imageUrls;

	public NoScrollGridAdapter(Context context, ArrayList<String> imageUrls) {
		this.context = context;
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		return imageUrls == null ? 0 : imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// convertView is ignored and a new cell is inflated on every call, so a cell is never
		// shared between two positions.
		convertView = View.inflate(context, R.layout.pictureview_item_gridview, null);
		view = convertView;
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);
		// These options are used instead of the application-wide defaults for this call: memory
		// and disk caching are on, and images decode as RGB_565, at 2 bytes per pixel instead of 4
		// for ARGB_8888.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		// Loads asynchronously; the grid position indexes the URL list directly.
		ImageLoader.getInstance().displayImage(imageUrls.get(position), imageView, options);
		return view;
	}

}
