/*
 * Shows the pictures of one category as a list of locations, each row holding a grid of images. A
 * ContentStruct travels in the fragment's arguments, and onCreate reads it back into the field.
 * onCreateView inflates the layout and calls loadItems, which fills items according to the
 * struct's daString, then hands the result to a ListItemAdapter on the ListView. loadItems needs
 * struct to be set, which onCreate does before onCreateView runs.
 */
package cn.zallavo.View.PictureView.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.zallavo.View.PictureView.image.ListItemAdapter;
import cn.zallavo.View.PictureView.model.ContentStruct;
import cn.zallavo.View.PictureView.model.ItemEntity;
import cn.zallavo.client.R;

import java.util.ArrayList;

public class ImageFragment extends Fragment{
	
	/**
	 * Category descriptor; its daString chooses which branch of loadItems builds the rows.
	 */
	private ContentStruct struct;
	/**
	 * Rebuilt as a new list on each onCreateView, so a recreated view starts from a fresh set of
	 * rows.
	 */
	private ArrayList<ItemEntity> items;
	
	private ListView listView;
	
    //默认的构造函数
    public ImageFragment() {

    }

    /**
     * struct is kept in this field and in the arguments Bundle, from which onCreate reads it back
     * when the system recreates the fragment through the default constructor.
     */
    public ImageFragment(ContentStruct struct) {
        this.struct = struct;
        Bundle args = new Bundle();
        args.putSerializable("struct", struct);
        setArguments(args);
    }

    /**
     * Factory used by ContentFrameAdapter.getItem; it goes through the argument-storing
     * constructor so the struct is available again when the fragment is recreated.
     */
    public static ImageFragment newInstance(ContentStruct struct) {
        ImageFragment fragment = new ImageFragment(struct);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the field from the arguments; when the framework recreates the fragment through the
        // no-argument constructor, this is the only place struct gets a value.
        struct = (ContentStruct) getArguments().getSerializable("struct");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters from the container are not applied to
        // the root view.
        View view = inflater.inflate(R.layout.pictureview_activity_image, null);
        
		listView = (ListView) view.findViewById(R.id.listview);
		
        // Must run before the adapter is built, because the adapter receives items as it stands at
        // that moment.
        loadItems();
        
        // getActivity() becomes the context that ListItemAdapter later uses to start
        // ImagePagerActivity.
        ListItemAdapter adapter = new ListItemAdapter(getActivity(), items);
		listView.setAdapter(adapter);
        
        return view;
    }
    
