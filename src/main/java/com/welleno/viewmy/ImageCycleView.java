/*
 * Banner carousel: setImageResources fills a ViewPager with one image per URL plus one dot per
 * URL, and a self-reposting Runnable moves to the next page every CYCLE_DELAY ms. The page-change
 * listener keeps the dots in step with the pager whether a page changes by swipe or by timer. The
 * loop restarts on each setImageResources call and stops in onDetachedFromWindow.
 */
package com.welleno.viewmy;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welleno.util.ImageLoaderUtils;
import com.welleno.zhaixiu.R;

import java.util.ArrayList;

/**
 * 广告轮播：每3秒翻到下一张，圆点指示当前页
 */
public class ImageCycleView extends LinearLayout {

	public interface ImageCycleViewListener {
		void onImageClick(int position, View imageView);
	}

	private static final long CYCLE_DELAY = 3000;

	private ViewPager pager;
	private LinearLayout dots;
	private ArrayList<String> urls = new ArrayList<String>();
	private ImageCycleViewListener listener;
	/**
	 * Created on the thread that builds the view, so the cycle touches the pager on that same UI
	 * thread.
	 */
	private final Handler handler = new Handler();
	private final Runnable cycle = new Runnable() {
		@Override
		public void run() {
			if (urls.size() > 1) {
				// Wraps to the first page after the last: with 3 URLs, page 2 goes to (2+1)%3 = 0.
				// With 0 or 1 URL nothing moves.
				pager.setCurrentItem((pager.getCurrentItem() + 1) % urls.size());
			}
			// Reposts itself unconditionally, so the loop runs until removeCallbacks is called.
			handler.postDelayed(this, CYCLE_DELAY);
		}
	};

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ad_cycle_view, this);
		pager = (ViewPager) findViewById(R.id.adv_pager);
		dots = (LinearLayout) findViewById(R.id.viewGroup);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
	}

	/**
	 * 显示imageUrlList的图片，从第startPosition张开始
	 */
	public void setImageResources(ArrayList<String> imageUrlList, ImageCycleViewListener imageCycleViewListener, int startPosition) {
		// Keeps the caller's list itself, so later changes to that list also change getCount.
		urls = imageUrlList;
		listener = imageCycleViewListener;
		dots.removeAllViews();
		for (int i = 0; i < urls.size(); i++) {
			ImageView dot = new ImageView(getContext());
			// Dots get no image here; selectDot sets each one to focus or blur.
			dot.setPadding(4, 0, 4, 0);
			dots.addView(dot);
		}
		pager.setAdapter(new CyclePagerAdapter());
		if (startPosition < urls.size()) {
			// The guard leaves the pager on page 0 for an out-of-range start; selectDot is called
			// directly because selecting the page that is already current fires no onPageSelected.
			pager.setCurrentItem(startPosition);
			selectDot(startPosition);
		}
		// Cancels any pending cycle first, so repeated calls never run two loops at once.
		handler.removeCallbacks(cycle);
		handler.postDelayed(cycle, CYCLE_DELAY);
	}

	private void selectDot(int position) {
		// Only the dot at position gets the focus image; every other dot gets blur.
		for (int i = 0; i < dots.getChildCount(); i++) {
			((ImageView) dots.getChildAt(i)).setImageResource(i == position ? R.drawable.banner_dian_focus : R.drawable.banner_dian_blur);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the loop so the Handler no longer holds this view after it leaves the window.
		handler.removeCallbacks(cycle);
		super.onDetachedFromWindow();
	}

	private class CyclePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Each page loads its URL, center-cropped, with no_picture for the loading, empty and
			// failed states.
			ImageLoaderUtils.initImage(getContext(), urls.get(position), imageView,
					R.drawable.no_picture, R.drawable.no_picture, R.drawable.no_picture);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured when the page is created, so the listener gets that
					// page's index.
					listener.onImageClick(position, v);
				}
			});
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
