/*
 * Shows an Android map of points of interest and lets the user read details, get driving
 * navigation to one, or hear its description spoken aloud. On startup the activity sets up the
 * Baidu map, a location client, the navigation engine and a speech synthesizer, then loads markers
 * for the starting area. After each map move ends, it asks the server for points inside the new
 * visible bounds and draws those not already drawn. Tapping a marker opens a popup whose buttons
 * open a detail screen, start route planning from the last stored location fix, or fetch a text
 * summary and speak it in chunks. The location listener, HTTP callbacks and speech callbacks share
 * this activity's fields, and speech events reach the UI through a Handler that shows toasts.
 */
package cn.zallavo.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zallavo.App.App;
import cn.zallavo.client.R;
import cn.zallavo.util.StringUtil;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only to meet the interface; the popup and back buttons use their own
 * anonymous listeners.
 */
public class QuanyuActivity extends AbActivity implements OnClickListener {
	private App app;

	// 地图相关
	private MapView mapView;
	private BaiduMap baiduMap;
	private InfoWindow infoWindow;
	private BitmapDescriptor markerIcon;
	private String city;

	private AbHttpUtil httpUtil = null;
	/**
	 * Holds the points parsed from the latest area request; it is refilled in onSuccess and
	 * emptied again once onFinish has drawn its entries.
	 */
	private List<Map<String, Object>> markerDataList = null;
	/**
	 * Every point map already turned into a marker, kept across requests so that overlapping areas
	 * do not stack duplicate markers.
	 */
	private List<Map<String, Object>> drawnMarkerList = null;
	/**
	 * Summary text for the point last asked to be read aloud, written by the playSound request and
	 * read when that request finishes.
	 */
	private String description = null;

	// 地图边界
	private double topLat = 35.0142606721198;
	/**
	 * The four bounds start around the default area and are overwritten by refreshTask with the
	 * visible map bounds, so the first request, made before any map move, uses these values.
	 */
	private double bottomLat = 34.41939057120058;
	private double leftLng = 106.59836654249952;
	private double rightLng = 107.02005809804847;

	// 定位相关
	private MyLocationConfiguration.LocationMode locationMode;
	LocationClient locationClient;
	/**
	 * Registered with locationClient in onCreate, so it receives a fix roughly every second.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * True until the first fix arrives; that first fix becomes the navigation start point.
	 */
	boolean firstLocation = true;
	/**
	 * Set by requestLocation so that the next fix also replaces the stored start point.
	 */
	private boolean locationRequested = false;

	// 目的地的经纬度
	private double aimLng = 106.773064;
	/**
	 * Defaults for the centre of the map, used when the launching intent carries no "aim_long" or
	 * "aim_lat" extra.
	 */
	private double aimLat = 34.876941;

	private double nowLng;
	private double nowLat;
	private LatLng aimPoint;

	// 百度导航, 路径规划相关
	private PlanNode nowPlanNode;
	/**
	 * Folder under external storage for navigation data; copyVoiceFiles writes the same folder
	 * name as a literal.
	 */
	private static final String appDirName = "zallavo";
	/**
	 * Moves the on-map location marker with each fix, but stores a fix as the navigation start
	 * only on the first fix or after requestLocation.
	 */
	public class MyLocationListenner implements BDLocationListener {

		public void onReceiveLocation(BDLocation location) {
			// Fixes that arrive after onDestroy has set mapView to null are ignored.
			if (location != null && mapView != null) {
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius()).direction(100)
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				baiduMap.setMyLocationData(locData);
				// Later periodic fixes do not replace nowPlanNode, so navigation starts from the
				// first fix unless a new one is requested.
				if (firstLocation || locationRequested) {
					LatLng ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					nowPlanNode = PlanNode.withLocation(ll);
					locationRequested = false;
				}
				firstLocation = false;
			}
		}

