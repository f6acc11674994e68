/*
 * Runs the home screen: an ad banner carousel, four service tiles, a call button and a
 * current-city label. onCreate creates the location manager and loads the city list, and
 * onCreateView and onResume then request location updates that onPause removes. Each successful
 * fix's address is matched against that list, and the matching city is saved on the app object and
 * shown. A tile click stores a service type on the app object and broadcasts "goNearby". The call
 * button opens a confirmation dialog whose OK result dials the returned number.
 */
package com.welleno.zhaixiu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.welleno.base.BaseFragment;
import com.welleno.dialog.MyYQProgressDialog;
import com.welleno.viewmy.ImageCycleView;
import com.welleno.zhaixiu.R;
import com.welleno.zhaixiu.activity.DiyAlertDialog;
import com.welleno.zhaixiu.activity.MainActivity;
import com.welleno.zhaixiu.constant.Constants;
import com.welleno.zhaixiu.main.MyApp;
import com.welleno.zhaixiu.pojo.Ad;
import com.welleno.zhaixiu.pojo.City;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment implements View.OnClickListener,TencentLocationListener {

	/**
	 * Set in onCreateView by casting the host activity, so this fragment must be hosted by
	 * MainActivity.
	 */
	private MainActivity mMainActivity;
	/**
	 * Replaced in performICV by the app's ad list, which may be null.
	 */
	public List<Ad> ads = new ArrayList<Ad>();
	private ImageCycleView advPages;// 广告
	private ImageView call;
	private RelativeLayout zdgong;
	private RelativeLayout sdweixiu;
	private RelativeLayout gdshutong;
	private RelativeLayout jfgaizao;
	public TextView cityName;
	private TencentLocationManager mLocationManager;
	/**
	 * Loaded once in onCreate; its order decides which city wins in onLocationChanged when an
	 * address contains several city names.
	 */
	private List<City> cities = new ArrayList<City>();
	public static City city = new City(2, "厦门");
	private MyYQProgressDialog mYQdialog;
	/**
	 * Identifies the call-confirmation dialog's result in onActivityResult.
	 */
	public static final int REQUEST_CODE_CALL = 1;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for the call request dials; a cancelled or unknown result does
		// nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CALL:// 打电话
				// ACTION_CALL places the call directly without showing the dialer, which requires
				// the CALL_PHONE permission.
				Intent intent = new Intent("android.intent.action.CALL",Uri.parse("tel:" + data.getStringExtra("msg"))); 
				startActivity(intent); 
				break;
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLocationManager = TencentLocationManager.getInstance(getActivity());
		// Every fix delivered to onLocationChanged uses GCJ-02 coordinates.
		mLocationManager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02);
		cities = MyApp.getInstance().readCityList();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's XML layout params are not resolved against
		// the container.
		View mainView = inflater.inflate(R.layout.activity_index, null);
		mMainActivity = (MainActivity) getActivity();
		initView(mainView);
		bindView();
		fillData();
		// Updates are requested on every view creation and on every resume, and removed in onPause.
		startLocation();
		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		startLocation();
		// Shows the saved city, which a location fix or the city chooser sets. When no city has
		// been saved yet, the label shows a "not located" placeholder until a fix matches a city.
		if (MyApp.getInstance().readCityInfo()!=null)
			cityName.setText(MyApp.getInstance().readCityInfo().getName());
		else 
			cityName.setText("未定位");
	}

	private void initView(View mainView) {
		advPages = (ImageCycleView) mainView.findViewById(R.id.advPages);
		call = (ImageView) mainView.findViewById(R.id.call);
		zdgong = (RelativeLayout) mainView.findViewById(R.id.zdgong);
		sdweixiu = (RelativeLayout) mainView.findViewById(R.id.sdweixiu);
		gdshutong = (RelativeLayout) mainView.findViewById(R.id.gdshutong);
		jfgaizao = (RelativeLayout) mainView.findViewById(R.id.jfgaizao);
		cityName = (TextView) mainView.findViewById(R.id.cityName);
		
		// The cast requires advPages to sit inside a LinearLayout. The banner takes the full width
		// with a 5:2 ratio, e.g. width 1080 gives height 1080 * 2 / 5 = 432.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) advPages
				.getLayoutParams();
		lp.width = getVmWidth();
		lp.height = lp.width * 2 / 5;
		advPages.setLayoutParams(lp);
	}

	private void bindView() {
		call.setOnClickListener(this);
		zdgong.setOnClickListener(this);
		sdweixiu.setOnClickListener(this);
		gdshutong.setOnClickListener(this);
		jfgaizao.setOnClickListener(this);
	}

	private void fillData() {
		performICV();
	}

	private void performICV() {
		List<String> adverPicUrls = new ArrayList<String>();
		ads = MyApp.getInstance().getAds();
		// With no ads from the app, two fixed images are used; otherwise there is one URL per ad
		// in list order. Each URL asks for the banner's own size, e.g. "@1080w_432h_..." for width
		// 1080.
		if (ads == null) {
			adverPicUrls.add(Constants.ServerURL.IMG_ACCESS_URL + "ad_2.png" + "@"
					+ getVmWidth() + "w_" + ((getVmWidth() * 2 / 5))
					+ "h_1e_1c_75Q.jpg");
			adverPicUrls.add(Constants.ServerURL.IMG_ACCESS_URL + "ad_1.png" + "@"
					+ getVmWidth() + "w_" + ((getVmWidth() * 2 / 5))
					+ "h_1e_1c_75Q.jpg");
		} else {
			for (Ad ad : ads) {
				adverPicUrls.add(Constants.ServerURL.IMG_ACCESS_URL + ad.getPic() + "@"
						+ getVmWidth() + "w_" + ((getVmWidth() * 2 / 5))
						+ "h_1e_1c_75Q.jpg");
			}
		}
		// The cast holds because adverPicUrls was created as an ArrayList. The click listener is
		// empty, so tapping a banner does nothing.
		advPages.setImageResources((ArrayList<String>) adverPicUrls,
				new ImageCycleView.ImageCycleViewListener() {
					public void onImageClick(int position, View imageView) {
					}
				}, 0);
	}

	@Override
	public void onClick(View v) {
		// The four tiles differ only in the service type stored before the same broadcast.
		switch (v.getId()) {
		case R.id.zdgong:
			MyApp.getInstance().setCurrentServiceType(3); 
			getActivity().sendBroadcast(new Intent().setAction("goNearby"));
			break;
		case R.id.sdweixiu:
			MyApp.getInstance().setCurrentServiceType(0); 
			getActivity().sendBroadcast(new Intent().setAction("goNearby"));
			break;
		case R.id.gdshutong:
			MyApp.getInstance().setCurrentServiceType(2); 
			getActivity().sendBroadcast(new Intent().setAction("goNearby"));
			break;
		case R.id.jfgaizao:
			MyApp.getInstance().setCurrentServiceType(1); 
			getActivity().sendBroadcast(new Intent().setAction("goNearby"));
			break;
		case R.id.call:
			// The dialog gets the number under "msg", and onActivityResult reads the number to
			// dial from the "msg" extra of the result.
			startActivityForResult(new Intent(getActivity(),DiyAlertDialog.class)
			.putExtra("titleIsCancel", true) 
			.putExtra("msg", "055512340000") 
			.putExtra("cancel", true) 
			.putExtra("sureStr", "呼叫"), 
			REQUEST_CODE_CALL);
			break;
		default:
			break;
		}

	}

	@Override
	public void onStatusUpdate(String name, int status, String desc) {
		
	}

	@Override
	public void onLocationChanged(TencentLocation location, int error,
			String reason) {
		// A failed fix is ignored, so the label keeps its previous text.
		if (error == TencentLocation.ERROR_OK) {
			String address = location.getAddress();
			// 地址中包含城市名时保存该城市
			CITY:
			for (City c : cities) {
				// Plain substring match: the first listed city whose name appears anywhere in the
				// address is used. With no match, the saved city and label stay unchanged.
				if (address.indexOf(c.getName())>-1) {
					MyApp.getInstance().saveCityInfo(c);
					cityName.setText(c.getName());
					break CITY;
				}
			}
		}
	}
	@Override
	public void onPause() {
		// Removing updates here stops fixes while the fragment is paused, and onResume requests
		// them again.
		stopLocation();
		super.onPause();
	}
	
	private void startLocation() {
		TencentLocationRequest request = TencentLocationRequest
			.create().setInterval(10 * 1000);
		mLocationManager.requestLocationUpdates(request, this);
	}
	
	private void stopLocation() {
		mLocationManager.removeUpdates(this);
	}
}
