/*
 * Fills the home grid with ten fixed entries, each an icon and a label, and opens a screen when
 * one is tapped. Labels and icons sit in two parallel arrays read at the same index, and the grid
 * size comes from the label array. The click listener set in getView maps the cell position to a
 * target activity. For five of the entries it passes a productType number to the shared
 * destination screen.
 */
package cn.zallavo.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zallavo.App.App;
import cn.zallavo.activity.BohaoActivity;
import cn.zallavo.activity.DestinationActivity;
import cn.zallavo.activity.JiaotongActivity;
import cn.zallavo.activity.VideoActivity;
import cn.zallavo.activity.WenhuaActivity;
import cn.zallavo.activity.XianluActivity;
import cn.zallavo.client.R;
import cn.zallavo.client.main.MainActivity;
import cn.zallavo.util.BaseViewHolder;

public class HomeGridAdapter extends BaseAdapter {

	private MainActivity mainActivity;

	private App app;

	// 文字
	public String[] img_text = { "景点", "美食", "酒店", "交通", "购物", "娱乐","文化" ,"视频"
			,"线路+活动", "拨号" };

	// 图片
	public int[] imgs = { R.drawable.app_jingdian, R.drawable.app_meishi,
			R.drawable.app_jiudian, R.drawable.app_jiaotong,
			R.drawable.app_gouwu, R.drawable.app_yule,R.drawable.app_wenhua ,R.drawable.app_shipin
			,R.drawable.app_xianlu, R.drawable.app_bohao };

	/**
	 * The activity serves both as the context for inflation and as the starter of every target
	 * screen.
	 */
	public HomeGridAdapter(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
        app = (App)mainActivity.getApplication();
	}

	@Override
	public int getCount() {
		return img_text.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(this.mainActivity).inflate(
					R.layout.view_home_item, parent, false);
		}
		TextView tv = BaseViewHolder.findCachedView(convertView, R.id.tv_item);
		ImageView iv_bg = BaseViewHolder.findCachedView(convertView, R.id.iv_item);
		iv_bg.setBackgroundResource(imgs[position]);
		tv.setText(img_text[position]);

		// A new listener is set on every bind, so a reused cell opens the screen for its current
		// position, not the one it was first created for.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Positions 0, 1, 2, 4 and 5 open DestinationActivity with productType 1, 2, 3, 5
				// and 6, which is position + 1. Position 3, transport, goes to its own screen
				// instead, so productType 4 is never sent from here.
				if(position == 0){
					Intent intent = new Intent(mainActivity, DestinationActivity.class);
                    Bundle bundle =new Bundle();
                    bundle.putInt("productType", 1);
                    intent.putExtras(bundle);
                    mainActivity.startActivity(intent);
				}else if(position == 1){
					Intent intent = new Intent(mainActivity, DestinationActivity.class);
                    Bundle bundle =new Bundle();
                    bundle.putInt("productType", 2);
                    intent.putExtras(bundle);
                    mainActivity.startActivity(intent);
				}else if(position == 2){
					Intent intent = new Intent(mainActivity, DestinationActivity.class);
                    Bundle bundle =new Bundle();
                    bundle.putInt("productType", 3);
                    intent.putExtras(bundle);
                    mainActivity.startActivity(intent);
				}else if(position == 3){
					Intent intent = new Intent(mainActivity, JiaotongActivity.class);
					mainActivity.startActivity(intent);
				}else if(position == 4){ //购物
					Intent intent = new Intent(mainActivity, DestinationActivity.class);
                    Bundle bundle =new Bundle();
                    bundle.putInt("productType", 5);
                    intent.putExtras(bundle);
                   mainActivity.startActivity(intent);
				}else if(position == 5){
					Intent intent = new Intent(mainActivity, DestinationActivity.class);
                    Bundle bundle =new Bundle();
                    bundle.putInt("productType", 6);
                    intent.putExtras(bundle);
                    mainActivity.startActivity(intent);
				}else if(position == 6){ //文化
					Intent intent = new Intent(mainActivity, WenhuaActivity.class);
					mainActivity.startActivity(intent);
				}else if(position == 7){ //视频
					Intent intent = new Intent(mainActivity, VideoActivity.class);
					mainActivity.startActivity(intent);
				}else if(position == 8){ //线路+活动
					Intent intent = new Intent(mainActivity, XianluActivity.class);
					mainActivity.startActivity(intent);
				}else if(position == 9){ //拨号
					Intent intent = new Intent(mainActivity, BohaoActivity.class);
					mainActivity.startActivity(intent);
				}
			}
		});

		return convertView;
	}

}
