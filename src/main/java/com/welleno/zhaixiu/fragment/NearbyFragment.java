/*
 * Shows technicians near the device's position, either as markers on a Tencent map or as a list,
 * filtered by the service type held in MyApp. Location updates run between onResume and onPause,
 * and are also started from onCreateView. The first good fix centres the map, drops an
 * own-position marker, fetches masters and starts a Timer; each timer tick posts a message whose
 * handler fetches again. Each fetch replaces the masters list, refreshes the list adapter and
 * rebuilds the markers, with the map field tying each marker to a masters index so info windows
 * and their clicks find the right master.
 */
package com.welleno.zhaixiu.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.tencent.tencentmap.mapsdk.map.TencentMap.InfoWindowAdapter;
import com.tencent.tencentmap.mapsdk.map.TencentMap.OnInfoWindowClickListener;
import com.welleno.base.BaseFragment;
import com.welleno.custom.CircleImageView;
import com.welleno.dialog.MyYQProgressDialog;
import com.welleno.network.ManGoHttpClient;
import com.welleno.util.ImageLoaderUtils;
import com.welleno.util.StringUtils;
import com.welleno.zhaixiu.R;
import com.welleno.zhaixiu.activity.FeeItemActivity;
import com.welleno.zhaixiu.activity.MainActivity;
import com.welleno.zhaixiu.activity.MasterDetailActivity;
import com.welleno.zhaixiu.adapter.MasterAdapter;
import com.welleno.zhaixiu.constant.Constants;
import com.welleno.zhaixiu.main.MyApp;
import com.welleno.zhaixiu.pojo.Master;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONObject;