		public void onReceivePoi(BDLocation location) {
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (App)getApplication();
		httpUtil = AbHttpUtil.getInstance(app);
		httpUtil.setTimeout(10000);
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		SDKInitializer.initialize(getApplicationContext());
		// The map SDK has to be initialised before this layout is inflated, because the layout
		// contains the MapView.
		setContentView(R.layout.activity_quanyu);
		// Extras are read only when present; without them the field defaults stay and city stays
		// null.
		if(getIntent().getExtras()!=null){
			aimLng = getIntent().getExtras().getDouble("aim_long", 106.773064);
			aimLat = getIntent().getExtras().getDouble("aim_lat", 34.876941);
			nowLng = getIntent().getExtras().getDouble("now_long");
			nowLat = getIntent().getExtras().getDouble("now_lat");
			city = getIntent().getExtras().getString("city");
			if(StringUtil.isEmpty(city)){
				city = "陇县";
			}
		}
		findViewById(R.id.back_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The map is zoomed first and then centred on this point, so the view opens at level 12
		// over the destination.
		aimPoint = new LatLng(aimLat, aimLng);
		mapView = (MapView) findViewById(R.id.bmapView);
		mapView.showScaleControl(false);
		mapView.showZoomControls(false);
		baiduMap = mapView.getMap();
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(12.0f); // 地图初始缩放级别
		baiduMap.setMapStatus(u);
		// 开启定位图层
		baiduMap.setMyLocationEnabled(true);
		// 定位初始化
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks the location client for a new fix every 1000 ms.
		option.setScanSpan(1000);
		locationClient.setLocOption(option);
		locationClient.start();

		baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}

			@Override
			public void onMapClick(LatLng point) {
				// Tapping empty map stops any speech and closes the open popup.
				if(speechSynthesizer != null) {
					speechSynthesizer.stop();
				}
				baiduMap.hideInfoWindow();
			}
		});

		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// The bundle is the one attached in refreshTask's onFinish, so it has the same
				// five keys; the position comes from the marker itself.
				final Bundle b = marker.getExtraInfo();
				String title = b.getString("title");
				final String code = b.getString("code");
				String phone = b.getString("phone");
				String address = b.getString("address");
				String picture = b.getString("picture");
				showPoiPopup(code, title, phone, address, picture, marker.getPosition());

				// Returning true marks the click as handled.
				return true;
			}
		});
		// Each finished pan or zoom sends the new visible bounds to refreshTask.
		baiduMap.setOnMapStatusChangeListener(mapStatusListener);
		drawnMarkerList = new ArrayList<Map<String, Object>>();
		MapStatusUpdate centerUpdate = MapStatusUpdateFactory
				.newLatLng(aimPoint);
		baiduMap.setMapStatus(centerUpdate);
		// With null, refreshTask keeps the default bounds, so points near the starting area load
		// before the user moves the map.
		refreshTask(null);
		// The app-wide list is reset to this activity alone; MyRoutePlanListener scans it to avoid
		// opening a second guide screen.
		app.baiduNavActivityList.clear();
		app.baiduNavActivityList.add(this);
		// Navigation is initialised only when external storage is mounted and the app folder is
		// present or created.
		if (initSdcardDir()) {
			initBaiduNavi();
		}
		//初始化语音合成
		copyVoiceFiles();
		// Runs after copyVoiceFiles, because that call sets voiceDataDir and the model paths given
		// to the synthesizer are built from it.
		initSpeechSynthesizer();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// Location updates stop before the map is destroyed, so the listener no longer pushes
		// fixes into a map that is being torn down.
		locationClient.stop();
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
		if (speechSynthesizer != null) {
			// The listener is removed before stopping so synthesizer callbacks no longer post
			// toasts to a closing activity.
			speechSynthesizer.setSpeechSynthesizerListener(null);
			speechSynthesizer.stop();
		}
		super.onDestroy();
		app.baiduNavActivityList.remove(this);
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * Builds a popup view for one point and shows it as the map's info window above the marker
	 * position.
	 */
	private void showPoiPopup(final String code, String title, String phone, String address, String picture, final LatLng position) {
		View v = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.jingdian_map_custom_pop_layout, null);

		TextView name_tv = (TextView)v.findViewById(R.id.name_tv);
		TextView tel_tv = (TextView)v.findViewById(R.id.tel_tv);
		TextView address_tv = (TextView)v.findViewById(R.id.address_tv);
		ImageView imageView = (ImageView)v.findViewById(R.id.imageView);
		Button detail_btn = (Button)v.findViewById(R.id.detail_btn);
		Button go_to_there_btn = (Button)v.findViewById(R.id.go_to_there_btn);
		Button yuyin_btn = (Button)v.findViewById(R.id.yuyin_btn);

		name_tv.setText(title);
		tel_tv.setText("电话："+phone);
		address_tv.setText("地址："+address);
		// The image loads in the background from the picture URL given by the server.
		Picasso.with(this).load(picture).into(imageView);
		detail_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("title", "景点详情");
				bundle.putString("code", code);
				Intent intent = new Intent(QuanyuActivity.this,JingdianDetailActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		go_to_there_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The marker's own coordinates become the route's end point.
				PlanNode planNode = PlanNode.withLocation(position);
				navigateTo(planNode);
			}
		});
		yuyin_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The point's code selects which summary playSound fetches and reads.
				playSound(code);
			}
		});

		// The -30 offset lifts the popup above the marker's anchor point.
		infoWindow = new InfoWindow(v, position, -30);
		baiduMap.showInfoWindow(infoWindow);

	}
	/**
	 * Only the end of a map change triggers a reload, so continuous panning does not send a
	 * request for each frame.
	 */
	OnMapStatusChangeListener mapStatusListener = new OnMapStatusChangeListener() {

		@Override
		public void onMapStatusChangeStart(MapStatus mapstatus) {

		}

		@Override
		public void onMapStatusChange(MapStatus mapstatus) {
		}

		@Override
		public void onMapStatusChangeFinish(MapStatus mapstatus) {
			refreshTask(mapstatus);
		}

	};

	// 按地图可视范围加载景点标注
	public void refreshTask(MapStatus mapStatus) {
		// Takes the bounds of the visible area, fetches the points inside them as JSON, and draws
		// new markers in onFinish. A corner coordinate is used only when it is positive; otherwise
		// the previous bound stays. For example, a northeast latitude of 35.01 replaces topLat,
		// while a latitude of 0 leaves topLat unchanged.
		if (mapStatus != null) {
			LatLngBounds llb = mapStatus.bound;
			if (llb != null) {
				LatLng latLngNortheast = llb.northeast;
				LatLng latLngSouthwest = llb.southwest;
				if (latLngNortheast.latitude > 0) {
					topLat = latLngNortheast.latitude;
				}
				if (latLngSouthwest.latitude > 0) {
					bottomLat = latLngSouthwest.latitude;
				}

				if (latLngSouthwest.longitude > 0) {
					leftLng = latLngSouthwest.longitude;
				}
				if (latLngNortheast.longitude > 0) {
					rightLng = latLngNortheast.longitude;
				}
			}
		}
		// All four bounds go into the query string, so the server receives the visible rectangle
		// in degrees.
		String url = app.getDomain()+"/api/locations?&topLat="+topLat+"&bottomLat="+bottomLat+"&leftLng="+leftLng+"&rightLng="+rightLng;
		Log.d("TAG","url:"+url);
		httpUtil.get(url, new AbStringHttpResponseListener() {
			public void onStart() {
				Log.d("TAG","onStart:");
			}
			public void onSuccess(int statusCode, String content) {
				Log.d("TAG","content:"+content);
				try {
					// The body has to be a JSON array; on a parse error the exception is printed
					// and no new list is built.
					JSONArray json_array = new JSONArray(content);
					if(json_array != null){
						// A fresh list per response; each entry keeps the seven fields as strings,
						// with optString giving an empty string for a missing field.
						markerDataList = new ArrayList<Map<String,Object>>();
						for(int i=0;i<json_array.length();i++){
							JSONObject obj = json_array.optJSONObject(i);
							Map<String, Object> mapItem = new HashMap<String, Object>();
							mapItem.put("title", obj.optString("title"));
							mapItem.put("code", obj.optString("code"));
							mapItem.put("phone", obj.optString("phone"));
							mapItem.put("address", obj.optString("address"));
							mapItem.put("picture", obj.optString("picture"));
							mapItem.put("latitude", obj.optString("latitude"));
							mapItem.put("longitude", obj.optString("longitude"));
							markerDataList.add(mapItem);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbDialogUtil.removeDialog(QuanyuActivity.this);
			}
			public void onFinish() {

				// Draws markers from whatever markerDataList holds when the request finishes.
				markerIcon = BitmapDescriptorFactory
						.fromResource(R.drawable.icon_gcoding);
				AbDialogUtil.removeDialog(QuanyuActivity.this);
				if(markerDataList!=null && markerDataList.size()>0){
					for(int i=0;i<markerDataList.size();i++){
						Map<String, Object> map = markerDataList.get(i);
						// HashMap equality compares all seven fields, so a point returned again
						// with identical values is skipped, including a repeat within the same
						// response.
						if(drawnMarkerList.contains(map)){
							continue;
						}
						drawnMarkerList .add(map);
						String title = (String) map.get("title");
						String code = (String) map.get("code");
						String phone = (String) map.get("phone");
						String address = (String) map.get("address");
						String picture = (String) map.get("picture");
						String latitude = (String) map.get("latitude");
						String longitude = (String) map.get("longitude");
						// A trailing degree sign is stripped before parsing. After that each
						// coordinate must be numeric: a POI with an empty or other non-numeric
						// value is skipped.
						if(!StringUtil.isEmpty(latitude)){
							latitude = latitude.replace("°", "");
						}
						if(!StringUtil.isEmpty(longitude)){
							longitude = longitude.replace("°", "");
						}
						LatLng point;
						try {
							point = new LatLng(Double.parseDouble(latitude),
									Double.parseDouble(longitude));
						} catch (NumberFormatException e) {
							continue;
						}
						Bundle b = new Bundle();
						b.putString("title", title);
						b.putString("code", code);
						b.putString("phone", phone);
						b.putString("address", address);
						b.putString("picture", picture);
						OverlayOptions option = new MarkerOptions()
								.position(point).extraInfo(b)
								.icon(markerIcon).zIndex(9).draggable(true);
						// The marker keeps the bundle as extra info, and the marker click listener
						// later reads it back to fill the popup.
						baiduMap.addOverlay(option);
					}
					// Emptying the list means a later call finds nothing to draw unless a new
					// response has refilled it.
					markerDataList.clear();
				}
			}
		});
	}

	/**
	 * Asks for a fresh location fix whose result will replace the stored navigation start point.
	 */
	public void requestLocation() {
		// The flag is set before the client check, so even when no request is sent, the next fix
		// that does arrive still updates the start point.
		locationRequested = true;
		baiduMap.hideInfoWindow();
		if (locationClient == null || !locationClient.isStarted())
			return;
		locationClient.requestLocation();
	}
	/**
	 * Keeps the route's start and end nodes so they can be handed to the guide screen once
	 * planning succeeds.
	 */
	public class MyRoutePlanListener implements RoutePlanListener {
		private ArrayList<BNRoutePlanNode> routeNodes = null;

		public MyRoutePlanListener(ArrayList<BNRoutePlanNode> routeNodes) {
			this.routeNodes = routeNodes;
		}

		@Override
		public void onJumpToNavigator() {
			// If any tracked activity's class name ends with the guide screen's name, no second
			// guide screen is started.
			for (Activity ac : app.baiduNavActivityList) {
				if (ac.getClass().getName().endsWith("JingdianMapGuideActivity")) {

					return;
				}
			}
			// The node list goes to the guide screen as the "routePlanNode" extra.
			Intent intent = new Intent(QuanyuActivity.this,JingdianMapGuideActivity.class);
			intent.putExtra("routePlanNode", routeNodes);
			startActivity(intent);
		}

		@Override
		public void onRoutePlanFailed() {
			Toast.makeText(QuanyuActivity.this, "算路失败，请稍后再试！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Plans a route from the stored location fix to the given point, then hands off to the guide
	 * screen through MyRoutePlanListener.
	 */
	private void navigateTo(PlanNode endPlanNode) {
		if(speechSynthesizer != null) {
			speechSynthesizer.stop();
		}
		// Without a stored start point, this asks for one and returns; the user has to tap again
		// once a fix has arrived.
		if (nowPlanNode == null) {
			Toast.makeText(QuanyuActivity.this, "尚未获得当前定位信息，请稍后再试。", Toast.LENGTH_SHORT).show();
			requestLocation();
			return;
		}
		// Remains false until the engine started in initBaiduNavi has finished initialising, and
		// that engine is never started when storage was unavailable.
		if (BaiduNaviManager.isNaviInited()) {
			Toast.makeText(QuanyuActivity.this, "导航启动中,请稍后...", Toast.LENGTH_LONG).show();
			// 开始导航的起点是我的位置
			BNRoutePlanNode sNode = new BNRoutePlanNode(
					nowPlanNode.getLocation().longitude, nowPlanNode
					.getLocation().latitude, nowPlanNode.getName(),
					null, BNRoutePlanNode.CoordinateType.BD09LL);
			// 开始导航的终点
			BNRoutePlanNode eNode = new BNRoutePlanNode(
					endPlanNode.getLocation().longitude, endPlanNode
					.getLocation().latitude, nowPlanNode.getName(),
					null, BNRoutePlanNode.CoordinateType.BD09LL);
			if (sNode != null && eNode != null) {
				ArrayList<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
				list.add(sNode);
				list.add(eNode);
				// The two nodes use BD09LL, the same coordinate type ("bd09ll") set on the
				// location client, so the start fix and the marker positions match.
				BaiduNaviManager.getInstance().launchNavigator(QuanyuActivity.this, list, 1, true,new MyRoutePlanListener(list));
			}
		} else {
			Toast.makeText(QuanyuActivity.this, "导航未初始化完成，请稍后再试。", Toast.LENGTH_SHORT).show();
		}
	}

	private String sdcardPath = null;
	/**
	 * Returns true only when external storage is mounted and the app folder already exists or
	 * creating it raised no exception; sdcardPath is left set for initBaiduNavi.
	 */
	private boolean initSdcardDir() {
		boolean flag = true;
		String state = android.os.Environment.getExternalStorageState();
		if (state.equalsIgnoreCase(android.os.Environment.MEDIA_MOUNTED)) {
			sdcardPath = Environment.getExternalStorageDirectory().toString();
		} else {
			sdcardPath = null;
		}
		// An unmounted card leaves sdcardPath null and the method returns false.
		if (sdcardPath != null) {
			File f = new File(sdcardPath, appDirName);
			if (!f.exists()) {
				try {
					f.mkdir();
				} catch (Exception e) {
					flag = false;
					e.printStackTrace();
				}
			}
		} else {
			flag = false;
		}
		return flag;
	}

	private String naviAuthMessage = null;
	/**
	 * Starts the navigation engine with the storage path and folder checked above; completion is
	 * seen later through BaiduNaviManager.isNaviInited.
	 */
	private void initBaiduNavi() {
		// 初始化导航服务
		BaiduNaviManager.getInstance().init(QuanyuActivity.this, sdcardPath,
				appDirName, new BaiduNaviManager.NaviInitListener() {
					@Override
					public void initSuccess() {

					}

					@Override
					public void initStart() {

					}

					@Override
					public void initFailed() {

					}

					@Override
					public void onAuthResult(int status, String msg) {
						// A status of 0 is treated as a successful key check; any other value
						// stores the message with the SDK's text appended.
						if (0 == status) {
							naviAuthMessage = "key校验成功!";
						} else {
							naviAuthMessage = "key校验失败!" + msg;
						}
						QuanyuActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {

							}

						});
					}
				}, null /* mTTSCallback */);
	}

	// -------------------------语音合成-------------------------------

	private String voiceDataDir;
	/**
	 * Asset names of the text and speech models and the license; copyVoiceFiles copies each one
	 * into voiceDataDir under the same name.
	 */
	private static final String textModelFileName = "bd_etts_text.dat";
	private static final String speechMaleModelFileName = "bd_etts_speech_male.dat";
	private static final String licenseFileName = "temp_license";
	private static final String speechMaleEnModelFileName = "bd_etts_speech_male_en.dat";
	private static final String textEnModelFileName = "bd_etts_text_en.dat";
	private SpeechSynthesizer speechSynthesizer;

	/**
	 * Copies the speech model and license assets to external storage, where the synthesizer reads
	 * them by path. Files already there are kept, because the copy is never told to overwrite.
	 */
	private void copyVoiceFiles() {
		if (voiceDataDir == null) {
			voiceDataDir = Environment.getExternalStorageDirectory().toString() + "/zallavo";
		}
		// The directory has to exist before the FileOutputStream calls in copyAssetFile, which do
		// not create parent folders.
		ensureDirExists(voiceDataDir);
		copyAssetFile(false, speechMaleModelFileName, voiceDataDir + "/"
				+ speechMaleModelFileName);
		copyAssetFile(false, textModelFileName, voiceDataDir + "/" + textModelFileName);
		copyAssetFile(false, licenseFileName, voiceDataDir + "/" + licenseFileName);
		copyAssetFile(false, "english/" + speechMaleEnModelFileName, voiceDataDir
				+ "/" + speechMaleEnModelFileName);
		copyAssetFile(false, "english/" + textEnModelFileName, voiceDataDir + "/"
				+ textEnModelFileName);
	}

	private void ensureDirExists(String dir) {
		File tmpDir = new File(dir);
		if (!tmpDir.exists()) {
			tmpDir.mkdirs();
		}
	}

	/**
	 * Streams one asset to dest in 1024-byte blocks; failures are printed, not thrown, so the
	 * remaining copies still run.
	 */
	private void copyAssetFile(boolean cover, String source, String dest) {
		File file = new File(dest);
		boolean exists = file.exists();
		// Copies when overwrite is requested or when the destination does not exist yet.
		if (cover || (!cover && !exists)) {
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				is = getResources().getAssets().open(source);
				String path = dest;
				fos = new FileOutputStream(path);
				byte[] buffer = new byte[1024];
				int size = 0;
				// read returns -1 at the end of the asset, which ends the loop; each block writes
				// only the bytes actually read.
				while ((size = is.read(buffer, 0, 1024)) >= 0) {
					fos.write(buffer, 0, size);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// A partial copy is removed, so the next start copies the file again.
				file.delete();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private void initSpeechSynthesizer() {
		// 获取语音合成对象实例
		speechSynthesizer = SpeechSynthesizer.getInstance();
		// 设置context
		speechSynthesizer.setContext(getApplicationContext());
		// 设置语音合成状态监听器
		speechSynthesizer.setSpeechSynthesizerListener(new SpeechSynthesizerListener(){

			@Override
			public void onError(String utteranceId, SpeechError speechError) {
				// Errors carry the utterance id, which is the chunk index set in playSound, under
				// the "TEXT" key so the handler can name the failing chunk.
				Message msg = new Message();
				msg.what = 2;
				Bundle b = new Bundle();
				b.putString("TEXT", utteranceId);
				msg.setData(b);
				speechHandler.sendMessage(msg);
			}

			@Override
			public void onSpeechFinish(String message) {
				speechHandler.sendEmptyMessage(1);
			}

			@Override
			public void onSpeechProgressChanged(String utteranceId, int progress) {

			}

			@Override
			public void onSpeechStart(String message) {
				speechHandler.sendEmptyMessage(0);
			}

			@Override
			public void onSynthesizeDataArrived(String utteranceId, byte[] data,
					int progress) {
			}

			@Override
			public void onSynthesizeFinish(String utteranceId) {
			}

			@Override
			public void onSynthesizeStart(String utteranceId) {
			}

		});
		// 设置在线和离线文本分析模型资源文件
		speechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE,
				voiceDataDir + "/" +textModelFileName);
		// 设置在线和离线声学模型资源文件
		speechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE,
				voiceDataDir + "/" + speechMaleModelFileName);
		// 设置AppId
		speechSynthesizer.setAppId("YOUR_APP_ID");
		// 设置ApiKey和SecretKey
		speechSynthesizer.setApiKey("YOUR_API_KEY", "YOUR_SECRET_KEY");
		//发音人
		speechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "1");
		speechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
		// 设置在线模式和离线模式
		speechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
		// An authorisation failure is only shown as a toast; initTts still runs afterwards.
		AuthInfo authInfo = speechSynthesizer.auth(TtsMode.MIX);
		if(!authInfo.isSuccess()) {
			String errorMsg = authInfo.getTtsError().getDetailMessage();
			Toast.makeText(this, "语音授权失败:" + errorMsg, Toast.LENGTH_LONG).show();
		}
		// Mixed mode is used, matching the mode passed to auth just above.
		speechSynthesizer.initTts(TtsMode.MIX);
	}

	/**
	 * Stops any current speech, raises the volume, fetches the point's summary by code, and once
	 * the request finishes speaks it as a batch of chunks.
	 */
	public void playSound(String code){
		// Stopping first discards speech still queued from an earlier point before the new batch
		// is added.
		speechSynthesizer.stop();
		speechSynthesizer.resume();
		speechSynthesizer.setStereoVolume(100.0f,100.0f);
		AudioManager audioManager = (AudioManager) this.getSystemService(this.AUDIO_SERVICE);
		if(audioManager != null) {
			// The flag 0 changes the music stream volume without showing the system volume UI.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 100, 0);
		}
		// The code is appended as a path segment, so an empty code requests the endpoint with no
		// segment after the slash.
		String url = app.getDomain()+"/api/destination_summary_ajax/"+code;
		// Cleared so that a failed request never reads out the previous spot's text.
		description = null;
		httpUtil.get(url, new AbStringHttpResponseListener() {
			public void onStart() {
				Toast.makeText(QuanyuActivity.this, "准备播放语音,请稍后...",Toast.LENGTH_LONG).show();
			}
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject json_obj = new JSONObject(content);
					if(json_obj != null){
						JSONObject destination_data = json_obj.optJSONObject("destination_data");
						if(destination_data != null){
							description = destination_data.optString("description");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onFinish() {
				AbDialogUtil.removeDialog(QuanyuActivity.this);
				// 按512字符分段合成
				List<SpeechSynthesizeBag> speechSynthesizeBag = new ArrayList<SpeechSynthesizeBag>();
				// The text is split into parts of at most 512 characters, each spoken as its own
				// utterance.
				int groupCount = 0;
				int maxLength = 512;
				if(!StringUtil.isEmpty(description)){
					// The float factor makes the division fractional so ceil rounds up; for 1100
					// characters this gives ceil(2.15) = 3 groups.
					groupCount = (int) Math.ceil(1f*description.length()/maxLength);
					if(groupCount > 0){
						for(int i=0;i<groupCount;i++){
							int startIndex = i*maxLength;
							int endIndex = i*maxLength+maxLength;
							// The last chunk ends at the text length; for 1100 characters the
							// chunks are [0,512), [512,1024) and [1024,1100), with ids "0", "1"
							// and "2".
							if((i*maxLength+maxLength)>=description.length()){
								endIndex = description.length();
							}
							String subText = description.substring(startIndex, endIndex);
							speechSynthesizeBag.add(buildSpeechBag(subText, i+""));
						}
					}else{
						speechSynthesizeBag.add(buildSpeechBag(description, "0"));
					}
				}
				// 批量播放
				int result = speechSynthesizer.batchSpeak(speechSynthesizeBag);
				// A negative result from batchSpeak is treated as failure and reported with a
				// toast; an empty description still reaches this call with an empty list.
				if (result < 0) {
					Toast.makeText(QuanyuActivity.this, "语音播放失败，请稍后再试！", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				AbDialogUtil.removeDialog(QuanyuActivity.this);
			}
		});
	}

	/**
	 * Wraps one text chunk with its utterance id, which the synthesizer callbacks report back.
	 */
	private SpeechSynthesizeBag buildSpeechBag(String text, String id) {
		SpeechSynthesizeBag bag = new SpeechSynthesizeBag();
		bag.setText(text);
		bag.setUtteranceId(id);
		return bag;
	}
	/**
	 * Created while the activity is built on the main thread, so synthesizer callbacks are turned
	 * into toasts on that thread: 0 is start, 1 is finish, and 2 is an error with the chunk id.
	 */
	private Handler speechHandler=new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==0){
				Toast.makeText(QuanyuActivity.this, "语音播放开始", Toast.LENGTH_LONG).show();
			}else if(msg.what==1){
				Toast.makeText(QuanyuActivity.this, "语音播放结束", Toast.LENGTH_LONG).show();
			}else if(msg.what==2){
				Bundle b = msg.getData();
				String text = b.getString("TEXT");
				Toast.makeText(QuanyuActivity.this, "语音播放发生错误:"+text, Toast.LENGTH_LONG).show();
			}
		};
	};
}