    /**
     * Builds items by comparing struct.daString with two category literals, with an else branch
     * for anything else. Each branch adds two ItemEntity rows in the same order: the first with
     * three image URLs, the second with six. The list therefore shows two rows, whose grids hold 3
     * and 6 images.
     */
    private void loadItems(){
    	items = new ArrayList<ItemEntity>();
    	
    	// daString is dereferenced here, before the comparisons, so a null category fails at this
    	// line.
    	Log.i("ImageFragment","mStruct:"+struct.daString);
    	if (struct.daString.equals("景点")) {
			ArrayList<String> imageUrls1 = new ArrayList<String>();
			imageUrls1.add("http://img1.qunarzz.com/sight/p0/1604/5a/5ab968b5aa54133590.img.jpg_1190x550_37ab2de7.jpg");
			imageUrls1.add("http://img1.qunarzz.com/sight/p0/1604/db/dbe4ce81f0faf84190.img.jpg_1190x550_ad96a8f6.jpg");
			imageUrls1.add("http://img1.qunarzz.com/sight/p0/1604/79/7970f247fb8f32b690.img.jpg_1190x550_c5bfe320.jpg");

			// Each ItemEntity pairs a location name with its URL list; ListItemAdapter shows the
			// name and the list size, 3 for this entry.
			ItemEntity Item1 = new ItemEntity("张家界", imageUrls1);
			items.add(Item1);

			ArrayList<String> imageUrls2 = new ArrayList<String>();
			imageUrls2.add("http://img1.qunarzz.com/sight/p0/1604/d4/d4e3dd48fc32039f90.img.jpg_1190x550_42eeb8a8.jpg");
			imageUrls2.add("http://img1.qunarzz.com/sight/p0/1604/64/64ccd4e895303a3790.img.jpg_1190x550_f0d9adda.jpg");
			imageUrls2.add("http://img1.qunarzz.com/sight/p0/1604/d2/d2e9439107c0ec0190.img.jpg_1190x550_6856f16d.jpg");
			imageUrls2.add("http://img1.qunarzz.com/sight/p0/1604/4f/4f85f8c39044fe9390.img.jpg_1190x550_f99d4a23.jpg");
			imageUrls2.add("http://img1.qunarzz.com/sight/p0/1604/6f/6fe85a5a77fd6f0890.img.jpg_1190x550_d2048f49.jpg");
			imageUrls2.add("http://img1.qunarzz.com/sight/p0/1604/9d/9d4ad7dc3fccfc7f90.img.jpg_1190x550_8e7cdac9.jpg");

			ItemEntity Item2 = new ItemEntity("五龙洞国家森林公园", imageUrls2);
			items.add(Item2);
		}else if (struct.daString.equals("美食")) {
			ArrayList<String> imageUrls1 = new ArrayList<String>();
			imageUrls1.add("http://img1.qunarzz.com/sight/p0/1604/5a/5ab968b5aa54133590.img.jpg_1190x550_37ab2de7.jpg");
			imageUrls1.add("http://img1.qunarzz.com/sight/p0/1604/db/dbe4ce81f0faf84190.img.jpg_1190x550_ad96a8f6.jpg");
			imageUrls1.add("http://img1.qunarzz.com/sight/p0/1604/79/7970f247fb8f32b690.img.jpg_1190x550_c5bfe320.jpg");

			ItemEntity Item1 = new ItemEntity("张家界", imageUrls1);
			items.add(Item1);

			ArrayList<String> imageUrls2 = new ArrayList<String>();
			imageUrls2.add("http://img1.qunarzz.com/sight/p0/1604/d4/d4e3dd48fc32039f90.img.jpg_1190x550_42eeb8a8.jpg");
			imageUrls2.add("http://img1.qunarzz.com/sight/p0/1604/64/64ccd4e895303a3790.img.jpg_1190x550_f0d9adda.jpg");
			imageUrls2.add("http://img1.qunarzz.com/sight/p0/1604/d2/d2e9439107c0ec0190.img.jpg_1190x550_6856f16d.jpg");
			imageUrls2.add("http://img1.qunarzz.com/sight/p0/1604/4f/4f85f8c39044fe9390.img.jpg_1190x550_f99d4a23.jpg");
			imageUrls2.add("http://img1.qunarzz.com/sight/p0/1604/6f/6fe85a5a77fd6f0890.img.jpg_1190x550_d2048f49.jpg");
			imageUrls2.add("http://img1.qunarzz.com/sight/p0/1604/9d/9d4ad7dc3fccfc7f90.img.jpg_1190x550_8e7cdac9.jpg");

			ItemEntity Item2 = new ItemEntity("五龙洞国家森林公园", imageUrls2);
			items.add(Item2);
		}else{
			ArrayList<String> imageUrls1 = new ArrayList<String>();
			imageUrls1.add("http://img1.qunarzz.com/sight/p0/1604/5a/5ab968b5aa54133590.img.jpg_1190x550_37ab2de7.jpg");
			imageUrls1.add("http://img1.qunarzz.com/sight/p0/1604/db/dbe4ce81f0faf84190.img.jpg_1190x550_ad96a8f6.jpg");
			imageUrls1.add("http://img1.qunarzz.com/sight/p0/1604/79/7970f247fb8f32b690.img.jpg_1190x550_c5bfe320.jpg");

			ItemEntity Item1 = new ItemEntity("张家界", imageUrls1);
			items.add(Item1);

			ArrayList<String> imageUrls2 = new ArrayList<String>();
			imageUrls2.add("http://img1.qunarzz.com/sight/p0/1604/d4/d4e3dd48fc32039f90.img.jpg_1190x550_42eeb8a8.jpg");
			imageUrls2.add("http://img1.qunarzz.com/sight/p0/1604/64/64ccd4e895303a3790.img.jpg_1190x550_f0d9adda.jpg");
			imageUrls2.add("http://img1.qunarzz.com/sight/p0/1604/d2/d2e9439107c0ec0190.img.jpg_1190x550_6856f16d.jpg");
			imageUrls2.add("http://img1.qunarzz.com/sight/p0/1604/4f/4f85f8c39044fe9390.img.jpg_1190x550_f99d4a23.jpg");
			imageUrls2.add("http://img1.qunarzz.com/sight/p0/1604/6f/6fe85a5a77fd6f0890.img.jpg_1190x550_d2048f49.jpg");
			imageUrls2.add("http://img1.qunarzz.com/sight/p0/1604/9d/9d4ad7dc3fccfc7f90.img.jpg_1190x550_8e7cdac9.jpg");

			ItemEntity Item2 = new ItemEntity("五龙洞国家森林公园", imageUrls2);
			items.add(Item2);
		}
    	
    }
	
}
