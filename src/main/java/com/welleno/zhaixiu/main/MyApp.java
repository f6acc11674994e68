/*
 * Application singleton that holds app-wide state and helpers. It saves the logged-in user, the
 * chosen city and a city list by Java-serializing each one and storing it as Base64 text in
 * SharedPreferences; the readers reverse this and give null on failure. It also saves a timestamp
 * and a first-launch flag, and it holds in-memory caches (ads, categories, service type,
 * registered activities) that callers read and replace through getters and setters. View helpers
 * set star ratings and badge visibility, and image helpers turn a picked or captured picture into
 * a file and write a downscaled copy through ImageUploadUtil.
 */
package com.welleno.zhaixiu.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welleno.base.BaseApplication;
import com.welleno.util.ImageUploadUtil;
import com.welleno.zhaixiu.R;
import com.welleno.zhaixiu.pojo.Ad;
import com.welleno.zhaixiu.pojo.CategoryDto;
import com.welleno.zhaixiu.pojo.City;
import com.welleno.zhaixiu.pojo.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

public class MyApp extends BaseApplication {

	public static String MY_LOG = "myapplication";

	/**
	 * Set in onCreate, so getInstance returns null if it is called before the application object
	 * has been created.
	 */
	private static MyApp mInstance;
	
	/**
	 * Filled by addActivity and walked by exitAllActivity. setActivityList replaces the whole list
	 * object.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();

	public static String currentUserNick = "";
	
	private List<Ad> ads;

	/**
	 * 获取引用
	 *
	 * @return
	 */
	public static MyApp getInstance() {
		return mInstance;
	}


	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}
	public final String PREF_USERNAME = "username";
	
	public MyApp() {
	}

	/**
	 * Reverses saveUserInfo. It reads the "user" key of the "base64" preferences file, decodes it
	 * with commons-codec Base64 and deserializes a User. Any exception in that step, including an
	 * unknown class or a failed cast, is caught and printed, and null is returned.
	 */
	public User readLoginUser() {
    	SharedPreferences sharedPreferences = getSharedPreferences("base64", Context.MODE_PRIVATE);
	    String productBase64 = sharedPreferences.getString("user", "");

	    User user = null;
	    
	    if(productBase64 == "") {
	    	return user;
	    }
	    
	    //读取字节
	    byte[] base64 = Base64.decodeBase64(productBase64.getBytes());

	    //封装到字节流
	    ByteArrayInputStream bais = new ByteArrayInputStream(base64);
	    try {
	    //再次封装
    	ObjectInputStream bis = new ObjectInputStream(bais);
    	
	        //读取对象
	        user = (User)bis.readObject();
	    } catch (Exception e) {
	      e. printStackTrace();
	    }
	    
	    return user;
	}

    /**
     * Serializes user, Base64-encodes the bytes with commons-codec and stores the text under
     * "user" with a synchronous commit. User must be Serializable. If it is not, writeObject
     * throws NotSerializableException, an IOException, which is caught, and nothing is stored. A
     * null user is stored as a serialized null, which readLoginUser reads back as null.
     */
    public void saveUserInfo(User user) {
    	SharedPreferences sharedPreferences = getSharedPreferences("base64", Context.MODE_PRIVATE);
    	
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    ObjectOutputStream oos;
		try {
			oos = new ObjectOutputStream(baos);
			
			 //将对象写到流里
		    oos.writeObject(user);
		    	
		    //将字节流编码成base64的字符窜
		    String productBase64 = new String(Base64.encodeBase64(baos.toByteArray()));
		    
	    	Editor editor = sharedPreferences.edit();
	    	editor.putString("user", productBase64);
	    	editor.commit();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Same decode scheme as readLoginUser, applied to the "city" key of the same "base64" file.
     */
    public City readCityInfo() {
    	SharedPreferences sharedPreferences = getSharedPreferences("base64", Context.MODE_PRIVATE);
	    String productBase64 = sharedPreferences.getString("city", "");

	    City city = null;
	    
	    if(productBase64 == "") {
	    	return city;
	    }
	    
	    //读取字节
	    byte[] base64 = Base64.decodeBase64(productBase64.getBytes());

	    //封装到字节流
	    ByteArrayInputStream bais = new ByteArrayInputStream(base64);
	    try {
	    //再次封装
    	ObjectInputStream bis = new ObjectInputStream(bais);
    	
	        //读取对象
	        city = (City)bis.readObject();
	    } catch (Exception e) {
	      e. printStackTrace();
	    }
	    
	    return city;
	}
    
    /**
     * Same encode scheme as saveUserInfo, stored under "city", so it sits beside the user entry in
     * one preferences file.
     */
    public void saveCityInfo(City city) {
    	SharedPreferences sharedPreferences = getSharedPreferences("base64", Context.MODE_PRIVATE);
    	
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    ObjectOutputStream oos;
		try {
			oos = new ObjectOutputStream(baos);
			
			 //将对象写到流里
		    oos.writeObject(city);
		    	
		    //将字节流编码成base64的字符窜
		    String productBase64 = new String(Base64.encodeBase64(baos.toByteArray()));
		    
	    	Editor editor = sharedPreferences.edit();
	    	editor.putString("city", productBase64);
	    	editor.commit();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Stores the current time as milliseconds since the epoch. readLastTime returns that value, or
     * 0 if it was never saved.
     */
    public void saveCurrentTime() {
    	SharedPreferences sharedPreferences = getSharedPreferences("currenttime", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putLong("time", new Date().getTime());
		editor.commit();
    }

	public long readLastTime() {
		SharedPreferences sharedPreferences = getSharedPreferences("currenttime", Context.MODE_PRIVATE);
		long lastTime = sharedPreferences.getLong("time", 0);
		return lastTime;

	}
	
	/**
	 * 保存城市列表
	 * @param citylist
	 */
	public void saveCityList(List<City> citylist) {
		// Uses a separate "scenelist" file and android.util.Base64 rather than commons-codec.
		// readCityList decodes with the same library, so the two methods must change together.
		SharedPreferences mySharedPreferences = getSharedPreferences("scenelist", Context.MODE_PRIVATE); 

		Editor edit = mySharedPreferences.edit();
		try {
			String liststr = SceneList2String(citylist);
			edit.putString("citylistStr", liststr);
			edit.commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A missing entry reads as "", which decodes to zero bytes. The ObjectInputStream constructor
	 * then throws EOFException, an IOException, so null is returned, just as for any other
	 * failure.
	 */
	public List<City> readCityList() {
		SharedPreferences mySharedPreferences = getSharedPreferences("scenelist", Context.MODE_PRIVATE); 
		String liststr = mySharedPreferences.getString("citylistStr", "");
		List<City> cities = null;
		try {
			cities = String2SceneList(liststr);
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return cities;
	}
	/**
	 * The whole list is written with one writeObject call, so every element must be Serializable
	 * as well. The DEFAULT flag breaks the Base64 output into lines, and
	 * android.util.Base64.decode accepts that form.
	 */
	public static String SceneList2String(List SceneList) throws IOException {  
		// 实例化一个ByteArrayOutputStream对象，用来装载序列化后的字节。  
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();  
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(  
				byteArrayOutputStream);  
		objectOutputStream.writeObject(SceneList);  
		// 将序列化后的字节编码成 String 类型，通过 SharedPreferences 来实现数据的本地存储  
		String SceneListString = new String(android.util.Base64.encode(  
				byteArrayOutputStream.toByteArray(), android.util.Base64.DEFAULT));  
		// 关闭objectOutputStream  
		objectOutputStream.close();  
		return SceneListString;  
	}  

	@SuppressWarnings("unchecked")  
	public static List String2SceneList(String SceneListString)  
			throws StreamCorruptedException, IOException,  
			ClassNotFoundException {  
		// The cast is unchecked. Element types are not verified here, so a mismatch only appears
		// when a caller uses an element as a City.
		List SceneList;  
		byte[] mobileBytes = android.util.Base64.decode(SceneListString.getBytes(),  
				android.util.Base64.DEFAULT);  
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(  
				mobileBytes);  
		ObjectInputStream objectInputStream = new ObjectInputStream(  
				byteArrayInputStream);  
		SceneList = (List) objectInputStream.readObject();
		objectInputStream.close();  
		return SceneList;  
	}  

	/**
	 * 是否第一次打开应用
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public  boolean isFirst() {
		// Reads the default preferences file, not any of the named files above. It returns true
		// until updateIsFirst stores false.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		boolean isfirst = sp.getBoolean("isfirst", true);
		return isfirst;
	}
	
	/**
	 * 更新是否是第一次打开
	 * @param isfirst
	 */
	public void updateIsFirst(Boolean isfirst) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		Editor editor = sp.edit();
		editor.putBoolean("isfirst", isfirst);
		//用commit方法立即提交到文件
		editor.commit();
	}
	
	/**
	 * 为程序的所有activity统一管理
	 *
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}
	
	public List<Activity> getActivityList() {
		return activityList;
	}

	public void setActivityList(List<Activity> activityList) {
		this.activityList = activityList;
	}

	/***
	 * 程序退出
	 */
	public void exitAllActivity(){
		// Calls finish() on each registered activity in the order the activities were added. The
		// list itself is left as it is.
		Iterator<Activity> iterator = activityList.iterator();
		while (iterator.hasNext()) {
			Activity activity = iterator.next();
			activity.finish();
		}
	}
	public void setV(int isOfficial, ImageView imgView) {
		// Only 0 and 1 change the view. 0 hides it with GONE, so it takes no layout space, and 1
		// shows it. Any other value leaves the visibility unchanged.
		if (isOfficial == 0) {
			imgView.setVisibility(View.GONE);
		}
		if (isOfficial == 1) {
			imgView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * DecimalFormat rounds half to even by default, so 2.5 lights 2 stars and 3.5 lights 4. Each
	 * child of viewGroup must be a RelativeLayout whose first child is an ImageView, or the casts
	 * throw ClassCastException. For example, a score of 3 with 5 children lights children 0 to 2
	 * and grays 3 and 4.
	 */
	public void lightStar(BigDecimal score, ViewGroup viewGroup) {
		//将分数四舍五入为整数
		int scoreInt = Integer.parseInt(new DecimalFormat("0").format(score));

		int count = viewGroup.getChildCount();

		for (int i = 0; i < count; i ++) {
			RelativeLayout relativeLayout = (RelativeLayout) viewGroup.getChildAt(i);

			ImageView imgView = (ImageView) relativeLayout.getChildAt(0);

			if (i < scoreInt) {
				imgView.setImageResource(R.drawable.star_light);
			} else {
				imgView.setImageResource(R.drawable.star_gray);
			}
		}
	}

	/**
	 * Integer form of the method above, with no rounding. A score at or above the child count
	 * lights every star, and zero or a negative score lights none.
	 */
	public void lightStar(int score, ViewGroup viewGroup) {

		int count = viewGroup.getChildCount();

		for (int i = 0; i < count; i ++) {
			RelativeLayout relativeLayout = (RelativeLayout) viewGroup.getChildAt(i);

			ImageView imgView = (ImageView) relativeLayout.getChildAt(0);

			if (i < score) {
				imgView.setImageResource(R.drawable.star_light);
			} else {
				imgView.setImageResource(R.drawable.star_gray);
			}
		}
	}

	private int currentServiceType = 0;

	public int getCurrentServiceType() {
		return currentServiceType;
	}

	public void setCurrentServiceType(int currentServiceType) {
		this.currentServiceType = currentServiceType;
	}

	public void paizhaocreateImagefile(File imageFile) {
		if (imageFile == null) {
			Toast.makeText(getApplicationContext(), "imageFile为空1", Toast.LENGTH_SHORT).show();
		} else {
			Uri imageUri = Uri.fromFile(imageFile);
			try {
				BitmapFactory.Options factory = new Options();
				factory.inJustDecodeBounds = false;

				// A sample size of 4 decodes at a quarter of each dimension. For example,
				// 4000x3000 becomes 1000x750, one sixteenth of the pixels.
				factory.inSampleSize = 4;

				InputStream in = getContentResolver().openInputStream(imageUri);
				Bitmap bmp = BitmapFactory.decodeStream(in, null, factory);
				in.close();
				// The reduced bitmap is passed to saveImage together with the same file it was
				// read from.
				ImageUploadUtil.saveImage(bmp, imageFile);
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * Resolves imageUri to a file. When the resolver returns a cursor, the path comes from a
	 * content query; otherwise the Uri path is used as a file path. If no path is found, it shows
	 * a toast and returns null. Files no larger than ImageUploadUtil.MIN_IMAGE_SIZE are returned
	 * as found, and larger ones are downscaled to fit vmWidth by vmHeight. vmWidth and vmHeight
	 * must be positive because they serve as divisors below.
	 */
	public File createimagefile(Uri imageUri, int vmWidth, int vmHeight) {
		BitmapFactory.Options factory = new Options();

		Cursor cursor = getContentResolver().query(imageUri, null, null,
				null, null);
		int columnIndex;
		String picturePath;

		File imageFile = null;
		if (cursor != null) {
			// Only the first row is read. Its "_data" column is taken as the file path, and a path
			// of null or the text "null" is rejected, as is a reply with no row or no such column.
			columnIndex = cursor.getColumnIndex("_data");

			picturePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;

			cursor.close();

			if (picturePath != null && !picturePath.equals("null")) {
				imageFile = new File(picturePath);
			} else {
				Toast.makeText(this, "无法获取该图片的路径" + "1", Toast.LENGTH_SHORT).show();
				imageFile = null;
				return imageFile;
			}

		} else {
			// With no cursor, the Uri path must name an existing file, or null is returned.
			File file2 = new File(imageUri.getPath());
			if (!file2.exists()) {
				Toast.makeText(this, "无法获取该图片的路径" + "2", Toast.LENGTH_SHORT).show();
				imageFile = null;
				return imageFile;
			}
			imageFile = new File(file2.getAbsolutePath());
		}

		long filelength = imageFile.length();
		if (filelength > ImageUploadUtil.MIN_IMAGE_SIZE) {
			try {
				String saveFileName = ImageUploadUtil.createImageName();
				// From here imageFile points at the new copy, not the source. That copy is
				// returned even when the decode below fails with an IOException.
				imageFile = ImageUploadUtil.createImageFile(
						ImageUploadUtil.CAMERA_SAVEDIR2, saveFileName);

				factory.inJustDecodeBounds = true;//true:只获取图片尺寸，而不获取图片正文（可提高性能）
				// In this bounds-only pass, outWidth and outHeight are filled without allocating
				// pixels. The stream is used up, so a fresh one is opened for the real decode.
				InputStream in = getContentResolver().openInputStream(imageUri);
				BitmapFactory.decodeStream(in, null, factory);
				in.close();
				int bmpWdith = factory.outWidth;
				int bmpHeight = factory.outHeight;
				// Cross-multiplication compares aspect ratios without dividing. If the image is
				// relatively wider than the view, width sets the sample size; otherwise height
				// does. For example, 4000x3000 into 1000x1000 gives 4000*1000 > 1000*3000, so
				// inSampleSize = 4000/1000 = 4. The division floors, and an image already within
				// the view keeps the default and decodes at full size.
				if (bmpWdith * vmHeight > vmWidth * bmpHeight && bmpWdith > vmWidth) {
					factory.inSampleSize = bmpWdith / vmWidth;
				}
				if (bmpWdith * vmHeight <= vmWidth * bmpHeight && bmpHeight > vmHeight) {
					factory.inSampleSize = bmpHeight / vmHeight;
				}

				factory.inJustDecodeBounds = false;
				in = getContentResolver().openInputStream(imageUri);
				Bitmap bmp = BitmapFactory.decodeStream(in, null, factory);
				in.close();
				// A null bitmap means the content could not be decoded, so null is returned
				// instead of the new copy file.
				if (bmp == null){
					Toast.makeText(this, "无法获取该图片的路径" + "3", Toast.LENGTH_SHORT).show();
					imageFile = null;
				} else {
					ImageUploadUtil.saveImage(bmp, imageFile);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return imageFile;
	}

	/**
	 * Starts empty. setCateMap replaces the map object rather than merging entries into it.
	 */
	private HashMap<Integer, CategoryDto> cateMap = new HashMap<Integer, CategoryDto>();
	
	public HashMap<Integer, CategoryDto> getCateMap() {
		return cateMap;
	}

	public void setCateMap(HashMap<Integer, CategoryDto> cateMap) {
		this.cateMap = cateMap;
	}

	/**
	 * Null until setAds is called.
	 */
	public List<Ad> getAds() {
		return ads;
	}

	public void setAds(List<Ad> ads) {
		this.ads = ads;
	}
	
	/**
	 * Returns this package's versionName, or "" if the package lookup throws
	 * NameNotFoundException.
	 */
	public String getVesion() {
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return version;
	}
}
