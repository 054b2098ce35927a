/*
 * Shows one destination on a map and offers ways to reach or learn about it: route search by car,
 * transit or on foot, in-app navigation, a straight-line distance, and spoken playback of a
 * fetched description. onCreate reads the destination from the intent extras, draws its marker and
 * info window, and starts periodic location updates. It also prepares the navigation engine and
 * the speech synthesizer, whose model files it first copies from assets to external storage. The
 * first location fix, or the next one after requestLocation, becomes startNode; every route,
 * distance and navigation action waits for it, showing a hint and asking for a new fix while it is
 * null. Route results arrive asynchronously in the onGet*RouteResult methods, which draw a line as
 * an overlay or let the user pick one in RouteLineDialog, while playback fetches the description
 * over HTTP and speaks it in 512-character pieces.
 */
package cn.zallavo.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zallavo.App.App;
import cn.zallavo.View.JingdianMap.adapter.RouteLineAdapter;
import cn.zallavo.View.JingdianMap.dialog.MenuDialog;
import cn.zallavo.View.JingdianMap.overlay.DrivingRouteOverlay;
import cn.zallavo.View.JingdianMap.overlay.TransitRouteOverlay;
import cn.zallavo.View.JingdianMap.overlay.WalkingRouteOverlay;
import cn.zallavo.client.R;
import cn.zallavo.util.StringUtil;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.baidu.navisdk.adapter.BaiduNaviManager.NaviInitListener;
import com.baidu.navisdk.adapter.BaiduNaviManager.RoutePlanListener;
import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizeBag;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the nine map buttons wired in onCreate and as the
 * route-search listener registered there.
 */
public class JingdianMapActivity extends AppCompatActivity implements OnClickListener,OnGetRoutePlanResultListener
{
	/**
	 * Intent key under which onJumpToNavigator passes the start and end navigation nodes to the
	 * guide activity.
	 */
	public static final String ROUTE_PLAN_NODE = "routePlanNode";

	private AbHttpUtil httpUtil = null;
	private App app;
	/**
	 * Written by the onSuccess callback in playSound and read by its onFinish; it is reset to null
	 * before each request.
	 */
	private String description = null;

	/**
	 * Folder under the external storage root, used by prepareSdkDir and as the default TTS data
	 * directory.
	 */
	private static final String APP_DIR_NAME = "zallavo";
	private static final String SPEECH_MALE_MODEL_FILE = "bd_etts_speech_male.dat";
	private static final String TEXT_MODEL_FILE = "bd_etts_text.dat";
	private static final String TEMP_LICENSE_FILE = "temp_license";
	private static final String SPEECH_MALE_EN_MODEL_FILE = "bd_etts_speech_male_en.dat";
	private static final String TEXT_EN_MODEL_FILE = "bd_etts_text_en.dat";
	/**
	 * Set on the first initTtsFiles call; initSpeech builds its model-file paths from it, so
	 * initTtsFiles must run first.
	 */
	private String ttsDataDir;// 语音合成资源文件目录
	private SpeechSynthesizer speechSynthesizer;// 语音合成类

	private LatLng aimPoint;//终点坐标
	/**
	 * The same numbers are the fallbacks onCreate uses when the extras lack the keys; they stay in
	 * effect when the intent carries no extras at all.
	 */
	private double aimLongitude = 118.795398; // 终点对应经度
	private double aimLatitude = 32.026976; // 终点对应纬度
	/**
	 * Sent to the detail activity and appended to the summary URL in playSound.
	 */
	private String destinationCode;
	private String title;
	/**
	 * Used only as the city of the transit search.
	 */
	private String city;
	private String phone;
	private String address;
	private String imageUrl;

	private BitmapDescriptor markerIcon; // 终点标注图标
	private MapView mapView;//百度地图视图
	private BaiduMap baiduMap;//百度地图对象

	/**
	 * Null until the first location fix; later fixes replace it only after requestLocation has
	 * asked for one.
	 */
	private PlanNode startNode;//起点
	/**
	 * Fixed at aimPoint in onCreate; every route search and navigation launch ends here.
	 */
	private PlanNode endNode;//终点
	private RoutePlanSearch routePlanSearch = null;//路线搜索
	/**
	 * Results are kept in fields so the dialog's selection callback can look up the chosen line by
	 * index.
	 */
	private TransitRouteResult transitResult = null;
	private DrivingRouteResult drivingResult = null;
	private int searchType = -1; // 记录那种路线搜索 -1,没有搜索,1:驾车,2:公交,3:步行
	
	private MenuDialog menuDialog;//按钮菜单

	private InfoWindow infoWindow;//信息窗口
	private static final String NAVI_APP_NAME = "zallavo"; // 导航SDK使用的应用目录名
	/**
	 * Set by prepareSdkDir; it is non-null whenever initNavi runs, because initNavi is called only
	 * when prepareSdkDir returns true.
	 */
	private String sdkDir = null;
	private String naviAuthMessage = null;// 导航鉴权结果信息

	// 定位相关
	LocationClient locationClient;
	private MyLocationConfiguration.LocationMode locationMode;
	public MyLocationListenner myListener = new MyLocationListenner();
	boolean firstLocation = true; //第一次启动加载该界面时，需要将定位到我的位置
	private boolean requestingLocation = false;//是否正在加载位置，避免多加载无用