public class NearbyFragment extends BaseFragment implements
		OnClickListener,TencentLocationListener,OnInfoWindowClickListener,OnScrollListener{

	private MainActivity mMainActivity;

	/* 选择维修类型 */
	private View vServiceType;

	/* 基座 */
	private PopupWindow serviceTypePop;

	/* 内容 */
	private LinearLayout popContent;

	/* 钟点工 */
	private TextView zhongdian;

	/* 全部 */
	private TextView all;

	/* 水电 */
	private TextView shuidian;

	/* 旧房 */
	private TextView jiufang;

	/* 管道疏通 */
	private TextView guandao;

	/* 充值 */
	private RelativeLayout goCharge;

	/* 维修类型 */
	private RelativeLayout serviceTypeRe;

	/* 切换list 和map */
	private RelativeLayout righttopiconRe;

	/* 选择的服务类型 */
	private TextView serviceTypetv;

	/* 图标 */
	private ImageView righttopicon;

	private MapView mMapView;

	private TencentLocationManager mLocationManager; // 定位SDK的管理类

	/**
	 * Set from each successful fix; it stays null until the first one, and getServerData refuses
	 * to send a request while it is null.
	 */
	private LatLng mLocation; // 保存当前定位位置

	/**
	 * 是否首次定位
	 */
	private boolean isFirst = true;

	private TencentMap tencentMap;

	private MasterAdapter masterAdapter;

	private ListView nearbylv;

	/**
	 * 切换 map和list
	 */
	private boolean isShowMap = true;

	/**
	 * A successful fetch assigns a new list here rather than filling this one, and list rows,
	 * marker indices and detail intents all index into whatever list it currently holds.
	 */
	private List<Master> masters = new ArrayList<Master>();

	/**
	 * 保存marker
	 */
	private List<Marker> marklist = new ArrayList<Marker>();
	
	private CustInfoWindow custInfoWindow;
	
	private View mapWindView;
	
	private MyYQProgressDialog mYQdialog;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.activity_nearby, null);
		mMainActivity = (MainActivity) getActivity();
		initView(mainView);
		bindView();
		// Runs last because it starts location updates, and the first fix uses tencentMap, the
		// adapter and the timer task set up before it.
		fillData();
		return mainView;
	}
	/*初始化视图*/
	private void initView(View mainView){
		// Reset because a fragment can have its view recreated: isFirst true makes the next fix
		// redo the first-fix setup on the new map, and isShowMap true matches the map being
		// visible with the icon set below.
		isFirst=true;
		isShowMap=true;
		mMapView = (MapView) mainView.findViewById(R.id.mapviewOverlay);
		nearbylv= (ListView) mainView.findViewById(R.id.nearbylv);
		tencentMap = mMapView.getMap();
		tencentMap.setZoom(15);
		mLocationManager = TencentLocationManager.getInstance(getActivity());
		// Fixes come in GCJ-02, the coordinate system the Tencent map draws in, so own and master
		// markers line up with the map.
		mLocationManager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02);
		serviceTypeRe = (RelativeLayout) mainView
				.findViewById(R.id.serviceTypeRe);
		righttopiconRe = (RelativeLayout) mainView
				.findViewById(R.id.righttopiconRe);
		goCharge = (RelativeLayout) mainView.findViewById(R.id.goCharge);
		righttopicon = (ImageView) mainView.findViewById(R.id.righttopicon);
		
		serviceTypetv = (TextView) mainView.findViewById(R.id.serviceTypetv);
		righttopicon.setBackgroundResource(R.drawable.nearby_more_icon_03);
		serviceTypetv.setText("水电维修");
		// A new Timer and TimerTask are made for each view because onDestroyView cancels the
		// timer, and neither a cancelled Timer nor an already scheduled TimerTask can be scheduled
		// again.
		timer=new Timer();
		task = new TimerTask(){

		    public void run(){
		        // Runs on the timer's own thread, so it only posts a message; the handler then
		        // calls getServerData on the thread it was created on.
		        Message message= new Message();
		        message.what=msgValue;
		        handler.sendMessage(message);
		    }
		};
	}
	
	/*绑定事件*/
	private void bindView() {
		goCharge.setOnClickListener(this);
		serviceTypeRe.setOnClickListener(this);
		righttopiconRe.setOnClickListener(this);
		tencentMap.setOnInfoWindowClickListener(this);
		nearbylv.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(), MasterDetailActivity.class);
				// The row position indexes masters directly, which holds because changeAdapter
				// hands the adapter the same list after each fetch.
				intent.putExtra("master", masters.get(position));
				startActivity(intent);
			}
		});
	}

	/*填充数据*/
	private void fillData() {
		masterAdapter = new MasterAdapter(mMainActivity, masters);
		nearbylv.setAdapter(masterAdapter);
		startLocation();
	}

	/**
	 * setData is needed, not just notifyDataSetChanged, because a fetch replaces masters with a
	 * new list object that the adapter would otherwise not see.
	 */
	private void changeAdapter() {
		masterAdapter.setData(masters);
		masterAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPause and onStop remove the location updates, so they are asked for again here.
		startLocation();
		// Codes 0 to 3 pick one of four labels; any other value, such as the -1 that
		// setCustInfoWindow also handles, leaves the label unchanged.
		switch (MyApp.getInstance().getCurrentServiceType()) {
		case 0:// 水电维修
			serviceTypetv.setText("水电维修");
			break;
		case 1:// 旧房改造
			serviceTypetv.setText("旧房改造");
			break;
		case 2:// 管道疏通
			serviceTypetv.setText("管道疏通");
			break;
		case 3:// 钟点工
			serviceTypetv.setText("钟点工");
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all:
		case R.id.zhongdian:
		case R.id.shuidian:
		case R.id.guandao:
		case R.id.jiufang:
			serviceTypetv.setText(((TextView) v).getText());
			// The type code is read from the tapped item's tag, so each item's tag must hold an
			// integer string.
			MyApp.getInstance().setCurrentServiceType(Integer.parseInt(v.getTag().toString()));
			serviceTypePop.dismiss();
			// Fetches at once with the new type instead of waiting for the next timer tick.
			getServerData();
			break;
		case R.id.serviceTypeRe:// 选择服务类型
			showServiceChoose(serviceTypeRe);
			break;
		case R.id.goCharge:// 我要充值
			Intent intent = new Intent(getActivity(), FeeItemActivity.class);
			intent.putExtra("type", MyApp.getInstance().getCurrentServiceType());
			// Sends both the current type code and the entry MyApp's category map holds for that
			// code.
			intent.putExtra("item", MyApp.getInstance().getCateMap().get(MyApp.getInstance().getCurrentServiceType()));
			startActivity(intent);
			break;
		case R.id.righttopiconRe:// 列表 和map
			// True means the map is showing now: the tap hides the map, shows the list and swaps
			// the icon, and the flag flips afterwards.
			if (isShowMap) {
				righttopicon.setBackgroundResource(R.drawable.nearby_add_icon_03);
				mMapView.setVisibility(View.GONE);
				nearbylv.setVisibility(View.VISIBLE);
			} else {
				righttopicon.setBackgroundResource(R.drawable.nearby_more_icon_03);
				nearbylv.setVisibility(View.GONE);
				mMapView.setVisibility(View.VISIBLE);
			}
			isShowMap = !isShowMap;
			break;
		}
	}

	@Override
	public void onPause() {
		stopLocation();
		super.onPause();
	}
	/**
	 * 开始定位
	 */
	private void startLocation() {
		TencentLocationRequest request = TencentLocationRequest.create();
		// Location updates are requested every 5000 ms while the fragment is between onResume
		// and onPause.
		request.setInterval(5000);
		// This fragment is the listener, so each fix arrives in onLocationChanged.
		mLocationManager.requestLocationUpdates(request, this);
	}

	/**
	 * 停止定位
	 */
	private void stopLocation() {
		mLocationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(TencentLocation location, int error,
			String reason) {
		// Fixes reporting any error are ignored, so mLocation keeps the last good position.
		if (error == TencentLocation.ERROR_OK) {
			mLocation = new LatLng(location.getLatitude(), location
					.getLongitude());
			// The setup below runs once per view, since isFirst turns false right after it.
			if (isFirst) {
				tencentMap.animateTo(mLocation);
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// Loads the own-position icon downsampled to keep the marker bitmap small.
				opt.inSampleSize = 3;
				Bitmap bmpMarker = BitmapFactory.decodeResource(getResources(),
						R.drawable.nearby_icon4_13, opt);

				tencentMap.addMarker(new MarkerOptions()
						.position(mLocation)
						.icon(BitmapDescriptorFactory.fromBitmap(bmpMarker))
						.draggable(false));

				isFirst = false;
				// Fetches at once; the timer then first fires after 5000 ms and repeats at the
				// period parsed from Constants.updMasterAddress in milliseconds, so that string
				// must hold an integer.
				getServerData();
				//5秒后开始定时刷新附近师傅
				timer.schedule(task, 5000, Integer.parseInt(Constants.updMasterAddress));
			}

		}
	}

	private void getServerData() {
		// A fetch after the fragment left its activity, such as a last timer tick, does nothing.
		if (getActivity() == null) {
			return;
		}
		if(mLocation==null){
			Toast.makeText(getActivity(), "请先定位您的地址~", Toast.LENGTH_SHORT).show();
			return ;
		}
		RequestParams params = new RequestParams();
		// The request carries the latest fix and the current type code as serviceItem.
		params.put("lat", mLocation.getLatitude());
		params.put("lng", mLocation.getLongitude());
		params.put("serviceItem", MyApp.getInstance().getCurrentServiceType());
		ManGoHttpClient.post(Constants.ServerURL.nearbyMasters, params,
				new JsonHttpResponseHandler() {

					public void onSuccess(int statusCode, Header[] headers,
							org.json.JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// A reply that comes after the fragment left its activity is dropped.
						if (getActivity() == null) {
							return;
						}
						// The reply is re-parsed with fastjson to read success, info and
						// roundList.
						com.alibaba.fastjson.JSONObject res = com.alibaba.fastjson.JSONObject
								.parseObject(response.toString());
						if (!res.getBoolean("success")) {// 请求失败，提示信息
							Toast.makeText(getActivity(),
									res.getString("info"), Toast.LENGTH_SHORT)
									.show();
						} else {
							// Order matters: the list is replaced first so the adapter and the new
							// marker indices refer to it, and old markers are removed before new
							// ones are added.
							masters = com.alibaba.fastjson.JSONObject
									.parseArray(res.getString("roundList"),
											Master.class);
							changeAdapter();
							removeMark();
							setCustInfoWindow();
						}
					}

					// Both failure overloads show the same toast, covering error replies with a
					// string body and with a JSON body.
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "获取附近的师傅失败",
									Toast.LENGTH_SHORT).show();
						}
						super.onFailure(statusCode, headers, responseString,
								throwable);
					}

					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable,
							org.json.JSONObject errorResponse) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "获取附近的师傅失败",
									Toast.LENGTH_SHORT).show();
						}
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}
				});
	}

	@Override
	public void onStatusUpdate(String name, int status, String desc) {
		System.out.println(111);
	}

	@Override
	public void onStop() {
		super.onStop();
		stopLocation();
	}

	/** The timer is made with the view, so it ends with it. */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		timer.cancel();
	}

	/*设置维修类型pop窗口*/
	private void showServiceChoose(View parent) {
		// The popup and its item views are built on the first tap and reused on later ones.
		if (serviceTypePop == null) {
			LayoutInflater mLayoutInflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vServiceType = mLayoutInflater.inflate(R.layout.pop_maintaintype,
					null);
			// Fills the screen; the click listener set on vServiceType further down dismisses it
			// when the area outside the content is tapped.
			serviceTypePop = new PopupWindow(vServiceType, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			popContent = (LinearLayout) vServiceType
					.findViewById(R.id.popContent);

			zhongdian = (TextView) vServiceType.findViewById(R.id.zhongdian);
			all = (TextView) vServiceType.findViewById(R.id.all);
			shuidian = (TextView) vServiceType.findViewById(R.id.shuidian);
			jiufang = (TextView) vServiceType.findViewById(R.id.jiufang);
			guandao = (TextView) vServiceType.findViewById(R.id.guandao);
			// With "all" hidden, only the four items with fixed type codes can be picked here.
			all.setVisibility(View.GONE);
			// 绑定事件
			all.setOnClickListener(this);
			zhongdian.setOnClickListener(this);
			shuidian.setOnClickListener(this);
			jiufang.setOnClickListener(this);
			guandao.setOnClickListener(this);
		}
		serviceTypePop.setFocusable(true);
		// A background drawable together with focus lets the popup be dismissed by the back key
		// and by outside touches.
		serviceTypePop.setBackgroundDrawable(new BitmapDrawable());
		// Shifts the popup left by half the anchor's left offset; an anchor at left 120 px gives
		// an x offset of -60.
		serviceTypePop.showAsDropDown(parent,
				-parent.getLeft() / 2, 0);
		Animation animation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.activity_open);
		animation.setDuration(500);
		// The open animation is set again on each show so the content animates every time.
		popContent.setAnimation(animation);
		vServiceType.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				serviceTypePop.dismiss();
			}
		});

		serviceTypePop.setAnimationStyle(R.style.xunleiDialogAnimation);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}
	/**
	 * 清除marker
	 */
	private void removeMark(){
		// Takes each stored marker off the map so that only the new set is shown after a fetch.
		for(Marker marker:marklist){
			marker.remove();
		}
	}
	
	private void setCustInfoWindow(){
		// A new adapter per fetch; its constructor replaces map, so the marker-to-index mapping
		// covers only the markers added in this call.
		custInfoWindow = new CustInfoWindow();
		tencentMap.setInfoWindowAdapter(custInfoWindow);
		Marker marker=null;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Master icons are decoded at half width and height, a quarter of the pixels.
		opt.inSampleSize = 2;
		Bitmap bmpMarker =null;
		for (int i=0;i<masters.size();i++) {
			Master mser=masters.get(i);
			String[] itemArray=mser.getServiceItem().split(",");
			// Type -1 picks each master's icon from their own item list; checks run 2, 1, 0, 3 and
			// a later match overwrites an earlier one, so "0,2" gives the shuidian icon and "1,3"
			// gives the zhongdian icon.
			if(MyApp.getInstance().getCurrentServiceType()==-1){
				if(StringUtils.isHave(itemArray, "2")){
					bmpMarker = BitmapFactory.decodeResource(getResources(), R.drawable.marker_guandao,opt);
				}
				if(StringUtils.isHave(itemArray, "1")){
					bmpMarker = BitmapFactory.decodeResource(getResources(), R.drawable.marker_jiufang,opt);
				}
				if(StringUtils.isHave(itemArray, "0")){
					bmpMarker = BitmapFactory.decodeResource(getResources(), R.drawable.marker_shuidian,opt);
				}
				if(StringUtils.isHave(itemArray, "3")){
					bmpMarker = BitmapFactory.decodeResource(getResources(), R.drawable.marker_zhongdian,opt);
				}
			}else{
				// With a fixed type, every master gets the icon of the selected type, whatever
				// their item list holds.
				if(MyApp.getInstance().getCurrentServiceType()==2){
					bmpMarker = BitmapFactory.decodeResource(getResources(), R.drawable.marker_guandao,opt);
				}
				if(MyApp.getInstance().getCurrentServiceType()==1){
					bmpMarker = BitmapFactory.decodeResource(getResources(), R.drawable.marker_jiufang,opt);
				}
				if(MyApp.getInstance().getCurrentServiceType()==0){
					bmpMarker = BitmapFactory.decodeResource(getResources(), R.drawable.marker_shuidian,opt);
				}
				if(MyApp.getInstance().getCurrentServiceType()==3){
					bmpMarker = BitmapFactory.decodeResource(getResources(), R.drawable.marker_zhongdian,opt);
				}
			}
			
			// The master's lat and lng strings are parsed with Double.valueOf; if no branch
			// matched, bmpMarker still holds the previous master's bitmap, or null for the first
			// master.
			marker = tencentMap.addMarker(new MarkerOptions().position(
					new LatLng(Double.valueOf(mser.getLat()), Double.valueOf(mser.getLng())))
					.icon(BitmapDescriptorFactory.fromBitmap(bmpMarker)).draggable(false));
			// Records i so that getInfoWindow and onInfoWindowClick can find this marker's master
			// in masters.
			custInfoWindow.addMarker(marker, i);
			// Shows each master's info window as soon as its marker is placed.
			marker.showInfoWindow();
			marklist.add(marker);
		}
	}
	
	/**
	 * Written by CustInfoWindow and read by onInfoWindowClick; it stays null until the first
	 * successful fetch builds an adapter.
	 */
	private HashMap<Marker, CustInfoWindow.InfoWindowWrapper> map;
	
	class CustInfoWindow implements InfoWindowAdapter {

		/**
		 * Only masterIndex is filled in, by addMarker.
		 */
		class InfoWindowWrapper {
			View infoWindow;
			View infoContent;
			Object holder;
			int masterIndex;
		}
		public CustInfoWindow() {
			map = new HashMap<Marker, InfoWindowWrapper>();
		}

		public void addMarker(Marker marker, int masterIndex) {
			InfoWindowWrapper iw = new InfoWindowWrapper();
			iw.masterIndex = masterIndex;
			map.put(marker, iw);
		}

		public void removeMarker(Marker marker) {
			map.remove(marker);
		}

		public void removeAll() {
			map.clear();
		}

		/**
		 * A marker sitting exactly on the current mLocation gets an empty TextView as its window;
		 * any other marker gets a card inflated from item_map_pop.
		 */
		public View getInfoWindow(Marker marker) {
			View view = null;
			if(marker.getPosition().getLatitude()==mLocation.getLatitude()
				&&marker.getPosition().getLongitude()==mLocation.getLongitude()){
				view=new TextView(getActivity());
				return view;
			}
			mapWindView=LayoutInflater.from(getActivity()).inflate(R.layout.item_map_pop, null);
			TextView masterName=(TextView) mapWindView.findViewById(R.id.masterName);
			
			CircleImageView circleImg = (CircleImageView)mapWindView
					.findViewById(R.id.headImg);
			LinearLayout starLa=(LinearLayout) mapWindView.findViewById(R.id.starLa);
			// 获取 marker 对应的师傅下标
			InfoWindowWrapper iw = map.get(marker);
			// A marker with no wrapper gets a null view.
			if (iw == null) {
				view = null;
			} else {
				// masterIndex points into the current masters, which were set in the same
				// onSuccess call that created these wrappers.
				Master master = masters.get(iw.masterIndex);
				masterName.setText(master.getName());
				MyApp.getInstance().lightStar(master.getEva(), starLa);
				// The image URL joins IMG_ACCESS_URL, the master's pic and a fixed suffix, and
				// master_tx_icon_03 is passed for all three drawable arguments.
				String imageUrl=Constants.ServerURL.IMG_ACCESS_URL + master.getPic() + "@200w_200h_1e_1c_75Q.jpg";
				ImageLoaderUtils.initImage(getActivity(), imageUrl, circleImg, R.drawable.master_tx_icon_03, R.drawable.master_tx_icon_03, R.drawable.master_tx_icon_03);
				view = mapWindView;
			}
			return view;
		}
		@Override
		public void onInfoWindowDettached(Marker marker, View view) {
			
		}
	}
	
	@Override
	public void onInfoWindowClick(Marker marker) {
		// Any marker without a wrapper, such as the own-position marker, has no entry here and
		// opens nothing.
		if (map == null || map.get(marker) == null) {
			return;
		}
		// Opens the same detail screen as a list row, and also passes the current type code.
		int position=map.get(marker).masterIndex;
		Intent intent=new Intent(getActivity(),MasterDetailActivity.class);
		intent.putExtra("master",masters.get(position));
		intent.putExtra("serviceType",MyApp.getInstance().getCurrentServiceType());
		startActivity(intent);
	}
	
	private int msgValue=1;
	Timer timer;
	TimerTask task ;
	/**
	 * Created with the fragment, so it is bound to the looper of the thread that built the
	 * fragment, and it fetches only for messages whose what equals msgValue.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==msgValue){
				getServerData();
			}
			super.handleMessage(msg);
		}
	};
}
