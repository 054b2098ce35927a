package cn.zallavo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.zallavo.App.App;
import cn.zallavo.client.R;

import com.baidu.navisdk.adapter.BNRoutePlanNode;

import java.util.ArrayList;

/**
 * Navigation guide for the route nodes passed under JingdianMapActivity.ROUTE_PLAN_NODE (start first,
 * end last). There is no navigation engine, so it shows the start and the end. While it lives it is in
 * app.baiduNavActivityList, so the map screens start no second guide.
 */
public class JingdianMapGuideActivity extends Activity {
	private App app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (App) getApplication();
		app.baiduNavActivityList.add(this);
		setContentView(R.layout.activity_jingdian_map_guide);
		ArrayList<BNRoutePlanNode> nodes = (ArrayList<BNRoutePlanNode>) getIntent()
				.getSerializableExtra(JingdianMapActivity.ROUTE_PLAN_NODE);
		((TextView) findViewById(R.id.start_tv)).setText("起点：" + describe(nodes.get(0)));
		((TextView) findViewById(R.id.end_tv)).setText("终点：" + describe(nodes.get(nodes.size() - 1)));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.baiduNavActivityList.remove(this);
	}

	/** The node's name, or its coordinates when it has none (nodes made from a location). */
	private String describe(BNRoutePlanNode node) {
		if (node.getName() != null) {
			return node.getName();
		}
		return node.getLatitude() + ", " + node.getLongitude();
	}
}