	/**
	 * Receives fixes every 1000 ms in bd09ll coordinates, as configured in onCreate.
	 */
	public class MyLocationListenner implements BDLocationListener
	{
		@Override
		public void onReceiveLocation(BDLocation location)
		{
			// onDestroy sets mapView to null, so a fix that arrives after destruction is dropped
			// here.
			if (location == null || mapView == null) return;

			//设置定位数据
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100).latitude(location.getLatitude()) // 设置方向信息，顺时针0-360
					.longitude(location.getLongitude()).build();
			// Every fix moves the my-location dot, but startNode changes only on the first fix or
			// a requested one, so routes use the position from the last requested fix rather than
			// the newest.
			baiduMap.setMyLocationData(locData);
			if (firstLocation || requestingLocation)
			{
				LatLng latLng = new LatLng(location.getLatitude(),
						location.getLongitude());
				startNode = PlanNode.withLocation(latLng);
				// Clearing the flag makes one requestLocation call produce exactly one startNode
				// update.
				requestingLocation = false;
			}
			firstLocation = false;

		}

		public void onReceivePoi(BDLocation location)
		{
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//实例化app和网络接口实例
		app = (App) getApplication();
		httpUtil = AbHttpUtil.getInstance(app);
		// This timeout governs the description request made in playSound.
		httpUtil.setTimeout(10000);
		SDKInitializer.initialize(getApplicationContext()); // 初始化百度定位和百度地图
		// The SDK is initialized before this because the inflated layout contains the MapView.
		setContentView(R.layout.jingdian_map_activity);

		//获取景点经纬度
		if (getIntent().getExtras() != null)
		{
			aimLongitude = getIntent().getExtras().getDouble("aim_long", 118.795398);
			aimLatitude = getIntent().getExtras().getDouble("aim_lat", 32.026976);
			city = getIntent().getExtras().getString("city");
			// A missing or empty "city" extra becomes a fixed county name; with no extras at all,
			// city stays null.
			if(StringUtil.isEmpty(city)){
				city = "陇县";
			}
			title = getIntent().getExtras().getString("title");
			phone = getIntent().getExtras().getString("phone");
			address = getIntent().getExtras().getString("address");
			imageUrl = getIntent().getExtras().getString("image_url");
			destinationCode = getIntent().getExtras().getString("code");
		}
		// Built after the extras are read so it reflects them; LatLng takes latitude first.
		aimPoint = new LatLng(aimLatitude, aimLongitude);

		//显示地图和按钮，默认比例尺和缩放按钮不显示
		mapView = (MapView) findViewById(R.id.bmapView);
		mapView.showScaleControl(false);
		mapView.showZoomControls(false);
		baiduMap = mapView.getMap();
		//将地图放大到16级
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
		// Zoom is set before the map is centered on the destination below.
		baiduMap.setMapStatus(msu);
		baiduMap.setMyLocationEnabled(true);//设置允许定位

		//定位客户端变量,注册位置监听器,定位间隔时间1秒
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(myListener);
		LocationClientOption locationClientOption = new LocationClientOption();
		locationClientOption.setOpenGps(true);
		// bd09ll matches the BD09LL coordinate type used in launchNavi, so fix coordinates pass
		// straight into navigation nodes.
		locationClientOption.setCoorType("bd09ll");
		locationClientOption.setScanSpan(1000);
		locationClient.setLocOption(locationClientOption);
		// requestLocation forwards to the client only once it has been started.
		locationClient.start();

		findViewById(R.id.arround_btn).setOnClickListener(this);
		findViewById(R.id.drive_btn).setOnClickListener(this);
		findViewById(R.id.bus_btn).setOnClickListener(this);
		findViewById(R.id.walk_btn).setOnClickListener(this);
		findViewById(R.id.voice_btn).setOnClickListener(this);
		findViewById(R.id.list_btn).setOnClickListener(this);
		findViewById(R.id.hot_btn).setOnClickListener(this);
		findViewById(R.id.distance_btn).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);

