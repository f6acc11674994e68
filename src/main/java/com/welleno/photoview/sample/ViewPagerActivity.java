/*
 * Full-screen photo browser: the "picArray" extra holds image names, each page loads
 * IMG_ACCESS_URL plus one name into a new ImageView, and a close button finishes the activity.
 */
package com.welleno.photoview.sample;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welleno.util.ImageLoaderUtils;
import com.welleno.zhaixiu.R;
import com.welleno.zhaixiu.constant.Constants;

/**
 * 大图浏览，extra "picArray" 为图片名数组，左右滑动翻页
 */
public class ViewPagerActivity extends Activity {

	private String[] picArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_photo);
		// The page count is this array's length, so the extra must be present before the pager
		// asks for pages.
		picArray = getIntent().getStringArrayExtra("picArray");
		((ViewPager) findViewById(R.id.viewPagerBig)).setAdapter(new PhotoPagerAdapter());
		findViewById(R.id.finishbigphoto).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return picArray.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView photo = new ImageView(container.getContext());
			// no_picture is shown while loading, for an empty URL and on failure.
			ImageLoaderUtils.initImage(container.getContext(), Constants.ServerURL.IMG_ACCESS_URL + picArray[position],
					photo, R.drawable.no_picture, R.drawable.no_picture, R.drawable.no_picture);
			container.addView(photo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return photo;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes each page the pager discards, so only the pages ViewPager keeps alive stay
			// attached.
			container.removeView((View) object);
		}
	}
}
