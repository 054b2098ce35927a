package cn.zallavo.View.PictureView.image;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * One page per image URL; each page shows its image whole through the shared ImageLoader.
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {

	private ArrayList<String> imageUrls;

	public ImagePagerAdapter(FragmentManager fm, ArrayList<String> imageUrls) {
		super(fm);
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public Fragment getItem(int position) {
		return ImageDetailFragment.newInstance(imageUrls.get(position));
	}

	/**
	 * The URL travels in the arguments, so a page restored by the pager shows the same image.
	 */
	public static class ImageDetailFragment extends Fragment {
		private static final String ARG_URL = "url";

		static ImageDetailFragment newInstance(String imageUrl) {
			ImageDetailFragment fragment = new ImageDetailFragment();
			Bundle args = new Bundle();
			args.putString(ARG_URL, imageUrl);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoader.getInstance().displayImage(getArguments().getString(ARG_URL), imageView);
			return imageView;
		}
	}
}