		//路线搜索
		routePlanSearch = RoutePlanSearch.newInstance();
		// Results come back through the onGet*RouteResult methods of this activity.
		routePlanSearch.setOnGetRoutePlanResultListener(this);
		//路线终点
		endNode = PlanNode.withLocation(aimPoint);
		// Each tile opens DestinationActivity with productType 1, 2, 3, 5 or 6, or opens
		// JiaotongActivity for traffic; the dialog is dismissed after any click, including unknown
		// ids.
		menuDialog = new MenuDialog(this, new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				switch (v.getId())
				{
					case R.id.spots_ll:
						Intent spot = new Intent(JingdianMapActivity.this, DestinationActivity.class);
						Bundle conditionBundleSpot = new Bundle();
						conditionBundleSpot.putInt("productType", 1);
						spot.putExtras(conditionBundleSpot);
						startActivity(spot);
						break;
					case R.id.foods_ll:
						Intent foods = new Intent(JingdianMapActivity.this, DestinationActivity.class);
						Bundle conditionBundleFoods = new Bundle();
						conditionBundleFoods.putInt("productType", 2);
						foods.putExtras(conditionBundleFoods);
						startActivity(foods);
						break;
					case R.id.gropshop_ll:
						Intent grop = new Intent(JingdianMapActivity.this, DestinationActivity.class);
						Bundle conditionBundleGrop = new Bundle();
						conditionBundleGrop.putInt("productType", 3);
						grop.putExtras(conditionBundleGrop);
						startActivity(grop);
						break;
					case R.id.traffic_ll:
						Intent traffic = new Intent(JingdianMapActivity.this, JiaotongActivity.class);
						startActivity(traffic);
						break;
					case R.id.shopping_ll:
						Intent shopping = new Intent(JingdianMapActivity.this, DestinationActivity.class);
						Bundle conditionBundleShopping = new Bundle();
						conditionBundleShopping.putInt("productType", 5);
						shopping.putExtras(conditionBundleShopping);
						startActivity(shopping);
						break;
					case R.id.fun_ll:
						Intent fun = new Intent(JingdianMapActivity.this, DestinationActivity.class);
						Bundle conditionBundleFun = new Bundle();
						conditionBundleFun.putInt("productType", 6);
						fun.putExtras(conditionBundleFun);
						startActivity(fun);
						break;
					default:
						break;
				}
				if(menuDialog!=null) menuDialog.dismiss();
			}
		});

		//单击地图事件,让找到的目的地信息窗口消失
		baiduMap.setOnMapClickListener(new OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi arg0) { return false; }

			@Override
			public void onMapClick(LatLng arg0) {
				// Tapping an empty part of the map hides the info window; a POI tap returns false
				// and is not handled.
				baiduMap.hideInfoWindow();
			}
		});

		//覆盖物的Marker点击事件
		baiduMap.setOnMarkerClickListener(new OnMarkerClickListener()
		{
			public boolean onMarkerClick(final Marker marker)
			{
				// The destination marker is recognised by an exact match with aimLatitude; every
				// marker click is reported as consumed by returning true.
				if(marker.getPosition().latitude == aimLatitude)
				{
					showInfoWindow(title,phone,address,marker.getPosition());
				}
				return true;
			}
		});
		// The icon must be loaded before addAimMarker uses it.
		markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding2);
		// Removes any overlays before the destination marker is added.
		baiduMap.clear();
		addAimMarker();
		showInfoWindow(title,phone,address,aimPoint);
		MapStatusUpdate u1 = MapStatusUpdateFactory.newLatLng(aimPoint);
		baiduMap.setMapStatus(u1);//让覆盖物居中

		// 对起点变量进行加载赋值(当前位置)
		requestLocation();

		//导航实例化
		app.baiduNavActivityList.clear();
		// The list is cleared and this activity registered; MyRoutePlanListener scans it before
		// opening the guide screen.
		app.baiduNavActivityList.add(this);
		// Navigation is initialized only when external storage is mounted and its folder is ready.
		if (prepareSdkDir())
		{
			initNavi();
		}
		//语音合成
		initTtsFiles();
		// Runs after initTtsFiles because the model paths it sets point at the copied files.
		initSpeech();
	}

	/**
	 * 在地图中添加终点标注
	 */
	private void addAimMarker()
	{
		// zIndex 9 and draggable(false) keep the destination marker fixed in place.
		MarkerOptions option = new MarkerOptions().position(aimPoint)
				.icon(markerIcon).zIndex(9).draggable(false);

		baiduMap.addOverlay(option);
	}

	/**
	 * 地图生命周期函数
	 */
	@Override
	protected void onPause()
	{
		// MapView must receive the activity lifecycle events itself.
		mapView.onPause();
		super.onPause();
	}

	/**
	 * 地图生命周期函数
	 */
	@Override
	protected void onResume()
	{
		mapView.onResume();
		super.onResume();
	}

	/**
	 * 地图生命周期函数
	 */
	@Override
	protected void onDestroy()
	{
		// 在activity执行onDestroy时执行，关闭定位、路线规划等
		locationClient.stop();// 关闭定位
		// Location is stopped first, then mapView is nulled, so any late fix is ignored by the
		// listener.
		baiduMap.setMyLocationEnabled(false);// 关闭我的位置
		routePlanSearch.destroy();
		mapView.onDestroy();//销毁地图视图
		mapView = null;
		if(menuDialog !=null)
			menuDialog.dismiss();
		if (speechSynthesizer != null) {
			// The synthesizer outlives this activity, so its listener is detached and playback
			// stopped to keep callbacks from reaching this activity's handler.
			speechSynthesizer.setSpeechSynthesizerListener(null);
			speechSynthesizer.stop();
		}
		super.onDestroy();

		// Unregistered after super.onDestroy so the shared list no longer points at this activity.
		app.baiduNavActivityList.remove(this);
	}

	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View view)
	{
		// Any button press interrupts current speech; voice_btn then starts it again through
		// playSound.
		if (speechSynthesizer != null)
			speechSynthesizer.stop();
		switch (view.getId())
		{
			case R.id.back_btn: //返回
				finish();
				break;
			case R.id.hot_btn:
				Intent hot = new Intent(JingdianMapActivity.this,
						JingdianHotActivity.class);
				startActivity(hot);
				break;
			case R.id.distance_btn:

				if (startNode == null)
				{
					Toast.makeText(JingdianMapActivity.this,"尚未获得当前定位信息，请稍后再试。", Toast.LENGTH_SHORT)
							.show();
					requestLocation();
				} else
				{

					// The aim point is passed first and the start second; see distance for how the
					// text is formed.
					Toast.makeText(
							JingdianMapActivity.this,
							"距离:"+distance(aimLatitude, aimLongitude,
									startNode.getLocation().latitude,
									startNode.getLocation().longitude),
							Toast.LENGTH_LONG).show();

				}
				break;
			case R.id.drive_btn://驾车路线
				if (startNode == null)
				{
					Toast.makeText(JingdianMapActivity.this,"尚未获得当前定位信息，请稍后再试。", Toast.LENGTH_SHORT)
							.show();
					requestLocation();
				} else
				{
					Toast.makeText(JingdianMapActivity.this, "请稍后，驾车路线计算中...", Toast.LENGTH_SHORT).show();
					// searchType records the mode; the map is cleared and the marker re-added so
					// an earlier route overlay disappears while the destination stays.
					searchType = 1;
					baiduMap.clear();
					addAimMarker();
					routePlanSearch.drivingSearch((new DrivingRoutePlanOption())
							.from(startNode).to(endNode));
				}
				break;
			case R.id.bus_btn://公交路线
				if (startNode == null)
				{
					Toast.makeText(JingdianMapActivity.this,"尚未获得当前定位信息，请稍后再试。", Toast.LENGTH_SHORT)
							.show();
					requestLocation();
				} else
				{
					Toast.makeText(JingdianMapActivity.this, "请稍后，公交路线计算中...", Toast.LENGTH_SHORT).show();
					searchType = 2;
					baiduMap.clear();
					addAimMarker();
					// Transit search additionally needs the city from the extras.
					routePlanSearch.transitSearch((new TransitRoutePlanOption())
							.city(city)
							.from(startNode).to(endNode));
				}
				break;
			case R.id.walk_btn://步行路线
				if (startNode == null)
				{
					Toast.makeText(JingdianMapActivity.this,"尚未获得当前定位信息，请稍后再试。", Toast.LENGTH_SHORT)
							.show();
					requestLocation();
				} else
				{
					Toast.makeText(JingdianMapActivity.this, "请稍后，步行路线计算中...", Toast.LENGTH_SHORT).show();
					searchType = 3;
					baiduMap.clear();
					addAimMarker();
					routePlanSearch.walkingSearch((new WalkingRoutePlanOption())
							.from(startNode).to(endNode));
				}
				break;
			case R.id.list_btn:
				Intent list = new Intent(JingdianMapActivity.this,
						DestinationActivity.class);
				startActivity(list);
				break;
			case R.id.voice_btn:
				playSound();
				break;
			case R.id.arround_btn://周边菜单
				menuDialog.show();
				break;
			default:
				break;
		}
	}

	/**
	 * 步行路线结果回调
	 */
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result)
	{
		// Any error or a null result ends with a toast and no overlay.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR)
		{
			Toast.makeText(JingdianMapActivity.this, "抱歉，未找到步行结果", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR)
		{
			// 路线规划结果返回正确
			WalkingRouteOverlay overLay = new WalkingRouteOverlay(
					baiduMap);
			// The overlay becomes the map's marker-click listener so taps on route markers reach
			// it.
			baiduMap.setOnMarkerClickListener(overLay);
			// Walking always draws only the first returned line.
			overLay.setData(result.getRouteLines().get(0));
			overLay.addToMap();
			overLay.zoomToSpan();
		}
	}

	/**
	 * 公交路线结果回调
	 */
	@Override
	public void onGetTransitRouteResult(TransitRouteResult result)
	{
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR)
		{
			Toast.makeText(JingdianMapActivity.this, "抱歉，未找到公交结果", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR)
		{
			// 路线规划结果返回正确
			if (result.getRouteLines().size() > 1)
			{
				// Stored so the selection callback reads the lines from the field when the user
				// picks one.
				transitResult = result;
				RouteLineDialog dialog = new RouteLineDialog(this,
						result.getRouteLines(), RouteLineAdapter.Type.TRANSIT_ROUTE);
				dialog.setItemListener(new RouteItemListener()
				{
					@Override
					public void onRouteSelected(int index) {
						TransitRouteOverlay overLay = new TransitRouteOverlay(
						baiduMap);
						baiduMap.setOnMarkerClickListener(overLay);
						overLay.setData(
								transitResult.getRouteLines().get(index));
						overLay.addToMap();
						overLay.zoomToSpan();
					}
				});
				dialog.show();
			}
			else if (result.getRouteLines().size() == 1)
			{
				TransitRouteOverlay overLay = new TransitRouteOverlay(
						baiduMap);
				baiduMap.setOnMarkerClickListener(overLay);
				overLay.setData(result.getRouteLines().get(0));
				overLay.addToMap();
				overLay.zoomToSpan();
			}
			else
			{
				Log.d("transitresult", "结果数<0");
				return;
			}
		}
	}

	/**
	 * 驾车路线结果回调
	 */
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result)
	{
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR)
		{
			Toast.makeText(JingdianMapActivity.this, "抱歉，未找到驾车结果", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// Driving mirrors transit, except an empty line list does nothing at all, not even a log
		// entry.
		if (result.error == SearchResult.ERRORNO.NO_ERROR)
		{
			// 路线规划结果返回正确
			if (result.getRouteLines().size() > 1)
			{
				// Kept in a field for the selection callback below.
				drivingResult = result;
				RouteLineDialog dialog = new RouteLineDialog(this,
						result.getRouteLines(), RouteLineAdapter.Type.DRIVING_ROUTE);
				dialog.setItemListener(new RouteItemListener()
				{
					@Override
					public void onRouteSelected(int index) {
						DrivingRouteOverlay overLay = new DrivingRouteOverlay(
								baiduMap);
						baiduMap.setOnMarkerClickListener(overLay);
						overLay.setData(
								drivingResult.getRouteLines().get(index));
						overLay.addToMap();
						overLay.zoomToSpan();
					}
				});
				dialog.show();

			} else if (result.getRouteLines().size() == 1)
			{

				DrivingRouteOverlay overLay = new DrivingRouteOverlay(
						baiduMap);
				baiduMap.setOnMarkerClickListener(overLay);
				overLay.setData(result.getRouteLines().get(0));
				overLay.addToMap();
				overLay.zoomToSpan();
			}

		}
	}

	/**
	 * 路线选择对话框
	 */
	class RouteLineDialog extends Dialog
	{
		private RouteLineAdapter routeAdapter;
		private ListView transitList;
		private List<? extends RouteLine> routeLines;
		private RouteItemListener itemListener;

		/**
		 * Theme 0 makes the dialog use the default theme.
		 */
		public RouteLineDialog(Context context, int theme)
		{
			super(context, theme);
		}

		public RouteLineDialog(Context context, List<? extends RouteLine> routeLines, RouteLineAdapter.Type type)
		{
			this(context, 0);
			this.routeLines = routeLines;
			routeAdapter = new RouteLineAdapter(context,this.routeLines, type);
			// Requested in the constructor, which is before onCreate calls setContentView, as the
			// window feature must be.
			requestWindowFeature(Window.FEATURE_NO_TITLE);

		}

		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.jingdian_map_activity_transit_dialog);
			transitList = (ListView) findViewById(R.id.transitList);
			// The adapter was built in the constructor from the route lines handed in.
			transitList.setAdapter(routeAdapter);
			transitList
					.setOnItemClickListener(new AdapterView.OnItemClickListener()
					{
						@Override
						public void onItemClick(AdapterView<?> adapterView, View view,
								int position, long id)
						{
							// itemListener must be set before a row is tapped; both callers set it
							// before calling show.
							itemListener.onRouteSelected(position);
							// The dialog closes after the chosen line has been handed to the
							// listener.
							dismiss();
						}
					});

		}

		public void setItemListener(RouteItemListener routeItemListener)
		{
			itemListener = routeItemListener;
		}
	}

	/**
	 * 路线选择回调，返回被选中路线的位置，具体的实现由使用时实现
	 */
	interface RouteItemListener
	{
		/**
		 * position is the tapped row, which equals the index in the route list given to the
		 * dialog.
		 */
		void onRouteSelected(int position);
	}

	/**
	 * 骑行路线结果回调
	 */
	@Override
	public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult)
	{

	}

	/* 有关信息窗口 */
	private void showInfoWindow(String title,String phone,String address,LatLng latLng)
	{
		// A new view is inflated on each call with no parent, because the InfoWindow takes the
		// view itself.
		View inflate = LayoutInflater.from(getApplicationContext()).inflate(R.layout.jingdian_map_detail_pop_layout, null);//弹出的窗口用
		TextView tv1 = (TextView)inflate.findViewById(R.id.name_tv);
		TextView tv2 = (TextView)inflate.findViewById(R.id.tel_tv);
		TextView tv3 = (TextView)inflate.findViewById(R.id.address_tv);
		ImageView iv = (ImageView)inflate.findViewById(R.id.imageView);
		Button detailBtn = (Button)inflate.findViewById(R.id.detail_btn);
		Button goToTherBtn = (Button)inflate.findViewById(R.id.go_to_there_btn);
		
		tv1.setText(title);
		tv2.setText("电话："+phone);
		tv3.setText("地址："+address);
		//加载详情图片
		Picasso.with(this).load(imageUrl).into(iv);
		//跳转到景点详情
		detailBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Bundle bundle = new Bundle();
				bundle.putString("title", "景点详情");
				// The destination code lets the detail screen identify which destination to show.
				bundle.putString("code", destinationCode);
				Intent intent = new Intent(JingdianMapActivity.this,
						JingdianDetailActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		//导航到这里
		goToTherBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Navigation needs startNode; launchNavi asks for a fix when it is still missing.
				launchNavi();
			}
		});

		// The window is anchored at latLng with a vertical offset of -70.
		infoWindow = new InfoWindow(inflate, latLng, -70);
		baiduMap.showInfoWindow(infoWindow);
	}

	/**
	 * 计算两点之间距离
	 *
	 * @param aimLatitude 终点纬度
	 * @param aimLongitude 终点经度
	 * @param startLatitude 起点纬度
	 * @param startLongitude 起点经度
	 * @return 带单位（米或千米）的距离文字
	 */
	private static String distance(double aimLatitude, double aimLongitude,
			double startLatitude, double startLongitude)
	{

		// Equatorial radius in metres, so the result below is in metres.
		double EARTH_RADIUS = 6378137; // 赤道半径
		double latitude1 = Math.toRadians(aimLatitude);
		double latitude2 = Math.toRadians(startLatitude);
		double a = latitude1 - latitude2;
		double b = Math.toRadians(aimLongitude)
				- Math.toRadians(startLongitude);

		// Haversine formula: central angle in radians from latitude difference a and longitude
		// difference b.
		double distance = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(latitude1) * Math.cos(latitude2)
				* Math.pow(Math.sin(b / 2), 2)));
		// Math.round returns a long and the division is integer, so the metres are cut to whole
		// numbers: 1234.56789 m gives round(12345678.9) = 12345679, then 12345679 / 10000 = 1234.
		distance = Math.round(distance * EARTH_RADIUS * 10000) / 10000;
		// Whole kilometres, truncated.
		long temp = Math.round(distance) / 1000;
		// Kilometres are shown only from 2000 m up: 1999 m gives temp 1 and "1999米", while 2500 m
		// gives temp 2 and "2千米".
		if (temp > 1)
			return temp + "千米";
		else
			{
				return Math.round(distance) + "米";
			}
	}

	/**
	 * 方法定位当前位置
	 */
	public void requestLocation()
	{
		// The next fix in onReceiveLocation consumes this flag and sets startNode.
		requestingLocation = true;
		baiduMap.hideInfoWindow();// 隐藏目的地标记泡泡，这样进行定位操作的时候就不影响视线了
		// If the client is not started, only the flag is set and nothing asks for a fix now.
		if (locationClient != null && locationClient.isStarted())
		{
			locationClient.requestLocation();
		}
	}

	private void launchNavi()
	{
		if (speechSynthesizer != null) {
			speechSynthesizer.stop();
		}
		// Navigation starts from the last requested fix, so without one the user is told to wait
		// and a fix is requested.
		if (startNode == null) {
			Toast.makeText(JingdianMapActivity.this,
					"尚未获得当前定位信息，请稍后再试。", Toast.LENGTH_SHORT).show();
			requestLocation();
		} else {
			// Initialization runs asynchronously from initNavi, so a tap may come before it
			// completes.
			if (BaiduNaviManager.isNaviInited())
			{
				Toast.makeText(this, "导航启动中,请稍后...", Toast.LENGTH_LONG).show();
				// BNRoutePlanNode takes longitude before latitude, the reverse of LatLng.
				BNRoutePlanNode sNode = new BNRoutePlanNode(
						startNode.getLocation().longitude,
						startNode.getLocation().latitude, startNode.getName(),
						null, BNRoutePlanNode.CoordinateType.BD09LL);
				BNRoutePlanNode eNode = new BNRoutePlanNode(
						endNode.getLocation().longitude,
						endNode.getLocation().latitude, startNode.getName(),
						null, BNRoutePlanNode.CoordinateType.BD09LL);

				if (sNode != null && eNode != null) {
					ArrayList<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();

					list.add(sNode);
					list.add(eNode);

					// The node list, start then end, is passed both to the navigator and to the
					// listener that forwards it.
					BaiduNaviManager.getInstance()
							.launchNavigator(this, list, 1, true,
									new MyRoutePlanListener(list));

				}
			} else
			{
				Toast.makeText(this, "导航未初始化完成，请稍后再试。", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Holds the node list so the guide activity can receive it once route planning succeeds.
	 */
	public class MyRoutePlanListener implements RoutePlanListener
	{

		private ArrayList<BNRoutePlanNode> nodes = null;

		public MyRoutePlanListener(ArrayList<BNRoutePlanNode> nodes)
		{
			this.nodes = nodes;
		}

		@Override
		public void onJumpToNavigator()
		{
			// 导航界面已打开时不再重复启动
			boolean guideOpen = false;
			// The check goes by class-name suffix over the activities registered in the app's
			// shared list.
			for (Activity act : app.baiduNavActivityList)
			{
				if (act.getClass().getName().endsWith("JingdianMapGuideActivity"))
				{
					guideOpen = true;
					break;
				}
			}
			if (!guideOpen)
			{
				Intent intent = new Intent(JingdianMapActivity.this, JingdianMapGuideActivity.class);
				intent.putExtra(ROUTE_PLAN_NODE, nodes);
				startActivity(intent);
			}
		}

		@Override
		public void onRoutePlanFailed()
		{
			// A failed route plan only shows a toast; the user can tap the button again.
			Toast.makeText(JingdianMapActivity.this, "算路失败，请稍后再试！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 检测SD上导航文件是否存在，不存在则建立
	 *
	 * @return
	 */
	private boolean prepareSdkDir()
	{
		// True only when external storage is mounted and creating the folder threw no exception.
		boolean result = true;
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED))
		{
			sdkDir = Environment.getExternalStorageDirectory().toString();
		} else
		{
			result = false;
			sdkDir = null;
		}
		if (sdkDir != null)
		{
			// The folder has the same name as the one initTtsFiles uses for speech data.
			File myjinxi = new File(sdkDir, APP_DIR_NAME);
			if (!myjinxi.exists())
			{
				try
				{
					myjinxi.mkdir();
				} catch (Exception e)
				{
					e.printStackTrace();
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * 初始化导航引擎
	 */
	private void initNavi()
	{
		// The navigation engine uses sdkDir as its root and NAVI_APP_NAME as its folder; the
		// callbacks report progress.
		BaiduNaviManager.getInstance().init(this, sdkDir, NAVI_APP_NAME, new NaviInitListener()
		{
			@Override
			public void onAuthResult(int status, String msg)
			{
				// Status 0 is treated as a successful key check; the text is kept in
				// naviAuthMessage.
				if (0 == status)
				{
					naviAuthMessage = "key校验成功!";
				} else
				{
					naviAuthMessage = "key校验失败!" + msg;
				}
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
					}
				});
			}

			@Override
			public void initSuccess()
			{
			}

			@Override
			public void initStart()
			{
			}

			@Override
			public void initFailed()
			{
			}
		}, null);

	}

	////////////////初始化语音合成/////////////////////////////
	private Handler speechHandler = new Handler(){
		// Synthesizer callbacks post here so the toasts run on the thread that created the handler
		// during activity construction; what 0 is start, 1 is finish, 2 is an error carrying its
		// text under "TEXT".
		public void handleMessage(Message msg)
		{
			if(msg.what == 0){
				Toast.makeText(JingdianMapActivity.this,"语音播放开始", Toast.LENGTH_LONG).show();
			}else if(msg.what == 1){
				Toast.makeText(JingdianMapActivity.this,"语音播放结束", Toast.LENGTH_LONG).show();
			}else if(msg.what == 2){
				String errMsg = msg.getData().getString("TEXT");
				Toast.makeText(JingdianMapActivity.this,"语音播放发生错误:"+errMsg,Toast.LENGTH_LONG).show();
			}
		}
	};
	/**
	 * 将语音合成需要的资源文件从assets拷贝到SD卡中使用
	 * assets目录以及子目录中的资源在编译后都再asset目录下，此处的路径即为这种结构
	 * **/
	private void initTtsFiles(){
		// 训练文件需要一个目录来放。请创建好该目录
		if (ttsDataDir == null) {
			// Defaults to the same external-storage folder that prepareSdkDir prepares.
			ttsDataDir = Environment.getExternalStorageDirectory().toString()
					+ "/" + APP_DIR_NAME;
		}
		// mkdirs also creates any missing parent directories.
		ensureDir(ttsDataDir);

		// isCover is false, so a file already on storage is never replaced. A copy that fails
		// midway is deleted, so a later launch copies it again.
		copyAsset(false, SPEECH_MALE_MODEL_FILE, ttsDataDir + "/"
				+ SPEECH_MALE_MODEL_FILE);
		copyAsset(false, TEXT_MODEL_FILE, ttsDataDir + "/" + TEXT_MODEL_FILE);
		copyAsset(false, TEMP_LICENSE_FILE, ttsDataDir + "/" + TEMP_LICENSE_FILE);
		// English models are read from the "english" asset subfolder but stored flat beside the
		// others.
		copyAsset(false, "english"+"/"+SPEECH_MALE_EN_MODEL_FILE, ttsDataDir
				+ "/" + SPEECH_MALE_EN_MODEL_FILE);
		copyAsset(false, "english"+"/"+TEXT_EN_MODEL_FILE, ttsDataDir + "/"
				+ TEXT_EN_MODEL_FILE);
	}

	/**
	 * Does nothing when the path already exists.
	 */
	private void ensureDir(String path){
		File file = new File(path);
		if (!file.exists()){
			file.mkdirs();
		}
	}
	/**
	 * 拷贝assets中的资源到sd卡中
	 *
	 * @param isCover
	 *            是否覆盖已存在的目标文件
	 * @param source
	 * @param dest
	 */
	private void copyAsset(boolean isCover, String source, String dest){
		File file = new File(dest);
		// Copies when isCover is true or the target is missing; with isCover false an existing
		// file is left alone.
		if (isCover || (!isCover && !file.exists())){
			InputStream is = null;
			FileOutputStream fos = null;
			try{
				is = getResources().getAssets().open(source);
				fos = new FileOutputStream(dest);
				byte[] buffer = new byte[1024];
				int size = 0;
				// Reads 1024-byte chunks until read returns -1 at end of stream.
				while ((size = is.read(buffer, 0, 1024)) >= 0){
					fos.write(buffer, 0, size);

				}
			}catch (FileNotFoundException e){
				e.printStackTrace();

			}catch (IOException e){
				e.printStackTrace();
				file.delete();
			}finally{
				// Each stream is closed in its own try so a failure closing one still lets the
				// other close.
				if (fos != null){
					try{
						fos.close();
					}catch (IOException e){
						e.printStackTrace();
					}
				}

				if (is != null){
					try{
						is.close();
					}catch (IOException e){
						e.printStackTrace();
					}
				}
			}
		}
	}
	//----------------------（初始化TTS引擎，设置必要的参数）----------------------------
	/**
	 * 初始化语音合成引擎并设置监听器和合成参数
	 */
	private void initSpeech(){

		// The synthesizer is a shared instance, so it gets the application context, not this
		// activity. onDestroy removes this activity's listener and stops playback.
		speechSynthesizer = SpeechSynthesizer.getInstance();
		speechSynthesizer.setContext(getApplicationContext());
		// Only speech start, finish and error are forwarded, as handler messages 0, 1 and 2.
		speechSynthesizer.setSpeechSynthesizerListener(new SpeechSynthesizerListener(){

			@Override
			public void onSynthesizeStart(String s){

			}

			@Override
			public void onSynthesizeDataArrived(String s, byte[] bytes, int i){

			}

			@Override
			public void onSynthesizeFinish(String s){

			}

			@Override
			public void onSpeechStart(String s){
				speechHandler.sendEmptyMessage(0);
			}

			@Override
			public void onSpeechProgressChanged(String s, int i){

			}

			@Override
			public void onSpeechFinish(String s){
				speechHandler.sendEmptyMessage(1);
			}

			@Override
			public void onError(String textContent, SpeechError speechError){
				// The failing text travels in the message bundle under "TEXT", the key
				// handleMessage reads.
				Message msg = new Message();
				msg.what = 2;
				Bundle data = new Bundle();
				data.putString("TEXT", textContent);
				msg.setData(data);
				speechHandler.sendMessage(msg);
			}
		});

		// 设置语音合成文本模型文件和声学模型文件
		speechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, ttsDataDir + "/" + TEXT_MODEL_FILE);
		speechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, ttsDataDir + "/" + SPEECH_MALE_MODEL_FILE);
		// 请替换为语音开发者平台上注册应用得到的App ID(在线授权)
		speechSynthesizer.setAppId("YOUR_APP_ID");
		// 请替换为语音开发者平台上注册应用得到的apikey和secretkey(在线授权)
		speechSynthesizer.setApiKey("YOUR_API_KEY", "YOUR_SECRET_KEY");
		// 设置发音人
		speechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "1");
		// 设置合成的音量
		speechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");

		// 混合模式下的合成策略
		speechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE,
					SpeechSynthesizer.MIX_MODE_DEFAULT);

		// 授权检测接口(只是通过AuthInfo进行检验授权是否成功。)

		AuthInfo authInfo = speechSynthesizer.auth(TtsMode.MIX);
		// A failed authorization only shows a toast; initTts still runs afterwards.
		if (!authInfo.isSuccess()){
			Toast.makeText(this, "语音授权失败:" + authInfo.getTtsError().getDetailMessage(), Toast.LENGTH_LONG).show();
		}

		// 初始化tts
		speechSynthesizer.initTts(TtsMode.MIX);
	}

	/**
	 * 播放语音
	 */
	public void playSound(){
		// stop ends any playback still in progress before the new text is fetched.
		speechSynthesizer.stop();
		speechSynthesizer.resume();
		speechSynthesizer.setStereoVolume(100, 100);

		// 获取音频管理器实例
		AudioManager audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
		if (audioManager != null) {
			// 设置当前音量
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 100, 0);
		}

		// 获取周边风景详细信息
		String url = app.getDomain() + "/api/destination_summary_ajax/" + destinationCode;
		// Cleared so that a failed request or an unreadable answer never speaks an earlier text.
		description = null;
		httpUtil.get(url, new AbStringHttpResponseListener()
		{

			@Override
			public void onStart()
			{
				// Shown when the request begins, before any text is available to speak.
				Toast.makeText(JingdianMapActivity.this, "准备播放语音,请稍后...", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(int statusCode, String content)
			{
				try
				{
					JSONObject json = new JSONObject(content);
					if (json != null)
					{
						// The text comes from destination_data.description; when that object is
						// missing, description stays null.
						JSONObject desJson = json.optJSONObject("destination_data");
						if (desJson != null)
							description = desJson.optString("description");
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error)
			{
				//关闭进度框
				AbDialogUtil.removeDialog(JingdianMapActivity.this);
			}

			@Override
			public void onFinish()
			{
				// onFinish runs after both success and failure. If the request fails or its answer
				// gives no description, an empty list is passed to batchSpeak, which rejects it.
				AbDialogUtil.removeDialog(JingdianMapActivity.this);

				// 进行语音合成，每段最多512个字符
				List<SpeechSynthesizeBag> synthesies = new ArrayList<SpeechSynthesizeBag>();
				if (!StringUtil.isEmpty(description)){
					// Pieces are 512 characters: a 1100-character text gives ceil(2.148) = 3
					// pieces, [0,512), [512,1024) and [1024,1100).
					int size = (int) Math.ceil((description.length() * 1.0f / 512));
					if (size > 0)
					{
						for (int i = 0; i < size; i++)
						{
							int start = i * 512;
							int end = start + 512;
							// The last piece is cut at the text's end so substring stays in range.
							if (end >= description.length())
								end = description.length();
							String text = description.substring(start, end);
							// Utterance ids are the piece indices "0", "1", "2" and so on, in
							// speaking order.
							synthesies.add(buildSpeechBag(text, "" + i));
						}
					} else
					{
						synthesies.add(buildSpeechBag(description, "0"));
					}
				}
				// A negative return means the batch was not accepted, and the user is told to try
				// later.
				int result = speechSynthesizer.batchSpeak(synthesies);
				if (result<0) {
					Toast.makeText(JingdianMapActivity.this, "语音播放失败，请稍后再试！", Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	/**
	 * 建造基本语音合成包单元对象
	 * @param text 播放文字
	 * @param utteranceId 播放单元ID
	 * @return
	 */
	private SpeechSynthesizeBag buildSpeechBag(String text, String utteranceId)
	{
		// Each bag pairs one piece of text with the utterance id that names it in the batch.
		SpeechSynthesizeBag item = new SpeechSynthesizeBag();
		item.setText(text);
		item.setUtteranceId(utteranceId);
		return item;
	}
}
