/*
 * Binds a list of maps to rows that each show a title and up to three phone numbers, and places a
 * call only after the user confirms in a dialog. For each row, getView reads the title and three
 * phone keys from the map. It shows the sub-layout and divider of each non-empty number and hides
 * the others. Tapping a visible number opens a confirmation dialog, and its positive button starts
 * a call intent for that number.
 */
package cn.zallavo.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zallavo.client.R;

import com.ab.fragment.AbAlertDialogFragment;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbViewHolder;

import java.util.List;
import java.util.Map;

/**
 * 拨号列表适配器，点击电话号码确认后拨打电话
 */
public class BohaoAdapter extends BaseAdapter{

	private static String TAG = "BohaoAdapter";
	private static final boolean D = true;
	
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
	public BohaoAdapter(Context context,List items,int layoutResId,String[] keys,int[] viewIds) {
		// layoutResId must contain the views listed in viewIds, plus the fixed phone_N_layout and
		// phone_N_layout_line ids that getView looks up.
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
			// Inflating against parent with attachToRoot false keeps the layout's own layout
			// params and leaves adding the view to the list itself.
			convertView = mInflater.inflate(this.layoutResId, parent, false);
		}
		// viewIds is read by index: 0 is the title and 1 to 3 are the three number texts, so it
		// needs at least four entries.
		final TextView title = (TextView)AbViewHolder.get(convertView,viewIds[0]);
		TextView phone_1 = (TextView)AbViewHolder.get(convertView,viewIds[1]);
		TextView phone_2 = (TextView)AbViewHolder.get(convertView,viewIds[2]);
		TextView phone_3 = (TextView)AbViewHolder.get(convertView,viewIds[3]);
		
		View phone_1_layout = AbViewHolder.get(convertView,R.id.phone_1_layout);
		View phone_2_layout = AbViewHolder.get(convertView,R.id.phone_2_layout);
		View phone_3_layout = AbViewHolder.get(convertView,R.id.phone_3_layout);
		
		View phone_1_layout_line = AbViewHolder.get(convertView,R.id.phone_1_layout_line);
		View phone_2_layout_line = AbViewHolder.get(convertView,R.id.phone_2_layout_line);
		View phone_3_layout_line = AbViewHolder.get(convertView,R.id.phone_3_layout_line);
		
		
		// Each item must be a Map with String values under "itemsTitle" and "itemsPhone_1" to
		// "itemsPhone_3". Any other item type fails this cast.
		Map map = (Map) items.get(position);
		
		final String title_str = (String)map.get("itemsTitle");
		title.setText(title_str);
		
		//第一个电话号码
		final String phone_1_str = (String)map.get("itemsPhone_1");
		
		// A number is shown only when AbStrUtil.isEmpty rejects it; otherwise the else branch
		// hides its row.
		if(!AbStrUtil.isEmpty(phone_1_str)){
			phone_1.setText(phone_1_str);
			phone_1_layout.setVisibility(View.VISIBLE);
			phone_1_layout_line.setVisibility(View.VISIBLE);
			phone_1_layout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					// The title and number are final locals captured at bind time, so each
					// listener dials the number of the row it was set on. The dialog text asks
					// whether to call that title.
					AbDialogUtil.showAlertDialog(mContext,0, "提示",
							"拨打\"" + title_str + "\"电话？", new AbAlertDialogFragment.AbDialogOnClickListener() {
								@Override
								public void onPositiveClick() {
									// ACTION_CALL dials at once rather than opening the dialer,
									// and Android allows it only with the CALL_PHONE permission.
									// The dialog before it is the user's confirmation.
									Intent intent = new Intent(
											Intent.ACTION_CALL, Uri
													.parse("tel:" + phone_1_str));
										mContext.startActivity(intent);
								}
								@Override
								public void onNegativeClick() {
									
								}
					});
				}
	
			});
		}else{
			// Hiding both the row and its divider matters on recycled views, where an earlier item
			// may have left them visible. A gone view receives no clicks, so the listener left
			// from that item does not fire.
			phone_1_layout.setVisibility(View.GONE);
			phone_1_layout_line.setVisibility(View.GONE);
		}
		
		//第2个电话号码
		final String phone_2_str = (String)map.get("itemsPhone_2");
		// The second number goes through the same show, hide and confirm steps as the first, using
		// its own key.
		if(!AbStrUtil.isEmpty(phone_2_str)){
			phone_2.setText(phone_2_str);
			phone_2_layout.setVisibility(View.VISIBLE);
			phone_2_layout_line.setVisibility(View.VISIBLE);
			phone_2_layout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					AbDialogUtil.showAlertDialog(mContext,0, "提示",
							"拨打\"" + title_str + "\"电话？", new AbAlertDialogFragment.AbDialogOnClickListener() {
								@Override
								public void onPositiveClick() {
									Intent intent = new Intent(
											Intent.ACTION_CALL, Uri
													.parse("tel:" + phone_2_str));
										mContext.startActivity(intent);
								}
								@Override
								public void onNegativeClick() {
									
								}
					});
				}
	
			});
		}else{
			phone_2_layout.setVisibility(View.GONE);
			phone_2_layout_line.setVisibility(View.GONE);
		}
		
		//第三个电话号码
		final String phone_3_str = (String)map.get("itemsPhone_3");
		// The third number goes through the same steps with the "itemsPhone_3" key.
		if(!AbStrUtil.isEmpty(phone_3_str)){
			phone_3.setText(phone_3_str);
			phone_3_layout.setVisibility(View.VISIBLE);
			phone_3_layout_line.setVisibility(View.VISIBLE);
			phone_3_layout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					AbDialogUtil.showAlertDialog(mContext,0, "提示",
							"拨打\"" + title_str + "\"电话？", new AbAlertDialogFragment.AbDialogOnClickListener() {
								@Override
								public void onPositiveClick() {
									Intent intent = new Intent(
											Intent.ACTION_CALL, Uri
													.parse("tel:" + phone_3_str));
										mContext.startActivity(intent);
								}
								@Override
								public void onNegativeClick() {
									
								}
					});
				}
	
			});
		}else{
			phone_3_layout.setVisibility(View.GONE);
			phone_3_layout_line.setVisibility(View.GONE);
		}
		
        return convertView;
	}

	


}
