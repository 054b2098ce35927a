/*
 * Binds a list of maps to rows with an image, a title and a description, inflating the caller's
 * layout and filling the three views named by viewIds. The image is loaded from a URL string with
 * Picasso, while the two texts are set directly.
 */
package cn.zallavo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

/**
 * 图片、标题、描述列表适配器
 */
public class JingdianAdapter extends BaseAdapter{

	private static String TAG = "JingdianAdapter";
	
	/** 上下文 */
	private Context mContext;
	
    /** 填充器 */
    private LayoutInflater mInflater;
    
	/** 显示的数据 */
	private List items;
	
	private String[] keys;
	
	private int layoutResId;
	
	private int[] viewIds;
	
	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 */
	public JingdianAdapter(Context context,List items,int layoutResId,String[] keys,int[] viewIds) {
		// viewIds is read by index: 0 is the image view, 1 the title and 2 the description. It
		// therefore needs at least three entries, and each must exist in layoutResId.
		mContext = context;
		this.items = items;
		this.layoutResId = layoutResId;
		this.keys = keys;
		this.viewIds = viewIds;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);;
	}

	/**
	 * 获取总数
	 * 
     * @return 总数
	 */
	public int getCount() {
        return items.size();
	}

	/**
	 * 根据位置获取数据
	 * 
	 * @param position 数据的位置
     * @return 数据
	 */
	public Object getItem(int position) {
        return items.get(position);
	}

	/**
	 * 获取数据的id
	 * 
	 * @param position 数据的位置
     * @return 数据的id
	 */
	public long getItemId(int position) {
		return position;
	}

    /**
     * 获取填充好的view
     * 
     * @param position 数据的位置
     * @param convertView 填充的视图
     * @param parent 父类
     * @return 填充好数据的view
     */
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(this.layoutResId, parent, false);
		}
		
		ImageView iv_image = (ImageView)AbViewHolder.get(convertView,viewIds[0]);
		TextView tv_title = (TextView)AbViewHolder.get(convertView,viewIds[1]);
		TextView tv_description = (TextView)AbViewHolder.get(convertView,viewIds[2]);
		

		// Each item must be a Map with String values under "itemsImage", "itemsTitle" and
		// "itemsDescription". Any other item type fails this cast.
		Map map = (Map) items.get(position);
		String image = (String)map.get("itemsImage");
		String title = (String)map.get("itemsTitle");
		String description = (String)map.get("itemsDescription");
		
		tv_title.setText(title);
		tv_description.setText(description);
		// Picasso ties the load to iv_image, so a recycled row's earlier request for that view is
		// replaced by this one.
		Picasso.with(mContext).load(image).into(iv_image);
		
        return convertView;
	}

	


}
